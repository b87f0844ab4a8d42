/*
 * Lets the user record a child's leaving date, or change one already recorded, and sends it to the
 * server through LeavingChildPresenter. A DepartedChild passed in the "departedChild" extra puts
 * the screen in edit mode and prefills the card, the selector tag and the date. Without it, the
 * user picks a child in ChildrenSelectActivity, and its result fills the same views. On save, the
 * selector tag and the date field's tag (not its visible text) are checked and posted. onComplete
 * then broadcasts the change and closes the screen.
 */
package link.admin_side.children.leaving;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Screen for adding a departed child or editing an existing child's leaving date.
 */
public class LeavingChildAddEditActivity extends BaseViewActivity implements LeavingChildContract {

    /**
     * Filled by the presenter binder, which assigns this package-private field directly.
     */
    @InjectPresenter
    LeavingChildPresenter presenter;
    private LeftAvatarCard childSelector;
    /**
     * True only when a departed record came in through the intent; on save it picks
     * editDepartedChild over addDepartedChild.
     */
    public boolean edited;
    LeftAvatarCard card;
    LeavingChildrenItems.DepartedChildItem.DepartedChild child;
    /**
     * Id of the child to submit: set from the picker's result, or on save from the passed record
     * when nothing was picked.
     */
    String chid;
    /**
     * Passed on unchanged to the child picker under the same "children" extra.
     */
    List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;

    @ProvidePresenter
    public LeavingChildPresenter providePresenter() {
        return new LeavingChildPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout or intent reading when the base class has already started
        // closing the screen.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_leaving_child_add_edit);
        // Null in add mode; this null check is what later drives both the edit flag and the
        // prefilling in init.
        child = (LeavingChildrenItems.DepartedChildItem.DepartedChild) getIntent().getSerializableExtra("departedChild");
        departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) getIntent().getSerializableExtra("children");
        if (child!= null)
            edited = true;
        init();
    }

    public void init() {
        InfocellHelperView infocellHelperView = findViewById(R.id.activity_leaving_child_manage_infocell);
        addInfoCellHelper(infocellHelperView);

        // Edit mode gets its own title and helper text; add mode changes only the title and keeps
        // the helper view's default text.
        if (child!= null) {
            setTextToActionBar(getString(R.string.children_leaving_edit_toolbar));
            infocellHelperView.setText(getString(R.string.children_leaving_edit_infocell));
        } else {
            setTextToActionBar(getString(R.string.children_leaving_add_toolbar));
        }
        card = findViewById(R.id.activity_leaving_child_manage_card);
        childSelector = findViewById(R.id.activity_leaving_child_manage_child_selector);
        childSelector.setBorderBackground();
        childSelector.setLeftImageIcon(R.drawable.ic_children);

        // Tapping the card and tapping its first button both open the same picker.
        childSelector.setCardListener(leftAvatarCard -> {
            startChildSelectActivity();
        });

        childSelector.getButton1View().setOnClickListener(v -> {
            startChildSelectActivity();
        });

        TextInputField dateInput = findViewById(R.id.activity_leaving_child_date_picker);
        dateInput.setPickerMode(v -> {
            DateUtils.showNewDateDialog(this, dateInput.getEditText());
        });

        if (child!= null) {
            // The visible text is the formatted date, while the tag below holds the getRightDate
            // value that the save button actually sends, so both must be set.
            dateInput.setText(new DateFormat(DateUtils.getRightDate(child.getDate_leaving())).getCurrentDateFormat());
            dateInput.getEditText().setTag(DateUtils.getRightDate(child.getDate_leaving()));

            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            // The selector's tag doubles as the "child chosen" marker that the save button checks
            // first.
            childSelector.setTag(child.getChild_id());
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.setTitle(child.getFirst_name()+" "+child.getLast_name());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(this));
            card.setChildRoom(child.getRoom_name());
            card.setVisibility(View.VISIBLE);
        }
        dateInput.setRequired(true);

        findViewById(R.id.button).setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(this);

      // Checks run in order: no child shows the child alert, then an empty date shows the date
      // alert, and only when both pass is a request sent.
      if (childSelector.getTag() == null) {
          showAlertDialog(getString(R.string.children_leaving_add_alert_child));
      } else if (TextUtils.isEmpty(dateInput.getText())) {
          showAlertDialog(getString(R.string.children_leaving_add_alert_date));
      } else {
          // A child picked in this session wins; otherwise the id comes from the record being
          // edited.
          if (chid == null)
          chid = child.getChild_id();
          if (edited)
              presenter.editDepartedChild(chid, dateInput.getEditText().getTag().toString(), child.getId());
            else
          presenter.addDepartedChild(chid, dateInput.getEditText().getTag().toString());
      }
    });
    }

    private void startChildSelectActivity() {
        Intent intent = new Intent(this, ChildrenSelectActivity.class);
        intent.putExtra("children", (Serializable) departedChildren);
        // The result comes back to onActivityResult, which acts on any RESULT_OK reply.
        startActivityForResult(intent, 8000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //Here we receive our object that was chosen on previous screen
            Child child = (Child) data.getSerializableExtra("child");

            LogApp.debug("departChild", "child "+child);
            chid=String.valueOf(child.getId());
            childSelector.setTag(String.valueOf(child.getId()));
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.resetTable();
            card.setTitle(child.getFirst_name()+" "+child.getLast_name());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(this));
            // The picked Child supplies its room through getRoom_title, whereas the passed
            // DepartedChild uses getRoom_name.
            card.setChildRoom(child.getRoom_title());
            card.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * This screen has no signing, list or removal step, so these contract callbacks do nothing.
     */
    @Override
    public void onSigned(int type, String error) {

    }

    @Override
    public void onGotChildrenList(Children children) {

    }

    @Override
    public void onComplete(String success) {
        // Two local broadcasts go out before finish so that other registered screens can refresh;
        // the success text itself is not shown.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    @Override
    public void onRemove(String id) {
    }

    @Override
    public void showError(String error) {
        // For presenter failures the text shown is the raw response body.
        Crouton.makeText(this, error, Style.ALERT).show();
    }
}
