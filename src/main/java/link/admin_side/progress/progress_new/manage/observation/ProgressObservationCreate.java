/*
 * Lets staff write one or more progress observations and send them in one request, each with a
 * date, an observation-or-note type, free text counted against 1024 characters, optional COEL text
 * and a list of linked early-years outcome items. onCreate reads the intent extras and builds the
 * first observation block through init and addObservation. Each block gets outcome items from
 * addEYO, and each item is filled by picking an area, a year tab and an outcome in
 * OutcomeActivity. The pickers return through onActivityResult, which relies on shared fields
 * (currLayout, currRelative, globCurrLay, currView, currEditObs) set by the click that started
 * them, so those fields must be set before each startActivityForResult. saveObserve later reads
 * the views' text and tags back to build the payload.
 */
package link.admin_side.progress.progress_new.manage.observation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.diaries.view.create.DiaryCoelListActivity;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel.ProgressChild;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are the only store of entered data: save walks the child views of the observation list
 * and reads their text and tags, so the layout nesting and the tag values set below are part of
 * the saved format.
 */
public class ProgressObservationCreate extends ActivityNavigateMoxy {
    private LinearLayout linearLayout;
    /**
     * currEditObs is the text field that receives COEL text returned under request 2020; the COEL
     * field click of its own block sets it.
     */
    private EditText currEditText, currEditObs;
    private Button button;
    private LinearLayout currLayout; //holder for adding items
    /**
     * The outcome item view to drop from globCurrLay when an outcome pick is cancelled while its
     * holder is still empty.
     */
    private View currView;
    private LinearLayout globCurrLay; //if close and exists
    /**
     * Selector row of the item being edited; it is hidden once an outcome result fills currLayout.
     */
    private View currRelative;
    private int tabPosition;
    private String typeOf;
    private String EYOtype;
    private String text;
    private Children children;
    long currChildId;
    /**
     * Preset outcome from the intent; when typeOf is present, the first item of every observation
     * block is prefilled from it.
     */
    private YearsOutcome.OutComeItem outComeItem;
    private ProgressChild progressChild;
    /**
     * The two choices for the type field, observation then note; the index picked in the popup
     * selects the text.
     */
    private String[] observations;
    private Button currButtonAdd;
    private DuplicateMedia duplicateMedia;
    private AreaLearning learning;
    private String mid;

