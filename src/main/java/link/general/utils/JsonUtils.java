/*
 * Maps curriculum and wellbeing codes to display labels, numeric indexes and the lists held in
 * model objects, and pulls message strings out of JSON responses. The lookups are plain switches:
 * an unmatched key gives null or 0 rather than an error, and a null String key throws
 * NullPointerException. Response helpers parse with org.json and return an empty string when the
 * expected key path is absent. Asset loaders read a JSON file chosen by TotalApp's region flag and
 * map it with Gson into model classes.
 */
package link.general.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Json Parsing Utils
 */
public class JsonUtils {
    /**
     * Tab indexes 0, 1 and 2 select tab1, tab2 and tab3; any other index, or a null yearsOutcome,
     * returns null.
     */
    public static List<YearsOutcome.OutComeItem> getOutput(YearsOutcome yearsOutcome, int currentTab) {
        List<YearsOutcome.OutComeItem> output = null;
        LogApp.debug("progressCreate","outcome " + yearsOutcome);
        if (yearsOutcome != null) {
            switch (currentTab) {
                case 0:
                    output = yearsOutcome.tab1;
                    break;

                case 1:
                    output = yearsOutcome.tab2;
                    break;
                case 2:
                    output = yearsOutcome.tab3;
                    break;
            }
        }
        return output;
    }

    /**
     * Only upper-case codes match here, unlike getAspectFullName, and an unknown code returns
     * null. areaLearning must be non-null, because its fields are read directly.
     */
    public static List<AreaLearning.Aspects> getAspects(AreaLearning areaLearning, String itemType) {
        List<AreaLearning.Aspects> output = null;
        switch (itemType) {
            case "CL":
                output = areaLearning.cl;
                break;
            case "LT":
                output = areaLearning.lt;
                break;
            case "EAD":
                output = areaLearning.ead;
                break;
            case "MT":
                output = areaLearning.mt;
                break;
            case "PD":
                output = areaLearning.pd;
                break;
            case "PSED":
                output = areaLearning.psed;
                break;
            case "UTW":
                output = areaLearning.utw;
                break;

        }
        return output;
    }

    /**
     * Each code is accepted in all upper or all lower case; mixed case such as "Cl" returns null.
     */
    public static String getAspectFullName(String itemType) {
        String output = null;
        switch (itemType) {
            case "CL":
            case "cl":
                output = "Communication and Language";
                break;
            case "LT":
            case "lt":
                output = "Literacy";
                break;
            case "EAD":
            case "ead":
                output = "Expressive Arts and Design";
                break;
            case "MT":
            case "mt":
                output = "Mathematics";
                break;
            case "PD":
            case "pd":
                output = "Physical Development";
                break;
            case "PSED":
            case "psed":
                output = "Personal Social and Emotional Development";
                break;
            case "UTW":
            case "utw":
                output = "Understanding the World";
                break;

        }
        return output;
    }

    /**
     * Keys are the labels that getAspectsWB produces, not the two-letter codes. Two labels share
     * the "A - " prefix and two share "R - ", so the full label is needed to tell them apart.
     */
    public static List<WellbeingIndicator.Aspects> getAspects(WellbeingIndicator areaLearning, String itemType) {
        List<WellbeingIndicator.Aspects> output = null;
        switch (itemType) {
            case "S - Safe":
                output = areaLearning.sa;
                break;
            case "H - Healthy":
                output = areaLearning.he;
                break;
            case "A - Achieving":
                output = areaLearning.ac;
                break;
            case "N - Nurtured":
                output = areaLearning.nu;
                break;
            case "A - Active":
                output = areaLearning.at;
                break;
            case "R - Respected":
                output = areaLearning.rd;
                break;
            case "R - Responsible":
                output = areaLearning.rb;
                break;
            case "I - Included":
                output = areaLearning.in;
                break;
        }
        return output;
    }

    /**
     * Reads the same fields as the label-keyed overload, keyed by upper-case codes; the lower-case
     * codes from getAspectsWBConvert do not match here and give null.
     */
    public static List<WellbeingIndicator.Aspects> getAspectsScottish(WellbeingIndicator areaLearning, String itemType) {
        List<WellbeingIndicator.Aspects> output = null;
        switch (itemType) {
            case "SA":
                output = areaLearning.sa;
                break;
            case "HE":
                output = areaLearning.he;
                break;
            case "AC":
                output = areaLearning.ac;
                break;
            case "NU":
                output = areaLearning.nu;
                break;
            case "AT":
                output = areaLearning.at;
                break;
            case "RD":
                output = areaLearning.rd;
                break;
            case "RB":
                output = areaLearning.rb;
                break;
            case "IN":
                output = areaLearning.in;
                break;
        }
        return output;
    }


