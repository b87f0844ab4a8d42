/*
 * Shows one child's pending next steps as editable cards and sends edits and deletions back
 * through the presenter. onCreate takes the child id from the push model or the intent and asks
 * the presenter to load; onGotPendingNextSteps parses the reply, fills the child header through
 * init and inflates one card per step with addNextStep. Deleting a card from its bottom menu only
 * removes the view and queues its id in deleteIds, and queued ids are posted on the next save. On
 * save, checkIfCanSave validates the text fields, posts queued deletions and warns about cards
 * with nothing picked in the aolSelector; saveNextSteps then posts one JSON object per card. init
 * must run before any card is added because it assigns linearLayout.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepParentPendingActivity extends BaseOverviewActivity implements NextStepParentPendingContract, DialogItemClickListener<String> {


    /**
     * Built by providePresenter and bound to this activity as its view.
     */
    @InjectPresenter
    NextStepParentPendingPresenter presenter;

    CountDownLatch countDownLatchPush;
    /**
     * Set in onGotPendingNextSteps just before init reads it, so it is null until the first load
     * succeeds.
     */
    BaseChild baseChildObject;
    /**
     * Comes from the push options or the "progress_childId" extra, defaulting to 0 when the extra
     * is absent, and is handed to every card's selector.
     */
    long childId;
    /**
     * Holds one inflated card per pending step, each tagged with its step id; save, delete and
     * renumbering all walk its children in order.
     */
    private LinearLayout linearLayout;
    /**
     * Ids of cards removed on screen but not yet sent to the server; removePending receives them
     * at save time, and the list is then cleared.
     */
    private List<String> deleteIds = new ArrayList<>();

    @ProvidePresenter
    public NextStepParentPendingPresenter providePresenter() {
        // The presenter keeps only the application context taken from this activity.
        return new NextStepParentPendingPresenter(NextStepParentPendingActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the layout and the load when the base class has already decided to
        // close the screen.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_pending_create);
        setTextToActionBar(getString(R.string.ns_step_observe_title));

        countDownLatchPush = new CountDownLatch(1);
        // When opened from a push, the notification with the push message id is cancelled and the
        // child id is read from the push options; both parse calls throw NumberFormatException on
        // non-numeric text.
        if (pushModel != null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = Long.parseLong(pushModel.getOption().getChildId());
        } else {
            childId = getIntent().getLongExtra("progress_childId", 0);
        }
        // The request is asynchronous; the screen is filled only when onGotPendingNextSteps
        // arrives.
        presenter.getPendingNextSteps(childId);

    }

    public void init() {
        LeftAvatarCard layout = (LeftAvatarCard) findViewById(R.id.ns_pending_create_lac);
        layout.loadAvatar(baseChildObject.getImage());
        layout.setChildName(baseChildObject.getFullName());
        // The avatar card's table is emptied before the child's details are written into it.
        layout.getTableView().removeAllViews();
        layout.setChildDOB(baseChildObject.getBirthFormatted());
        layout.setChildAge(baseChildObject.getAgeFormatted(this));
        layout.setChildRoom(baseChildObject.getRoomTitle());

        linearLayout = (LinearLayout) findViewById(R.id.layoutGeneral);

        Button save = findViewById(R.id.buttonSave);

        save.setOnClickListener(view -> checkIfCanSave());
    }

    /**
     * Runs the save steps in a fixed order: text check, posting of queued deletions, selection
     * check, then either the save request or closing the screen.
     */
    private void checkIfCanSave() {
        TextInputField editText;
        int childCounts = linearLayout.getChildCount();
        for (int i = 0; i < childCounts; i++) {
            // validateInput relies on the required flag set in addNextStep; the first invalid card
            // shows a toast and stops the save with nothing sent.
            editText = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
            if (!editText.validateInput()) {
                ToastUtilsKt.showErrorToast(this, getString(R.string.ns_step_add_ns_empty));
                return;
            }
        }

        // Deletions are posted before the selection check, so they reach the server even when the
        // warning dialog is then cancelled; each id must parse as an int or Integer.parseInt
        // throws.
        if (!deleteIds.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String deleteId : deleteIds) {
                jsonArray.put(Integer.parseInt(deleteId));
            }
            presenter.removePending(jsonArray);
            // Clearing here keeps a later save from posting the same ids again.
            deleteIds.clear();
        }

        for (int i = 0; i < childCounts; i++) {
            AOLSelectorViewMulti aolSelectorViewMulti = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);

            // The first card with an empty selection opens the warning; choosing Continue still
            // saves every card.
            if (aolSelectorViewMulti.getSelectedEyos() == null || aolSelectorViewMulti.getSelectedEyos().isEmpty()) {
                showDialogFill();
                return;
            }
        }

        LogApp.debug("NextSteps", "getChildCount " + linearLayout.getChildCount());

        // With no cards left, for example after every step was deleted, listeners are notified and
        // the screen closes without a save request.
        if (linearLayout.getChildCount() > 0) {
            saveNextSteps();
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
            finish();
        }

    }

    private void addNextStep(link.admin_side.progress.next_steps_new.data.NextStepPendingModel.NextStepsPending nextStep) {

        // Inflated without a parent, then attached to linearLayout at the end, once all its fields
        // are filled.
        View child = View.inflate(this, R.layout.ns_pending_manage_item_new, null);
        child.setTag(nextStep.getId());
        AOLSelectorViewMulti aolSelectorView = child.findViewById(R.id.aolSelector);
        aolSelectorView.setChildId(childId);
        aolSelectorView.setUuid(nextStep.getId());

        // The title number is the card's position at insertion: with two cards already present the
        // new one is numbered 3.
        String dupicateNsName = getString(R.string.ns_step_ns) + (linearLayout.getChildCount() + 1);
        LeftIconSpoiler nextsteps_lis = (LeftIconSpoiler) child.findViewById(R.id.ns_pending_lis);
        nextsteps_lis.setText(dupicateNsName);
        nextsteps_lis.getExpandCollapseButton().setClickable(false);
        nextsteps_lis.showHideMenuBtn(true);
        View menuBtn = nextsteps_lis.getMenuBtn();
        menuBtn.setTag(nextStep.getId());
        // The number is recomputed from the card's current index at click time, so it stays
        // correct after earlier cards are removed; the step id travels to the bottom sheet and
        // returns as the item in onItemClicked.
        menuBtn.setOnClickListener(v -> showBottomMenu(getString(R.string.ns_step_ns) + (linearLayout.indexOfChild(child) + 1), v.getTag() != null ? v.getTag().toString() : null));

        LinearLayout dataLay = child.findViewById(R.id.dataLay);
        // The listener consumes every touch and toggles only on ACTION_UP, and the expand button
        // is made non-clickable, so a tap on the header is the only way to fold the card.
        nextsteps_lis.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showHideItems(dataLay, nextsteps_lis);
            }
            return true;
        });

        // Every card starts unfolded.
        dataLay.setVisibility(View.VISIBLE);
        nextsteps_lis.setExpanded(true);

        TextInputField ns_step_date = child.findViewById(R.id.childEditName1);
        ns_step_date.setRequired(true);
        // The keyed tags keep the child id, the step id and the loaded date for saveNextSteps; the
        // plain tag set below holds the date that is actually sent.
        ns_step_date.getEditField().setTag(R.id.parent_id, nextStep.getChildId());
        ns_step_date.getEditField().setTag(R.id.id, nextStep.getId());
        ns_step_date.getEditField().setTag(R.id.date, DateUtils.getRightDate(nextStep.getDate()));
        ns_step_date.setText(new DateFormat(DateUtils.getRightDate(nextStep.getDate())).getCurrentDateFormat());
        ns_step_date.getEditField().setTag(DateUtils.getRightDate(nextStep.getDate()));
        ns_step_date.setPickerMode(view -> DateUtils.showDateDialogFormat(this, ns_step_date.getEditText()));

        TextInputField ns_step_text = child.findViewById(R.id.childEditName4);
        ns_step_text.setRequired(true);
        ns_step_text.setText(nextStep.getText());
        // The tag keeps the loaded text next to the editable value.
        ns_step_text.setTag(nextStep.getText());

        linearLayout.addView(child);
    }

    /**
     * Only a delete entry is offered; the step id is passed as the payload returned to
     * onItemClicked.
     */
    private void showBottomMenu(String duplicateNsName, String uuid) {
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getDelete());
        CardInfo card = new CardInfo();
        card.setAvatarIconRes(R.drawable.ic_nextsteps);
        card.setTitle(duplicateNsName);
        BottomSheetFragment.newInstance(items, this, uuid, card).show(getSupportFragmentManager(), "BottomDialogFragment");
    }


    @Override
    public void onItemClicked(int position, String item, CardInfo card, int parentPosition) {
        showDialogRemove(this, item);
    }

    private void showHideItems(LinearLayout dataLay, LeftIconSpoiler nextsteps_lis) {
        if (dataLay.getVisibility() == View.VISIBLE) {
            dataLay.setVisibility(View.GONE);
            nextsteps_lis.setExpanded(false);
        } else {
            dataLay.setVisibility(View.VISIBLE);
            nextsteps_lis.setExpanded(true);
        }
    }


    /**
     * For each card, builds an object with "text", "date", "id", "childId" and, when items are
     * selected, "progressItemsPaths", then posts the whole array in a single call; for example,
     * two cards give a two-element array in on-screen order.
     */
    public void saveNextSteps() {
        TextInputField textInputField;
        TextInputField textInputField2;
        JSONObject jsonObject = null;
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                textInputField = linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
                textInputField2 = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
                AOLSelectorViewMulti selectorViewMulti = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);

                // The date comes from the field's plain tag and the text from its current content.
                String dateTag = textInputField.getEditField().getTag().toString();
                String textTag = textInputField2.getText().toString();

                jsonObject = new JSONObject();
                jsonObject.put("text", textTag);
                // The tag date is rewritten in dashed form before sending.
                jsonObject.put("date", DateUtils.getDateWithDashes(dateTag));
                jsonObject.put("id", textInputField.getEditField().getTag(R.id.id));
                jsonObject.put("childId", textInputField.getEditField().getTag(R.id.parent_id));

                JSONArray aolJsonArray = new JSONArray();
                List<AOLInteractItemModel> selectedAols = selectorViewMulti.getSelectedEyos();

                if (selectedAols != null && !selectedAols.isEmpty()) {

                    for (AOLInteractItemModel item : selectedAols) {
                        aolJsonArray.put(item.getItemKey());
                    }
                }


                // The "progressItemsPaths" key is left out entirely when a card has no selection.
                if (aolJsonArray.length() > 0) {
                    jsonObject.put("progressItemsPaths", aolJsonArray);
                } else {
                    String dateTag2 = textInputField.getEditField().getTag(R.id.date).toString();
                    String textTag2 = textInputField2.getTag().toString();

                    if (dateTag2.equals(dateTag)) {
                        if (textTag2.trim().equals(textTag.trim())) {

                        }
                    }
                }


                jsonArray.put(jsonObject);
            }

            // On success the presenter calls onPendingAdded, which closes the screen.
            presenter.addPending(jsonArray);
        } catch (JSONException e) {
            LogApp.debug("obsCreate", "e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Continue saves despite the empty selections; Cancel leaves the screen open for editing,
     * while deletions posted before the dialog stay sent.
     */
    public void showDialogFill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.btn_continue), ((dialogInterface, i) -> {
            dialogInterface.dismiss();
            saveNextSteps();
        })).setNegativeButton(getString(R.string.btn_cancel), ((dialogInterface, i) -> dialogInterface.dismiss()));
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.progress_parents_pending_msg));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPendingAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
        finish();
    }

    @Override
    public void onGotNextStepsPush(String rawJsonData) {

    }

    @Override
    public void onGotPendingNextSteps(String rawJsonData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(rawJsonData);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            NextStepPendingModel nextStepPendingModel = gson.fromJson(jsonObjectData.toString(), NextStepPendingModel.class);
            baseChildObject = nextStepPendingModel.getChild();
            // The room title is copied from the child's relationships so init can show it.
            baseChildObject.setRoomTitle(nextStepPendingModel.getChild().getRelationships().getRoom().getTitle());

            init();
            // Cards are added in the server's list order, which sets their initial numbers.
            for (int i = 0; i < nextStepPendingModel.getPendingNextSteps().size(); i++) {
                addNextStep(nextStepPendingModel.getPendingNextSteps().get(i));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPendingRemoved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    /**
     * On confirm, removes the card whose tag equals id, renumbers the remaining titles from 1 and
     * queues the id for posting on the next save.
     */
    public void showDialogRemove(Context context, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false).setPositiveButton(getString(R.string.ns_step_delete), ((dialogInterface, i) -> {
            View v = null;
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View candidate = linearLayout.getChildAt(j);
                if (candidate.getTag() != null && candidate.getTag().equals(id)) {
                    v = candidate;
                    break;
                }
            }

            if (v != null) {
                linearLayout.removeView(v);
            }

            // Renumber the remaining next steps
            for (int k = 0; k < linearLayout.getChildCount(); k++) {
                LeftIconSpoiler nextsteps_lis = linearLayout.getChildAt(k).findViewById(R.id.ns_pending_lis);

                String oldNSText = getString(R.string.ns_step_ns);
                nextsteps_lis.setText(oldNSText + (k + 1));
            }
            // The id is queued even when no card with that tag was found.
            deleteIds.add(id);
            dialogInterface.dismiss();
        })).setNegativeButton(getString(R.string.ns_step_cancel), ((dialogInterface, i) -> dialogInterface.dismiss()));
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.remove_next_step));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, linearLayout);
        }
    }
}
