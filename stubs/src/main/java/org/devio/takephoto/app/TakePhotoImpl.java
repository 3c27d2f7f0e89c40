package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for TakePhoto's TakePhotoImpl (no registry serves the library): takes a photo with the
 * system camera (ACTION_IMAGE_CAPTURE into the given Uri) or picks one from the gallery (ACTION_PICK),
 * then compresses it to the configured pixels and bytes and hands the file back in a TResult.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int PICK = 1001, CAPTURE = 1002;
    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions options;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        // The limit is ignored, since ACTION_PICK returns one picture, while TakePhoto's
        // onPickMultiple lets the user select up to limit pictures.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), e.toString());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here, whereas TakePhoto shows a progress dialog during
        // compression when it is true.
        this.compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri uri = requestCode == CAPTURE ? outPutUri : data == null ? null : data.getData();
        if (uri == null) {
            listener.takeFail(TResult.of(null), "no picture");
            return;
        }
        try {
            boolean own = requestCode == CAPTURE || !"file".equals(uri.getScheme());
            File raw = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copy(uri);
            // Compression runs right here on the calling thread before the listener hears back,
            // whereas TakePhoto compresses in the background and reports through a callback.
            String compressed = compressConfig == null ? null : compress(raw);
            if (compressed == null && compressConfig != null) {
                listener.takeFail(TResult.of(new TImage(raw.getPath(), null)), "not a picture");
                return;
            }
            if (compressed != null && own && !compressConfig.isReserveRaw()) {
                raw.delete();
            }
            listener.takeSuccess(TResult.of(new TImage(raw.getPath(), compressed)));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.toString());
        }
    }

    private File copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    private File newFile() {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg");
    }

    /** Scales the picture into maxWidth x maxHeight, then lowers JPEG quality until it fits maxSize bytes. */
    private String compress(File raw) throws IOException {
        LubanOptions lo = compressConfig.getLubanOptions();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(raw.getPath(), o);
        int maxW = lo.getMaxWidth() > 0 ? lo.getMaxWidth() : Integer.MAX_VALUE;
        int maxH = lo.getMaxHeight() > 0 ? lo.getMaxHeight() : Integer.MAX_VALUE;
        int sample = 1;
        while (o.outWidth / (sample * 2) >= maxW || o.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(raw.getPath(), o);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (options != null && options.isCorrectImage()) {
            matrix.postRotate(rotation(raw));
        }
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (lo.getMaxSize() > 0 && bytes.size() > lo.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = newFile();
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }

    private static int rotation(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
