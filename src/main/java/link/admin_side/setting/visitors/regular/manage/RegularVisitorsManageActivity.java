/*
 * The add/edit form for a regular visitor, built on the shared visitors layout with the regular,
 * date and time views hidden. Both staff pickers draw on the admin list the presenter loads.
 * Picking stores the staff uid, which save sends, while the field only shows the name. When
 * editing, the stored uids are turned back into names once the admin list arrives. save checks the
 * two required names, then hands every field to the presenter. On success the screen broadcasts,
 * sets RESULT_OK and closes.
 */
package link.admin_side.setting.visitors.regular.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Adds a regular visitor, or edits the one given in the "regvisitor" extra: name, company, car,
 * reason, whom they visit and who checked their id (chosen from the staff), further information.
 * A save tells the lists through the "visitor_changed" broadcast.
 */
public class RegularVisitorsManageActivity extends BaseViewActivity implements RegularVisitorsManageContract {

    /**
     * Package-private because the generated binder assigns it directly.
     */
    @InjectPresenter
    RegularVisitorsManagePresenter presenter;

    private RegularVisitors.Visitor visitor;
    /**
     * Filled by onGotAdmins. pickAdmin reads the chosen position from this list, so the popup's
     * order matches it.
     */
    private final List<Admins.Administrator> admins = new ArrayList<>();
    /**
     * Uid of the staff member visited; the empty default stands for none chosen, and so does a
     * missing stored id.
     */
    private String visitingId = "";
    private String checkerId = "";
    private TextInputField edtFirstName, edtLastName, edtCompany, edtCar, edtReason, edtVisiting, edtChecker, edtInfo;

    @ProvidePresenter
    RegularVisitorsManagePresenter providePresenter() {
        // gson comes from the base activity; the HTTP client is built from this activity's
        // context.
        return new RegularVisitorsManagePresenter(gson, NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_visitors_manage);
        visitor = (RegularVisitors.Visitor) getIntent().getSerializableExtra("regvisitor");
        // A missing extra means add mode, and visitor stays null for the presenter.
        setTextToActionBar(getString(visitor == null ? R.string.settings_regularVisitors_add_toolbar : R.string.settings_regularVisitors_edit_toolbar));
        for (int id : new int[]{R.id.visitors_manage_regular, R.id.visitors_manage_date, R.id.visitors_manage_time_in, R.id.visitors_manage_time_out}) {
            findViewById(id).setVisibility(View.GONE);
        }
        edtFirstName = findViewById(R.id.visitors_manage_first_name);
        edtLastName = findViewById(R.id.visitors_manage_last_name);
        edtCompany = findViewById(R.id.visitors_manage_company);
        edtCar = findViewById(R.id.visitors_manage_car_reg);
        edtReason = findViewById(R.id.visitors_manage_reason);
        edtVisiting = findViewById(R.id.visitors_manage_visiting);
        edtChecker = findViewById(R.id.visitors_manage_checked_by);
        edtInfo = findViewById(R.id.visitors_manage_info);
        edtFirstName.setRequired(true);
        edtLastName.setRequired(true);
        edtVisiting.setPickerMode(v -> pickAdmin(0));
        edtChecker.setPickerMode(v -> pickAdmin(1));
        if (visitor != null) {
            edtFirstName.setText(visitor.getFirst_name());
            edtLastName.setText(visitor.getLast_name());
            edtCompany.setText(visitor.company);
            edtCar.setText(visitor.car_reg);
            edtReason.setText(visitor.reason);
            edtInfo.setText(visitor.additional_info);
            // A null id keeps the empty default, so save never passes null for either uid.
            if (visitor.getIdVisited() != null) visitingId = visitor.getIdVisited();
            if (visitor.getIdCheckedBy() != null) checkerId = visitor.getIdCheckedBy();
        }
        findViewById(R.id.visitors_manage_save).setOnClickListener(v -> save());
        // Starts at 2 for the two requests below, which both receive this same counter.
        AtomicInteger countDown = new AtomicInteger(2);
        presenter.getRegularVisitors(countDown);
        presenter.getAdmins(countDown);
    }

    /** Which staff member: 0 the one visited, 1 the one who checked the visitor's id. */
    private void pickAdmin(int which) {
        // The popup shows a copy of the list, but the pick is looked up in admins itself, so the
        // list must not change while the popup is open.
        showPopup(new ArrayList<Serializable>(admins), (position, tag) -> {
            Admins.Administrator admin = admins.get(position);
            (which == 0 ? edtVisiting : edtChecker).setText(admin.getFirst_name() + " " + admin.getLast_name());
            // Only the uid is kept for sending; the field text is just the display name.
            if (which == 0) visitingId = admin.getUid();
            else checkerId = admin.getUid();
        }, getString(which == 0 ? R.string.settings_visitors_view_item_visitWho : R.string.settings_visitors_view_item_check));
    }

    private void save() {
        ArrayList<String> empty = new ArrayList<>();
        // Only first and last name are required; because of the trim, a name of spaces alone
        // counts as empty.
        if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) empty.add(getString(R.string.settings_visitors_view_item_firstName));
        if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) empty.add(getString(R.string.settings_visitors_view_item_lastName));
        if (!empty.isEmpty()) {
            // Every missing name is listed in one dialog, and nothing is sent.
            showDialogNotAll(TextUtils.getDataToAlert(empty));
            return;
        }
        // Names are sent trimmed and the other text fields as typed; visitor is null in add mode,
        // and the second argument is null here.
        presenter.addVisitors(visitor, null, edtFirstName.getText().toString().trim(), edtLastName.getText().toString().trim(),
                edtCompany.getText().toString(), edtCar.getText().toString(), edtReason.getText().toString(),
                visitingId, checkerId, edtInfo.getText().toString());
    }

    @Override
    public void onGotVisitors(RegularVisitors regularVisitors) {
    }

    @Override
    public void onGotAdmins(Admins admins) {
        hideProgress();
        // A null result only hides the progress and keeps the current list.
        if (admins == null) return;
        this.admins.clear();
        this.admins.addAll(admins.getAdminList());
        for (Admins.Administrator admin : this.admins) {
            // Turns the stored uids into names; a uid not found in the list leaves its field as it
            // was.
            if (admin.getUid().equals(visitingId)) edtVisiting.setText(admin.getFirst_name() + " " + admin.getLast_name());
            if (admin.getUid().equals(checkerId)) edtChecker.setText(admin.getFirst_name() + " " + admin.getLast_name());
        }
    }

    @Override
    public void onVisitorsAdded() {
        // Sent before finish, followed by RESULT_OK for the screen that started this one.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("visitor_changed"));
        setResult(RESULT_OK);
        finish();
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
        // Closes any open progress dialog before showing the failure message.
        disProgressDialog();
        CroutonUtils.showMsgFailure(this, error);
    }
}
