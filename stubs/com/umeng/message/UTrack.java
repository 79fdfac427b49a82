package com.umeng.message;

/** Stand-in for the Umeng push SDK's UTrack (not served by any registry): only its alias callback. */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
