/*
 * Child row holding three integer settings, each with a default, minimum and maximum picked by
 * sensor id. The current values start as a copy of the defaults and are read or set by index.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

public class ChildDelay extends Child {
    private final int[] defaultValues;
    private final int[] minValues;
    private final int[] maxValues;
    private final int[] values;

    public ChildDelay(int sensorId) {
        // Ids 1, 2 and 4 get the same tables, and any other id gets the third set.
        switch (sensorId) {
            case 1:
            case 2:
                defaultValues = new int[]{3, 0, 40};
                minValues = new int[]{1, 0, 0};
                maxValues = new int[]{10, 99, 99};
                break;
            case 4:
                defaultValues = new int[]{3, 0, 40};
                minValues = new int[]{1, 0, 0};
                maxValues = new int[]{10, 99, 99};
                break;
            default:
                defaultValues = new int[]{1, 40, 60};
                minValues = new int[]{1, 0, 0};
                maxValues = new int[]{5, 99, 99};
                break;
        }
        // Cloned so the setters change only values, while getDefaultValue keeps returning the
        // original defaults.
        this.values = defaultValues.clone();
    }

    public int getDefaultValue(int pos) {
        return defaultValues[pos];
    }

    public int getMinValue(int pos) {
        return minValues[pos];
    }

    public int getMaxValue(int pos) {
        return maxValues[pos];
    }

    public int getValue(int pos) {
        return values[pos];
    }

    public int getValue0() {
        return values[0];
    }

    /**
     * Setters store the value as given, and the min and max arrays are only exposed through their
     * getters.
     */
    public void setValue0(int value0) {
        values[0] = value0;
    }

    public int getValue2() {
        return values[2];
    }

    public void setValue2(int value2) {
        values[2] = value2;
    }

    public int getValue1() {
        return values[1];
    }

    public void setValue1(int value1) {
        values[1] = value1;
    }
}
