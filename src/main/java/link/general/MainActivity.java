package link.general;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import link.babysdays.R;

/** The main screen after sign-in: who is signed in, and a button for each section of that side. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.tvWelcome)).setText(getString(R.string.main_view_welcome,
                TotalApp.FirstName, TotalApp.LastName,
                getString(TotalApp.isParent() ? R.string.main_view_side_parent : R.string.main_view_side_admin)));
    }
}
