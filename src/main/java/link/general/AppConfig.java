package link.general;

import android.content.Context;

/** Build-wide switches. */
public class AppConfig {

    /** The app runs its own screens, not a web view of the site. */
    public static boolean isWebViewMode(Context context) {
        return false;
    }
}
