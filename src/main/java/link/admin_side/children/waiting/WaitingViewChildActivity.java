/*
 * Shows one waiting child, passed as a serialized extra under "waitingChild", without any network
 * call. The avatar card gets the name, formatted birth date, age and image. Each further detail is
 * appended to the details layout as a plain TextView row by addRow, which substitutes the n_a text
 * for empty values.
 */
package link.admin_side.children.waiting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateUtils;

/** A waiting child's profile, read only: the card, gender, room, dates, needs, hours and referral. */
public class WaitingViewChildActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already started finishing, no layout or data is set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_children_view);
        setTextToActionBar(getString(R.string.children_waiting_view_toolbar));
        WaitingChildrenItems.WaitingChild child = (WaitingChildrenItems.WaitingChild) getIntent().getSerializableExtra("waitingChild");
        // Without the extra, the screen closes instead of showing blanks. The return is needed
        // because finish() does not stop the rest of onCreate.
        if (child == null) {
            finish();
            return;
        }
        LeftAvatarCard card = findViewById(R.id.children_view_card);
        // The card's table is cleared and shown before the name and dates are set, so only rows
        // added here appear in it.
        card.getTableView().removeAllViews();
        card.showTableView();
        card.setChildName(child.getFirst_name(), child.getLast_name())
                .setChildDOB(DateUtils.getBirthFormatted(child.getBirth()))
                .setChildAge(DateUtils.getAgeFormatted(this, child.getBirth()))
                .loadAvatar(child.getImage());

        LinearLayout details = findViewById(R.id.children_view_details);
        // "0" maps to boy and "1" to girl. Any other value, including null, becomes "", which
        // addRow displays as n_a.
        String gender = "0".equals(child.getGender()) ? getString(R.string.children_waiting_viewAddEdit_item_boy)
                : "1".equals(child.getGender()) ? getString(R.string.children_waiting_viewAddEdit_item_girl) : "";
        addRow(details, R.string.children_allChildren_addEdit_helper_gender, gender);
        addRow(details, R.string.children_waiting_overview_item_room, child.room_title);
        // Start and visit dates are formatted only when DateUtils.isValidDate accepts them;
        // otherwise the row shows n_a.
        addRow(details, R.string.children_waiting_overview_item_start, DateUtils.isValidDate(child.getStarting()) ? DateUtils.getBirthFormatted(child.getStarting()) : "");
        addRow(details, R.string.children_waiting_overview_item_visit, DateUtils.isValidDate(child.getVisitdate()) ? DateUtils.getBirthFormatted(child.getVisitdate()) : "");
        addRow(details, R.string.children_waiting_overview_item_requirements, child.getRequirements());
        addRow(details, R.string.children_waiting_overview_item_hoursFees, child.getHoursfees());
    }

    /**
     * Each row reads "title: value". TextUtils.isEmpty treats both null and "" as missing, so such
     * values print the n_a string.
     */
    private void addRow(LinearLayout details, int titleRes, String value) {
        TextView row = new TextView(this);
        row.setText(getString(titleRes) + ": " + (TextUtils.isEmpty(value) ? getString(R.string.n_a) : value));
        details.addView(row);
    }
}
