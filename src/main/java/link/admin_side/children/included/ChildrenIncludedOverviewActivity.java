/*
 * Hosts the included-children overview in portrait: after the base onCreate it stops if already
 * finishing, otherwise it sets the single-container layout and places a fresh
 * ChildrenIncludedOverviewFragment in it.
 */
package link.admin_side.children.included;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;

public class ChildrenIncludedOverviewActivity extends BaseOverviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, returning here avoids
        // inflating a layout and committing a fragment transaction on a closing screen.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_with_fragment);
        initUI();
    }

    private void initUI() {
        ChildrenIncludedOverviewFragment fragment = new ChildrenIncludedOverviewFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
