package link.general;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.general.managers.uploadmanager.UploadItem;
import link.general.progress_aol.models.AOLModel;
import link.general.signmenu.data.UserLoginModel;
import link.general.utils.ParseUtils;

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

    /** The nursery's region ("british" or "scottish"): it picks the learning framework's assets. */
    public static String region = "british";
    /** The photos being uploaded in the background; the upload callbacks remove them from another thread. */
    public static final List<UploadItem> uploadPhotos = Collections.synchronizedList(new ArrayList<>());
    public static Typeface typefaceSemiBold = Typeface.DEFAULT_BOLD;
    public static Typeface typefaceAverage = Typeface.DEFAULT;
    public static Typeface typefaceMedium = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

    /** The register entries that wait for the parent's signature (from the parent lists' "register"). */
    public static link.parent_side.register.RegParentItems regParentItems;

    /** The sections the nursery's options switch on (null until known): e.g. staff "administrators". */
    public static OptionsAdmin optionsAdmin;

    private static TotalApp app;
    private static AOLModel aolModel;
    private static String calledFrom = "";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        baseUrl = System.getProperty(SERVER_URL_SETTING, baseUrl);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { calledFrom = activity.getClass().getSimpleName(); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { calledFrom = activity.getClass().getSimpleName(); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The screen the app was last on (for crash reports). */
    public static String getCalledFrom() {
        return calledFrom;
    }

    public static boolean isRegionBritish() {
        return !isRegionScottish();
    }

    public static boolean isRegionScottish() {
        return "scottish".equalsIgnoreCase(region);
    }

    /** The learning framework (characteristics and items), read once from its asset. */
    public static AOLModel getAolModel() {
        if (aolModel == null && app != null) {
            String json = ParseUtils.loadJSONFromAsset(app, Paths.COEL_PATH);
            if (json != null) aolModel = new Gson().fromJson(json, AOLModel.class);
        }
        return aolModel;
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

    /** The nursery's options per area, as lists of the sections switched on. */
    public static class OptionsAdmin {
        private List<String> staff;
        private List<String> children;

        public List<String> getStaff() {
            return staff;
        }

        public List<String> getChildren() {
            return children;
        }
    }
}
