/*
 * Lets the user switch eight included features on or off for one child and save them. onCreate
 * reads the child passed in by the overview fragment and closes at once if it is absent. initUI
 * fills the child card and builds one checkbox per feature from the child's strings, keeping a
 * select-all spoiler in step with them. The save button sends the states as "1"/"0" through
 * IncludedManagerApi, which is built with this activity as its contract. When showResultChanged is
 * called, the activity returns RESULT_OK and finishes, so the overview reloads.
 */
package link.admin_side.children.included;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import link.admin_side.children.included.models.IncludedObject;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenIncludedViewActivity extends BaseViewActivity implements
        IncludedOverviewContract, IncludedContract {

    /**
     * Extra key shared with ChildrenIncludedOverviewFragment, which puts the Serializable child
     * under it.
     */
    public static final String EXTRAS_KEY_INCLUDED_CHILD = "includedChild";
    /**
     * These request keys match the flags the overview fragment reads back in showResultChanged,
     * apart from dailynotes, which it does not read.
     */
    private static final String API_KEY_NAPPIES = "in_nappies";
    private static final String API_KEY_SLEEPS = "sleeps";
    private static final String API_KEY_FOOD = "food";
    private static final String API_KEY_REGISTER = "register";
    private static final String API_KEY_PROGRESS = "progress";
    private static final String API_KEY_BOTTLE = "bottle";
    private static final String API_KEY_DAILY_NOTES = "dailynotes";
    private static final String API_KEY_SUN_CREAM = "suncream";
  
    @InjectPresenter
    IncludedOverviewPresenter overviewPresenter;
    IncludedManagerApi includedManagerApi;

    private IncludedObject.IncludeChild includedChild;

    private CheckableImageView bottlesChk;
    private CheckableImageView toiletChk;
    private CheckableImageView sleepsChk;
    private CheckableImageView sunCreamChk;
    private CheckableImageView foodChk;
    private CheckableImageView registerChk;
    private CheckableImageView progressChk;
    private CheckableImageView notesChk;
    private RightCheckboxSpoiler checkAllSpoiler;

    /**
     * Moxy gets the presenter from this method through the presenter binder, with an HTTP client
     * bound to this activity.
     */
    @ProvidePresenter
    public IncludedOverviewPresenter providePresenter() {
        return new IncludedOverviewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        setContentView(R.layout.activity_included_child_view);
        setTextToActionBar(getString(R.string.children_included_view_toolbar));
        toolbar.hideMoreButton();

        // Without a child there is nothing to show or save, so the screen closes before initUI
        // would use it.
        includedChild = (IncludedObject.IncludeChild) getIntent().getSerializableExtra(EXTRAS_KEY_INCLUDED_CHILD);
        if (includedChild == null) {
            finish();
            return;
        }

        initUI();
        // Created after initUI; saveValues is the method that uses it, and it only runs from a
        // click after onCreate has returned.
        includedManagerApi = new IncludedManagerApi(this);
    }

    @Override
    public void showResult(String res) {
    }

    /**
     * Reports RESULT_OK so the overview fragment reloads its list, shows the saved message and
     * closes the screen; the number argument is not used here.
     */
    @Override
    public void showResultChanged(String res, int i) {
        setResult(Activity.RESULT_OK);
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }

    private void initUI() {
        LeftAvatarCard leftAvatarCard = findViewById(R.id.included_view_child_card);
        leftAvatarCard.loadAvatar(includedChild.getChild_image());
        leftAvatarCard.setChildName(includedChild.getFirst_name(), includedChild.getLast_name());
        leftAvatarCard.getTableView().removeAllViews();
        leftAvatarCard.showTableView();
        // Date of birth and age are only set when a birth value exists; otherwise those rows are
        // left unset.
        if (includedChild.getBirth() != null) {
            leftAvatarCard.setChildDOB(includedChild.getBirthFormatted());
            leftAvatarCard.setChildAge(includedChild.getAgeFormatted(this));
        }
        leftAvatarCard.setChildRoom(includedChild.getRoomTitle());

        Button saveBtn = findViewById(R.id.included_view_btn_save);
        saveBtn.setOnClickListener(view -> saveValues());

        LeftAvatarCard bottlesCard = findViewById(R.id.included_view_bottles_card);
        bottlesCard.setTitle(R.string.child_manage_included_1);
        bottlesCard.setLeftImageIcon(R.drawable.ic_bottle);
        bottlesChk = bottlesCard.getButton3View();
        // A box starts checked only when the value is exactly "1"; null, "0" or any other text
        // leaves it unchecked. The same rule holds for the seven boxes below.
        bottlesChk.setChecked(includedChild.getBottle() != null && includedChild.getBottle().equals("1"));
        bottlesChk.setOnClickListener(view -> {
            // Each box toggles itself and then the select-all spoiler is recomputed, so unticking
            // one box clears select-all and ticking the last one sets it. checkAllSpoiler is
            // assigned later in initUI, but these listeners only run on a click after initUI has
            // finished.
            bottlesChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard toiletingCard = findViewById(R.id.included_view_toileting_card);
        toiletingCard.setTitle(R.string.child_manage_included_2);
        toiletingCard.setLeftImageIcon(R.drawable.ic_nappy);
        toiletChk = toiletingCard.getButton3View();
        toiletChk.setChecked(includedChild.getIn_nappies() != null && includedChild.getIn_nappies().equals("1"));
        toiletChk.setOnClickListener(view -> {
            toiletChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard sleepsCard = findViewById(R.id.included_view_sleeps_card);
        sleepsCard.setTitle(R.string.child_manage_included_3);
        sleepsCard.setLeftImageIcon(R.drawable.ic_sleeps);
        sleepsChk = sleepsCard.getButton3View();
        sleepsChk.setChecked(includedChild.getSleeps() != null && includedChild.getSleeps().equals("1"));
        sleepsChk.setOnClickListener(view -> {
            sleepsChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard sunCreamCard = findViewById(R.id.included_view_suncream_card);
        sunCreamCard.setTitle(R.string.child_manage_included_7);
        sunCreamCard.setLeftImageIcon(R.drawable.ic_suncream);
        sunCreamChk = sunCreamCard.getButton3View();
        sunCreamChk.setChecked(includedChild.getSuncream() != null && includedChild.getSuncream().equals("1"));
        sunCreamChk.setOnClickListener(view -> {
            sunCreamChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard foodCard = findViewById(R.id.included_view_food_card);
        foodCard.setTitle(R.string.child_manage_included_4);
        foodCard.setLeftImageIcon(R.drawable.ic_foodmenu);
        foodChk = foodCard.getButton3View();
        foodChk.setChecked(includedChild.getFood() != null && includedChild.getFood().equals("1"));
        foodChk.setOnClickListener(view -> {
            foodChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard registerCard = findViewById(R.id.included_view_register_card);
        registerCard.setTitle(R.string.child_manage_included_5);
        registerCard.setLeftImageIcon(R.drawable.ic_register);
        registerChk = registerCard.getButton3View();
        registerChk.setChecked(includedChild.getRegister() != null && includedChild.getRegister().equals("1"));
        registerChk.setOnClickListener(view -> {
            registerChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard progressCard = findViewById(R.id.included_view_progress_card);
        progressCard.setTitle(R.string.child_manage_included_6);
        progressCard.setLeftImageIcon(R.drawable.ic_progress);
        progressChk = progressCard.getButton3View();
        progressChk.setChecked(includedChild.getProgress() != null && includedChild.getProgress().equals("1"));
        progressChk.setOnClickListener(view -> {
            progressChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        LeftAvatarCard notesCard = findViewById(R.id.included_view_notes_card);
        notesCard.setTitle(R.string.child_manage_included_8);
        notesCard.setLeftImageIcon(R.drawable.ic_diary);
        notesChk = notesCard.getButton3View();
        notesChk.setChecked(includedChild.getDailynotes() != null && includedChild.getDailynotes().equals("1"));
        notesChk.setOnClickListener(view -> {
            notesChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        // Must come after all eight checkboxes are assigned, because isCheckedAll reads every one
        // of them.
        checkAllSpoiler = findViewById(R.id.included_view_chk_all);
        checkAllSpoiler.setChecked(isCheckedAll());
        // Copies the spoiler's current checked state to all eight checkboxes, so they all end up
        // matching it.
        checkAllSpoiler.setOnClickListener(view -> {
            boolean isChecked = checkAllSpoiler.isChecked();
            checkAllSpoiler.setChecked(isChecked);
            bottlesChk.setChecked(isChecked);
            toiletChk.setChecked(isChecked);
            sleepsChk.setChecked(isChecked);
            sunCreamChk.setChecked(isChecked);
            foodChk.setChecked(isChecked);
            registerChk.setChecked(isChecked);
            progressChk.setChecked(isChecked);
            notesChk.setChecked(isChecked);
        });
    }

    /**
     * Builds a body of the form {childId: {"bottle": "1", "in_nappies": "0", ...}}, with one "1"
     * or "0" entry per checkbox, and sends it with row number 0.
     */
    private void saveValues() {
        JSONObject jsonValues = new JSONObject();
        JSONObject jsonChild = new JSONObject();
        try {
            jsonValues.put(API_KEY_BOTTLE, bottlesChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_NAPPIES, toiletChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_SLEEPS, sleepsChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_FOOD, foodChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_REGISTER, registerChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_PROGRESS, progressChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_SUN_CREAM, sunCreamChk.isChecked() ? "1" : "0");
            jsonValues.put(API_KEY_DAILY_NOTES, notesChk.isChecked() ? "1" : "0");
            jsonChild.put(includedChild.getChid(), jsonValues);
            jsonChild.put(includedChild.getChid(), jsonValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        includedManagerApi.changeIncluded(NetworkUtils.getAsyncHttp(this), jsonChild, 0);
    }

    /**
     * True only when all eight boxes are checked; a single unchecked box makes it false.
     */
    private boolean isCheckedAll() {
        return (bottlesChk.isChecked() &&
                toiletChk.isChecked() &&
                sleepsChk.isChecked() &&
                sunCreamChk.isChecked() &&
                foodChk.isChecked() &&
                registerChk.isChecked() &&
                progressChk.isChecked() &&
                notesChk.isChecked());
    }
}
