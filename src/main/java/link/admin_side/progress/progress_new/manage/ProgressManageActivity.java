/*
 * Builds the child progress screen by hand inside one LinearLayout. load asks the main presenter
 * for the child's "eyfs" data, and showChildProgressResult parses the reply's "data" object into
 * ProgressManageModel and rebuilds every row through addItem. Each save, removal or copy ends in
 * load again rather than editing rows in place. notePresenter is used only to copy notes. addItem
 * fills the photoViews map and sets photosKey, and onGotProgressImagesSuccess reads both to write
 * photo titles into the last tapped row.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.next_steps.ProgressNextStepCreate;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.observation.ProgressObservationCreate;
import link.admin_side.progress.progress_new.parents_pending.PendingParentsObservationsActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One child's progress: each progress item with its achieved date and its notes. From here the
 * staff add observations, pending observations, next steps and photos, review the parents'
 * observations, mark items achieved, edit, copy and delete notes. It reloads when another screen
 * broadcasts a change.
 */
public class ProgressManageActivity extends ActivityNavigateMoxy implements ProgressManageContract,
        link.admin_side.progress.progress.manage.ProgressManageContract {
    /**
     * Sent to AOLSelectActivity with the note id and read back from its result, so copying depends
     * on that screen returning this extra.
     */
    public static final String PROGRESS_NOTE_ID = "progress_note_id";
    /**
     * Request codes that let onActivityResult tell an observation save from a note copy.
     */
    private static final int ADD_OBSERVATION = 3001;
    private static final int COPY_NOTE = 3002;

    @InjectPresenter
    ProgressManagePresenter presenter;

    /** Copies a note to other progress items. */
    @InjectPresenter
    link.admin_side.progress.progress.manage.ProgressManagePresenter notePresenter;

    private ProgressOverviewModel.ProgressChild child;
    private LinearLayout list;
    private final Map<String, TextView> photoViews = new HashMap<>();
    private String photosKey;

    /**
     * Any "progress_changed" or "baby_progress_change" broadcast triggers a full reload.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    /**
     * Called by the binder to create presenter with this activity as its argument.
     */
    @ProvidePresenter
    ProgressManagePresenter providePresenter() {
        return new ProgressManagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finishes the activity during super.onCreate, the rest of setup and the
        // first load are skipped.
        if (isFinishing()) return;
        setContentView(R.layout.progress_manage);
        // Callers must supply a ProgressChild under "prCh", as ProgressOverviewItem does; without
        // it child is null and the next line throws.
        child = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
        setTextToActionBar(child.getFullName());
        list = findViewById(R.id.progress_manage_list);
        // The quick observation screen is started for a result under ADD_OBSERVATION, so a
        // successful save reloads the list.
        findViewById(R.id.progress_manage_add_observation).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ProgressObservationCreate.class).putExtra("prCh", child).putExtra("isQuick", true), ADD_OBSERVATION));
        findViewById(R.id.progress_manage_add_pending).setOnClickListener(v ->
                startActivity(new Intent(this, PendingObservationManageActivity.class)
                        .putExtra(PendingObservationManageActivity.IS_FROM_ROGRESS_MANAGE, true)
                        .putExtra("progress_childId", Long.parseLong(TotalApp.AID))));
        findViewById(R.id.progress_manage_parents).setOnClickListener(v ->
                startActivity(new Intent(this, PendingParentsObservationsActivity.class).putExtra("prCh", child)));
        IntentFilter filter = new IntentFilter("progress_changed");
        filter.addAction("baby_progress_change");
        // The receiver is registered before the first load and unregistered in onDestroy, so
        // broadcasts reload only while the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        load();
    }

    /** ProgressObservationCreate answers RESULT_OK once the observations are saved. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the list as it is.
        if (requestCode == ADD_OBSERVATION && resultCode == RESULT_OK) load();
        if (requestCode == COPY_NOTE && resultCode == RESULT_OK && data != null) {
            AOLObject chosen = data.getParcelableExtra("notify_AOLObject_chosen");
            // The chosen AOLObject's item key becomes a one-element target array; onNoteCopied
            // then reloads the list.
            notePresenter.copyProgressNote(data.getStringExtra(PROGRESS_NOTE_ID), new String[]{chosen.getItemKey()});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void load() {
        // The framework key is fixed to "eyfs" and the other filters are null. The reply arrives
        // in showChildProgressResult or showChildProgressError.
        presenter.getDataByChildId(child.getId(), "eyfs", null, null, null);
    }

    @Override
    public void showChildProgressResult(String result) {
        ProgressManageModel model;
        try {
            // The reply must be a JSON object whose "data" object matches ProgressManageModel. A
            // JSONException is shown through showError, and the rows already on screen stay.
            model = new Gson().fromJson(new JSONObject(result).getJSONObject("data").toString(), ProgressManageModel.class);
        } catch (JSONException e) {
            showError(e.getMessage());
            return;
        }
        // The views and the photo map are both cleared before rebuilding, so no row from the
        // previous load survives and addItem can refill the map.
        list.removeAllViews();
        photoViews.clear();
        for (ProgressManageModel.ProgressManageItem item : model.getProgressItems()) addItem(item);
    }

    private void addItem(ProgressManageModel.ProgressManageItem item) {
        ProgressManageModel.Path path = item.getPath();
        // The path's tab and type select an outcome from the assets. When none is found, the title
        // falls back to the raw item key, and the observation and next-step buttons are left out.
        int tab = tabIndex(path.getTab());
        YearsOutcome.OutComeItem outcome = outcome(path.getType(), tab, path.getItem());
        TextView title = text(outcome == null ? item.getKey() : outcome.text);
        TextView achieved = text(item.getAchievedAt() == null ? getString(R.string.progress_manage_not_achieved)
                : getString(R.string.progress_manage_achieved, item.getAchievedAt().getDate()));
        list.addView(title);
        list.addView(achieved);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The achieved state is captured when the row is built, so the button acts on what the
        // last load showed. An achieved item is cleared with a null date; any other item is
        // stamped with the current time as a date-time with a zone offset.
        boolean isAchieved = item.getAchievedAt() != null;
        buttons.addView(button(isAchieved ? R.string.progress_manage_clear_achieved : R.string.progress_manage_mark_achieved, v -> {
            String date = isAchieved ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.UK).format(new Date());
            JSONArray data = new JSONArray();
            try {
                // JSONObject.NULL keeps the "date" key present as JSON null, since org.json drops
                // a key whose value is plain null.
                data.put(new JSONObject().put("childId", String.valueOf(child.getId())).put("path", item.getKey()).put("date", date == null ? JSONObject.NULL : date));
            } catch (JSONException ignored) {
            }
            // On success showAchievedResult reloads the list, and the rebuilt button reflects the
            // new state.
            presenter.setDateAchieve(this, data, item.getKey(), date);
        }));
        buttons.addView(button(R.string.progress_manage_photos, v -> {
            // Records which row should receive the titles, since onGotProgressImagesSuccess looks
            // the row up by this key; the item's path goes to the presenter as an AOLObject.
            photosKey = item.getKey();
            presenter.getImages(child.getId(), aolObject(item));
        }));
        buttons.addView(button(R.string.progress_upl_photo_add_photo, v -> startActivity(new Intent(this, ProgressUploadPhoto.class)
                .putExtra("prCh", child).putExtra("eyo", path.getType()).putExtra("typeOf", path.getItem()).putExtra("pos", tab))));
        // These buttons pass the outcome found above, so they appear only when the asset lookup
        // succeeded.
        if (outcome != null) {
            buttons.addView(button(R.string.progress_manage_add_observation, v -> startActivityForResult(new Intent(this, ProgressObservationCreate.class)
                    .putExtra("prCh", child).putExtra("typeOf", path.getItem()).putExtra("outComeItem", outcome)
                    .putExtra("eyo", path.getType()).putExtra("pos", tab), ADD_OBSERVATION)));
            // type 2 opens the screen in sample mode: the first next step starts from the sample text
            for (int type = 1; type <= 2; type++) {
                // A per-iteration copy, because the lambda can only capture an effectively final
                // variable.
                int nextStepType = type;
                buttons.addView(button(type == 1 ? R.string.progress_ns_create_title : R.string.progress_ns_sample_title,
                        v -> startActivity(new Intent(this, ProgressNextStepCreate.class)
                                .putExtra("type", nextStepType).putExtra("prCh", child).putExtra("typeOf", path.getItem())
                                .putExtra("outComeItem", outcome).putExtra("eyo", path.getType()).putExtra("pos", tab))));
            }
        }
        list.addView(buttons);
        // An empty placeholder for each item, keyed by the item's key; if two items share a key,
        // the later one owns the map entry.
        TextView photos = text("");
        photoViews.put(item.getKey(), photos);
        list.addView(photos);
        for (ProgressManageModel.Note note : item.getNotes()) {
            // Each note is shown as its type, a colon, then its text, followed by its own row of
            // actions.
            list.addView(text(note.getType() + ": " + note.getText()));
            LinearLayout noteButtons = new LinearLayout(this);
            noteButtons.addView(button(R.string.progress_manage_edit_note, v -> startActivity(new Intent(this, ProgressEditItemsActivity.class)
                    .putExtra("date", note.getCreatedAt()).putExtra("type", note.getType())
                    .putExtra("itemId", note.getId()).putExtra("text", note.getText()))));
            noteButtons.addView(button(R.string.progress_manage_copy_note, v -> startActivityForResult(new Intent(this, AOLSelectActivity.class)
                    .putExtra(PROGRESS_NOTE_ID, note.getId()).putExtra("child", child.getId()), COPY_NOTE)));
            // On success showNoteRemovedResult reloads, so the note disappears only after the
            // presenter reports success.
            noteButtons.addView(button(R.string.progress_delete, v ->
                    presenter.removeNote(this, new JSONArray().put(note.getId()), item.getId(), item.getId(), note.getId())));
            for (String coel : note.getCoels()) {
                // One button for each coel string attached to the note, labelled through the
                // progress_manage_remove_coel format.
                noteButtons.addView(button(getString(R.string.progress_manage_remove_coel, coel), v ->
                        presenter.removeCoel(this, item.getId(), note.getId(), coel)));
            }
            list.addView(noteButtons);
        }
    }

    /**
     * Copies the stage, type, tab, group and item keys of the path into an AOLObject for the image
     * query; the path's divider is not copied.
     */
    private AOLObject aolObject(ProgressManageModel.ProgressManageItem item) {
        AOLObject object = new AOLObject();
        object.setStageKey(item.getPath().getStage());
        object.setTypeKey(item.getPath().getType());
        object.setTabKey(item.getPath().getTab());
        object.setGroupKey(item.getPath().getGroup());
        object.setItemKey(item.getPath().getItem());
        return object;
    }

    /**
     * Strips "tab" and subtracts one: "tab2" gives 1 and "tab1" gives 0. A null or non-numeric
     * value such as "extra" throws and falls back to 0.
     */
    private static int tabIndex(String tab) {
        try {
            return Integer.parseInt(tab.replace("tab", "")) - 1;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The outcome of an area's tab with that type, from the area's asset, or null. */
    private YearsOutcome.OutComeItem outcome(String area, int tab, String type) {
        // The asset name is "json/" plus the lower-cased area, so area "ABC" reads "json/abc". A
        // null area or a null asset result yields no outcome.
        String json = area == null ? null : ParseUtils.loadJSONFromAsset(this, "json/" + area.toLowerCase(Locale.UK));
        if (json == null) return null;
        YearsOutcome years = new Gson().fromJson(json, YearsOutcome.class);
        // Tab index 0 reads tab1 and index 1 reads tab2; every other index, including -1 from
        // "tab0", reads tab3.
        List<YearsOutcome.OutComeItem> items = tab == 0 ? years.tab1 : tab == 1 ? years.tab2 : years.tab3;
        if (items == null) return null;
        // Returns the first outcome whose type equals the path item, ignoring case.
        for (YearsOutcome.OutComeItem item : items) if (item.type.equalsIgnoreCase(type)) return item;
        return null;
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        return view;
    }

    private Button button(int text, android.view.View.OnClickListener listener) {
        return button(getString(text), listener);
    }

    private Button button(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onGotProgressImagesSuccess(ImageSteps imageSteps, String childKey) {
        // Writes the image count and the comma-joined titles into the row recorded by photosKey,
        // so two images "A" and "B" give 2 and "A, B". If that row no longer exists, nothing
        // changes.
        List<String> titles = new ArrayList<>();
        for (ImageSteps.Image image : imageSteps.getImages()) titles.add(image.title);
        TextView photos = photoViews.get(photosKey);
        if (photos != null) {
            photos.setText(getString(R.string.progress_manage_photo_list, titles.size(), String.join(", ", titles)));
        }
    }

    @Override
    public void onGotProgressVideosSuccess(ArrayList<VideoItem> videoItems, String childKey) {
    }

    @Override
    public void showChildProgressError(String error) {
        // The raw error passes through JsonUtils.getErrorMessage before the dialog, whereas
        // showError shows its text unchanged.
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showNoteRemovedError(String error) {
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) {
        // The list is rebuilt from a fresh load instead of removing the note's views, so the ids
        // passed in are not needed.
        load();
    }

    @Override
    public void showAchievedError(String error) {
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showAchievedResult(String result, String id, String date) {
        load();
    }

    @Override
    public void onSnapshotCreated() {
    }

    @Override
    public void onGotPushChildData(String member1, long currentTimeStamp) {
    }

    @Override
    public void onNoteCopied() {
        load();
    }

    @Override
    public void onDateAchieveSaved(TextView txtAdmin) {
    }

    @Override
    public void onDateAchieveSaveError(String error) {
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void onRemovedAchieve(android.widget.EditText editText, TextView txtDate, TextView txtAdmin) {
    }

    @Override
    public void onRemoveAchieveError(String error) {
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showProgressSuccess(String result) {
    }

    @Override
    public void showProgressError(String error) {
        showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }
}