    /**
     * Child ids chosen in the multi-select screen; while this is null, save falls back to the
     * child passed in the intent.
     */
    public List<String> childrenIds;
    ChildSelectorView spoilChildSelect;
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Quick mode stops addEYO from opening the outcome picker at once for a new empty item.
     */
    boolean isQuick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup stops here when the activity is already finishing after super.onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_progress_add_observation);

        setTextToActionBar(getString(R.string.progress_add_observe_title));

        observations = new String[]{getString(R.string.progress_obs),
                getString(R.string.progress_note)};

        isQuick = getIntent().getBooleanExtra("isQuick", false);
        children = (Children) getIntent().getSerializableExtra("children");
        if (children != null) {
            // Sorts the list in place by first name, ignoring case.
            Collections.sort(children.getChildList(), (c1, c2) -> c1.getFirst_name().compareToIgnoreCase(c2.getFirst_name()));
        }
        progressChild = (ProgressChild) getIntent().getSerializableExtra("prCh");

        // Without a child extra, currChildId stays 0, and that value goes to DuplicateMedia and to
        // OutcomeActivity as "chid".
        if(progressChild != null)
            currChildId = progressChild.getId();
        typeOf = getIntent().getStringExtra("typeOf");
        tabPosition = getIntent().getIntExtra("pos", 0);
        tabPositionOf = String.valueOf(tabPosition);
        EYOtype = getIntent().getStringExtra("eyo");
        // Uppercased to the same case as the area codes that setOutcomes passes to
        // JsonUtils.getAspects, such as "CL".
        if (EYOtype != null)
            EYOtype = EYOtype.toUpperCase();
        text = getIntent().getStringExtra("text");
        outComeItem = (YearsOutcome.OutComeItem) getIntent().getSerializableExtra("outComeItem");
        // getFirstData must run after the extras are read, because it uses EYOtype and
        // tabPosition, and before init, which builds the prefilled blocks.
        getFirstData();
        init();
    }

    private String tabPositionOf;

    /**
     * Parses the area-of-learning asset and, when an area is preset, stores in mid the name of the
     * aspect at the tab position; tab 2 picks the third aspect, and a position past the list's end
     * throws here.
     */
    private void getFirstData() {
        String json = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        learning = gson.fromJson(json, AreaLearning.class);
        if (EYOtype != null) {
            List<AreaLearning.Aspects> tabsList = JsonUtils.getAspects(learning, EYOtype);
            mid = tabsList.get(tabPosition).name;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (RESULT_OK == resultCode) {
                if (requestCode == 2020) {
                    // The new COEL text goes on a new line after whatever the field already holds.
                    currEditObs.setText(currEditObs.getText().toString() + "\n" + data.getStringExtra("textCoel"));
                } else {  
                    if (requestCode == 100) {  
                        childrenIds = data.getStringArrayListExtra("selectedChildren");  
                        // The label shows the count with a plural or singular suffix; an empty
                        // selection leaves the previous label.
                        if (childrenIds.size() > 1) {
                            spoilChildSelect.setSelectedText(childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_many));
                        } else if (childrenIds.size() == 1) {
                            spoilChildSelect.setSelectedText(
                                    childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_1));
                        }
                    } else {
                        // The holder is emptied before the three new rows are added, so picking
                        // again replaces the old outcome instead of stacking it. The selector row
                        // is hidden because the item now shows its outcome.
                        currLayout.removeAllViewsInLayout();
                        currRelative.setVisibility(View.GONE);
                        if (data != null) {
                            YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                            // The returned "type" is one higher than the area index that
                            // setOutcomes and OutcomeActivity get here, so type 1 leads to case 0
                            // in setOutcomes; "number" is the year tab index.
                            int scrollToPosition = data.getIntExtra("type", 0);
                            int scrollToYearPosition = data.getIntExtra("number", 0);
                            View view = View.inflate(this, R.layout.spoiler_outcome, null);
                            TextView text = view.findViewById(R.id.text);
                            ImageView imEyo = view.findViewById(R.id.image);
                            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                            LogApp.debug("outcome", " metrics " + displayMetrics.density);
                            // Converts the pixel dimension back to a density-independent size for
                            // setTextSize: 42 px at density 3.0 gives 14.
                            text.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.figma_text_14)/displayMetrics.density);
                            view.setOnClickListener(v -> {
                                // Each row click points currLayout at this item's holder again, so
                                // the next result replaces this outcome.
                                currLayout = ((View) view.getParent()).findViewById(R.id.addOutcome);
                                Intent intentKey = new Intent(this, OutcomeActivity.class);
                                // Status 0 reopens the picker at area level, 1 at year level for
                                // the given area, and 2 at the outcome list for the given area and
                                // year.
                                intentKey.putExtra("status", 0).putExtra("chid", currChildId);
                                startActivityForResult(intentKey, 2000);
                            });
                            // Tags carry the values saved later: the area code on the first row,
                            // "tabN" on the second and the outcome type on the third.
                            view.setTag(JsonUtils.getEyoType(scrollToPosition));
                            View viewYears = View.inflate(this, R.layout.spoiler_outcome, null);
                            viewYears.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                            TextView textYears = viewYears.findViewById(R.id.text);
                            ImageView imagesYears = viewYears.findViewById(R.id.image);
                            textYears.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.figma_text_14)/displayMetrics.density);
                            viewYears.setOnClickListener(v -> {
                                currLayout = ((View) view.getParent()).findViewById(R.id.addOutcome);
                                Intent intentKey = new Intent(this, OutcomeActivity.class);
                                intentKey.putExtra("status", 1);
                                intentKey.putExtra("type", scrollToPosition - 1).putExtra("chid", currChildId);
                                startActivityForResult(intentKey, 2000);
                            });
                            LogApp.debug("outcome", " outComeItem "+outComeItem+" type "+scrollToPosition+ " number "+scrollToYearPosition);
                            // Year tabs are tagged one-based, so number 0 becomes "tab1".
                            viewYears.setTag("tab" + (scrollToYearPosition + 1));
                            View viewEndOutcome = View.inflate(this, R.layout.spoiler_expand, null);
                            ImageView imEnd = viewEndOutcome.findViewById(R.id.check);
                            TextView textEnd = viewEndOutcome.findViewById(R.id.text);
                            boolean isGeneral = false;
                            String outcomeTxt;
                            // An age range of 0 to 60 marks a general outcome, which uses the
                            // general format and gets a theme color in setOutcomes; a non-empty
                            // start age uses the ages format; otherwise only the bare text is
                            // shown.
                            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                                outcomeTxt = this.getString(R.string.progress_eyo_period_general, outComeItem.text);
                                isGeneral = true;
                            } else if (!TextUtils.isEmpty(outComeItem.age_start)) {
                                outcomeTxt = this.getString(R.string.progress_eyo_period_ages,
                                        outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                            } else {
                                outcomeTxt = outComeItem.text;
                            }
                            SpannableString spannableString = new SpannableString(outcomeTxt);
                            // Bolds from the start up to, but not including, the first ')'; for
                            // "(a) b" indexOf gives 2 and "(a" is bold.
                            if (outcomeTxt.contains(")")) {
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, outcomeTxt.indexOf(")"), 0);
                            }
                            textEnd.setText(spannableString);
                            imEnd.setRotation(-90);
                            viewEndOutcome.setOnClickListener(v -> {
                                currLayout = ((View) view.getParent()).findViewById(R.id.addOutcome);
                                Intent intentKey = new Intent(this, OutcomeActivity.class);
                                intentKey.putExtra("status", 2);
                                intentKey.putExtra("type", scrollToPosition - 1);
                                intentKey.putExtra("outcome", scrollToYearPosition).putExtra("chid", currChildId);
                                startActivityForResult(intentKey, 2000);
                            });
                            viewEndOutcome.setTag(outComeItem.type);
                            boolean finalIsGeneral = isGeneral;
                            setOutcomes(view, viewEndOutcome, imEyo, imagesYears, scrollToYearPosition, text, textYears, finalIsGeneral, scrollToPosition - 1);
                            currLayout.addView(view);
                            currLayout.addView(viewYears);
                            currLayout.addView(viewEndOutcome);
                            currLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (requestCode == 2000) {
                // A cancelled selection removes the pending item, but only if it is still empty
                // and not the last one left. The new last item then gets the add button back, and
                // its remove button goes back to a fixed 136 width on the right.
                if (globCurrLay.getChildCount() > 1 && currLayout.getChildCount() == 0) {
                    globCurrLay.removeView(currView);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.figma_view_height_136), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(rel);
                }

                // The first item's remove button is disabled when only one item is left, so a lone
                // item cannot be removed from there.
                if (globCurrLay.getChildCount() == 1) {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                } else {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
                }
            }
        } catch (Exception e) {
            LogApp.debug("actdel", "e " + e.getMessage());
        }
    }

    /**
     * Builds the fixed parts once: the add button appends another observation block, save checks
     * every block's text, and the child selector opens multi-select under request 100. One block
     * is created here, so the list is never empty at start.
     */
    private void init() {
        // DuplicateMedia gets currChildId, so onCreate must set that field first.
        duplicateMedia = new DuplicateMedia(this, currChildId);

        linearLayout = findViewById(R.id.layoutGeneral);

        button = findViewById(R.id.button);
        button.setOnClickListener(v -> {
            addObservation(linearLayout);
        });

        Button bSave = findViewById(R.id.buttonSave);
        bSave.setOnClickListener(v -> {
            boolean isSave = true;
            // Save goes ahead only if every block's text is non-empty; the first empty block shows
            // an alert and ends the check.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                EditText textEdit = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
                if (TextUtils.isEmpty(textEdit.getText().toString())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.progress_obs_empty), Style.ALERT).show();
                    isSave = false;
                    break;
                }

            }
            if (isSave) {
                saveObserve();
            }

        });

        addObservation(linearLayout);

        spoilChildSelect = findViewById(R.id.activity_progress_add_observation_child_selector);
        spoilChildSelect.setOnClickListener(v -> {
            Intent nextIntent = new Intent(this, ChildrenSelectActivity.class);
            nextIntent.putExtra("isMultiSelect", true);
            nextIntent.putExtra("isOnlyActive", true);
            startActivityForResult(nextIntent, 100);
        });

    }

    /**
     * Builds one observation block, numbers it, adds it to the list and then gives it a first
     * outcome item through addEYO.
     */
    private void addObservation(LinearLayout linearLayout) {
        View view = View.inflate(this, R.layout.progress_obs_add_general, null);
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams0.topMargin = 0;
        View v = view.findViewById(R.id.viewTop);
        v.setLayoutParams(layoutParams0);

        LinearLayout fragmentLayout = view.findViewById(R.id.layoutForFragment);

        LeftIconSpoiler lis = view.findViewById(R.id.progress_obs_add_general_lis);
        // The label number is the position the block will take: with two blocks already shown, the
        // new one is numbered 3.
        lis.setText(getString(R.string.progress_add_observe_txt) + (linearLayout.getChildCount() + 1));

        lis.setOnClickListener(v1 -> filterUtils.showHideItems(lis, fragmentLayout));

        Button buttonRem = (Button) view.findViewById(R.id.buttonRem);
        buttonRem.setOnClickListener(v1 -> {
            // The block that owns this button is removed only while more than one block exists;
            // afterwards all labels are renumbered from 1 so the numbers stay consecutive.
            if (linearLayout.getChildCount() > 1) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).findViewById(R.id.buttonRem).equals(buttonRem))
                        linearLayout.removeViewAt(i);
                }
            }

            // Whatever block is now first has its remove button disabled when it is alone.
            if (linearLayout.getChildCount() == 1) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(false);
            } else {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(true);
            }
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LeftIconSpoiler lis2 = linearLayout.getChildAt(i).findViewById(R.id.progress_obs_add_general_lis);

                lis2.setText(getString(R.string.progress_add_observe_txt) + (i + 1));
            }
        });

        EditText editName1 = (EditText) view.findViewById(R.id.childEditName1);
        // The field shows a formatted date, while its tag keeps the raw date value that save sends
        // as date_obs; the date dialog is given the field to update.
        editName1.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editName1.setTag(DateUtils.getCurrDate());
        editName1.setOnClickListener(v1 -> {
            DateUtils.showDateDialogFormat(this, editName1);
        });
        EditText observeType = (EditText) view.findViewById(R.id.childEditName2);
        // The default text is neither choice; save sends "note" only when the text equals "Note"
        // exactly, so this default and any other text are sent as "obs".
        observeType.setText(getString(R.string.progress_observe_edit));
        observeType.setOnClickListener(v1 -> {
            showPopup(new ArrayList<Serializable>(Arrays.asList(observations)), (position, id) -> {
                observeType.setText(observations[position]);
            }, getString(R.string.progress_observe_type));
        });

        EditText editName3 = (EditText) view.findViewById(R.id.childEditName3);
        EditText editName4 = (EditText) view.findViewById(R.id.childEditName4);
        editName3.setOnClickListener(v1 -> {
            // Records which block's text field the COEL result should be appended to, before the
            // picker starts.
            currEditObs = editName4;
            // The COEL asset is parsed again on each click and passed whole to the list screen.
            String json = ParseUtils.loadJSONFromAsset(this, Paths.COEL_PATH);
            Gson gson = new GsonBuilder().create();
            DiariesCOEL coel = gson.fromJson(json, DiariesCOEL.class);
            Intent intentCoel = new Intent(this, DiaryCoelListActivity.class);
            intentCoel.putExtra("coel", coel);
            startActivityForResult(intentCoel, 2020);
        });

        TextView textChar = (TextView) view.findViewById(R.id.textViewChar);
        // A one-element array lets the anonymous watcher update the count; the limit is 1024
        // characters.
        int[] charCount = {1024};
        editName4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count is worked out from the full text on each change, so 1000
                // characters leave 24. At 0 the label turns red, otherwise white. The label is
                // first set on the first change.
                charCount[0] = 1024 - editName4.getText().length();
                textChar.setText(charCount[0] + getString(R.string.progress_char_rem));
                if (charCount[0] == 0) {
                    textChar.setText("0" + getString(R.string.progress_char_rem));
                    textChar.setTextColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.status_red));
                } else {
                    textChar.setTextColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });


        linearLayout.addView(view);

        // Only the first block's remove button changes here: it is disabled when that block is the
        // only one.
        if (linearLayout.getChildCount() == 1) {

            linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(false);
        } else {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(true);
        }

        LinearLayout linearLayoutItem = view.findViewById(R.id.layoutItems);
        // With a typeOf extra, the first item is prefilled with the intent's area, tab, text and
        // outcome; otherwise it starts empty.
        if (typeOf != null) {
            addEYO(linearLayoutItem, true, EYOtype, tabPosition, text, outComeItem);
        } else {
            addEYO(linearLayoutItem, true, null, 0, null, null);
        }

    }

    /**
     * Toggles a layout's visibility and swaps the arrow icon, down when hidden and up when shown.
     */
    private void showHideItems(LinearLayout linearLayout, ImageView imageView) {

        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * Adds one outcome item to an observation block's item list. An item with eyoWord gets its
     * area, year and outcome rows built at once. An item without it shows a selector that opens
     * OutcomeActivity, and onActivityResult places the result through the fields set in that
     * click. The last item in the list carries the add button.
     */
    private void addEYO(LinearLayout linearLayout, boolean isVisible, String eyoWord, int tab, String text1, YearsOutcome.OutComeItem outComeItem) {
        View view = View.inflate(this, R.layout.progress_obs_add_item, null);

        Button buttonAdd = view.findViewById(R.id.buttonAdd);
        Button buttonRemove = view.findViewById(R.id.buttonRemove);

        LinearLayout addOutcome = view.findViewById(R.id.addOutcome);

        View relativeLayout = view.findViewById(R.id.progress_obs_add_item_selector);
        // Stores where the coming result must go, because onActivityResult only sees these fields.
        relativeLayout.setOnClickListener(v -> {
            currLayout = addOutcome;
            globCurrLay = linearLayout;
            currView = view;
            currButtonAdd = buttonAdd;
            currRelative = relativeLayout;
            Intent intentKey = new Intent(this, OutcomeActivity.class);
            intentKey.putExtra("status", 0).putExtra("chid", currChildId);
            startActivityForResult(intentKey, 2000);
        });

        if (!isVisible) {
            buttonAdd.setVisibility(View.GONE);
        }

        // Appends a new empty item, then hides this add button and widens this remove button to
        // full width.
        buttonAdd.setOnClickListener(v -> {
            addEYO(linearLayout, false, null, 0, null, null);
            buttonAdd.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonRemove.setLayoutParams(rel);
        });
        buttonRemove.setOnClickListener(v -> {

            // Removing an item hands the add button back to the new last item and returns that
            // item's remove button to the fixed 136 width on the right; a lone item stays.
            if (linearLayout.getChildCount() > 1) {
                linearLayout.removeView(view);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.figma_view_height_136), RelativeLayout.LayoutParams.WRAP_CONTENT);
                rel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(rel);
            }

            if (linearLayout.getChildCount() == 1) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            } else {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }
        });

        // For a prefilled item the holder becomes current and the selector is hidden, the same
        // state a completed pick leaves.
        if (eyoWord != null) {
            currLayout = addOutcome;
            relativeLayout.setVisibility(View.GONE);
            //default outcome
            View view1 = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView text = view1.findViewById(R.id.text);
            ImageView imEyo = view1.findViewById(R.id.image);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            text.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.figma_text_14)/displayMetrics.density);
            view1.setOnClickListener(v -> {
                currRelative = relativeLayout;
                currLayout = view.findViewById(R.id.addOutcome);
                Intent intentKey = new Intent(this, OutcomeActivity.class);
                intentKey.putExtra("status", 0).putExtra("chid", currChildId);
                startActivityForResult(intentKey, 2000);
            });
            view1.setTag(eyoWord);
            //default Year
            View viewYears = View.inflate(this, R.layout.spoiler_outcome, null);
            viewYears.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TextView textYears = viewYears.findViewById(R.id.text);
            ImageView imagesYears = viewYears.findViewById(R.id.image);
            textYears.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.figma_text_14)/displayMetrics.density);
            viewYears.setOnClickListener(v -> {
                currRelative = relativeLayout;
                currLayout = view.findViewById(R.id.addOutcome);
                Intent intentKey = new Intent(this, OutcomeActivity.class);
                intentKey.putExtra("status", 1);
                // Here the area index comes from the code word through JsonUtils.getEyoNum with no
                // offset, unlike the result path.
                intentKey.putExtra("type", JsonUtils.getEyoNum(eyoWord)).putExtra("chid", currChildId);
                startActivityForResult(intentKey, 2000);
            });
            // Tab 0 is tagged "tab1".
            viewYears.setTag("tab" + (tab + 1));
            //default outcome for year 00
            View viewEndOutcome = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView imEnd = viewEndOutcome.findViewById(R.id.check);
            TextView textEnd = viewEndOutcome.findViewById(R.id.text);
            boolean is00;
            String outcomeTxt;
            // The text comes from the outComeItem field, while the third row's tag below uses the
            // parameter; the only call with a non-null eyoWord passes the field, so both are the
            // same item.
            if (this.outComeItem.age_start.equals("0") && this.outComeItem.age_end.equals("60")) {
                outcomeTxt = this.getString(R.string.progress_eyo_period_general, this.outComeItem.text);
                is00 = true;
            } else if (!TextUtils.isEmpty(this.outComeItem.age_start)) {
                is00 = false;
                outcomeTxt = this.getString(R.string.progress_eyo_period_ages, this.outComeItem.age_start, this.outComeItem.age_end, this.outComeItem.text);
            } else {
                is00 = false;
                outcomeTxt = this.outComeItem.text;
            }
            SpannableString spannableString = new SpannableString(outcomeTxt);
            if (outcomeTxt.contains(")")) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, outcomeTxt.indexOf(")"), 0);
            }
            textEnd.setText(spannableString);

            imEnd.setRotation(-90);
            viewEndOutcome.setOnClickListener(v -> {
                currRelative = relativeLayout;
                currLayout = view.findViewById(R.id.addOutcome);
                Intent intentKey = new Intent(this, OutcomeActivity.class);
                intentKey.putExtra("status", 2);
                intentKey.putExtra("type", JsonUtils.getEyoNum(eyoWord));
                intentKey.putExtra("outcome", tab).putExtra("chid", currChildId);
                startActivityForResult(intentKey, 2000);
            });
            viewEndOutcome.setTag(outComeItem.type);
            boolean finalIs00 = is00;
            setOutcomes(view1, viewEndOutcome, imEyo, imagesYears, tab, text, textYears, finalIs00, JsonUtils.getEyoNum(eyoWord));

            addOutcome.addView(view1);
            addOutcome.addView(viewYears);

            addOutcome.addView(viewEndOutcome);

            addOutcome.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(view);

        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }
        // After the add, the count is at least one, so the last item's add button is always made
        // visible, including for items created with isVisible false.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
        } else {

            if (linearLayout.getChildCount() > 1) {
                linearLayout.getChildAt(linearLayout.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
            }
        }

        // Empty items open the outcome picker straight away unless quick mode is on; prefilled
        // items never do.
        if (eyoWord == null && !isQuick) {
            relativeLayout.callOnClick(); //Open first outcome selector
        }

    }


    /**
     * Colors and labels an item's rows for area index numCellColor from 0 to 6 and year index
     * scrollToYearPosition. The area row gets the area color, icon and name, and the year row gets
     * the tab icon and the aspect name at that index. The end row gets the area color, or the
     * theme's pressed color when finalIs00 marks a general 0–60 outcome. The asset is parsed again
     * on each call.
     */
    private void setOutcomes(View view1, View viewEndOutcome, ImageView imEyo, ImageView imagesYears, int scrollToYearPosition, TextView text, TextView textYears, boolean finalIs00, int numCellColor) {
        String json = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        AreaLearning learning = new GsonBuilder().create().fromJson(json, AreaLearning.class);
        List<AreaLearning.Aspects> aspectsNew = null;
        String aspect = null;
        int color = ContextCompat.getColor(this, R.color.white);
        imagesYears.setImageResource(ProgressUtils.getTabIcon(numCellColor, scrollToYearPosition));

        // Each area index maps to a fixed area code for the aspect lookup; for example, 3 gives
        // "MT".
        switch (numCellColor) {
            case 0:
                aspect = getResources().getString(R.string.ns_cl);
                color = ContextCompat.getColor(this, R.color.frame1);
                imEyo.setImageResource(R.drawable.filter_icon_1);
                aspectsNew = JsonUtils.getAspects(learning, "CL");
                break;
            case 1:
                aspect = getResources().getString(R.string.ns_ead);
                color = ContextCompat.getColor(this, R.color.frame2);
                aspectsNew = JsonUtils.getAspects(learning, "EAD");
                imEyo.setImageResource(R.drawable.filter_icon_2);
                break;
            case 2:
                aspect = getResources().getString(R.string.ns_lt);
                color = ContextCompat.getColor(this, R.color.frame3);
                aspectsNew = JsonUtils.getAspects(learning, "LT");
                imEyo.setImageResource(R.drawable.filter_icon_3);
                break;
            case 3:
                aspect = getResources().getString(R.string.ns_mt);
                color = ContextCompat.getColor(this, R.color.frame4);
                aspectsNew = JsonUtils.getAspects(learning, "MT");
                imEyo.setImageResource(R.drawable.filter_icon_4);
                break;
            case 4:
                aspect = getResources().getString(R.string.ns_pd);
                color = ContextCompat.getColor(this, R.color.frame5);
                aspectsNew = JsonUtils.getAspects(learning, "PD");
                imEyo.setImageResource(R.drawable.filter_icon_5);
                break;
            case 5:
                aspect = getResources().getString(R.string.ns_psed);
                color = ContextCompat.getColor(this, R.color.frame6);
                aspectsNew = JsonUtils.getAspects(learning, "PSED");
                imEyo.setImageResource(R.drawable.filter_icon_6);
                break;
            case 6:
                aspect = getResources().getString(R.string.ns_utw);
                color = ContextCompat.getColor(this, R.color.frame7);
                aspectsNew = JsonUtils.getAspects(learning, "UTW");
                imEyo.setImageResource(R.drawable.filter_icon_7);
                break;
            default:
                break;
        }

        view1.findViewById(R.id.spoil).setBackgroundColor(color);
        if (finalIs00) {
            viewEndOutcome.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            viewEndOutcome.findViewById(R.id.spoil).setBackgroundColor(color);
        }
        text.setText(aspect);
        // The year index must lie within the aspect list of this area.
        textYears.setText(aspectsNew.get(scrollToYearPosition).name);
    }


    /**
     * Builds one JSON record for each chosen outcome in every block and sends them all in one
     * request, each record with a "__" prefix.
     */
    public void saveObserve() {
        String globalText = "";
        try {
            JSONArray childIDArray = new JSONArray();

            // Selected children take priority, then the intent's child; with neither, child_id is
            // an empty array.
            if (childrenIds == null) {
                if (progressChild != null) childIDArray.put(progressChild.getId());
            } else {
                for (int i = 0; i < childrenIds.size(); i++) {
                    childIDArray.put(childrenIds.get(i));
                }
            }
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                // The date comes from the field's tag, not its shown text.
                String dateOb = linearLayout.getChildAt(i).findViewById(R.id.childEditName1).getTag().toString();
                String note = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName2)).getText().toString();
                String mainText = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();

                LinearLayout layoutItems = linearLayout.getChildAt(i).findViewById(R.id.layoutItems);

                // Each outcome item becomes its own record and repeats the block's date, type and
                // text. Items with an empty holder are skipped, so a block without any outcome
                // sends nothing.
                for (int k = 0; k < layoutItems.getChildCount(); k++) {
                    LinearLayout linearLayout1 = layoutItems.getChildAt(k).findViewById(R.id.addOutcome);
                    View addOutcome = linearLayout1.getChildAt(0);
                    JSONObject jsonObject = new JSONObject();
                    if (addOutcome != null) {
                        // Rows are read by position, 0 area, 1 year tab and 2 outcome, in the
                        // order that addEYO and onActivityResult add them.
                        String chain_type = linearLayout1.getChildAt(0).getTag().toString().toLowerCase();
                        String chain_tab = linearLayout1.getChildAt(1).getTag().toString().toLowerCase();
                        String chain_item = linearLayout1.getChildAt(2).getTag().toString().toLowerCase();
                        try {
                            // With tags "CL" and "tab2", chain_type is "cl-x" and chain_tab is
                            // "cl-tab2".
                            jsonObject.put("chain_type", chain_type + "-" + "x");
                            jsonObject.put("chain_tab", chain_type + "-" + chain_tab);
                            jsonObject.put("chain_item", chain_item);
                            jsonObject.put("date_obs", dateOb);
                            jsonObject.put("type", note.equals("Note") ? "note" : "obs");
                            jsonObject.put("text", mainText);
                            jsonObject.put("child_id", childIDArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every record gets a "__" prefix, so two records give "__{...}__{...}".
                        globalText += "__" + jsonObject.toString();
                    }
                }
            }

        } catch (Exception e) {
            // On an error the message is shown, and the request below still sends whatever was
            // built before it.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
        LogApp.debug("obsCreate", "global " + globalText);
        new ProgressRequest().addObservation(this, globalText);
    }

}
