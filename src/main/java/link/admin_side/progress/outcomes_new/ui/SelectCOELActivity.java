/*
 * Shows the COEL categories passed in the intent extra "coel" as a vertical list: a themed header
 * row for each category, followed by one white row per item text. Tapping an item finishes the
 * activity with a result holding "category title - item text" under COEL_TEXT and
 * "categoryIndex-itemIndex" under COEL_ID. The same values are sent as a local broadcast, and both
 * echo back the COELSelectorView_Number from the launching intent. Any exception while building
 * the list is shown as an alert crouton and the screen stays open.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorView;
import link.general.utils.ImageUtils;

public class SelectCOELActivity extends ActivityNavigateMoxy {
    public static final int SELECT_COEL_REQUEST_CODE = 1025;

    /**
     * Keys under which both the result intent and the broadcast carry the chosen text and its
     * index pair.
     */
    public static final String COEL_TEXT="textCoel";
    public static final String COEL_ID="indexCoel";




    EditText search;
    ScrollView scrollView;
    List<AOLModel.COELItemModel> coeLitems;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the activity is already finishing, so no layout is built for a screen
        // that is closing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.diary_coel);
        setTextToActionBar(getString(R.string.coel_selector_toolbar));
        // If the "coel" extra is absent, coeLitems is null and the loop below throws; the catch
        // turns that into a crouton.
        try {
            //Get coel items from intent
           coeLitems = (List<AOLModel.COELItemModel>) getIntent().getSerializableExtra("coel");

            LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.forFragment);

            scrollView = (ScrollView) findViewById(R.id.scrollMain);
            search = (EditText) findViewById(R.id.search);
            // The search field in the shared layout is hidden; this list has no filtering.
            search.setVisibility(View.GONE);

            for (int i = 0; i < coeLitems.size(); i++) {

               final View parentView = View.inflate(this, R.layout.diary_coel_text, null);
                LinearLayout parentlinLay = (LinearLayout) (parentView.findViewById(R.id.textLay));
                TextView parentTextView = (TextView) (parentView.findViewById(R.id.text));
                String header = coeLitems.get(i).getTitle();


                    parentTextView.setText(header);


                parentlinLay.setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._pressed_main_theme));
                parentTextView.setTextColor(ImageUtils.getThemeColor(this,R.attr._Checkbox_text));
                // Header rows carry the "sticky" tag; item rows get no tag.
                parentView.setTag("sticky");
                fragmentLayout.addView(parentView);

                int elements = coeLitems.get(i).getItems().size();
                for (int j = 0; j < elements; j++) {

                    // The loop indices are copied into finals so the click lambda can capture
                    // them; for example, the third item of the second category yields COEL_ID
                    // "1-2".
                    final int index1 = i;
                    final int index2 = j;


                    final View currentView = View.inflate(this, R.layout.diary_coel_text, null);

                    LinearLayout currentLin = (LinearLayout) currentView.findViewById(R.id.textLay);
                    final TextView child = (TextView) (currentView.findViewById(R.id.text));

                    currentLin.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                    child.setTextColor(ContextCompat.getColor(this,R.color.dark_grey));
                    child.setText(coeLitems.get(i).getItems().get(j));
                    child.setOnClickListener(v -> {

                        Intent intent = new Intent();
                        // The text joins the category title and the row text, for example "Title -
                        // item".
                        intent.putExtra(COEL_TEXT, coeLitems.get(index1).getTitle() + " - " + child.getText().toString());
                        intent.putExtra(COEL_ID, index1 + "-" + index2);
                        // The selector number is copied from the launching intent and is null if
                        // the caller did not set it.
                        intent.putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number"));
                        setResult(RESULT_OK,intent);
                        finish();//finishing activity

                        // The broadcast repeats the result values under the
                        // COELSelectorView.SELECTOR_NOTIFY_COEL action, so listeners registered
                        // for it receive them as well.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(COELSelectorView.SELECTOR_NOTIFY_COEL)
                                .putExtra(COEL_TEXT, coeLitems.get(index1).getTitle() + " - " + child.getText().toString())
                                .putExtra(COEL_ID, index1 + "-" + index2)
                                .putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number")));


                    });

                    fragmentLayout.addView(currentView);

                }
            }

        } catch (Exception e) {
            // Prefixing "" turns a null exception message into the text "null" rather than passing
            // null to the crouton.
            Crouton.makeText(this, ""+e.getMessage(), Style.ALERT).show();
        }
    }

}
