package com.lannoria.fitsleep_nurse_gold.view.ui;

import java.util.Locale;

/**
 * A calendar day: year, month (1-12) and day of month.
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
