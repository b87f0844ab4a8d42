/*
 * Inflates one text row per group title and one row per entry into the layout's LinearLayout. Only
 * entry rows are clickable. A tap sets RESULT_OK with the combined text and closes the screen. A
 * missing extra, or a null group list, leaves the list empty.
 */
package link.admin_side.diaries.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * Lists the COEL groups ("coel"), each title followed by its entries. Tapping an entry returns
 * "title - entry" as "textCoel".
 */
public class DiaryCoelListActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.diary_coel);
        setTextToActionBar(getString(R.string.coel_selector_toolbar));
        findViewById(R.id.search).setVisibility(View.GONE);
        LinearLayout list = findViewById(R.id.forFragment);
        DiariesCOEL coel = (DiariesCOEL) getIntent().getSerializableExtra("coel");
        if (coel == null || coel.coels == null) return;
        for (DiariesCOEL.Group group : coel.coels) {
            View title = View.inflate(this, R.layout.diary_coel_text, null);
            ((TextView) title.findViewById(R.id.text)).setText(group.title);
            list.addView(title);
            for (String entry : group.items) {
                View row = View.inflate(this, R.layout.diary_coel_text, null);
                TextView text = row.findViewById(R.id.text);
                text.setText(entry);
                // The lambda captures its own group and entry, so a group "Playing" with entry
                // "Exploring" returns "Playing - Exploring".
                text.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putExtra("textCoel", group.title + " - " + entry));
                    finish();
                });
                list.addView(row);
            }
        }
    }
}
