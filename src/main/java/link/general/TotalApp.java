package link.general;

import android.app.Application;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Locale;

import link.general.signmenu.data.UserLoginModel;

/**
 * The application, and the app-wide state of the signed-in session. Every member is static: the
 * screens read them directly.
 */
public class TotalApp extends Application {

    /** The setting that points the app at its server ("scheme://host[:port]", no trailing slash). */
    public static final String SERVER_URL_SETTING = "babysdays.server";

    public static String baseUrl = "";
    public static String authToken = "";
    public static String token = "";
    public static String CookieValue = "";
    public static String AID = "";
    public static String ACL = "";
    public static String FirstName = "";
    public static String LastName = "";
    public static String COLOR = "";
    public static boolean isHelpersOptionAvailable = false;
    private static String domain = "";
    private static boolean parent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        baseUrl = System.getProperty(SERVER_URL_SETTING, baseUrl);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAuthToken() {
        return authToken;
    }

    /** A fresh set of request parameters that already holds the session's fields. */
    public static RequestParams getAuthRequestParams() {
        RequestParams params = new RequestParams();
        params.put("aid", AID);
        params.put("token", token);
        return params;
    }

    /** Keeps the signed-in user (token is the one the server gave with it) for every request. */
    public static void startSession(UserLoginModel user) {
        AID = user.getId();
        ACL = user.getAcl();
        FirstName = user.getFirst();
        LastName = user.getLast();
        domain = user.getSystem();
        parent = UserLoginModel.ACL_PARENT.equals(ACL);
        authToken = "&aid=" + AID + "&token=" + token;
    }

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain) {
        TotalApp.domain = domain;
    }

    public static boolean isAdmin() {
        return !parent;
    }

    public static boolean isParent() {
        return parent;
    }

    /** A new calendar each call, weeks starting on Monday. */
    public static Calendar getCalendar() {
        return Calendar.getInstance(Locale.UK);
    }
}
