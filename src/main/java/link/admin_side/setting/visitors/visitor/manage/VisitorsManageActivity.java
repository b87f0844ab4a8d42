/*
 * Form screen for adding or editing a single visit. onCreate reads the optional "visitor" extra,
 * fills the form from it or sets today's date and the current time, and asks the presenter for the
 * regular visitors and the staff list. Both lists arrive later through the contract callbacks. The
 * staff list lets the form turn the stored visited and checked-by ids into names. save checks the
 * required fields, then sends the form, the edited visit and any chosen regular visitor to the
 * presenter. The presenter reports back through onVisitorsAdded or showError.
 */
package link.admin_side.setting.visitors.visitor.manage;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Signs a visitor in, or edits the visit given in the "visitor" extra: a regular visitor may be
 * chosen to fill the form; the date and the times in and out are picked. A save tells the visitor
 * log through the "visitor_changed" broadcast.
 */
public class VisitorsManageActivity extends BaseViewActivity implements VisitorsManageContract {

    @InjectPresenter
    VisitorsManagePresenter presenter;

    /**
     * Null when a new visit is being added; otherwise it is the visit being edited, and save
     * passes it on to the presenter.
     */
    private Visitors.Visitor visitor;
    /**
     * Stays null unless a regular visitor is picked; the last pick wins.
     */
    private RegularVisitors.Visitor regular;
    /**
     * The picker's popup positions index into this list, so it must not change between opening the
     * popup and choosing from it.
     */
    private final List<RegularVisitors.Visitor> regulars = new ArrayList<>();
    private final List<Admins.Administrator> admins = new ArrayList<>();
    /**
     * Staff uids sent on save; "" means nobody has been chosen.
     */
    private String visitingId = "";
    private String checkerId = "";
    private TextInputField edtRegular, edtFirstName, edtLastName, edtCompany, edtCar, edtReason, edtVisiting, edtChecker,
            edtDate, edtTimeIn, edtTimeOut, edtInfo;

