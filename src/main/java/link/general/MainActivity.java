package link.general;

import android.os.Bundle;
import android.widget.TextView;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * The main screen after sign-in: who is signed in, a button for each section of that side, and the
 * place where a section's overview is shown.
 */
public class MainActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTextToActionBar(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tvWelcome)).setText(getString(R.string.main_view_welcome,
                TotalApp.FirstName, TotalApp.LastName,
                getString(TotalApp.isParent() ? R.string.main_view_side_parent : R.string.main_view_side_admin)));
    }
}
