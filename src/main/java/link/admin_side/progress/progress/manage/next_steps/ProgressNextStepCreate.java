/*
 * Lets staff write next steps for one child and post each one to the server. Every step row holds
 * a text, a date and a list of early-years outcome rows. onCreate reads the intent extras, and
 * init fills the child card and adds the first step row through addNextStep, which builds the
 * outcome rows with addEYO. Tapping an outcome trigger stores the target row in shared fields and
 * opens OutcomeActivity with request code 2000. onActivityResult reads those fields back to fill
 * that row. Save calls addSampleStep, which posts the step, removes its row on success and
 * finishes the screen once no rows remain.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.StepSampleItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating next steps. In sample mode (type 2) choosing the first outcome of a step
 * also pulls sample text and extra outcome rows from the server.
 */
public class ProgressNextStepCreate extends ActivityNavigateMoxy {

    /**
     * The value 2 switches on sample mode, which changes the titles, labels and button texts,
     * fetches a sample through getNSS in init, and runs getNestStepDesc after an outcome is
     * picked. Any other value gives plain next-step mode.
     */
    private int type;
    private Button buttonAdd, buttonSave;
    private LinearLayout layoutForSteps, currLayout;
    private ChildCardRightAvatar childCardRightAvatar;
    private ContextCompat ContextCompat;
    private ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Toggles each step row's collapsible body when its header is tapped.
     */
    private FilterUtils filterUtils = new FilterUtils();
    private Children children;
    private String typeOf;
    /**
     * Taken from progressChild in onCreate. It is sent as "chid" with every OutcomeActivity
     * request and as child_id in the posted step.
     */
    private long currChildId;
    private AreaLearning learning;
    /**
     * Outcome item from the intent, used only to prefill the first outcome row of the first step.
     */
    private YearsOutcome.OutComeItem currPos;
    /**
     * currRelative and currViewLine, together with currLayout, globCurrLay, currView and
     * currEditText, describe the outcome row whose picker was opened last. Click listeners write
     * them before startActivityForResult and onActivityResult reads them back, so each new pick
     * overwrites the previous target.
     */
    private RelativeLayout currRelative;
    private String mid;
    /**
     * The step's container of outcome rows. Only the trigger click in addEYO sets it, so it stays
     * null until a picker is opened that way.
     */
    private LinearLayout globCurrLay;
    /**
     * Holds the outcome asset parsed last in getNestStepDesc.
     */
    private YearsOutcome outcome;
    private View currView, currViewLine;
    private Button currButtonAdd;
    private EditText currEditText;
    /**
     * Area code from the intent. It is upper-cased for the first row's prefilled outcome and also
     * passed to getNSS in sample mode.
     */
    private String eyo;
    /**
     * Position of the outcome within its area, from the "pos" extra. It is passed with the
     * prefilled outcome and to getNSS.
     */
    private int tabPosition;
    /**
     * The "text" extra, passed on to addEYO for the first step's first outcome row.
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing once super.onCreate returns.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_step_create);

        setTextToActionBar(getString(R.string.progress_ns_create_title));

        type = getIntent().getIntExtra("type", 0);
        this.progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
        children = (Children) getIntent().getSerializableExtra("children");
        typeOf = getIntent().getStringExtra("typeOf");
        currPos = ((YearsOutcome.OutComeItem) getIntent().getSerializableExtra("outComeItem"));
        // The "prCh" extra must be present: its id is read here, and init uses its names, image,
        // birth date, age and room.
        currChildId = progressChild.getId();

        LogApp.debug("outcome", "currChildId " + currChildId);

        // The first step row calls toUpperCase on this value, so the caller has to supply "eyo".
        eyo = getIntent().getStringExtra("eyo");
        tabPosition = getIntent().getIntExtra("pos",0);
        text = getIntent().getStringExtra("text");

        init();
    }

    /**
     * Fills the child card, wires both add buttons, adds the first step row, and in sample mode
     * asks for a sample text.
     */
    private void init() {
        childCardRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);

