/*
 * Sets up the session for uploads made with the Apache HttpClient, using the server address, token
 * and id kept statically in TotalApp. getSSLClient builds a client with timeouts, setCookie gives
 * that client the token cookie, and getJson sends the same session values as a JSON body.
 */
package link.general.utils;

import android.content.Context;
import android.net.Uri;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import link.general.TotalApp;

/** The session for the HttpClient uploads: the client, its session cookie and the session as JSON. */
public class BasicCookie {

    public static DefaultHttpClient getSSLClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        // Both timeouts are in milliseconds: 30 s to connect, then 120 s of silence while reading.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 30 * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 120 * 1000);
        return client;
    }

    /** Gives the client the session's cookie for the server. */
    public static void setCookie(Context context, DefaultHttpClient client) {
        // A new store replaces any cookies the client already held, so only this token cookie is
        // sent.
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("token", TotalApp.token);
        // Only the host of the base URL is used, without scheme or port, so the cookie matches
        // that server for every path.
        cookie.setDomain(Uri.parse(TotalApp.getBaseUrl()).getHost());
        cookie.setPath("/");
        store.addCookie(cookie);
        client.setCookieStore(store);
    }

    /** {"aid": .., "token": ..}. */
    public static String getJson(Context context) {
        try {
            return new JSONObject().put("aid", TotalApp.AID).put("token", TotalApp.token).toString();
        } catch (JSONException e) {
            // A JSON failure returns an empty object instead of throwing.
            return "{}";
        }
    }
}
