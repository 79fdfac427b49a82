package com.elverix.falcon2.media;

import com.elverix.falcon2.base.OnVoiceListener;

/** Stand-in for the effects SDK's no-op voice listener (native SDK not shipped). */
public class EmptyVoiceListener implements OnVoiceListener {
}