        // Sample mode changes the title and puts "Sample Next" instead of "Next" into the card
        // description.
        if(type == 2){
            setTextToActionBar(getString(R.string.progress_ns_sample_title));
            childCardRightAvatar.setDescription(getString(
                    R.string.ns_progress_body, progressChild.getFirstName(), "Sample Next"));
        } else {
            childCardRightAvatar.setDescription(getString(
                    R.string.ns_progress_body, progressChild.getFirstName(), "Next"));

        }
        childCardRightAvatar.setAvatar(progressChild.getImage());
        childCardRightAvatar.setChildName(progressChild.getFullName());


        layoutForSteps = (LinearLayout) findViewById(R.id.layoutForSteps);
        layoutForSteps.setVisibility(View.VISIBLE);

        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        // Both add buttons append a non-first step row, which starts with an empty outcome row
        // whose picker opens at once.
        buttonAdd.setOnClickListener(view -> addNextStep(layoutForSteps,false));

        Button buttonAdd2 = (Button) findViewById(R.id.buttonAdd2);
        buttonAdd2.setOnClickListener(view -> addNextStep(layoutForSteps,false));

        if(type == 2){
            buttonAdd.setText(getString(R.string.progress_ns_sample_btn));
            buttonAdd2.setText(getString(R.string.progress_ns_sample_btn));
        }

        childCardRightAvatar.setChildAge(progressChild.getAgeInMonths());

