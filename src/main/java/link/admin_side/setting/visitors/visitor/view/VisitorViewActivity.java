/*
 * Fills a read-only screen for one visit from the serialized Visitors.Visitor in the launching
 * intent. It shows a helper line naming the visitor, an avatar card with name and company, and one
 * text view listing the remaining details line by line, with each optional value passed through
 * orNa. manageHelpersVisibility ties the helper line to the base class's info option.
 */
package link.admin_side.setting.visitors.visitor.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;

/** Read-only view of one visit (extra "visitor"; "viss" is the month's whole log). */
public class VisitorViewActivity extends BaseViewActivity {

    private InfocellHelperView helperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have ended the activity, and returning here skips the
        // layout work.
        if (isFinishing()) return;
        setContentView(R.layout.activity_visitor_view);
        setTextToActionBar(getString(R.string.settings_visitors_view_toolbar));
        // The caller must supply this extra, because the lines below use visitor without a null
        // check.
        Visitors.Visitor visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor");
        String na = getString(R.string.n_a);
        helperView = findViewById(R.id.visitors_view_helper);
        // The last name is passed with "'s" appended, so the resource text gets a possessive such
        // as "Roe's".
        helperView.setText(getString(R.string.settings_visitors_view_infocell_picture_android,
                visitor.getFirst_name(), visitor.getLast_name() + "'s"));
        LeftAvatarCard card = findViewById(R.id.info_cell_right_avatar);
        card.loadAvatar(visitor.photo_path).setTableViewMode().setTitle(visitor.getFirst_name() + " " + visitor.getLast_name());
        card.setSubTitle(visitor.company);
        ((TextView) findViewById(R.id.visitors_view_details)).setText(TextUtils.join("\n", new String[]{
                getString(R.string.settings_visitors_view_item_carReg) + " " + orNa(visitor.car_reg, na),
                getString(R.string.settings_visitors_view_item_reason) + " " + orNa(visitor.reason, na),
                getString(R.string.settings_visitors_view_item_visitWho) + " " + orNa(visitor.getVisitedName(), na),
                getString(R.string.settings_visitors_view_item_check) + " " + orNa(visitor.getCheckedByName(), na),
                getString(R.string.settings_visitors_view_item_date) + " " + new DateFormat(visitor.date).getCurrentDateFormat(),
                getString(R.string.settings_visitors_view_item_times) + " " + visitor.time_in + " - " + orNa(visitor.time_out, na),
                getString(R.string.settings_visitors_view_item_info) + " " + orNa(visitor.additional_info, na)}));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both print the n_a text. A value made only of
     * spaces is kept as it is.
     */
    private static String orNa(String value, String na) {
        return TextUtils.isEmpty(value) ? na : value;
    }

    @Override
    public void manageHelpersVisibility() {
        helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
