package link.general;

import android.util.Log;

/** Debug log of the app. */
public class LogApp {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
