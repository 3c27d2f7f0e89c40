/*
 * Launches the camera or a picker once and copies the picture that comes back into the cache
 * directory. It then decodes a reduced Bitmap from the copy to check it and finishes with a
 * result. The copy is either handed to the caller by path or deleted after the Bitmap is returned.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the system's gallery (or camera with "camera") and returns a copy of it:
 * its file path in "path" (the caller deletes it), or with "bitmap" a small Bitmap in "imgBitmap";
 * nothing when no picture came back.
 */
public class PhotoActivity extends BaseActivity {

    private static final int PICK = 1;
    private static final int MAX_SIDE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // A recreated screen already has its picker open, and launching again would stack a second
        // one. The pending result still arrives here.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra("camera", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Falls back to ACTION_GET_CONTENT when no app handles ACTION_PICK on the image store.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        }
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = resultCode == RESULT_OK && data != null ? copy(data) : null;
        // The decode runs in path mode too, so a copy that isn't an image ends as RESULT_CANCELED.
        Bitmap bitmap = file == null ? null : small(file);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
        } else if (getIntent().getBooleanExtra("bitmap", false)) {
            setResult(RESULT_OK, new Intent().putExtra("imgBitmap", bitmap));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
            // Cleared so the copy survives for the caller. In every other case the copy is deleted
            // below.
            file = null;
        }
        if (file != null) {
            file.delete();
        }
        finish();
    }

    private File copy(Intent data) {
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis());
        try (OutputStream out = new FileOutputStream(file)) {
            // A gallery reply gives a content URI to stream. A camera started without an output
            // location gives only a small Bitmap in the "data" extra instead, which is written as
            // PNG.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // The catch below deletes the empty file and returns null.
                throw new IOException("no picture");
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Logger.e("PhotoActivity", e.toString());
            file.delete();
            return null;
        }
    }

    private Bitmap small(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        // For example, 3000×2000 gives 3000/400 = 7, which the decoder rounds down to 4, giving
        // 750×500. Sides under 800 give 1. An unreadable file leaves outWidth at -1, which also
        // gives 1, and the decode then returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
