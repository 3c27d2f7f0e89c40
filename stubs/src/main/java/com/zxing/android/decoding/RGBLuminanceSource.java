package com.zxing.android.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Stands in for the scanner library's RGBLuminanceSource (com.zxing.android.decoding), which no
 * registry serves: the luminance of an Android Bitmap's pixels, (r + 2g + b) / 4, for zxing core.
 * Transparent pixels count as white paper.
 */
public final class RGBLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = p >>> 24;
            int lum = (((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4;
            luminances[i] = (byte) ((lum * alpha + 255 * (255 - alpha)) / 255);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
