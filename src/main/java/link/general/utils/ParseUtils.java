package link.general.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import link.general.LogApp;

/** Reads the app's JSON assets. */
public class ParseUtils {

    /** The text of the asset at path, or null when it cannot be read. */
    public static String loadJSONFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogApp.debug("ParseUtils", "no asset " + path);
            return null;
        }
    }
}
