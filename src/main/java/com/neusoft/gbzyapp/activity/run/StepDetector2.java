/*
 * Counts a step when the squared acceleration magnitude exceeds 125.0 and more than 400 ms have
 * passed since the last counted step. lastTime starts at 0, so the first strong sample always
 * counts; strong samples at t, t+300 and t+450 ms add two steps.
 */
package com.neusoft.gbzyapp.activity.run;

import android.hardware.SensorEvent;

public class StepDetector2 {

    public int mStep = 0;
    private long lastTime;
    private double moduleCache = 125.0;

    public StepDetector2(int initStep) {
        mStep = initStep;
    }

    public synchronized int getSteps(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double module = x * x + y * y + z * z;
        long actualTime = System.currentTimeMillis();
        if ((actualTime - lastTime > 400) && (module > moduleCache)) {
            mStep = mStep + 1;
            lastTime = actualTime;
        }
        return mStep;
    }

}
