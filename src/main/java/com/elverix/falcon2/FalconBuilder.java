/*
 * Assembles a Falcon whose proxy depends on SDK state. After a successful Falcon.initSDK it wires
 * a DefaultFalcon with listeners, clock and pre-treatment; otherwise it wraps an EmptyFalcon and
 * ignores every setting. Setters return the builder for chaining, and build fills any unset field
 * with a default.
 */
package com.elverix.falcon2;

import android.content.Context;

import com.elverix.falcon2.base.DefaultClock;
import com.elverix.falcon2.base.DefaultEventQueue;
import com.elverix.falcon2.base.IClock;
import com.elverix.falcon2.base.IPreTreatment;
import com.elverix.falcon2.base.OnDetectListener;
import com.elverix.falcon2.base.OnVoiceListener;
import com.elverix.falcon2.media.EmptyVoiceListener;

public class FalconBuilder {

    public Context context;
    public OnDetectListener detectListener;
    public OnVoiceListener voiceListener;
    public IPreTreatment preTreatment;
    public IClock time;

    public FalconBuilder(Context context) {
        this.context = context;
    }

    public Falcon build() {
        if (Falcon.isSDKInit) {
            // One queue is handed to both the DefaultFalcon and the pre-treatment.
            DefaultEventQueue queue = new DefaultEventQueue();
            DefaultFalcon defaultFalcon = new DefaultFalcon(context, queue);
            // Defaults are written back into the builder fields, so a second build reuses the same
            // listener, clock and pre-treatment instances.
            if (voiceListener == null) {
                voiceListener = new EmptyVoiceListener();
            }
            if (detectListener == null) {
                detectListener = new OnDetectListener() {
                    @Override
                    public boolean isNeedOriginImage() {
                        return false;
                    }

                    @Override
                    public void onDetect(Object frame) {

                    }
                };
            }
            if (time == null) {
                time = new DefaultClock();
            }
            if (preTreatment == null) {
                preTreatment = new DefaultPreTreatment();
            }
            // Runs on every build, so a reused pre-treatment is rebound to the newest build's
            // queue.
            preTreatment.setEventQueue(queue);
            defaultFalcon.setOnDetectListener(detectListener);
            defaultFalcon.setOnVoiceListener(voiceListener);
            defaultFalcon.setTimer(time);
            defaultFalcon.setPreTreatment(preTreatment);
            return new Falcon(defaultFalcon);
        }
        // Reached when build runs before initSDK succeeds, so the returned Falcon gets none of the
        // configured listeners, clock or pre-treatment.
        return new Falcon(new EmptyFalcon());
    }

    public FalconBuilder setOnDetectListener(OnDetectListener listener) {
        this.detectListener = listener;
        return this;
    }

    public FalconBuilder setOnVoiceListener(OnVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
        return this;
    }

    public FalconBuilder setPreTreatment(IPreTreatment preTreatment) {
        this.preTreatment = preTreatment;
        return this;
    }

    public FalconBuilder setTimer(IClock time){
        this.time = time;
        return this;
    }
}
