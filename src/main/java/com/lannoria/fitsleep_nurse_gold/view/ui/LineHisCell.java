package com.lannoria.fitsleep_nurse_gold.view.ui;

/**
 * One sample of the LineChart: its sleep-stage level (-1, not drawn, until set) and time.
 */
public class LineHisCell {
    private int value = -1;
    private String time;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