    /**
     * Both cases of each code are accepted, so the lower-case output of getAspectsWBConvert can be
     * passed straight in.
     */
    public static String getAspectsWBFullName(String itemType) {
        String output = null;
        switch (itemType) {
            case "SA":
            case "sa":
                output = "Safe";
                break;
            case "HE":
            case "he":
                output = "Healthy";
                break;
            case "AC":
            case "ac":
                output = "Achieving";
                break;
            case "NU":
            case "nu":
                output = "Nurtured";
                break;
            case "AT":
            case "at":
                output = "Active";
                break;
            case "RD":
            case "rd":
                output = "Respected";
                break;
            case "RB":
            case "rb":
                output = "Responsible";
                break;
            case "IN":
            case "in":
                output = "Included";
                break;
        }
        return output;
    }


    /**
     * getAspectsWBConvert reverses this mapping but returns lower case: "HE" gives "H - Healthy",
     * which converts back to "he".
     */
    public static String getAspectsWB(String type) {
        String x = null;
        switch (type) {

            case "SA":
                x = "S - Safe";
                break;
            case "AC":
                x = "A - Achieving";
                break;
            case "HE":
                x = "H - Healthy";

                break;
            case "NU":
                x = "N - Nurtured";
                break;
            case "AT":
                x = "A - Active";
                break;
            case "RD":
                x = "R - Respected";
                break;
            case "RB":
                x = "R - Responsible";
                break;
            case "IN":
                x = "I - Included";
                break;
        }
        return x;
    }
    public static String getAspectsWBConvert(String type){
        String x = null;
        switch (type) {

            case "S - Safe":
                x = "sa";
                break;
            case "A - Achieving":
                x = "ac";
                break;
            case "H - Healthy":
                x = "he";

                break;
            case "N - Nurtured":
                x = "nu";
                break;
            case "A - Active":
                x = "at";
                break;
            case "R - Respected":
                x = "rd";
                break;
            case "R - Responsible":
                x = "rb";
                break;
            case "I - Included":
                x = "in";
                break;
        }
        return x;
    }
    /**
     * Returns a zero-based index in the order CL, EAD, LT, MT, PD, PSED, UTW, and an unknown code
     * also returns 0, the same as CL. getEyoType uses this order one-based, so "MT" gives 3 and
     * getEyoType(4) gives "MT" back.
     */
    public static int getEyoNum(String type) {
        switch (type) {
            case "CL":
                return 0;
            case "EAD":
                return 1;
            case "LT":
                return 2;
            case "MT":
                return 3;
            case "PD":
                return 4;
            case "PSED":
                return 5;
            case "UTW":
                return 6;
        }
        return 0;
    }

    /**
     * Numbering runs from SA as 1 to IN as 8, matching getWellbeingType. Unknown codes return 0,
     * which no real code uses.
     */
    public static int getEyoNumScot(String type) {
        switch (type) {
            case "SA":
                return 1;
            case "HE":
                return 2;
            case "AC":
                return 3;
            case "NU":
                return 4;
            case "AT":
                return 5;
            case "RD":
                return 6;
            case "RB":
                return 7;
            case "IN":
                return 8;
        }
        return 0;
    }

    /**
     * Handles a Gson value typed as Object, which Gson fills with a List for a JSON array or a
     * LinkedTreeMap for a JSON object. A map's values are collected in key insertion order and its
     * keys are dropped, so {"a": x, "b": y} becomes [x, y]. Both casts are unchecked, so element
     * types are not verified, and any other non-null type fails the map cast with
     * ClassCastException.
     */
    public static <T> List<T> getRightList(Object data) {
        if(data != null) {
            if(data instanceof List) {
                return (List<T>) data;
            }else {
                LinkedTreeMap<String,T> map = (LinkedTreeMap<String,T>) data;

                List<T> finalData = new ArrayList<>();
                Set<Map.Entry<String,T>> entrySet = map.entrySet();
                for(Map.Entry<String,T> keyMap : entrySet) {
                    finalData.add(keyMap.getValue());
                }
                return finalData;
            }
        }
        return null;
    }