        // The raw birth date is normalised by DateUtils and then formatted for display on the
        // card.
        String rightDate = new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat();
        childCardRightAvatar.setChildDOB(rightDate);
        childCardRightAvatar.setChildRoom(progressChild.getRoomTitle());
        // Only this call passes isFirst true, so only the first step row gets the outcome,
        // position and text handed in by the intent.
        addNextStep(layoutForSteps, true);
        if(type == 2){
            // This must follow addNextStep above, because it looks up the first row's text field,
            // which exists only after that row has been added.
            new ProgressRequest().getNSS(this,  (EditText) layoutForSteps.getChildAt(0).findViewById(R.id.childEditName),
                    progressChild.getFirstName(), eyo, typeOf, tabPosition);
        }
    }

    /**
     * Inflates one step row, wires its spoiler, save, delete and date controls, appends it to the
     * given container and gives it its first outcome row.
     */
    private void addNextStep(LinearLayout layoutForSteps1, boolean isFirst) {
        View view = View.inflate(this, R.layout.progress_step_item, null);
        LeftIconSpoiler lis = (LeftIconSpoiler) view.findViewById(R.id.progress_step_item_lis);
        EditText childEditName = (EditText) view.findViewById(R.id.childEditName);
        EditText childEditName1 = (EditText) view.findViewById(R.id.childEditName1);
        Button buttonAddStep = (Button) view.findViewById(R.id.buttonAddStep);
        Button saveNextStep = (Button) view.findViewById(R.id.saveNextStep);
        InfocellHelperView pr_step2 = (InfocellHelperView) view.findViewById(R.id.pr_step2);
        InfocellHelperView textViewBody1 = (InfocellHelperView) view.findViewById(R.id.textViewBody1);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView childTextName1 = (TextView) view.findViewById(R.id.childTextName1);
        TextView childTextName = (TextView) view.findViewById(R.id.childTextName);
        LinearLayout layoutEYO = (LinearLayout) view.findViewById(R.id.layoutEYO);

        // Sample mode swaps the header, helper text and field labels for their sample variants.
        if(type == 2){
            lis.setText(R.string.progress_sample);
            textViewBody1.setText(R.string.progress_step_sample_t1);
            childTextName1.setText(R.string.progress_sample_child_date);
            childTextName.setText(R.string.progress_sample_child);
        }

        pr_step2.setText(getString(R.string.progress_step_t2,progressChild.getFirstName()));

        LinearLayout layoutForFragmentView = (LinearLayout) view.findViewById(R.id.layoutForFragmentView);
        lis.setOnClickListener(v -> filterUtils.showHideItems(lis, layoutForFragmentView));
        // The body starts open and the header is marked expanded to match.
        layoutForFragmentView.setVisibility(View.VISIBLE);
        lis.setExpanded(true);
        saveNextStep.setOnClickListener(view1 -> {
            // An empty step text shows an alert and sends nothing; otherwise this row's outcomes,
            // text and date are posted.
            if(TextUtils.isEmpty(childEditName.getText().toString())){
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.progress_ns_empty), Style.ALERT).show();
            } else {
                addSampleStep(layoutEYO, childEditName, childEditName1, layoutForSteps1, buttonAddStep);
            }

        });

        // Despite its name, buttonAddStep deletes this step row.
        buttonAddStep.setOnClickListener(view1 -> removeNextStep(buttonAddStep,layoutForSteps1));

        // The field shows the formatted current date, while its tag keeps the raw value that
        // addSampleStep posts.
        childEditName1.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());

        childEditName1.setTag(DateUtils.getCurrDate());
        childEditName1.setOnClickListener(view1 -> DateUtils.showDateDialogFormat(this, childEditName1));
        layoutForSteps1.addView(view);
        // Only the first row's delete button is toggled: it is disabled while that row is alone.
        // For example, adding a second row enables it again.
        if (layoutForSteps1.getChildCount() == 1) {
            layoutForSteps1.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else {
            layoutForSteps1.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }

        // Later steps get an empty outcome row whose picker opens at once. The first step gets the
        // outcome passed in by the intent.
        if(!isFirst) {
            addEYO(childEditName,layoutEYO,true, null,0,null,null);
        } else  {
            addEYO(childEditName,layoutEYO,true, eyo.toUpperCase(),tabPosition,this.text, currPos);
        }
    }

    /**
     * Removes the step row whose delete button is buttonDel, then updates whether the first row
     * can be deleted.
     */
    private void removeNextStep(Button buttonDel,
                                LinearLayout layoutForSteps1) {
        if(layoutForSteps.getChildCount() >= 1){
            for (int i=0; i<layoutForSteps.getChildCount(); i++){
                LogApp.debug("nextadd", " buttonDel " + buttonDel + " / buttonAddStep " + layoutForSteps.getChildAt(i).findViewById(R.id.buttonAddStep));
                // Rows are matched by their delete button; View does not override equals, so this
                // compares identity.
                if(layoutForSteps.getChildAt(i).findViewById(R.id.buttonAddStep).equals(buttonDel)){
                    layoutForSteps.removeViewAt(i);
                }
            }

        }
        // With no rows left neither branch runs, which lets addSampleStep detect that the last
        // step was saved.
        if (layoutForSteps1.getChildCount() == 1) {
            layoutForSteps1.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else if (layoutForSteps1.getChildCount() > 1){
            layoutForSteps1.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }
    }

    /**
     * All pickers in this class use request code 2000, so every result is handled here as an
     * outcome pick for the row stored in the shared fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Clears the target row's outcome views and hides its trigger and divider, so a new
            // pick replaces the previous one instead of stacking under it.
            currLayout.removeAllViewsInLayout();
            currRelative.setVisibility(View.GONE);
            currViewLine.setVisibility(View.GONE);
            if (data != null) {
                // OutcomeActivity returns the chosen item, its area number under "type" and its
                // position under "number".
                YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                int t = data.getIntExtra("type", 0);
                int p = data.getIntExtra("number", 0);


                LeftIconSelectorView leftIconSelectorView = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                leftIconSelectorView.setOnClickListener(v -> {
                    // All three click handlers resolve currLayout through leftIconSelectorView's
                    // parent. Since all three views are added to the same container below, tapping
                    // any of them retargets the row they sit in.
                    currLayout = (LinearLayout) ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent2 = new Intent(this, OutcomeActivity.class);
                    intent2.putExtra("status", 0).putExtra("chid", currChildId);
                    startActivityForResult(intent2, 2000);
                });
                // The area code becomes this view's tag, which addSampleStep reads from child 0 as
                // the posted "type".
                leftIconSelectorView.setTag(JsonUtils.getEyoType(t));
                LeftIconSelectorView leftIconSelectorView1 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                leftIconSelectorView1.setOnClickListener(v -> {
                    currLayout = (LinearLayout) ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent2 = new Intent(this, OutcomeActivity.class);
                    intent2.putExtra("status", 1);
                    // Status 1 reopens the picker at area level and passes t - 1, whereas the tag
                    // above is built from t itself.
                    intent2.putExtra("type", t - 1).putExtra("chid", currChildId);
                    startActivityForResult(intent2, 2000);
                });
                LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + t + " number " + p);

                View view = View.inflate(this, R.layout.spoiler_expand, null);
                ImageView spoil = (ImageView) view.findViewById(R.id.check);
                TextView txt = (TextView) view.findViewById(R.id.text);

                String text;
                boolean isShowPeriod;
                // Picks the label by age range. "0" to "60" uses the general period string and
                // sets isShowPeriod. Any other non-empty age_start, such as "22" to "36", uses the
                // ages string. An empty age_start shows the bare outcome text.
                if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                    text = getString(R.string.progress_eyo_period_general, outComeItem.text);
                    isShowPeriod = true;
                } else if (!TextUtils.isEmpty(outComeItem.age_start)) {
                    text = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                    isShowPeriod = false;
                } else {
                    text = outComeItem.text;
                    isShowPeriod = false;
                }
                SpannableString periodText = new SpannableString(text);
                // Bolds from the start up to, but not including, the first ")". For "ab) cd" only
                // "ab" becomes bold.
                if (text.contains(")"))
                    periodText.setSpan(new StyleSpan(Typeface.BOLD),
                            0, text.indexOf(")"), 0);
                txt.setText(periodText);
                spoil.setRotation(-90);
                view.setOnClickListener(v -> {
                    currLayout = (LinearLayout) ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent2 = new Intent(this, OutcomeActivity.class);
                    intent2.putExtra("status", 2);
                    intent2.putExtra("type", t - 1);
                    // Status 2 reopens the picker at this exact outcome, using the area index and
                    // the position p.
                    intent2.putExtra("outcome", p).putExtra("chid", currChildId);
                    startActivityForResult(intent2, 2000);
                });
                // The outcome's type becomes this view's tag, which addSampleStep reads from child
                // 2 as the posted "item".
                view.setTag(outComeItem.type);
                // ProgressUtils receives both selectors, the outcome line, the period flag, the
                // position and the zero-based area index t - 1.
                ProgressUtils.setOutcome(this, leftIconSelectorView, leftIconSelectorView1, view, isShowPeriod, p, t - 1);
                LogApp.debug("outcome", " AddNextStepActivity.this.type " + type);
                if(type == 2){

                    if(globCurrLay != null) {
                        // Sample text and extra rows are fetched only when the picked row is the
                        // first row of its step.
                        if(globCurrLay.getChildAt(0) != null && globCurrLay.getChildAt(0).equals(currView)){
                            // The request is asynchronous, so the trim below runs before any rows
                            // from the response arrive, and those rows are not removed.
                            getNestStepDesc(currEditText, outComeItem.type, globCurrLay);
                            if(globCurrLay.getChildCount() > 1 ){
                                // keep only the first row
                                for (int i = globCurrLay.getChildCount() - 1; i >= 1; i--) {
                                    globCurrLay.removeViewAt(i);
                                }
                            }
                        }
                        // Afterwards the first row's add button is shown again.
                        globCurrLay.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                    }

                }

                // The order matters: index 0 holds the area tag and index 2 the item tag, the two
                // indices addSampleStep reads.
                currLayout.addView(leftIconSelectorView);
                currLayout.addView(leftIconSelectorView1);
                currLayout.addView(view);
                currLayout.setVisibility(View.VISIBLE);

            }
        } else {
            // A cancelled pick discards the recorded row if it still has no outcome chosen, as
            // long as another row remains, and shows the add button on the new last row. Any
            // exception, including globCurrLay still being null because no row was clicked yet,
            // is ignored.
            try {
                if (globCurrLay.getChildCount() > 1
                        && ((LinearLayout) currView.findViewById(R.id.addOutcome)).getChildCount() == 0) {
                    globCurrLay.removeView(currView);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                }
                if (globCurrLay.getChildCount() == 1) {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                } else {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Builds one outcome row and appends it to currLayout1. A null eyo gives an empty row whose
     * picker opens at once. A non-null eyo gives a row prefilled with outComeItem at position pos.
     */
    private void addEYO(EditText currEditText, LinearLayout currLayout1, boolean flag, String
            eyo, int pos, String text, YearsOutcome.OutComeItem outComeItem) {

        View view2 = View.inflate(this, R.layout.nextsteps_step_item, null);
        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The row fills its parent and has no bottom margin.
        lpView.bottomMargin = 0;
        view2.setLayoutParams(lpView);
        Button buttonAdd = (Button) view2.findViewById(R.id.buttonAdd);
        Button buttonRemove = (Button) view2.findViewById(R.id.buttonRemove);
        LinearLayout addOutcome = (LinearLayout) view2.findViewById(R.id.addOutcome);

        RelativeLayout spoil = (RelativeLayout) view2.findViewById(R.id.spoil);
        spoil.setOnClickListener(v -> {
            // Stores this row as the target for onActivityResult before opening the picker at its
            // start (status 0).
            this.currLayout = addOutcome;
            this.globCurrLay = currLayout1;
            this.currView = view2;
            this.currButtonAdd = buttonAdd;
            this.currEditText = currEditText;
            this.currRelative = spoil;
            this.currViewLine = view2.findViewById(R.id.viewLine);
            Intent intent = new Intent(this, OutcomeActivity.class);
            intent.putExtra("status", 0).putExtra("chid", currChildId);
            startActivityForResult(intent, 2000);
        });
        buttonAdd.setOnClickListener(view1 -> {
            // Appends an empty row, which opens its picker, and hides this row's add button so
            // only the last row offers one.
            addEYO(currEditText,currLayout1,false, null,0,null,null);
            buttonAdd.setVisibility(View.GONE);
        });
        buttonRemove.setOnClickListener(view1 -> {
            // Never removes the last remaining row. After a removal the new last row shows its add
            // button.
            if (currLayout1.getChildCount() > 1) {
                currLayout1.removeView(view2);
                currLayout1.getChildAt(currLayout1.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            }
            if (currLayout1.getChildCount() == 1) {
                currLayout1.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            } else {
                currLayout1.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }
        });

        if(eyo != null) {
            // This also leaves the shared currLayout pointing at this row's container, which the
            // three views are added to below.
            this.currLayout = addOutcome;
            spoil.setVisibility(View.GONE);
            view2.findViewById(R.id.viewLine).setVisibility(View.GONE);
            LeftIconSelectorView leftIconSelectorView = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            leftIconSelectorView.setOnClickListener(v -> {
                // These listeners reset currRelative, currViewLine and currLayout but not
                // globCurrLay or currView, so the sample-mode check in onActivityResult sees
                // whichever step was stored last.
                this.currRelative = spoil;
                this.currViewLine = view2.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view2.findViewById(R.id.addOutcome);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // The upper-cased area code is the tag addSampleStep posts as "type".
            leftIconSelectorView.setTag(eyo);
            LeftIconSelectorView leftIconSelectorView1 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            leftIconSelectorView1.setOnClickListener(v -> {
                this.currRelative = spoil;
                this.currViewLine = view2.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view2.findViewById(R.id.addOutcome);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                // JsonUtils.getEyoNum turns the area code into the number sent as "type" to the
                // picker.
                intent.putExtra("type", JsonUtils.getEyoNum(eyo)).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });


            View view8 = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView spoil1 = (ImageView) view8.findViewById(R.id.check);
            TextView txt = (TextView) view8.findViewById(R.id.text);
            String  text1;
            boolean isShowPeriod;
            // Unlike onActivityResult there is no case for an empty age_start: any range other
            // than "0" to "60" uses the ages string.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                text1 = getString(R.string.progress_eyo_period_general, outComeItem.text);
                isShowPeriod = true;
            } else {
                text1 = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                isShowPeriod = false;
            }

            SpannableString periodText = new SpannableString(text1);
            if (text1.contains(")"))
                periodText.setSpan(new StyleSpan(Typeface.BOLD),
                        0, text1.indexOf(")"), 0);
            txt.setText(periodText);
            spoil1.setRotation(-90);
            view8.setOnClickListener(v -> {
                this.currRelative = spoil;
                this.currViewLine = view2.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view2.findViewById(R.id.addOutcome);
                Intent intent1 = new Intent(this, OutcomeActivity.class);
                intent1.putExtra("status", 2);
                intent1.putExtra("type", JsonUtils.getEyoNum(eyo));
                intent1.putExtra("outcome", pos).putExtra("chid", currChildId);
                startActivityForResult(intent1, 2000);
            });
            // The outcome's type is the tag that addSampleStep posts as "item".
            view8.setTag(outComeItem.type);
            ProgressUtils.setOutcome(this, leftIconSelectorView, leftIconSelectorView1, view8, isShowPeriod, pos, JsonUtils.getEyoNum(eyo));
            currLayout.addView(leftIconSelectorView);
            currLayout.addView(leftIconSelectorView1);
            currLayout.addView(view8);
            currLayout.setVisibility(View.VISIBLE);
        }

        currLayout1.addView(view2);
        // The new last row shows its add button and the one before it hides its own. For example,
        // with 3 rows, row 2 shows it and row 1 hides it.
        int childCount = currLayout1.getChildCount();
        if (childCount > 0) {
            currLayout1.getChildAt(childCount - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            if (childCount > 1) {
                currLayout1.getChildAt(childCount - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);

                // From the sixth row on, the new row's add button is hidden, so the add button
                // alone cannot create a seventh row.
                if(childCount >= 6){
                    buttonAdd.setVisibility(View.GONE);
                } else{
                    buttonAdd.setVisibility(View.VISIBLE);
                }
            }
        }

        // The first row's remove button is enabled only while more than one row exists.
        if (childCount == 1) {
            currLayout1.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            currLayout1.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }

        if(eyo == null) {
            // An empty row opens the outcome picker straight away.
            spoil.callOnClick();
        }
    }

    /**
     * Fetches a sample for the outcome type, writes its note into the step text, and adds outcome
     * rows for the sample's second and later entries.
     */
    private void getNestStepDesc(EditText currEditText, String type, LinearLayout globCurrLay1) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("item", type);
        LogApp.debug("replyyy", "getNestStepDesc " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" + "&" + requestParams);
        // The auth token is appended to the URL; the outcome type goes as the "item" parameter.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the result.complete flag from parseResponse below; false leaves the
                // step unchanged.
                if (response) {

                    Gson gson = new GsonBuilder().create();
                    StepSampleItem sampleItems = gson.fromJson(rawJsonResponse, StepSampleItem.class);
                    final String desc = sampleItems.response.note;
                    if (desc != null && !TextUtils.isEmpty(desc)) {
                        // Each "childsname" placeholder in the note is replaced with the child's
                        // first name.
                        String display = desc.replace("childsname", progressChild.getFirstName());
                        currEditText.setText(display);
                    }
                    if (sampleItems.response.area_of_learning != null) {
                        // Outer keys are area codes. Each inner entry maps to a small map from
                        // which one value, the outcome type, is taken.
                        for (Map.Entry<String, Map<String, Map<String, String>>> entry : sampleItems.response.area_of_learning.entrySet()) {
                            String key = entry.getKey();
                            int i = 0;
                            for (Map.Entry<String, Map<String, String>> entry1 : entry.getValue().entrySet()) {
                                i++;
                                String key1 = null;
                                // key1 ends up as the value of the last entry in iteration order.
                                for (Map.Entry<String, String> entry2 : entry1.getValue().entrySet()) {
                                    key1 = entry2.getValue();

                                }
                                String json1 = ParseUtils.loadJSONFromAsset(ProgressNextStepCreate.this, Paths.BRITISH_PATH);
                                Gson gson1 = new GsonBuilder().create();
                                learning = gson1.fromJson(json1, AreaLearning.class);
                                // The aspects of area key set how many outcome lists, indexed by
                                // p, are searched.
                                List<AreaLearning.Aspects> aspectsList = JsonUtils.getAspects(learning, key);
                                int pos = 0;
                                YearsOutcome.OutComeItem outComeItem = null;
                                // look up the outcome item whose type matches the sample value
                                for (int p = 0; p < aspectsList.size(); p++) {
                                    // The outcome asset is named after the area code in lower
                                    // case, under "json/".
                                    String json2 = ParseUtils.loadJSONFromAsset(ProgressNextStepCreate.this, "json/" + key.toLowerCase());
                                    outcome = gson1.fromJson(json2, YearsOutcome.class);
                                    List<YearsOutcome.OutComeItem> outComeList = JsonUtils.getOutput(outcome, p);
                                    for (int n = 0; n < outComeList.size(); n++) {
                                        // When several outcomes match, the last match wins, and
                                        // key1 is replaced by that outcome's text.
                                        if(outComeList.get(n).type.equals(key1)) {
                                            outComeItem = outComeList.get(n);
                                            key1 = outComeList.get(n).text;
                                            pos = p;
                                        }

                                    }
                                }
                                // i is 1 for the first entry of each area, so only the second and
                                // later entries add rows.
                                if(i > 1)
                                addEYO(currEditText, globCurrLay1,true,key, pos,key1, outComeItem);
                            }
                        }
                    }


                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean is2xxStatus) throws Throwable {
                LogApp.debug("replyyy", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // A body without result.complete makes this throw instead of returning a flag.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }


        });
    }

    /**
     * Collects every outcome row of one step, then posts the outcomes, text, date and child id.
     * For two rows the payload is
     * {"child_id":…,"date":…,"data":{"data1":{"eyo1":{"type":…,"item":…},"eyo2":{…},"text":…}}}.
     */
    public void addSampleStep(LinearLayout currLayout1, EditText currEditText, EditText childEditName1,
                              LinearLayout layoutForSteps1,
                              Button buttonAddStep) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        int childCount = currLayout1.getChildCount();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        for (int i = 0; i<childCount; i++){
            // A row with no outcome chosen has an empty container. In that case an alert is shown
            // and nothing is sent.
            View view = ((LinearLayout) currLayout1.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(0);
            if(view == null) {
             Crouton.cancelAllCroutons();
             Crouton.makeText(this, getString(R.string.progress_sel_out), Style.ALERT).show();
                return;
            }
            // Child 0 carries the area tag and child 2 the outcome type, matching the order in
            // which the views are added.
            String type = view.getTag().toString().toLowerCase();
            String item = ((LinearLayout) currLayout1.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(2).getTag().toString();
            JSONObject jsonObject3 = new JSONObject();
            try {
                jsonObject3.put("type",type);
                jsonObject3.put("item",item);
                // Keys are numbered from 1 in row order, giving eyo1, eyo2 and so on.
                jsonObject1.put("eyo"+(i+1),jsonObject3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            jsonObject1.put("text", ""+currEditText.getText().toString());
            jsonObject2.put("data1",jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


         JSONObject jsonObject4 = new JSONObject();
        try {
            jsonObject4.put("child_id",currChildId);
            // The date field's tag holds the raw date; its visible text is only the formatted
            // copy.
            jsonObject4.put("date",String.valueOf(childEditName1.getTag().toString()));
            jsonObject4.put("data",jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data",jsonObject4);
        LogApp.debug("outcome", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("nextadd", "rawJsonResponse " + rawJsonResponse);
                if (response) {
                    // A saved step's row is removed. Once none remain, the progress screens are
                    // told through a local broadcast, and the screen returns RESULT_OK and closes.
                    removeNextStep(buttonAddStep, layoutForSteps1);
                    LogApp.debug("nextadd", " getChildCount " + layoutForSteps.getChildCount());
                    if(layoutForSteps.getChildCount() == 0){
                        LocalBroadcastManager.getInstance(ProgressNextStepCreate.this).sendBroadcast(new Intent("baby_progress_change"));
                        ProgressNextStepCreate.this.setResult(RESULT_OK);
                        ProgressNextStepCreate.this.finish();
                    }
                } else {
                    // If result.msg cannot be read, the dialog is shown with an empty message.
                    String message = "";
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        JSONObject jsonObject = json.getJSONObject("result");
                        message =  jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showDialogMessage(ProgressNextStepCreate.this, message);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A failed request is only logged, and the step row stays on screen.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("nextadd", " rawJsonDataERROR " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean is2xxStatus) throws Throwable {
                LogApp.debug("outcome", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return  jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Shows a modal error dialog with the given body; it can be closed only with Ok, not by
     * tapping outside or by back.
     */
    public static void showDialogMessage(ActivityNavigateMoxy activity, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false).setPositiveButton("Ok", (dialog, id) -> dialog.dismiss());
        AlertDialog alert1 = builder.create();

        alert1.setTitle(activity.getString(R.string.error));
        alert1.setMessage(body);
        alert1.setCanceledOnTouchOutside(false);
        alert1.show();
    }

    /**
     * Collapses the body if it is visible and shows the down arrow; otherwise expands it and shows
     * the up arrow.
     */
    public void showHideItems(ImageView ivSpoiler, LinearLayout llSpoiler) {
        if (llSpoiler.getVisibility() == View.VISIBLE) {
            llSpoiler.setVisibility(View.GONE);
            ivSpoiler.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            llSpoiler.setVisibility(View.VISIBLE);
            ivSpoiler.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

}
