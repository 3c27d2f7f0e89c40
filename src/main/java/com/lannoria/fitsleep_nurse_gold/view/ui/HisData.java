package com.lannoria.fitsleep_nurse_gold.view.ui;

/**
 * One row of the Histogram: a day's score (null when none), its date, day of month and weekday.
 */
public class HisData {
    private Integer value;
    private String data;
    private int day;
    private String week;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
