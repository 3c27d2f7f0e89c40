/*
 * Saves and loads PNG pictures in an img folder of the app's cache, each file named by a key.
 * getImgKey makes the key from a picture name, and getLocalBitmap applies it itself. saveMyBitmap
 * uses its key as given, so a picture is found again only when it was saved under getImgKey of the
 * same name.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannoria.fitsleep_nurse_gold.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept in the app's cache under a key made from their name.
 */
public class BitmapUtils {

    public static String getImgKey(String userImg) {
        return userImg == null ? null : userImg.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static File file(String key) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), "img");
        // Created on each call, because the system can empty the cache folder.
        dir.mkdirs();
        return new File(dir, key + ".png");
    }

    public static Bitmap getLocalBitmap(String userImg) {
        if (TextUtils.isEmpty(userImg)) {
            return null;
        }
        File file = file(getImgKey(userImg));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void saveMyBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e("BitmapUtils", e.toString());
        }
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return DpToPxUtils.toRoundBitmap(bitmap);
    }

    public static byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
