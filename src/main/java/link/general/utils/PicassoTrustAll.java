package link.general.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import link.general.TotalApp;

/**
 * Loads the server's images into views. A server path (no scheme) is taken relative to the server
 * setting; refreshGlideSignKey makes the next loads fetch the images again (after an upload).
 */
public class PicassoTrustAll {

    private static Picasso picasso;
    private static long signKey = System.currentTimeMillis();

    private static synchronized Picasso picasso(ImageView view) {
        if (picasso == null) picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
        return picasso;
    }

    public static void loadImage(String url, ImageView view) {
        if (url == null || url.trim().isEmpty() || view == null) return;
        String full = url.contains("://") ? url : TotalApp.getBaseUrl() + "/" + (url.startsWith("/") ? url.substring(1) : url);
        picasso(view).load(full + (full.contains("?") ? "&" : "?") + "v=" + signKey).into(view);
    }

    public static void refreshGlideSignKey() {
        signKey = System.currentTimeMillis();
    }
}
