/*
 * Displays one collector of one child, read only. The child and the collector arrive as
 * Serializable Intent extras: authChildTop for the child and authChild for the collector. If
 * either extra is missing, the screen finishes before any view is filled. The card then gets the
 * child's name, birth date, age, room and avatar. Below it comes one text row per collector value,
 * and empty values show the n_a text.
 */
package link.admin_side.parent.auth.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild;
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateUtils;

/** One person authorised to collect a child, read only, under the child's card. */
public class AuthChildViewActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here skips building
        // a screen that is closing.
        if (isFinishing()) return;
        setContentView(R.layout.activity_children_view);
        setTextToActionBar(getString(R.string.authorizedPersons_view_toolbar));
        AuthChildInner collector = (AuthChildInner) getIntent().getSerializableExtra("authChild");
        AuthChild child = (AuthChild) getIntent().getSerializableExtra("authChildTop");
        // The casts above need the sender to put exactly these types under these keys; both extras
        // are required.
        if (collector == null || child == null) {
            finish();
            return;
        }
        LeftAvatarCard card = findViewById(R.id.children_view_card);
        // The card's table is emptied before it is shown, so only what this screen sets appears in
        // it.
        card.getTableView().removeAllViews();
        card.showTableView();
        card.setChildName(child.getFirstName(), child.getLastName())
                .setChildDOB(DateUtils.getBirthFormatted(child.getBirth()))
                .setChildAge(DateUtils.getAgeFormatted(this, child.getBirth()))
                .setChildRoom(child.getRoomTitle())
                .loadAvatar(child.getImage());

        LinearLayout details = findViewById(R.id.children_view_details);
        addRow(details, R.string.authorizedPersons_view_item_name, collector.getFirst_name() + " " + collector.getLast_name());
        addRow(details, R.string.authorizedPersons_view_item_relationship, collector.getRelationship());
        // The stored code is turned into a label resource first, e.g. "password" shows the
        // verify-password label.
        addRow(details, R.string.authorizedPersons_view_item_authorisation, getString(authorisationLabel(collector.getAuthorisation())));
        // Only the exact string "1" reads as yes; null, "0" or "yes" all read as no.
        addRow(details, R.string.authorizedPersons_view_item_signature, getString("1".equals(collector.getSignature()) ? R.string.word_yes : R.string.word_no));
        addRow(details, R.string.authorizedPersons_view_item_details, collector.getDetails());
        addRow(details, R.string.authorizedPersons_view_item_notes, collector.getNotes());
    }

    /** The add form's label of a stored authorisation; as there, anything else is a signature. */
    private static int authorisationLabel(String authorisation) {
        // String.valueOf turns null into "null", so the switch does not throw, and a null value
        // falls to the signature label.
        switch (String.valueOf(authorisation)) {
            case "call":
                return R.string.authorizedPersons_addEdit_helper_callParent;
            case "password":
                return R.string.authorizedPersons_addEdit_helper_verifyPassword;
            case "photo":
                return R.string.authorizedPersons_addEdit_helper_identifyWithPhoto;
            default:
                return R.string.authorizedPersons_addEdit_helper_verifySignature;
        }
    }

    private void addRow(LinearLayout details, int titleRes, String value) {
        TextView row = new TextView(this);
        // TextUtils.isEmpty covers both null and "", so either case shows the title, a colon and
        // the n_a text.
        row.setText(getString(titleRes) + ": " + (TextUtils.isEmpty(value) ? getString(R.string.n_a) : value));
        details.addView(row);
    }
}
