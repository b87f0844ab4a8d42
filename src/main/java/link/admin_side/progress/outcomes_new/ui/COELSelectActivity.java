/*
 * Builds the checkbox list directly in a LinearLayout and keeps the boxes in a local list that the
 * save listener closes over. A box's label is what is shown, what is matched against the incoming
 * selection and what is returned. A tick therefore survives a round trip only while group titles
 * and entries keep their exact text.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * Chooses several COELs: each group's title, then a box per entry ("group - entry"), the ones in
 * "selectedCoels" already ticked. Save returns the ticked ones as "selectedCoels", with the
 * caller's "COELSelectorView_Number".
 */
public class COELSelectActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.coel_select);
        setTextToActionBar(getString(R.string.coel_selector_toolbar));
        // Unchecked cast: the intent must hold a list of COELItemModel under "coel", or the loop
        // fails.
        List<AOLModel.COELItemModel> coels = (List<AOLModel.COELItemModel>) getIntent().getSerializableExtra("coel");
        List<String> selected = getIntent().getStringArrayListExtra("selectedCoels");
        LinearLayout list = findViewById(R.id.coel_select_list);
        List<CheckBox> boxes = new ArrayList<>();
        if (coels != null) {
            for (AOLModel.COELItemModel group : coels) {
                TextView title = new TextView(this);
                title.setText(group.getTitle());
                list.addView(title);
                for (String entry : group.getItems()) {
                    CheckBox box = new CheckBox(this);
                    box.setText(group.getTitle() + " - " + entry);
                    // Matches by exact label. For example, group "Playing" with entry "Exploring"
                    // is ticked only if "Playing - Exploring" is in the selection.
                    box.setChecked(selected != null && selected.contains(box.getText().toString()));
                    list.addView(box);
                    boxes.add(box);
                }
            }
        }
        findViewById(R.id.coel_select_save).setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            // Returned in display order, not in the order of the incoming selection.
            for (CheckBox box : boxes) if (box.isChecked()) chosen.add(box.getText().toString());
            setResult(RESULT_OK, new Intent()
                    .putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number"))
                    .putExtra("selectedCoels", chosen));
            finish();
        });
    }
}
