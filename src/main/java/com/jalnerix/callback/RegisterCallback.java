package com.jalnerix.callback;

/**
 * The outcome of a registration: success, the captcha image, or the reason it was refused
 * (response codes 2 to 9).
 */
public interface RegisterCallback {
    void onRegisterSuccess(String account, String logintoken, String usertoken, String email);

    void onCaptchaLoaded(byte[] image);

    void onUsernameExists();

    void onSystemTimeError();

    void onCaptchaError();

    void onPasswordMismatch();

    void onEmailExists();

    void onEmailFormatError();

    void onAccountTooShort();

    void onAccountTooLong();

    void onRegisterFailed();
}
