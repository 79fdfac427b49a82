/*
 * Forwards compose events from the editor SDK to the caller's callback stored in a ComposeImpl,
 * which it reads and clears through ComposeImpl's static accessors. Completion first sets the
 * state to 2. Completion and error then drop the callback so later events find it null, while
 * progress passes through and leaves the callback in place.
 */
package app.paster;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;

public class ComposeCallbackAdapter implements AliyunIComposeCallBack {

    private final ComposeImpl composeImpl;

    public ComposeCallbackAdapter(ComposeImpl composeImpl) {
        this.composeImpl = composeImpl;
    }

    @Override
    public void onComposeCompleted() {

        ComposeImpl.setState(composeImpl, 2);

        if (ComposeImpl.getComposeCallback(composeImpl) != null) {
            ComposeImpl.getComposeCallback(composeImpl).onComposeCompleted();
        }

        ComposeImpl.setComposeCallback(composeImpl, null);
    }

    @Override
    public void onComposeError(int errorCode) {
        if (ComposeImpl.getComposeCallback(composeImpl) != null) {
            ComposeImpl.getComposeCallback(composeImpl).onComposeError(errorCode);
        }
        ComposeImpl.setComposeCallback(composeImpl, null);
    }

    @Override
    public void onComposeProgress(int progress) {
        if (ComposeImpl.getComposeCallback(composeImpl) != null) {
            ComposeImpl.getComposeCallback(composeImpl).onComposeProgress(progress);
        }
    }
}
