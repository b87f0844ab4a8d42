package link.admin_side.children.sections;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import link.general.ui.TextInputField;

/** A form section of text fields, one per form key, added to the given container. */
class FormSection {

    final Map<String, TextInputField> fields = new LinkedHashMap<>();
    private final String prefix;

    /** keys and hints pair up; prefix goes in front of each key that is sent. */
    FormSection(Activity context, LinearLayout container, String prefix, String[] keys, int[] hints) {
        this.prefix = prefix;
        for (int i = 0; i < keys.length; i++) {
            TextInputField field = new TextInputField(context);
            field.setHint(context.getString(hints[i]));
            container.addView(field);
            fields.put(keys[i], field);
        }
    }

    void fill(String key, String value) {
        if (value != null) fields.get(key).setText(value);
    }

    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, TextInputField> e : fields.entrySet()) {
            values.put(prefix + e.getKey(), e.getValue().getText().toString().trim());
        }
        return values;
    }
}
