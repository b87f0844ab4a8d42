/*
 * Displays one regular visitor read-only. onCreate takes the Visitor passed under the regvisitor
 * extra, and init fills the helper text and an avatar card with labelled fields, putting the n_a
 * string in place of some missing values. manageHelpersVisibility shows or hides the helper
 * according to the base class's info option and relies on init having set helperView.
 */
package link.admin_side.setting.visitors.regular.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;

import org.apache.commons.lang3.text.WordUtils;

public class RegularVisitorViewActivity extends BaseViewActivity {

    private InfocellHelperView helperView;
    public Visitor visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_view);
        setTextToActionBar(getString(R.string.settings_regularVisitors_view_toolbar));
        // Reading the extra and building the view share one try block, so a failed cast or a null
        // visitor shows its message as an alert instead of crashing. Appending an empty string
        // turns a null message into the text null.
        try {
            visitor = (Visitor) getIntent().getSerializableExtra("regvisitor");
            init();
        } catch (Exception ex) {
            Crouton.makeText(this, ex.getMessage() + "", Style.ALERT).show();
        }
    }

    public void init() {
        String notAvailable = getString(R.string.n_a);

        helperView = (InfocellHelperView) findViewById(R.id.visitors_view_helper);
        // The format string gets the first name and the last name with 's already appended, for
        // example Ann and Lee's.
        helperView.setText(getString(R.string.settings_visitors_view_infocell_picture_android,
                visitor.getFirst_name(), visitor.getLast_name() + "'s"));

        final CharSequence fullName = TextUtils.concat(visitor.getFirst_name(), " ", visitor.getLast_name());
        LeftAvatarCard leftAvatarCard = (LeftAvatarCard) findViewById(R.id.info_cell_right_avatar);
        leftAvatarCard.loadAvatar(visitor.photo_path).setTableViewMode().setTitle(fullName.toString()).setMaxLines(2);
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_firstName, visitor.getFirst_name());
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_lastName, visitor.getLast_name());
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_company, visitor.company);
        // Car registration, reason, visited person and checker fall back to n_a when null; names
        // and company are passed as they are.
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_carReg, visitor.car_reg != null ? visitor.car_reg : notAvailable);
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_reason, visitor.reason != null ? visitor.reason : notAvailable);
        // WordUtils.capitalize upper-cases the first letter of each space-separated word and
        // leaves the rest unchanged, so mary ann becomes Mary Ann.
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_visitWho, visitor.whoVisited != null ?
                WordUtils.capitalize(visitor.whoVisited.getFirst_name()) + " " + WordUtils.capitalize(visitor.whoVisited.getLast_name()) : notAvailable);
        // Only the checker's first name is tested; when it is present, the last name is appended
        // whatever its value.
        leftAvatarCard.addTitleAndValue(R.string.settings_visitors_view_item_check, visitor.getIdCheckedByFirstName() != null ?
                visitor.getIdCheckedByFirstName() + " " + visitor.getIdCheckedByLastName() : notAvailable);
        // Both null and empty additional info show n_a.
        leftAvatarCard.addDescription(R.string.settings_visitors_view_item_info, (!(visitor.additional_info == null)
                && !TextUtils.isEmpty(visitor.additional_info)) ? visitor.additional_info : notAvailable);
    }

    @Override
    public void manageHelpersVisibility() {
        helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
