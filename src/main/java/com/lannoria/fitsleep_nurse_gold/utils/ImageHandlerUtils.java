/*
 * Stretches each 11-image battery set over a longer array, so that an index walks evenly from the
 * empty image to the full one.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import com.lannoria.fitsleep_nurse_gold.R;

/**
 * Battery images by level: getNormal() has 51 entries (2 % a step), getCharge() 50; both end full.
 */
public class ImageHandlerUtils {
    private static final int[] NORMAL = {R.mipmap.battery_0, R.mipmap.battery_1, R.mipmap.battery_2,
            R.mipmap.battery_3, R.mipmap.battery_4, R.mipmap.battery_5, R.mipmap.battery_6,
            R.mipmap.battery_7, R.mipmap.battery_8, R.mipmap.battery_9, R.mipmap.battery_10};
    private static final int[] CHARGE = {R.mipmap.battery_charge_0, R.mipmap.battery_charge_1,
            R.mipmap.battery_charge_2, R.mipmap.battery_charge_3, R.mipmap.battery_charge_4,
            R.mipmap.battery_charge_5, R.mipmap.battery_charge_6, R.mipmap.battery_charge_7,
            R.mipmap.battery_charge_8, R.mipmap.battery_charge_9, R.mipmap.battery_charge_10};

    public static int[] getNormal() {
        return levels(NORMAL, 51);
    }

    public static int[] getCharge() {
        return levels(CHARGE, 50);
    }

    private static int[] levels(int[] images, int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            // Float division with rounding maps i onto the 11 images in proportion: with count 51,
            // i = 25 gives 25*10/50 = 5 and i = 50 gives the last image; with count 50, i = 49
            // gives the last image.
            ids[i] = images[Math.round(i * (images.length - 1f) / (count - 1))];
        }
        return ids;
    }
}