    @ProvidePresenter
    VisitorsManagePresenter providePresenter() {
        // Uses the activity's gson and an async HTTP client built from this context.
        return new VisitorsManagePresenter(gson, NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning skips building a
        // layout that will never be shown.
        if (isFinishing()) return;
        setContentView(R.layout.activity_visitors_manage);
        visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor");
        setTextToActionBar(getString(visitor == null ? R.string.settings_visitors_add_toolbar : R.string.settings_visitors_edit_toolbar));
        edtRegular = findViewById(R.id.visitors_manage_regular);
        edtFirstName = findViewById(R.id.visitors_manage_first_name);
        edtLastName = findViewById(R.id.visitors_manage_last_name);
        edtCompany = findViewById(R.id.visitors_manage_company);
        edtCar = findViewById(R.id.visitors_manage_car_reg);
        edtReason = findViewById(R.id.visitors_manage_reason);
        edtVisiting = findViewById(R.id.visitors_manage_visiting);
        edtChecker = findViewById(R.id.visitors_manage_checked_by);
        edtDate = findViewById(R.id.visitors_manage_date);
        edtTimeIn = findViewById(R.id.visitors_manage_time_in);
        edtTimeOut = findViewById(R.id.visitors_manage_time_out);
        edtInfo = findViewById(R.id.visitors_manage_info);
        edtFirstName.setRequired(true);
        edtLastName.setRequired(true);
        // The popup gets a copy of the list as Serializable items, and the chosen position is
        // mapped back into regulars.
        edtRegular.setPickerMode(v -> showPopup(new ArrayList<Serializable>(regulars), (position, tag) -> fill(regulars.get(position)),
                getString(R.string.settings_regVisitors_overview_toolbar)));
        edtVisiting.setPickerMode(v -> pickAdmin(0));
        edtChecker.setPickerMode(v -> pickAdmin(1));
        edtDate.setPickerMode(v -> DateUtils.showDateDialogFormat(this, edtDate.getEditText()));
        edtTimeIn.setPickerMode(v -> DateUtils.showTimeDialogInterval(this, edtTimeIn.getEditText()));
        edtTimeOut.setPickerMode(v -> DateUtils.showTimeDialogInterval(this, edtTimeOut.getEditText()));
        if (visitor != null) {
            edtFirstName.setText(visitor.getFirst_name());
            edtLastName.setText(visitor.getLast_name());
            edtCompany.setText(visitor.company);
            edtCar.setText(visitor.car_reg);
            edtReason.setText(visitor.reason);
            edtInfo.setText(visitor.additional_info);
            // The stored date is converted to the display format; save converts it back to
            // yyyy-MM-dd.
            edtDate.setText(new DateFormat(visitor.date).getCurrentDateFormat());
            edtTimeIn.setText(visitor.time_in);
            edtTimeOut.setText(visitor.time_out);
            // Only the ids are kept here; the names appear once onGotAdmins has the staff list and
            // calls showAdminNames.
            if (visitor.getIdVisited() != null) visitingId = visitor.getIdVisited();
            if (visitor.getIdCheckedBy() != null) checkerId = visitor.getIdCheckedBy();
        } else {
            Date now = new Date();
            edtDate.setText(new DateFormat(now).getCurrentDateFormat());
            // A new visit defaults to the current date and an HH:mm sign-in time; the time out is
            // left blank.
            edtTimeIn.setText(new DateFormat(now).getFormatted("HH:mm"));
        }
        findViewById(R.id.visitors_manage_save).setOnClickListener(v -> save());
        // One counter starting at 2 is shared by the two loads started below.
        AtomicInteger countDown = new AtomicInteger(2);
        presenter.getRegularVisitors(countDown);
        presenter.getAdmins(countDown);
    }

    /** Fills the form from a regular visitor; the visit then takes that visitor's photo. */
    private void fill(RegularVisitors.Visitor chosen) {
        regular = chosen;
        // The regular field shows the chosen visitor's toString.
        edtRegular.setText(chosen.toString());
        edtFirstName.setText(chosen.getFirst_name());
        edtLastName.setText(chosen.getLast_name());
        edtCompany.setText(chosen.company);
        edtCar.setText(chosen.car_reg);
        edtReason.setText(chosen.reason);
        edtInfo.setText(chosen.additional_info);
        // A missing id becomes "", so a previously picked staff member is dropped rather than
        // kept.
        visitingId = chosen.getIdVisited() == null ? "" : chosen.getIdVisited();
        checkerId = chosen.getIdCheckedBy() == null ? "" : chosen.getIdCheckedBy();
        // The names are refreshed only if the staff list has already loaded; otherwise onGotAdmins
        // fills them in later.
        showAdminNames();
    }

    /** Which staff member: 0 the one visited, 1 the one who checked the visitor's id. */
    private void pickAdmin(int which) {
        showPopup(new ArrayList<Serializable>(admins), (position, tag) -> {
            // The position refers to admins, the list the popup was built from.
            Admins.Administrator admin = admins.get(position);
            (which == 0 ? edtVisiting : edtChecker).setText(admin.getFirst_name() + " " + admin.getLast_name());
            // The id is stored together with the shown name, so save sends the staff member that
            // was picked.
            if (which == 0) visitingId = admin.getUid();
            else checkerId = admin.getUid();
        }, getString(which == 0 ? R.string.settings_visitors_view_item_visitWho : R.string.settings_visitors_view_item_check));
    }

    private void showAdminNames() {
        // A name is written only when an admin's uid matches; with no match the field keeps its
        // old text.
        for (Admins.Administrator admin : admins) {
            if (admin.getUid().equals(visitingId)) edtVisiting.setText(admin.getFirst_name() + " " + admin.getLast_name());
            if (admin.getUid().equals(checkerId)) edtChecker.setText(admin.getFirst_name() + " " + admin.getLast_name());
        }
    }

    private void save() {
        // Collects the labels of every missing field, so the alert lists them all at once.
        ArrayList<String> empty = new ArrayList<>();
        if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) empty.add(getString(R.string.settings_visitors_view_item_firstName));
        if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) empty.add(getString(R.string.settings_visitors_view_item_lastName));
        // The shown date is turned back into yyyy-MM-dd; an empty result counts as a missing date.
        String date = new DateFormat(edtDate.getText().toString()).getFormatted("yyyy-MM-dd");
        if (date.isEmpty()) empty.add(getString(R.string.settings_visitors_view_item_date));
        if (!empty.isEmpty()) {
            // Nothing is sent while a required field is empty.
            showDialogNotAll(TextUtils.getDataToAlert(empty));
            return;
        }
        // A blank time out is sent as null, so an unfinished visit has no sign-out time.
        String timeOut = edtTimeOut.getText().toString();
        presenter.addVisitors(visitor, regular, null, null, edtFirstName.getText().toString().trim(),
                edtLastName.getText().toString().trim(), edtCompany.getText().toString(), edtCar.getText().toString(),
                edtReason.getText().toString(), visitingId, date, edtTimeIn.getText().toString(),
                timeOut.isEmpty() ? null : timeOut, checkerId, edtInfo.getText().toString());
    }

    @Override
    public void onGotVisitors(RegularVisitors regularVisitors) {
        // A null response or a null list leaves the previous regulars in place.
        if (regularVisitors != null && regularVisitors.visitors != null) {
            regulars.clear();
            regulars.addAll(regularVisitors.visitors);
        }
    }

    @Override
    public void onGotAdmins(Admins admins) {
        // The progress dialog is closed even when no staff data came back.
        hideProgress();
        if (admins == null) return;
        this.admins.clear();
        this.admins.addAll(admins.getAdminList());
        // Puts names to ids that came from the edited visit or from fill before the staff list had
        // arrived.
        showAdminNames();
    }

    @Override
    public void onVisitorsAdded() {
        // The "visitor_changed" broadcast lets the visitor log reload; only local receivers get
        // it.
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
        // Closes any progress dialog first, so the failure message is not left behind it.
        disProgressDialog();
        CroutonUtils.showMsgFailure(this, error);
    }
}
