/*
 * Shows the departed-children overview by placing a new LeavingChildrenFragment in the fragment
 * container of a one-fragment layout.
 */
package link.admin_side.children.leaving.overview;

import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

/** Hosts the leaving (departed) children overview. */
public class LeavingChildrenActivity extends BaseOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_with_fragment);
        // Runs on every onCreate, since savedInstanceState is not checked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LeavingChildrenFragment())
                .commit();
    }
}
