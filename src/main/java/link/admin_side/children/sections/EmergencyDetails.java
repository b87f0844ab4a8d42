/*
 * Builds the emergency-contact form from FormSection, with one text field per KEYS entry. Each
 * field's hint is taken from HINTS at the same index. When a waiting child is given, the
 * constructor pre-fills each field from that child's matching ec_ getter.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.widget.LinearLayout;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.babysdays.R;

/** The emergency contact and the doctor, sent as the child's ec_* fields. */
public class EmergencyDetails extends FormSection {

    /**
     * KEYS and HINTS pair by index, so both arrays must keep the same length and order. If HINTS
     * were shorter, FormSection's loop would index past its end.
     */
    private static final String[] KEYS = {"ec_first_name", "ec_last_name", "ec_telephone", "ec_mobile", "ec_street_1", "ec_town",
            "ec_postcode", "ec_doctor_name", "ec_doctor_tel"};
    private static final int[] HINTS = {R.string.parentCarer_first_name, R.string.parentCarer_last_name, R.string.parentCarer_phone,
            R.string.parentCarer_mobile, R.string.parentCarer_street, R.string.parentCarer_town, R.string.parentCarer_postcode,
            R.string.emergency_doctor_name, R.string.emergency_doctor_tel};

    public EmergencyDetails(Activity context, LinearLayout container, WaitingChildrenItems.WaitingChild child, boolean isReadOnly) {
        // The empty prefix makes getValuesTo return the keys exactly as written here, for example
        // ec_town.
        super(context, container, "", KEYS, HINTS);
        // With no child, all nine fields stay empty. fill skips null getters, so partly filled
        // records leave the matching fields empty.
        if (child != null) {
            fill("ec_first_name", child.getEc_first_name());
            fill("ec_last_name", child.getEc_last_name());
            fill("ec_telephone", child.getEc_telephone());
            fill("ec_mobile", child.getEc_mobile());
            fill("ec_street_1", child.getEc_street_1());
            fill("ec_town", child.getEc_town());
            fill("ec_postcode", child.getEc_postcode());
            fill("ec_doctor_name", child.getEc_doctor_name());
            fill("ec_doctor_tel", child.getEc_doctor_tel());
        }
    }
}