    /**
     * Reads the top-level msg; a parse error or missing key is caught and leaves the empty string.
     */
    public static String getMessage(String input) {
        String output = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            output = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Reads result.msg and falls back to the empty string if result is missing or not an object.
     */
    public static String getResultMessage(String input) {
        String output = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            jsonObject = jsonObject.getJSONObject("result");
            output = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String getResultStraightMessage(String input){
        String output = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            output = jsonObject.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Follows the same path as getResultMessage but reads the key message instead of msg.
     */
    public static String getResultFullMessage(String input) {
        String output = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            jsonObject = jsonObject.getJSONObject("result");
            output = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Reads data.message and returns an empty string when either level is absent.
     */
    public static String getDataFullMessage(String input) {
        String output = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            jsonObject = jsonObject.getJSONObject("data");
            output = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Empty input returns an empty string without parsing. result may be a plain string, which is
     * returned as is, or an object whose msg is preferred; isNull is true for a missing or
     * JSON-null msg, and then message is read instead. Only JSONException is caught, which covers
     * a missing result key.
     */
    public static String getErrorMessage(String errorMsg) {
        String response = "";
        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(errorMsg);
                Object obj = jsonObject.get("result");
                if(obj instanceof String)
                    return jsonObject.getString("result");

                JSONObject resultObject = jsonObject.getJSONObject("result");
                response = resultObject.isNull("msg") ? resultObject.getString("message") : resultObject.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Picks the British or Scottish asset by region, reads it through ParseUtils and maps it with
     * Gson; an empty read returns null.
     */
    public static AreaLearning loadAreaLerningProgressTracking(Context ctx) {
        AreaLearning lerning = null;
        String response = ParseUtils.loadJSONFromAsset(ctx, getAreaLerningPath());
        if (!android.text.TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            lerning = gson.fromJson(response, AreaLearning.class);
        }
        return lerning;
    }

    private static String getAreaLerningPath(){
         return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH :  Paths.SCOTTISH_PATH;
    }


    /**
     * true selects the same paths as the no-argument version, and false switches to the _NEW
     * variants for either region.
     */
    private static String getAreaLerningPath(boolean currentTermOnly){

        if(currentTermOnly)
            return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH :  Paths.SCOTTISH_PATH;
        else
            return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH_NEW :  Paths.SCOTTISH_PATH_NEW;
        }
    /**
     * Reads the same asset as the progress-tracking loader but maps it into the termly-reports
     * AreaLearning class, so one file feeds both model classes.
     */
    public static link.parent_side.termly_reports.view.data.AreaLearning loadAreaLerningTermlyReports(Context ctx) {
        link.parent_side.termly_reports.view.data.AreaLearning lerning = null;
        String response = ParseUtils.loadJSONFromAsset(ctx, getAreaLerningPath());
        if (!android.text.TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            lerning = gson.fromJson(response, link.parent_side.termly_reports.view.data.AreaLearning.class);
        }
        return lerning;
    }


    /**
     * Lets the caller choose between the current paths and the _NEW ones through
     * getAreaLerningPath(boolean).
     */
    public static link.parent_side.termly_reports.view.data.AreaLearning loadAreaLerningTermlyReports(Context ctx, boolean currentTermOnly)
    {
        link.parent_side.termly_reports.view.data.AreaLearning lerning = null;
        String response = ParseUtils.loadJSONFromAsset(ctx, getAreaLerningPath(currentTermOnly));
        if (!android.text.TextUtils.isEmpty(response))
        {
            Gson gson = new Gson();
            lerning = gson.fromJson(response, link.parent_side.termly_reports.view.data.AreaLearning.class);
        }
        return lerning;
    }

    /**
     * COEL_PATH is used for every region, and a default GsonBuilder produces the same mapping as
     * new Gson().
     */
    public static DiariesCOEL loadCoels(Context ctx) {
        DiariesCOEL coels = null;
        String response = ParseUtils.loadJSONFromAsset(ctx, Paths.COEL_PATH);
        if (!android.text.TextUtils.isEmpty(response)) {
            Gson gson = new GsonBuilder().create();
            coels = gson.fromJson(response, DiariesCOEL.class);
        }
        return coels;
    }


    /**
     * Inverts getEyoNum shifted up by one; 0 and anything above 7 return null.
     */
    public static String getEyoType(int number) {
        switch (number) {
            case 1:
                return "CL";
            case 2:
                return "EAD";
            case 3:
                return "LT";
            case 4:
                return "MT";
            case 5:
                return "PD";
            case 6:
                return "PSED";
            case 7:
                return "UTW";
        }
        return null;
    }

    /**
     * Inverts getEyoNumScot; 0 and numbers outside 1 to 8 return null.
     */
    public static String getWellbeingType(int number) {
        switch (number) {
            case 1:
                return "SA";
            case 2:
                return "HE";
            case 3:
                return "AC";
            case 4:
                return "NU";
            case 5:
                return "AT";
            case 6:
                return "RD";
            case 7:
                return "RB";
            case 8:
                return "IN";
        }
        return null;
    }
}
