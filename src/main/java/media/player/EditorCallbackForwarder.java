/*
 * Forwards the editor's end and error callbacks to the listener held by the wrapped PlayerImpl;
 * the render hooks return 0, and progress and data-ready events are ignored.
 */
package media.player;

import com.aliyun.editor.EditorCallBack;

public class EditorCallbackForwarder extends EditorCallBack {
    private final PlayerImpl playerImpl;

    public EditorCallbackForwarder(PlayerImpl playerImpl) {
        this.playerImpl = playerImpl;
    }

    @Override
    public int onCustomRender(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int onTextureRender(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public void onPlayProgress(long l, long l1) {

    }

    @Override
    public void onEnd(int i) {
        // The listener is checked first, so if no listener is set, the end event is dropped.
        if (PlayerImpl.getListener(playerImpl) != null) PlayerImpl.getListener(playerImpl).onCompletion();
    }

    @Override
    public void onError(int i) {
        if (PlayerImpl.getListener(playerImpl) != null) PlayerImpl.getListener(playerImpl).onError(i);
    }

    @Override
    public void onDataReady() {

    }
}
