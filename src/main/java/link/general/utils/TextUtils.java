package link.general.utils;

import java.util.List;

/** Text helpers of the screens. */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return android.text.TextUtils.isEmpty(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    /** Server and resource text for Html.fromHtml: line breaks become &lt;br&gt;. */
    public static String replaceParagraphCharacter(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** The names of the fields left empty, one a line, for the "fill all fields" alert. */
    public static String getDataToAlert(List<String> fields) {
        return android.text.TextUtils.join(",\n", fields);
    }
}
