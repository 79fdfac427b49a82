package com.umeng.message;

/** Stand-in for the Umeng push SDK's registration callback (not served by any registry). */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
