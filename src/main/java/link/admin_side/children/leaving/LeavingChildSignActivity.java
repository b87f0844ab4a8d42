/*
 * Shows a departed child's leaving record and lets two parents and an admin sign it on three
 * signature pads. onCreate asks LeavingChildPresenter for the record. Its JSON arrives in
 * onComplete, is merged with the child's profile fields and passed to fillData, which builds the
 * screen in init and then requests the children list so onGotChildrenList can refresh the header
 * card. Each pad reports through onSignatureAdded and onSignatureRemoved, which send slot 0 or 1
 * for a parent, or 2 for the admin, to the presenter's signChild and rewrite the matching text.
 * init parses the leaving date into date and month, and later handlers reuse them, so init must
 * run before any pad callback.
 */
package link.admin_side.children.leaving;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class LeavingChildSignActivity extends BaseViewActivity implements LeavingChildContract, SignatureManageView.ISignatureManageView {
    /**
     * Intent extra holding the departed record id that onCreate passes to the presenter.
     */
    public static final String BD_EXTRAS_DEPARTED_CHILD = "departedChild";
    public static final String BD_EXTRAS_CHILD = "child";
    /**
     * Boolean extra; in this class it only chooses the toolbar title in init.
     */
    public static final String BD_EXTRAS_IS_VIEW = "isView";
    /**
     * Filled by the Moxy binder with the instance from providePresenter. It stays package-private
     * so that binder, in the same package, can assign it directly.
     */
    @InjectPresenter
    LeavingChildPresenter presenter;
    public static Bitmap bitmap1;
    public static Bitmap bitmap2;
    public static Bitmap bitmap3;
    public String image64_1;
    public String image64_2;
    public String image64_3;
    private LeftAvatarCard infoCellRightAvatar;
    private TextView birthInfocellTv;
    private TextView ageInfocellTv;
    private TextView roomInfocellTv;
    private InfocellHelperView infocellView;
    private LeftIconSpoiler spoil1;
    private LeftIconSpoiler spoil2;
    private LeftIconSpoiler spoilAdminSignature;
    private LinearLayout parContent1;
    private LinearLayout parContent2;
    private LinearLayout parContent3;
    private InfocellHelperView textPar1;
    private InfocellHelperView textPar2;
    private InfocellHelperView textPar3;
    private SignatureManageView signatureParent1;
    private SignatureManageView signatureParent2;
    private SignatureManageView signatureAdmin;

    public String[] items;
    private boolean isView;
    /**
     * date is the leaving date after DateUtils.getRightDate, and month is the integer between its
     * first and last dot. Both are set in init and reused by every later text rebuild in this
     * class.
     */
    String date;
    int month;
    private String departedRecordId;
    /**
     * The record on screen, with profile fields copied in by onComplete. departedChild is the
     * whole parsed response, whose parents list fills the pad names.
     */
    private LeavingChildrenItems.DepartedChildItem.DepartedChild child;
    private LeavingChildrenItems departedChild;

    @ProvidePresenter
    public LeavingChildPresenter providePresenter() {
        // Called by the Moxy binder to create the presenter, giving it the async HTTP client for
        // this activity.
        return new LeavingChildPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, so no layout is set and no request
        // is made.
        if (isFinishing()) return;
        isView = getIntent().getBooleanExtra(BD_EXTRAS_IS_VIEW, false);
        setContentView(R.layout.activity_leaving_child_sign);
        // Without a record id or loaded record, the id is read from the intent and the presenter
        // fetches the record; its JSON comes back in onComplete, which calls fillData. Otherwise
        // the held record is drawn at once.
        if (TextUtils.isEmpty(departedRecordId) || child == null) {
            departedRecordId = getIntent().getStringExtra(BD_EXTRAS_DEPARTED_CHILD);
            try {
                presenter.getDepartedView(departedRecordId);
            } catch (Exception e) {
                // A failure thrown by the request call is shown as an alert banner. The "" prefix
                // turns a null message into the text null.
                Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
            }
        } else {
            fillData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These calls only compile while LeavingChildrenItems and DepartedChild are Serializable,
        // and everything they hold must serialize for the bundle to be written.
        outState.putString("departedRecordId", departedRecordId);
        outState.putSerializable("child", child);
        outState.putSerializable("departedChild", departedChild);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; a missing id comes back as null.
        departedRecordId = savedInstanceState.getString("departedRecordId", null);
        departedChild = (LeavingChildrenItems) savedInstanceState.getSerializable("departedChild");
        child = (LeavingChildrenItems.DepartedChildItem.DepartedChild) savedInstanceState.getSerializable("child");
    }

    private void showHideItems(LeftIconSpoiler emptyThisDay, LinearLayout parContent) {
        // Toggles on the content's current visibility and keeps the spoiler's expanded state in
        // step: visible content collapses to GONE, and anything else expands.
        if (parContent.getVisibility() == View.VISIBLE) {
            emptyThisDay.setExpanded(false);
            parContent.setVisibility(View.GONE);
        } else {
            emptyThisDay.setExpanded(true);
            parContent.setVisibility(View.VISIBLE);
        }
    }

    public void init() {
        infoCellRightAvatar = (LeftAvatarCard) findViewById(R.id.leaving_child_sign_card);
        // The table is emptied first so that calling init again does not stack a second set of
        // birth, age and room rows.
        infoCellRightAvatar.getTableView().removeAllViews();
        infoCellRightAvatar.showTableView();
        birthInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.dob);
        ageInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.age);
        roomInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.room);

        // month is parsed from between the first and last dot, so a date of 05.03.2020 gives 3.
        date = DateUtils.getRightDate(child.getDate_leaving());
        month = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));
        if (child != null) {
            infoCellRightAvatar.loadAvatar(child.getImage());
            infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
            DateFormat birth = new DateFormat(child.getDob());
            birthInfocellTv.setText(birth.getCurrentDateFormat());
            int ageInMonth = DateUtils.getAge(child.getDob());
            // For ageInMonth 14 this reads "14 " followed by the Months_type plural chosen for 14.
            CharSequence age = TextUtils.concat(String.valueOf(ageInMonth), " ", getResources().getQuantityString(R.plurals.Months_type, ageInMonth));
            ageInfocellTv.setText(age);
            roomInfocellTv.setText(child.getRoom_name());
        }

        infocellView = (InfocellHelperView) findViewById(R.id.leaving_child_sign_infocell);
        // isView only switches between the view title and the sign title.
        setTextToActionBar(getString(isView ? R.string.children_leaving_view_toolbar : R.string.children_leaving_sign_toolbar));

        spoil1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        spoil2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        spoilAdminSignature = (LeftIconSpoiler) findViewById(R.id.linearLay3);

        parContent1 = (LinearLayout) findViewById(R.id.parContent1);
        parContent2 = (LinearLayout) findViewById(R.id.parContent2);
        parContent3 = (LinearLayout) findViewById(R.id.parContent3);

        // Each spoiler header toggles its own content block; all three start expanded.
        spoil1.setOnClickListener(v -> showHideItems(spoil1, parContent1));
        spoil2.setOnClickListener(v -> showHideItems(spoil2, parContent2));
        spoilAdminSignature.setOnClickListener(v -> showHideItems(spoilAdminSignature, parContent3));

        spoil1.setExpanded(true);
        spoil2.setExpanded(true);
        spoilAdminSignature.setExpanded(true);

        textPar1 = (InfocellHelperView) findViewById(R.id.textPar1);
        textPar2 = (InfocellHelperView) findViewById(R.id.textPar2);
        textPar3 = (InfocellHelperView) findViewById(R.id.textPar3);

        signatureParent1 = (SignatureManageView) findViewById(R.id.photo1_dub);
        signatureParent2 = (SignatureManageView) findViewById(R.id.photo2_dub);
        signatureAdmin = (SignatureManageView) findViewById(R.id.photo3_dub);

        signatureParent1.setHint(getString(R.string.edt_fullName));
        signatureParent2.setHint(getString(R.string.edt_fullName));
        signatureAdmin.setHint(getString(R.string.edt_fullName));

        // The admin pad starts with the signed-in user's first and last name from TotalApp.
        signatureAdmin.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));

        // The admin section is only shown once at least one parent has signed
        if (child.getSig_1_datetime() != null && DateUtils.isValidDate(child.getSig_1_datetime())
                || child.getSig_2_datetime() != null && DateUtils.isValidDate(child.getSig_2_datetime())) {
            // With an admin signature stored, the admin text shows when and by whom it was signed,
            // and each parent section without an image is hidden.
            if (child.getAdmin_image() != null) {
                String correctDate = DateUtils.getRightDate(child.getAdmin_datetime());
                int midDate = Integer.parseInt(correctDate.substring(date.indexOf(".") + 1, correctDate.lastIndexOf(".")));
                // Day and month pass through Integer.parseInt before the date is rebuilt for
                // DateFormat, so 05.03.2020 becomes 5.3.2020.
                textPar3.setText(getString(R.string.children_leaving_view_spoiler_signedAdmin_infocell_android,
                        new DateFormat((Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1))).getDepartedDateFormat(1),
                        child.getAdmin_name(), child.getFirst_name() + " " + child.getLast_name(),
                        new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1),
                        child.getFirst_name()));
                if (child.getSig_1_image() == null) {
                    spoil1.setVisibility(View.GONE);
                    parContent1.setVisibility(View.GONE);
                }
                if (child.getSig_2_image() == null) {
                    spoil2.setVisibility(View.GONE);
                    parContent2.setVisibility(View.GONE);
                }
            } else {
                // A parent has signed but the admin has not, so the admin text is the unsigned
                // prompt naming the child and the leaving date.
                textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                        child.getFirst_name() + " " + child.getLast_name(),
                        child.getFirst_name(),
                        new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            }
        } else {
            // No parent has a valid signing time, so the admin section is hidden until
            // onSignatureAdded shows it again.
            spoilAdminSignature.setVisibility(View.GONE);
            parContent3.setVisibility(View.GONE);
        }

        // A valid first-parent signing time gives the signed text with its date and time and loads
        // the stored image; otherwise the unsigned prompt is shown.
        if (DateUtils.isValidDate(child.getSig_1_datetime())) {
            String correctDate = DateUtils.getRightDate(child.getSig_1_datetime());
            // Hours run from index 11 to the first colon, and minutes run between the first and
            // last colon, so 2020-03-05 14:30:00 gives 14 and 30.
            String hours = child.getSig_1_datetime().substring(11, child.getSig_1_datetime().indexOf(":"));
            String minutes = child.getSig_1_datetime().substring(child.getSig_1_datetime().indexOf(":") + 1, child.getSig_1_datetime().lastIndexOf(":"));
            int midDate = Integer.parseInt(correctDate.substring(date.indexOf(".") + 1, correctDate.lastIndexOf(".")));
            LogApp.debug("dateFormat", " !!!!!!!!!!month " + month);
            textPar1.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(hours, minutes),
                    child.getSig_1_name(),
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)
            ));
            signatureParent1.loadSignature(child.getSig_1_image());
        } else {
            textPar1.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android,
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
        }

        // The second parent follows the same rules as the first, using the sig_2 fields and the
        // second pad.
        if (DateUtils.isValidDate(child.getSig_2_datetime())) {
            String correctDate = DateUtils.getRightDate(child.getSig_2_datetime());
            String hours = child.getSig_2_datetime().substring(11, child.getSig_2_datetime().indexOf(":"));
            String minutes = child.getSig_2_datetime().substring(child.getSig_2_datetime().indexOf(":") + 1, child.getSig_2_datetime().lastIndexOf(":"));
            int midDate = Integer.parseInt(correctDate.substring(date.indexOf(".") + 1, correctDate.lastIndexOf(".")));
            textPar2.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(hours, minutes),
                    child.getSig_2_name(),
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            signatureParent2.loadSignature(child.getSig_2_image());
        } else {
            textPar2.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android,
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
        }

        // Edit mode, with this activity as the listener for pad callbacks, is turned on for all
        // three pads only when no admin image is stored. isView plays no part here.
        if (child.getAdmin_image() != null) {
            signatureAdmin.loadSignature(child.getAdmin_image());
        } else {
            signatureParent1.setEditMode(this);
            signatureParent2.setEditMode(this);
            signatureAdmin.setEditMode(this);
        }
    }

    @Override
    public void onComplete(String result) {
        // gson is inherited. The parsed response is kept whole for its parents list, and its
        // record becomes child.
        departedChild = gson.fromJson(result, LeavingChildrenItems.class);
        BaseChild leavingChild = departedChild.getChild();
        child = departedChild.getRecord();
        // Profile fields come from the response's child object and are copied onto the record
        // before fillData, because init reads them from the record.
        child.setFirst_name(leavingChild.getFirstName());
        child.setLast_name(leavingChild.getLastName());
        child.setImage(leavingChild.getImage());
        child.setDob(leavingChild.getBirth());
        child.setRoom_name(leavingChild.getRoomTitle());
        fillData();
    }

    private void fillData() {
        // init must run first, because it creates the pad references and the date fields that the
        // name filling and onGotChildrenList use.
        init();
        presenter.getChildrenList();
        // With no parents list the pads keep their hints. Otherwise parent 0 fills the first pad
        // and parent 1 the second, and parents 2 and 3 are used only when that pad's text is still
        // empty.
        if (departedChild.getParents() == null) return;
        int size = departedChild.getParents().size();
        if (size >= 1)
            signatureParent1.setText(departedChild.getParents().get(0).getFirst_name() + " " + departedChild.getParents().get(0).getLast_name());
        if (size >= 2)
            signatureParent2.setText(departedChild.getParents().get(1).getFirst_name() + " " + departedChild.getParents().get(1).getLast_name());
        if (size >= 3 && TextUtils.isEmpty(signatureParent1.getText()))
            signatureParent1.setText(departedChild.getParents().get(2).getFirst_name() + " " + departedChild.getParents().get(2).getLast_name());
        if (size >= 4 && TextUtils.isEmpty(signatureParent2.getText()))
            signatureParent2.setText(departedChild.getParents().get(3).getFirst_name() + " " + departedChild.getParents().get(3).getLast_name());
    }

    @Override
    public void showError(String result) {
        Crouton.makeText(this, "" + result, Style.ALERT).show();
    }

    @Override
    public void onSigned(int state, String name) {

    }

    /**
     * Slot 0, 1 or 2 is sent to the presenter with a null image and the removal flag set. The
     * text goes back to its unsigned form.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView view) {
        // The record's sig_1 image is nulled before anything else, so later checks by the other
        // pad see this parent as unsigned. The pad's typed name is still sent with the removal.
        if (view == signatureParent1) {
            child.setSig_1_image(null);
            signatureParent1.clear();
            presenter.signChild(0, null, child.getId(), signatureParent1.getText(), true, LeavingChildSignActivity.this);
            textPar1.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android,
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            // The admin section is hidden again only when the other parent has neither a stored
            // image nor a new pad signature, matching init's rule that it needs at least one
            // parent.
            if (child.getSig_2_image() == null && !signatureParent2.hasSignature()) {
                spoilAdminSignature.setVisibility(View.GONE);
                parContent3.setVisibility(View.GONE);
            }
        } else if (view == signatureParent2) {
            child.setSig_2_image(null);
            signatureParent2.clear();
            presenter.signChild(1, null, child.getId(), signatureParent2.getText(), true, LeavingChildSignActivity.this);
            textPar2.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android,
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            LogApp.debug("textPar2", getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android));
            if (child.getSig_1_image() == null && !signatureParent1.hasSignature()) {
                spoilAdminSignature.setVisibility(View.GONE);
                parContent3.setVisibility(View.GONE);
            }
        } else if (view == signatureAdmin) {
            // The admin slot clears the pad and resets the text but leaves the record's admin
            // image as it was.
            signatureAdmin.clear();
            presenter.signChild(2, null, child.getId(), signatureAdmin.getText(), true, LeavingChildSignActivity.this);
            textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                    child.getFirst_name() + " " + child.getLast_name(),
                    child.getFirst_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
        }
    }

    @Override
    public void onGotChildrenList(Children children) {
        // Nothing happens on a null list. Otherwise the first entry whose id, as a string, equals
        // the record's chid refreshes the card and the intro text, and the loop ends there.
        if (children == null || children.getChildList() == null) return;
        for (Child foundChild : children.getChildList()) {
            if (child == null || !child.getChid().equals(String.valueOf(foundChild.getId()))) continue;
            infoCellRightAvatar.loadAvatar(foundChild.getImage());
            infoCellRightAvatar.setChildName(foundChild.getFirst_name(), foundChild.getLast_name());
            DateFormat birth = new DateFormat(foundChild.getBirth());
            birthInfocellTv.setText(birth.getCurrentDateFormat());
            int ageInMonth = DateUtils.getAge(foundChild.getBirth());
            CharSequence age = TextUtils.concat(String.valueOf(ageInMonth), " ", getResources().getQuantityString(R.plurals.Months_type, ageInMonth));
            ageInfocellTv.setText(age);
            roomInfocellTv.setText(foundChild.getRoom_name());

            // This relies on the date and month parsed in init, which fillData runs before it
            // requests the list.
            infocellView.setText(getString(R.string.children_leaving_view_infocell_android, foundChild.getFirst_name() + " " + foundChild.getLast_name(),
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            return;
        }
    }

    @Override
    public void onSignatureAdded(SignatureManageView view) {
        // The texts combine the record's leaving date with the device clock at the moment of
        // signing.
        String correctDate = DateUtils.getRightDate(child.getDate_leaving());
        String currDate = DateUtils.getCurrDate();
        String currTime = DateUtils.getCurrTime();
        String hours = currTime.substring(0, currTime.indexOf(":"));
        // currTime is split at its first colon, so 14:30 gives hours 14 and minutes 30.
        String minutes = currTime.substring(currTime.indexOf(":") + 1);
        int midDate = Integer.parseInt(correctDate.substring(correctDate.indexOf(".") + 1, correctDate.lastIndexOf(".")));
        if (view == signatureParent1) {
            // A pad that returns no Base64 image counts as a removal: it is cleared and
            // onSignatureRemoved sends the delete for that slot.
            if (signatureParent1.getImageBase64() != null) {
                // Sends slot 0 with the image, record id, typed name and the removal flag false.
                // If the admin section was hidden it is shown with the unsigned admin prompt,
                // since a parent has now signed.
                presenter.signChild(0, signatureParent1.getImageBase64(), child.getId(), signatureParent1.getText(), false, LeavingChildSignActivity.this);
                if (spoilAdminSignature.getVisibility() == View.GONE) {
                    spoilAdminSignature.setVisibility(View.VISIBLE);
                    parContent3.setVisibility(View.VISIBLE);
                    textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                            child.getFirst_name() + " " + child.getLast_name(),
                            child.getFirst_name(),
                            new DateFormat((Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
                }
                int currMidDate = Integer.parseInt(currDate.substring(correctDate.indexOf(".") + 1, currDate.lastIndexOf(".")));
                textPar1.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                        new DateFormat(Integer.parseInt(currDate.substring(0, currDate.indexOf("."))) + "." + currMidDate + "." + currDate.substring(currDate.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                        DateFormat.getTimeFormat(hours, minutes),
                        signatureParent1.getText(),
                        child.getFirst_name() + " " + child.getLast_name(),
                        child.getFirst_name(),
                        new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf(".")))
                                + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
            } else {
                signatureParent1.clear();
                onSignatureRemoved(signatureParent1);
            }
        } else if (view == signatureParent2) {
            if (signatureParent2.getImageBase64() != null) {
                // The second parent follows the same flow as the first, using slot 1.
                presenter.signChild(1, signatureParent2.getImageBase64(), child.getId(), signatureParent2.getText(), false, LeavingChildSignActivity.this);
                int currMidDate = Integer.parseInt(currDate.substring(correctDate.indexOf(".") + 1, currDate.lastIndexOf(".")));
                if (spoilAdminSignature.getVisibility() == View.GONE) {
                    spoilAdminSignature.setVisibility(View.VISIBLE);
                    parContent3.setVisibility(View.VISIBLE);
                    textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                            child.getFirst_name() + " " + child.getLast_name(),
                            child.getFirst_name(),
                            new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
                }
                textPar2.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                        new DateFormat(Integer.parseInt(currDate.substring(0, currDate.indexOf(".")))
                                + "." + currMidDate + "." + currDate.substring(currDate.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                        DateFormat.getTimeFormat(hours, minutes),
                        signatureParent2.getText(),
                        child.getFirst_name() + " " + child.getLast_name(),
                        child.getFirst_name(),
                        new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf(".")))
                                + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
                LogApp.debug("textPar2", getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android));
            } else {
                signatureParent2.clear();
                onSignatureRemoved(signatureParent2);
            }
        } else if (view == signatureAdmin) {
            if (signatureAdmin.getImageBase64() != null) {
                // Slot 2 signs as admin. The admin text formats the signing date with
                // getDepartedDateFormat(1), while the parent texts use 2.
                presenter.signChild(2, signatureAdmin.getImageBase64(), child.getId(), signatureAdmin.getText(), false, LeavingChildSignActivity.this);
                int currMidDate = Integer.parseInt(currDate.substring(correctDate.indexOf(".") + 1, currDate.lastIndexOf(".")));
                textPar3.setText(getString(R.string.children_leaving_view_spoiler_signedAdmin_infocell_android,
                        new DateFormat(Integer.parseInt(currDate.substring(0, currDate.indexOf("."))) + "." + currMidDate + "." + currDate.substring(currDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        signatureAdmin.getText(),
                        child.getFirst_name() + " " + child.getLast_name(),
                        new DateFormat(Integer.parseInt(correctDate.substring(0, correctDate.indexOf("."))) + "." + midDate + "." + correctDate.substring(correctDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        child.getFirst_name()));
            } else {
                signatureAdmin.clear();
                onSignatureRemoved(signatureAdmin);
            }
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected is inherited, and the intro info cell is shown only while it is
        // set.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRemove(String result) {
    }
}
