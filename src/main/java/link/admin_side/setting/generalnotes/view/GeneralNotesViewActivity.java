/*
 * Shows one general note read-only: its name, a line that joins the formatted added date with the
 * admin's name, and the note text. The note arrives as a Serializable extra under the overview
 * fragment's GNOTES_EDIT key.
 */
package link.admin_side.setting.generalnotes.view;

import android.os.Bundle;
import android.widget.TextView;

import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem;
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/** Read-only view of one general note, given in the "gnotes_edit" extra. */
public class GeneralNotesViewActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the base onCreate has already started finishing the activity.
        if (isFinishing()) return;
        setContentView(R.layout.activity_gnotes_view);
        setTextToActionBar(getString(R.string.settings_gnotes_view_toolbar));
        // The extra must be present; the lines below use note without a null check.
        GeneralNotesItem note = (GeneralNotesItem) getIntent().getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT);
        ((TextView) findViewById(R.id.gnotes_view_title)).setText(note.getName());
        ((TextView) findViewById(R.id.gnotes_view_date)).setText(getString(R.string.settings_gnotes_view_added,
                new DateFormat(DateUtils.getRightDate(note.getDate_added())).getCurrentDateFormat(), note.getAdmin_name()));
        ((TextView) findViewById(R.id.gnotes_view_notes)).setText(note.getNotes());
    }
}
