/*
 * Builds one list row per item of the app's AOL model, and every row shares the single aolObject
 * field, which carries the intent's uuid and child id. Tapping a row fills in the shared object's
 * item key, and finish reads that key. So a result is only set if a row filled the key before
 * finish runs. finish splits the key into type and tab and toggles the item in the caller's
 * previous selection.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.admin_side.progress.outcomes_new.ui.models.AolHeader;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.SearchFieldBinder;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewActivity;

/**
 * Chooses the AOL items of an observation. It lists the framework's items under a search header;
 * tapping an item adds it to the items already chosen (or takes it away when it was chosen) and
 * returns them all as "selectedItems", with the caller's "uuid".
 */
public class AOLSelectActivity extends BaseOverviewActivity implements SearchFieldBinder {
    /**
     * Shared by every row and read in finish, which builds a result only when its item key is not
     * null.
     */
    private final AOLObject aolObject = new AOLObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup once the base onCreate has started finishing the activity.
        if (isFinishing()) return;
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1));
        AOLModel model = TotalApp.getAolModel();
        aolObject.setUuid(getIntent().getStringExtra("uuid"));
        // A missing "child" extra gives the string "0".
        aolObject.setChildId(String.valueOf(getIntent().getLongExtra("child", 0)));
        aolObject.setParentColor("#FFFFFF");
        // With no model loaded, the header gets an empty filter list and no rows are built.
        setListHeader(new AolHeader(this, model == null ? new ArrayList<>() : model.getFilters()));
        initAdapter();
        List<AbstractFlexibleItem> rows = new ArrayList<>();
        if (model != null) {
            for (AOLModel.AOLItemModel item : model.getItems()) {
                AOLItemModel row = new AOLItemModel("AOLItemModel/" + item.getKey(), item, aolObject,
                        getIntent().getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID));
                row.setTitle(item.getTitle());
                rows.add(row);
            }
        }
        updateAdapter(rows);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onSearchBind(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only when the text differs from the adapter's current search text, with
                // filterItems given a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
    }

    /** An item row has just filled the AOL object: the result becomes the whole choice. */
    @Override
    public void finish() {
        if (aolObject.getItemKey() != null) {
            // An item's key is "<area type>-<tab>-<outcome>", e.g. "cl-tab1-CLT11".
            String[] path = aolObject.getItemKey().split("-", 3);
            aolObject.setStageKey("eyfs");
            aolObject.setTypeKey(path[0]);
            if (path.length > 1) aolObject.setTabKey(path[1]);
            ArrayList<AOLInteractItemModel> selected = new ArrayList<>();
            Object previous = getIntent().getSerializableExtra("selectedItems");
            if (previous instanceof List) {
                // Each entry of the previous selection must be an AOLInteractItemModel, or the
                // cast fails.
                for (Object item : (List<?>) previous) selected.add((AOLInteractItemModel) item);
            }
            AOLInteractItemModel chosen = new AOLInteractItemModel(aolObject);
            // Toggles by key, since equals compares keys only. A key already chosen is removed;
            // otherwise a new entry, with the object's achieved date, goes to the end.
            if (!selected.remove(chosen)) selected.add(chosen);
            setResult(RESULT_OK, new Intent()
                    .putExtra("selectedItems", selected)
                    .putExtra("uuid", getIntent().getStringExtra("uuid"))
                    .putExtra("notify_AOLObject_chosen", aolObject)
                    .putExtra("AOLSelectorView_Number", aolObject.getUuid())
                    .putExtra(ProgressManageActivity.PROGRESS_NOTE_ID, getIntent().getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID)));
        }
        // Runs whether or not a row filled the key, so leaving without a tap finishes with no
        // result set here.
        super.finish();
    }
}
