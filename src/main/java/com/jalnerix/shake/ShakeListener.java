package com.jalnerix.shake;

/** Told when the phone is shaken. */
public interface ShakeListener {
    void toggleShake();
}
