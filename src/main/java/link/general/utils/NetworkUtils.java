package link.general.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/** The HTTP client of the screens' server calls. */
public class NetworkUtils {

    public static AsyncHttpClient getAsyncHttp(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        return client;
    }
}
