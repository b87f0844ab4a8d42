/*
 * Lists the daily checklist's risk areas and opens the add/edit form for them. onCreate sets up
 * the header, footer and adapter, then asks the presenter for the areas, and onGotRiskAreas
 * rebuilds every row from the answer. Rows and the footer call open, which passes the current list
 * to the form. A RESULT_OK from the form triggers a fresh fetch.
 */
package link.admin_side.daily.dailychecklist.risks;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * The risk areas of the daily checklist: tapping one edits it, the footer adds one; both open
 * SettingsAddEditRiskActivity with the list for its duplicate-name check.
 */
public class SettingsViewRiskActivity extends BaseOverviewActivity implements SettingsAddEditRiskContract {

    /**
     * Request code for the add/edit form; onActivityResult reacts to RESULT_OK without comparing
     * this code.
     */
    static final int EDIT_RISK_REQUEST_CODE = 460;

    @InjectPresenter
    SettingsAddEditRiskPresenter presenter;

    private RiskAreaList riskAreaList;

    @ProvidePresenter
    public SettingsAddEditRiskPresenter providePresenter() {
        return new SettingsAddEditRiskPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setTextToActionBar(getString(R.string.dailyChecklist_viewRiskArea_toolbar));
        setListHeader(new BaseFlexibleHeader());
        setListFooter(new BaseOverviewFooter(getString(R.string.dailyChecklist_addRiskArea_toolbar), this));
        initAdapter();
        presenter.getRiskAreas();
    }

    @Override
    public void onGotRiskAreas(String rawJsonResponse) {
        // Each answer replaces the stored list and all rows, one AreaRow per area in the order the
        // server sent them.
        riskAreaList = gson.fromJson(rawJsonResponse, RiskAreaList.class);
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (RiskAreaList.AreaItem area : riskAreaList.areaList) items.add(new AreaRow(area));
        updateAdapter(items);
    }

    @Override
    public void onFooterButtonClick() {
        open(null);
    }

    private void open(RiskAreaList.AreaItem area) {
        Intent intent = new Intent(this, SettingsAddEditRiskActivity.class);
        // If the list has not arrived yet this extra is null, and the form then saves without a
        // duplicate-name check.
        intent.putExtra("risk", riskAreaList);
        if (area != null) intent.putExtra("edit", area);
        startActivityForResult(intent, EDIT_RISK_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whether an add or an edit, reloads the whole list from the server.
        if (resultCode == RESULT_OK) presenter.getRiskAreas();
    }

    /**
     * This screen only calls getRiskAreas, so the add and edit callbacks have nothing to do.
     */
    @Override
    public void onAddedRiskArea() {
    }

    @Override
    public void onAddRiskAreaError(String rawJsonResponse) {
    }

    @Override
    public void onEditedRiskArea() {
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /** A risk area: its name and picture; tapping it edits it. */
    class AreaRow extends BaseLeftAvatarCardListItem {
        private final RiskAreaList.AreaItem area;

        AreaRow(RiskAreaList.AreaItem area) {
            // The item id is built from the area id, e.g. id 12 gives "RiskArea12".
            super("RiskArea" + area.id);
            this.area = area;
            setTitle(area.name);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
            holder.card.setLeftImageIcon(R.drawable.ic_checklist);
            holder.card.setTitle(area.name);
            // A tap on the card and the swiped edit button both open the form for this area.
            holder.card.setCardListener(v -> open(area));
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit, v -> open(area));
        }
    }
}
