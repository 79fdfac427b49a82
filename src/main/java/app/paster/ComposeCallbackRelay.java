/*
 * Forwards compose error, progress and completion events from the compose session to whatever
 * callback the owning VodComposer holds when each event arrives. Error and completion end a run,
 * so after forwarding them the composer's callback is cleared and later events reach no one.
 */
package app.paster;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;

/**
 * Relays compose callbacks to the composer's current callback.
 */
public class ComposeCallbackRelay implements AliyunIComposeCallBack {
	public final VodComposer composer;

	public ComposeCallbackRelay(VodComposer composer) {
		this.composer = composer;
	}

	@Override
	public void onComposeError(int errorCode) {
		if (VodComposer.getCallback(composer) != null) {
			VodComposer.getCallback(composer).onComposeError(errorCode);
		}
		VodComposer.setCallback(composer, null);
	}

	@Override
	public void onComposeProgress(int progress) {
		if (VodComposer.getCallback(composer) != null) {
			VodComposer.getCallback(composer).onComposeProgress(progress);
		}
	}

	@Override
	public void onComposeCompleted() {
		if (VodComposer.getCallback(composer) != null) {
			VodComposer.getCallback(composer).onComposeCompleted();
		}
		VodComposer.setCallback(composer, null);
	}
}
