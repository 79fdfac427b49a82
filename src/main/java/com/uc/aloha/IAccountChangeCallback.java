package com.uc.aloha;

/**
 * Login session events; start, finish and success arrive as separate calls.
 */
public interface IAccountChangeCallback {
    public void onAccountLoginStart();//login 会话开始
    public void onAccountLoginFinish();//login 会话完成
    public void onAccountLoginSuccess(); //login 结果， 成功
}
