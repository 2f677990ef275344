package com.lanrenia.summer;

public interface ShakeListener {

    /** @param shakeTime milliseconds since listening started or since the previous shake */
    void onShake(float shakeTime);

    void onAccelerationChanged(float x, float y, float z);
}
