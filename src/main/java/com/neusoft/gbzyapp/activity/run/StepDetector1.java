/*
 * Counts steps from accelerometer events by comparing each sample's squared magnitude with a fixed
 * threshold and with the peak of a sliding window of recent samples. The count starts from the
 * value given to the constructor.
 */
package com.neusoft.gbzyapp.activity.run;

import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.List;

public class StepDetector1 {

    public List<Double> list = new ArrayList<Double>();
    private double tempModule = 0;
    public int mStep = 0;
    private double moduleCache = 127.23;

    public StepDetector1(int initStep) {
        mStep = initStep;
    }

    /**
     * The window first fills to 21 samples. After that, a sample above both moduleCache and
     * tempModule adds a step and empties the window, so two steps lie at least 22 samples apart;
     * otherwise the oldest sample slides out.
     */
    public int getSteps(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double module = x * x + y * y + z * z;
        if (list.size() > 20) {
            if (module > moduleCache && module > tempModule) {
                mStep = mStep + 1;
                list.clear();
                tempModule = 0;
            } else {
                list.remove(0);
                list.add(module);
                tempModule = getMax(list);
            }
        } else {
            tempModule = getMax(list);
            list.add(module);
        }
        return mStep;
    }

    // Returns the largest value in the list, or 0 if it is empty
    public double getMax(List<Double> list) {
        double temp = 0;
        for (int i = 0; i < list.size(); i++) {
            // Magnitudes are squares, so no entry is negative and the 0 start never hides a real
            // maximum.
            if (temp > list.get(i)) {
            } else {
                temp = list.get(i);
            }
        }
        return temp;
    }

}
