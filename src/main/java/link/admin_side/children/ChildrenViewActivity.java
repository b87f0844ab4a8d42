/*
 * Reads a Child from the "edit" extra and ListParentFields from the "parents" extra, then fills
 * the avatar card from the child. It then adds rows to the details layout: five yes/no rows from
 * the child item, followed by one line per parent with name and email. Without a child the screen
 * closes at once; without the fields only the card is shown.
 */
package link.admin_side.children;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.ListParentFields;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.LeftAvatarCard;

/**
 * A child's profile, read only: the child's card (date of birth, age, room), the special needs,
 * funding, English as an additional language, pupil premium and nappies flags, and the parents.
 */
public class ChildrenViewActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, nothing else is set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_children_view);
        setTextToActionBar(getString(R.string.children_allChildren_view_toolbar));
        Child child = (Child) getIntent().getSerializableExtra("edit");
        ListParentFields fields = (ListParentFields) getIntent().getSerializableExtra("parents");
        // The child extra is required. It is checked only after the layout has been set, and the
        // screen closes without it.
        if (child == null) {
            finish();
            return;
        }
        LeftAvatarCard card = findViewById(R.id.children_view_card);
        card.getTableView().removeAllViews();
        card.showTableView();
        card.setChildName(child.getFirst_name(), child.getLast_name())
                .setChildDOB(child.getBirthFormatted())
                .setChildAge(child.getAgeFormatted(this))
                .setChildRoom(child.getRoom_title())
                .loadAvatar(child.getImage());

        LinearLayout details = findViewById(R.id.children_view_details);
        // The five flag rows appear only when the child item exists, always in this order and
        // before any parent rows.
        if (fields != null && fields.childItem != null) {
            ListParentFields.ChildItem item = fields.childItem;
            addRow(details, R.string.children_allChildren_view_item_sen, item.getSenco());
            addRow(details, R.string.children_allChildren_view_item_funded, item.getFunded());
            addRow(details, R.string.children_allChildren_view_item_eal, item.getEnglish());
            addRow(details, R.string.children_allChildren_view_item_premium, item.getPremium());
            addRow(details, R.string.children_allChildren_view_item_nappies, item.getIn_nappies());
        }
        if (fields != null && fields.parentItems != null) {
            for (ListParentFields.ParentItem parent : fields.parentItems) {
                TextView row = new TextView(this);
                row.setText(getString(R.string.children_allChildren_view_item_parent_android,
                        parent.getFirstName() + " " + parent.getLastName(), parent.getEmail() == null ? "" : parent.getEmail()));
                details.addView(row);
            }
        }
    }

    /** A yes/no row: "1" or "on" reads yes. */
    private void addRow(LinearLayout details, int titleRes, String flag) {
        TextView row = new TextView(this);
        // Putting the literal first means a null flag reads "no". "ON" also reads "yes" because
        // case is ignored, while values such as "0" or "yes" read "no".
        boolean yes = "1".equals(flag) || "on".equalsIgnoreCase(flag);
        row.setText(getString(titleRes) + ": " + getString(yes ? R.string.word_yes : R.string.word_no));
        details.addView(row);
    }
}
