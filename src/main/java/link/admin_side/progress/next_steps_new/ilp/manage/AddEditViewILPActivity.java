/*
 * A list screen that drives NextStepIlpCreatePresenter. onCreate reads the child, sets a header
 * card and requests the child's next steps; showNSDataResult turns the reply into one expandable
 * section per step. Deletion is a round trip: a row broadcasts ILP_PLAN_CHANGED with task
 * deletePlan, the receiver opens the remove dialog, delete sends the request, and
 * showDeleteNSResult reloads the list. Any other broadcast it hears also reloads, and every
 * request error ends in showError.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddHeader;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpCompleteItem;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetMonthWeekDialog;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.utils.CroutonUtils;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * A child's next steps for the learning plan ("baseChildObject"), each with how many of its notes
 * are completed. In "view" mode the count opens the notes to complete them; otherwise each next
 * step can be deleted. A tap on a next step's row opens it for editing. The button adds next
 * steps for the child.
 */
public class AddEditViewILPActivity extends BaseOverviewActivity implements NextStepIlpManage, FlexibleAdapter.OnItemClickListener {

    /** Sent by a row to ask for its next step to be deleted ("task" deletePlan). */
    public static final String ILP_PLAN_CHANGED = "ilp_plan_changed";

    /**
     * Set by Moxy through the activity's presenter binder, which assigns it directly, so it cannot
     * be private.
     */
    @InjectPresenter
    NextStepIlpCreatePresenter presenter;

    /**
     * Read from the intent in onCreate and used without a null check there and by each reload, so
     * the intent must carry it.
     */
    private BaseChild baseChildObject;
    /**
     * Mode handed to each row; null becomes "view" when the rows are built.
     */
    private String type;

    @ProvidePresenter
    NextStepIlpCreatePresenter providePresenter() {
        return new NextStepIlpCreatePresenter(this);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a deletePlan task leads to the remove dialog; the step's numeric id is passed
            // on as text.
            if (ILP_PLAN_CHANGED.equals(intent.getAction()) && "deletePlan".equals(intent.getStringExtra("task"))) {
                NextStepItem item = (NextStepItem) intent.getSerializableExtra("nextStepsViewItem");
                showDialogRemove(String.valueOf(item.getId()));
            } else {
                // Every other action or task, including the next_steps_changed broadcast from the
                // complete screen, reloads the whole list.
                presenter.getNSData(baseChildObject.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class is already finishing, nothing below runs, so no receiver is
        // registered and no request is made.
        if (isFinishing()) return;
        baseChildObject = (BaseChild) getIntent().getSerializableExtra("baseChildObject");
        type = getIntent().getStringExtra("type");
        setTextToActionBar(getString(R.string.ns_ilp_manage_title));
        setListHeader(new NextStepAddHeader(getString(R.string.ns_ilp_manage_body, baseChildObject.getFirstName()), baseChildObject));
        initAdapter();
        IntentFilter filter = new IntentFilter(ILP_PLAN_CHANGED);
        filter.addAction("next_steps_changed");
        localBroadcastManager.registerReceiver(receiver, filter);
        presenter.getNSData(baseChildObject.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void delete(String id) {
        // The id arrives as text; Long.parseLong throws NumberFormatException on anything that is
        // not a whole number.
        presenter.deleteNS(Long.parseLong(id));
    }

    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible item = flexibleAdapter.getItem(position);
        if (item instanceof NextStepIlpCompleteItem) {
            // Rows get ids made of "NextStepIlpCompleteItem" plus the step id. Cutting the prefix
            // from "NextStepIlpCompleteItem42" gives "42" and so step 42. Both places must keep
            // the same prefix.
            String id = ((NextStepIlpCompleteItem) item).getId().substring("NextStepIlpCompleteItem".length());
            startActivity(new Intent(this, EditStepActivity.class)
                    .putExtra("ns_id", Long.parseLong(id))
                    .putExtra("progress_childId", baseChildObject.getId()));
        }
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the add screen in its average mode with this child.
        startActivity(new Intent(this, NextStepAddActivity.class)
                .putExtra("progress_ns_type", NextStepAddActivity.TypeNS.average)
                .putExtra("progress_ns_child", baseChildObject));
    }

    /** One section per next step (its text), holding the row with its completed notes. */
    @Override
    public void showNSDataResult(String date) {
        List<BaseExpandableSpoilerItem> sections = new ArrayList<>();
        try {
            // The parameter holds the raw reply body despite its name; data.nextSteps is read as
            // an array of NextStepItem.
            NextStepItem[] steps = gson.fromJson(new JSONObject(date).getJSONObject("data")
                    .getJSONArray("nextSteps").toString(), NextStepItem[].class);
            for (int i = 0; i < steps.length; i++) {
                // For a step with id 7, this gives section id "NextStepIlpSection7" and row id
                // "NextStepIlpCompleteItem7", which onItemClick strips back to 7. The row also
                // gets its position i and the mode.
                BaseExpandableSpoilerItem section = new BaseExpandableSpoilerItem("NextStepIlpSection" + steps[i].getId(),
                        steps[i].getText(), R.drawable.ic_nextsteps, true);
                NextStepIlpCompleteItem row = new NextStepIlpCompleteItem("NextStepIlpCompleteItem" + steps[i].getId(),
                        presenter, steps[i], baseChildObject, i, type == null ? "view" : type);
                row.setTitle(steps[i].getText());
                section.addSubItem(row);
                sections.add(section);
            }
        } catch (Exception e) {
            // After a parse error, the message is shown, and the adapter still gets whatever
            // sections were built before it: none if the reply itself failed to parse.
            showNSDataError(e.getMessage());
        }
        updateAdapter(sections);
    }

    @Override
    public void showNSDataError(String message) {
        showError(message);
    }

    @Override
    public void showDeleteNSResult(String date) {
        CroutonUtils.showDeleted(this);
        presenter.getNSData(baseChildObject.getId());
    }

    @Override
    public void showDeleteNSError(String message) {
        showError(message);
    }

    @Override
    public void showIlpDataError(String message) {
        showError(message);
    }

    @Override
    public void showIlpDataResult(String date) {
    }

    @Override
    public void showSaveIlpError(String message) {
        showError(message);
    }

    @Override
    public void showSaveIlpResult(String date) {
    }

    @Override
    public void showIlpMonthError(String message) {
        showError(message);
    }

    @Override
    public void showIlpMonthResult(String date, String task, BottomSheetMonthWeekDialog monthWeekDialog) {
    }

    @Override
    public void showError(String error) {
        // Progress is hidden first because an error ends the request; an empty message only hides
        // progress and shows no dialog.
        hideProgress();
        if (!TextUtils.isEmpty(error)) showAlertDialog(error);
    }
}
