package com.elverix.falcon2.base;

import com.elverix.falcon2.cport.FalconNative;

/** Stand-in for the effects SDK's pretreatment interface (native SDK not shipped). */
public interface IPreTreatment {

    void init(FalconNative falcon);

    void destroy(FalconNative falcon);

    void updateConfig(FalconNative falcon);

    void setEventQueue(IEventQueue queue);
}
