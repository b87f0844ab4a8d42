package link.admin_side.children.sections;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import link.admin_side.children.data.ListParentFields;
import link.babysdays.R;

/**
 * A parent's or carer's part of the child form, sent as parent_1_* (or parent_2_* for the second
 * parent): name, email, phones and address. The first name and last name are required.
 */
public class ParentCarer extends FormSection {

    private static final String[] KEYS = {"first_name", "last_name", "email", "phone", "mobile", "street_1", "town", "postcode"};
    private static final int[] HINTS = {R.string.parentCarer_first_name, R.string.parentCarer_last_name, R.string.parentCarer_email,
            R.string.parentCarer_phone, R.string.parentCarer_mobile, R.string.parentCarer_street, R.string.parentCarer_town,
            R.string.parentCarer_postcode};

    private final Activity context;

    public ParentCarer(Activity context, LinearLayout container, boolean isNew, ListParentFields.ParentItem parent, boolean isSecondParent) {
        super(context, container, isSecondParent ? "parent_2_" : "parent_1_", KEYS, HINTS);
        this.context = context;
        fields.get("first_name").setRequired(true);
        fields.get("last_name").setRequired(true);
        if (!isNew && parent != null) {
            fill("first_name", parent.getFirstName());
            fill("last_name", parent.getLastName());
            fill("email", parent.getEmail());
            fill("phone", parent.getPhone());
            fill("mobile", parent.getMobile());
            fill("street_1", parent.getStreet());
            fill("town", parent.getTown());
            fill("postcode", parent.getPostcode());
        }
    }

    /** The missing required fields, one a line; "" when the section is complete. */
    public String getDataToAlert() {
        String alert = "";
        if (TextUtils.isEmpty(fields.get("first_name").getText().toString().trim())) {
            alert += context.getString(R.string.parentCarer_alert_firstName) + "\n";
        }
        if (TextUtils.isEmpty(fields.get("last_name").getText().toString().trim())) {
            alert += context.getString(R.string.parentCarer_alert_lastName) + "\n";
        }
        return alert;
    }
}
