/*
 * Builds a form where staff add one or more next steps for a child, each step an expandable card
 * whose sub items select children, edit the text and pick AOL items. The intent extras supply an
 * AOL object, a TypeNS and a child, which seed the first card; the floating button appends more
 * cards. Each card carries a NextStepEditModel, and validation and saving read it. Results from
 * the children and AOL selector screens are routed back to the card whose id they carry. Save
 * turns every card's model into one JSON array and hands it to NextStepAddPresenter, whose outcome
 * returns through addNSResult or addNSError.
 */
package link.admin_side.progress.next_steps_new.add;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.add.model.NextStepAOLSelectorItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddChildSelectItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddHeader;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepExpandableItem;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.error.ProgressEventException;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.progress_aol.models.AOLObject;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseSaveFooter;
import link.general.ui.adapter.InfocellItem;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the bottom sheet listener whose menu payload is a card's
 * NextStepEditModel.
 */
public class NextStepAddActivity extends BaseOverviewActivity implements
        NextStepAddView, DialogItemClickListener<NextStepAddActivity.NextStepEditModel> {

    /**
     * sample switches the titles, pre-fills the description from the AOL object's sample next step
     * and sets the sample flag passed to the text and AOL selector sub items.
     */
    public enum TypeNS { average, sample }

    private BaseChild baseChildObject;
    @InjectPresenter
    NextStepAddPresenter presenter;

    /**
     * Only ever incremented, so card ids stay unique after deletions: cards _0, _1 and _2 exist,
     * _1 is deleted, and the next card still gets _3.
     */
    private int lastExpandableIndex = 0;


    private TypeNS typeNS;
    private String childId;

    /**
     * The card whose menu was last opened; onItemClicked removes this card.
     */
    private NextStepExpandableItem expandableItem = null;
    private AOLObject aolObject;

    /**
     * Registered for "notify_AOLSelectorSample" in onCreate and unregistered in onDestroy.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If the activity is already finishing, nothing is read from the intent and no adapter,
        // receiver or card is set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Missing extras come back as null: without an AOL object the card starts with no AOL, and
        // without a child childId stays null and no child is preselected.
        aolObject = getIntent().getParcelableExtra("progress_aol_object");
        typeNS = (TypeNS) getIntent().getSerializableExtra("progress_ns_type");
        baseChildObject = (BaseChild) getIntent().getSerializableExtra("progress_ns_child");
        if(baseChildObject != null) {
            childId = String.valueOf(baseChildObject.getId());
        }


        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("notify_AOLSelectorSample"));

        if (typeNS == TypeNS.sample) {
            setTextToActionBar(getString(R.string.progress_ns_sample_title));
        } else {
            setTextToActionBar(getString(R.string.progress_ns_create_title));
        }
        // init() runs first because it calls initAdapter(), and addNextStepItem() then adds the
        // first card to flexibleAdapter.
        init();
        addNextStepItem();
    }

    @Override
    protected void onPause() {
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        super.onPause();
    }

    private void init() {

        String title;

        if (typeNS == TypeNS.sample) {
            // Only the second format argument differs between the two types: "Sample Next" against
            // "Next".
            title = getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Sample Next");
        } else {
            title = getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next");
        }

        NextStepAddHeader nextStepAddHeader = new NextStepAddHeader(title, baseChildObject);

        initAdapter();

        setListHeader(nextStepAddHeader);
    }

    private void addNextStepItem() {

        // The save footer is removed and re-added at the end, so repeated calls leave a single
        // footer below the newest card.
        flexibleAdapter.removeAllScrollableFooters();

        // Counts the existing cards to number the new title; with two cards already present the
        // new one is titled with " 3".
        int selectNumber = 0;
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

            if (item instanceof NextStepExpandableItem) {
                selectNumber += 1;
            }
        }

        NextStepEditModel nextStepEditModel = new NextStepEditModel();

        // The description is pre-filled only for the sample type and only when the AOL object has
        // non-empty sample text; otherwise it stays null.
        if (typeNS == TypeNS.sample && aolObject != null && !TextUtils.isEmpty(aolObject.getSampleNextStep())) {
            nextStepEditModel.setDescription(aolObject.getSampleNextStep());
        }
        nextStepEditModel.setDate(DateUtils.getCurrDate());
        // An id of "0" is treated as no child, and the model keeps its default empty lists, so
        // validation then asks for children.
        if (childId != null && !"0".equals(childId)) {
            nextStepEditModel.childrenIds = new ArrayList<>();
            nextStepEditModel.childrenNames = new ArrayList<>();
            nextStepEditModel.childrenIds.add(childId);
            if (baseChildObject != null) {
                nextStepEditModel.childrenNames.add(baseChildObject.getFullName());
            }
        }

        // The intent's AOL object becomes the card's only preselected AOL, both in the model and
        // on the selector row below.
        AOLInteractItemModel aolInteractItemModel = null;
        if (aolObject != null) {
            aolInteractItemModel = new AOLInteractItemModel(aolObject);
            ArrayList<AOLInteractItemModel> eyos = new ArrayList<>();
            eyos.add(aolInteractItemModel);
            nextStepEditModel.setEyos(eyos);
        }

        // Sub item ids append _0 to _4 to this card id in the order the rows are added;
        // updateAolItems depends on the AOL selector being last.
        NextStepExpandableItem expandableItemP = new NextStepExpandableItem("BaseExpandableSpoilerItem_" + lastExpandableIndex++,
                getString(R.string.ns_step_ns) + " " + (selectNumber + 1), R.drawable.ic_nextsteps,
                false, nextStepEditModel, menuClickListener);

        NextStepAddChildSelectItem childSelectItem = new NextStepAddChildSelectItem(expandableItemP.getId() + "_NextStepAddItem_0", expandableItemP);
        expandableItemP.addSubItem(childSelectItem);

        InfocellItem infocellItem1 = new InfocellItem(expandableItemP.getId() + "_NextStepAddItem_1",
                getString(R.string.progress_step_t1), isInfoOptionSelected);
        expandableItemP.addSubItem(infocellItem1);


        NextStepAddItem nextStepAddItem = new NextStepAddItem(expandableItemP.getId() + "_NextStepAddItem_2",
                 expandableItemP, this, baseChildObject, this.aolObject,
                typeNS == TypeNS.sample);
        expandableItemP.addSubItem(nextStepAddItem);


        InfocellItem infocellItem2 = new InfocellItem(expandableItemP.getId() + "_NextStepAddItem_3",
                getString(R.string.progress_step_t2, baseChildObject.getFirstName()), isInfoOptionSelected);
        expandableItemP.addSubItem(infocellItem2);

        NextStepAOLSelectorItem aolSelectorItem = new NextStepAOLSelectorItem(expandableItemP.getId() + "_NextStepAddItem_4",
                expandableItemP, this, baseChildObject, expandableItemP.getId(),
                typeNS == TypeNS.sample);
        if (aolInteractItemModel != null) {
            aolSelectorItem.setEYO(aolInteractItemModel);
        }
        expandableItemP.addSubItem(aolSelectorItem);


        flexibleAdapter.addItem(expandableItemP);

        flexibleAdapter.notifyDataSetChanged();
        // Expands every card, so the sub items of the new card, and of any collapsed card, become
        // visible.
        flexibleAdapter.expandAll();

        BaseSaveFooter baseSaveFooter = new BaseSaveFooter(getString(R.string.btn_save), this, false);
        setListFooter(baseSaveFooter);
        flexibleAdapter.addScrollableFooter(baseSaveFooter);
    }


    /**
     * Rebuilds the AOL selector rows of the card with the given id to match the selection returned
     * from the AOL screen. The card is collapsed, its non-selector rows are kept and one selector
     * row per selected item is appended after them. When the selection is null or empty a single
     * blank selector is added instead. Expanding the card again inserts the new rows. Example: the
     * four fixed rows push the index to 4, so three selected items get ids _4, _5 and _6.
     */
    private void updateAolItems(String expandableId, ArrayList<AOLInteractItemModel> selectedAolItems) {

        // Iterates over a copy because collapse and expand below add and remove rows in the
        // adapter's own list.
        List<AbstractFlexibleItem> items = new ArrayList<>(flexibleAdapter.getCurrentItems());

        for (AbstractFlexibleItem item : items) {
            if (item instanceof NextStepExpandableItem) {
                NextStepExpandableItem expandable = (NextStepExpandableItem) item;
                if (TextUtils.equals(expandableId, expandable.getId())) {

                    // A null selection is stored as null, which areNextStepsValid reports as a
                    // missing AOL.
                    expandable.getModel().setEyos(selectedAolItems);

                    List<IFlexible> subItems = expandable.getSubItems();

                    // Collapsing first takes the old sub items out of the flat list before the
                    // card's sub item list is replaced, and expand then inserts the new ones.
                    flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandable));

                    ArrayList<IFlexible> resultSubItems = new ArrayList<>();

                    int index = 0;

                    // Keep every sub item except the AOL selectors, which are rebuilt from the selection
                    for (IFlexible subItem : subItems) {
                        if (!(subItem instanceof NextStepAOLSelectorItem)) {
                            resultSubItems.add(subItem);
                            index += 1;
                        }
                    }

                    if (selectedAolItems != null && !selectedAolItems.isEmpty()) {
                        for (AOLInteractItemModel item1 : selectedAolItems) {

                            NextStepAOLSelectorItem nextStepAOLSelectorItem = new NextStepAOLSelectorItem(expandableId + "_NextStepAddItem_" + index,
                                    expandable, this, baseChildObject,
                                    expandableId, typeNS == TypeNS.sample);

                            nextStepAOLSelectorItem.setEYO(item1);
                            resultSubItems.add(nextStepAOLSelectorItem);

                            index += 1;
                        }
                    }
                    else {
                        resultSubItems.add(new NextStepAOLSelectorItem(expandableId + "_NextStepAddItem_" + index,
                                expandable, this, baseChildObject,
                                expandableId, typeNS == TypeNS.sample));
                    }

                    subItems.clear();
                    subItems.addAll(resultSubItems);

                    flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandable));
                }
            }
        }


    }

    /**
     * Toggles the help cells when the toolbar info button is pressed; only InfocellItem rows
     * present in the adapter's current list are updated.
     */
    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();

        List<AbstractFlexibleItem> items = flexibleAdapter.getCurrentItems();

        for (AbstractFlexibleItem item : items) {

            if (item instanceof InfocellItem) {
                InfocellItem infocellItem = (InfocellItem) item;
                infocellItem.onToolBarInfoButtonClick();
                flexibleAdapter.updateItem(infocellItem);
            }
        }
    }

    /**
     * Redraws every header item; called after a card is deleted.
     */
    public void updateExpandableItems() {
        List<IHeader> items = flexibleAdapter.getHeaderItems();
        for (IHeader item : items) {
            flexibleAdapter.updateItem((AbstractFlexibleItem) item);
        }

    }


    /**
     * Checks every card for at least one child, a non-empty description and at least one AOL. It
     * shows one alert listing each failing card on its own line after the general warning, for
     * example "Next step 2: <no children text>, <no AOL text>". It returns false when any card
     * fails.
     */
    private boolean areNextStepsValid() {

        boolean isValid = true;

        StringBuilder stringBuilder = new StringBuilder(getString(R.string.warning_not_all_fields));

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

            if (item instanceof NextStepExpandableItem) {
                StringBuilder sb = new StringBuilder();
                NextStepExpandableItem nextStepExpandableItem = (NextStepExpandableItem) item;
                NextStepEditModel nextStepItemModel = nextStepExpandableItem.getModel();

                if(nextStepItemModel.childrenIds == null || nextStepItemModel.childrenIds.isEmpty()) {
                    sb.append(getString(R.string.progress_pending_manage_children_empty));
                    isValid = false;
                }

                if (TextUtils.isEmpty(nextStepItemModel.getDescription())) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(getString(R.string.ns_item_empty_desc));
                    isValid = false;
                }

                if (nextStepItemModel.getEyos() == null || nextStepItemModel.getEyos().isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(getString(R.string.ns_item_empty_aol));
                    isValid = false;
                }

                if (sb.length() > 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append(nextStepExpandableItem.getTitle());
                    stringBuilder.append(": ");
                    stringBuilder.append(sb);
                }
            }
        }

        if (!isValid) {
            showAlertDialog(stringBuilder.toString());
        }

        return isValid;

    }


    /**
     * Save is refused unless every card passes validation. Each card then becomes one JSON object,
     * in adapter order, with "childrenIds", "text" and "date", plus "progressItemsPaths" when
     * there is at least one usable AOL key.
     */
    @Override
    public void onFooterButtonClick() {

        // Focus is dropped before the models are read.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }

        if (!areNextStepsValid()) {
            return;
        }

        JSONArray jSONArray = new JSONArray();

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

            if (item instanceof NextStepExpandableItem) {

                NextStepExpandableItem nextStepExpandableItem = (NextStepExpandableItem) item;
                NextStepEditModel nextStepItemModel = nextStepExpandableItem.getModel();

                JSONObject jsonObject = new JSONObject();
                JSONArray jsonAol = new JSONArray();
                JSONArray jsonSelectedChildrenIds = new JSONArray();

                if (nextStepItemModel.childrenIds != null && !nextStepItemModel.childrenIds.isEmpty()) {
                    for (String childId : nextStepItemModel.childrenIds) {
                        // Null or blank child ids are left out of the array.
                        if (childId != null && !childId.trim().isEmpty()) {
                            jsonSelectedChildrenIds.put(childId);
                        }
                    }
                }

                try {
                    jsonObject.put("childrenIds", jsonSelectedChildrenIds);
                    jsonObject.put("text", nextStepItemModel.getDescription());
                    jsonObject.put("date", nextStepItemModel.getDate());

                    List<AOLInteractItemModel> eyoItems = nextStepItemModel.getEyos();

                    if (eyoItems != null && !eyoItems.isEmpty()) {
                        for (AOLInteractItemModel eyoItem : eyoItems) {
                            // AOL items whose key is blank after trimming are not sent; if none
                            // remain, the "progressItemsPaths" key is omitted.
                            if (!eyoItem.getItemKey().trim().isEmpty()) {
                                jsonAol.put(eyoItem.getItemKey());
                            }
                        }
                    }

                    if (jsonAol.length() > 0) {
                        jsonObject.put("progressItemsPaths", jsonAol);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jSONArray.put(jsonObject);
            }
        }

        // The request's outcome comes back asynchronously through showProgress, hideProgress,
        // addNSResult and addNSError.
        presenter.addNextStep(this, NetworkUtils.getAsyncHttp(this), jSONArray);
    }

    /**
     * Handles only OK results with data. The AOL screen returns the card id in "uuid", and that
     * card's selector rows are rebuilt. The children screen returns it in
     * "ChildSelectorView_Number"; that card's children lists are replaced, or set to null if the
     * extras are absent, and its child and AOL selector rows are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == NextStepAOLSelectorItem.AOL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            String expandableId = data.getStringExtra("uuid");

            @SuppressWarnings("unchecked")
            ArrayList<AOLInteractItemModel> selectedItems = (ArrayList<AOLInteractItemModel>)data.getSerializableExtra("selectedItems");

            updateAolItems(expandableId, selectedItems);

        } else if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String expandableId = data.getStringExtra("ChildSelectorView_Number");

            if (expandableId != null) {

                for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

                    if (item instanceof NextStepExpandableItem) {

                        NextStepExpandableItem expandableItemP = (NextStepExpandableItem) item;

                        if (expandableId.equals(expandableItemP.getId())) {
                            expandableItemP.getModel().childrenIds = data.getStringArrayListExtra("selectedChildren");
                            expandableItemP.getModel().childrenNames = data.getStringArrayListExtra("selectedChildrenNames");

                            List<IFlexible> subItems = expandableItemP.getSubItems();

                            for (IFlexible subItem : subItems ) {
                                if (subItem instanceof NextStepAddChildSelectItem) {
                                    NextStepAddChildSelectItem childSelectItem = ((NextStepAddChildSelectItem) subItem);
                                    flexibleAdapter.updateItem(childSelectItem);
                                } else if (subItem instanceof NextStepAOLSelectorItem) {
                                    NextStepAOLSelectorItem aolSelectorItem = (NextStepAOLSelectorItem) subItem;
                                    flexibleAdapter.updateItem(aolSelectorItem);
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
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
     * The second parameter is the sent payload as a string. The server message is always shown.
     * Only for the message about data not being an array is a non-fatal report recorded, with the
     * payload and context keys; "Action" tells whether the screen was opened with an AOL object.
     */
    @Override
    public void addNSError(String message, String JSONArray) {
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));

            if (message.contains("Data which is passed to API are not array")) {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.setCustomKeys(
                        new CustomKeysAndValues.Builder()
                                .putString("JSONArray", JSONArray)
                                .putString("AID", TotalApp.AID)
                                .putString("ACL", TotalApp.ACL)
                                .putString("Domain", TotalApp.getBaseUrl())
                                .putString("Activity", "NextStepAddActivity")
                                .putString("Action", aolObject != null ? "NextStepsFromProgress" : "AddNextStep")
                                .putString("IsSampleNS", typeNS != null ? typeNS.name() : "typeNS is null")
                                .build()
                );
                firebaseCrashlytics.recordException(new ProgressEventException(message));

            }
        }
    }

    /**
     * On success other screens are told through the "next_steps_changed" local broadcast and this
     * screen closes; false changes nothing.
     */
    @Override
    public void addNSResult(boolean result) {
        if(result) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
            finish();
        }
    }

    @Override
    public void showNSSampleResult(String result) {

    }

    /**
     * Shows the server's error text as extracted by JsonUtils.getErrorMessage, and only when a
     * message is present.
     */
    @Override
    public void showNSSampleError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        }
    }


    @Override
    public void manageFloatingButton() {
        if (!isFloatingButtonVisible()) return;

        FloatingActionButton fab  = getFab();
        fab.setVisibility(View.VISIBLE);
        // Each tap appends another card below the existing ones.
        fab.setOnClickListener(view -> addNextStepItem());
    }


    /**
     * The clicked view's tag carries its card, which is remembered in expandableItem. A bottom
     * sheet offering only Delete opens, and the choice returns through onItemClicked.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            expandableItem = (NextStepExpandableItem)v.getTag();

            NextStepAddActivity.NextStepEditModel expandableItemModel = expandableItem.getModel();

            CardInfo cardInfo = new CardInfo(
                    expandableItem.getTitle(),
                    new ArrayList<>(),
                    link.babysdays.R.drawable.ic_nextsteps);

            ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
            dialogItems.add(BottomSheetDialogItem.Companion.getDelete());

            BottomSheetFragment bottomDialogFragment =
                    BottomSheetFragment.newInstance(dialogItems, NextStepAddActivity.this, expandableItemModel, cardInfo);
            bottomDialogFragment.show(getSupportFragmentManager(), "BottomDialogFragment");

        }
    };

    /**
     * The index is not checked because Delete is the only menu entry. The card is collapsed before
     * removal, so its sub item rows leave the list with it. The remaining cards keep their
     * numbered titles.
     */
    @Override
    public void onItemClicked(int index, NextStepAddActivity.NextStepEditModel menuItem, CardInfo cardInfo, int adapterPosition) {
        if (expandableItem == null) {
            return;
        }
        int position = flexibleAdapter.getGlobalPositionOf(expandableItem);
        flexibleAdapter.collapse(position);
        flexibleAdapter.removeItem(position);
        updateExpandableItems();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    /**
     * Holds one card's values. Its lists start empty, but setters and direct field writes can
     * store null, so readers check for null. It is Serializable because it is handed to the bottom
     * sheet as its payload.
     */
    public static class NextStepEditModel implements Serializable {

        private String itemId;
        private String description;
        private String date;
        private ArrayList<AOLInteractItemModel> eyos = new ArrayList<>();
        private ArrayList<String> childrenIds = new ArrayList<>();
        private ArrayList<String> childrenNames = new ArrayList<>();


        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ArrayList<AOLInteractItemModel> getEyos() {
            return eyos;
        }

        public void setEyos(ArrayList<AOLInteractItemModel> eyos) {
            this.eyos = eyos;
        }

        public ArrayList<String> getChildrenIds()
        {
            return childrenIds;
        }

        public void setChildrenIds(ArrayList<String> childrenIds)
        {
            this.childrenIds = childrenIds;
        }

        public ArrayList<String> getChildrenNames() {
            return childrenNames;
        }

        public void setChildrenNames(ArrayList<String> childrenNames) {
            this.childrenNames = childrenNames;
        }

    }


}
