package link.general.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.babysdays.R;

/** Image helpers: theme colours, Base64 images for the server, gallery listing, scaling and rotation. */
public class ImageUtils {

    /** The longest side of an uploaded photo (mode 0) and of its thumbnail (mode 1). */
    private static final int[] MODE_SIZES = {1600, 300};

    private final Activity activity;

    public ImageUtils(Activity activity) {
        this.activity = activity;
    }

    /** The colour the theme gives the attribute (dark grey when the theme has none). */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return Color.DKGRAY;
    }

    public static int getThemeColor(View view, int attr) {
        return getThemeColor(view.getContext(), attr);
    }

    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** "#RRGGBB" or "RRGGBB" as a colour. */
    public static int parseColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    public static Bitmap convertToBitmapFromBase64(String base64) {
        if (base64 == null) return null;
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The bitmap as Base64 JPEG. */
    public static String convertToBase64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The images of the device's gallery, newest first. */
    public static ArrayList<CustomGallery> getAllShownImagesPath(Context context) {
        ArrayList<CustomGallery> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = cursor.getString(0);
                images.add(item);
            }
        } catch (SecurityException e) {
            // no permission to read the gallery: no images
        }
        return images;
    }

    /** The image file decoded at no less than the given size (a power-of-two sample). */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled down so its longest side fits the mode's size (0 photo, 1 thumbnail). */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int mode) {
        if (bitmap == null) return null;
        int max = MODE_SIZES[mode == 1 ? 1 : 0];
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= max) return bitmap;
        float scale = (float) max / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** The bitmap turned upright for its EXIF orientation. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.postScale(1, -1); break;
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The image file scaled for the mode (0 photo, 1 thumbnail) and turned upright. */
    public static Bitmap getStraightBitmap(String path, int mode, int orientation) {
        int max = MODE_SIZES[mode == 1 ? 1 : 0];
        return rotateBitmap(getScaledBitmap(decodeSampledBitmap(path, max, max), mode), orientation);
    }

    /** The image file as the server takes it: Base64 JPEG, scaled for the mode and turned upright. */
    public static String putImageToServerBase64(String path, int mode, int orientation) {
        Bitmap bitmap = getStraightBitmap(path, mode, orientation);
        return bitmap == null ? "" : convertToBase64FromBitmap(bitmap);
    }

    /** A new empty JPEG file in the app's pictures folder (for the camera), or null. */
    public static File createTempFile(Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = context.getCacheDir();
            return File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /** The default picture of a user without one: the server path names the kind (parent or admin). */
    public static Drawable getDefaultIconDrawable(ImageView view, String path) {
        boolean parent = path != null && path.endsWith("parent");
        return ContextCompat.getDrawable(view.getContext(), parent ? R.drawable.ic_default_parent : R.drawable.ic_default_admin);
    }
}
