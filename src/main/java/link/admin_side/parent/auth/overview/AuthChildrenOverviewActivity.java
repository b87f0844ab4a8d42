/*
 * Hosts AuthChildrenOverviewFragment in the activity's fragment container. Nothing is set up if
 * the base onCreate has already started finishing the activity.
 */
package link.admin_side.parent.auth.overview;

import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

/** Hosts the overview of the persons authorised to collect the children. */
public class AuthChildrenOverviewActivity extends BaseOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the layout and the fragment transaction once finishing has begun.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_with_fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new AuthChildrenOverviewFragment())
                .commit();
    }
}
