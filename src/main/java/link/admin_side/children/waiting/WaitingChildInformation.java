/*
 * Builds and reads the form section for a waiting-list child: it inflates its layout into a given
 * container, then waits for two asynchronous lookups before wiring any field. The rooms response
 * (setRooms) sets up the fixed fields, builds the dynamic profile fields and, when an existing
 * child was passed, prefills everything. An admins response that arrives before that is parked and
 * replayed once the fields exist. Dynamic profile fields come either from the child's own profiles
 * or from a separate profile request, and are tagged so that getValuesTo and getDataToAlert can
 * read them back later. Callers use getDataToAlert to list missing required values, getValuesTo to
 * build request parameters and infoToCopy to take the address.
 */
package link.admin_side.children.waiting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.waiting.data.WaitingChildItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerMinMax;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneraRooms;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own listener for the admins, rooms and bottom-list callbacks, so one instance
 * receives every response and every gender or room selection.
 */
public class WaitingChildInformation implements View.OnClickListener, IGeneralAdmins, IGeneraRooms, BottomSheetClickListener {

    private View view;
    /**
     * Profile definitions for the dynamic fields; set in the constructor from the child, or later
     * by the profile request, and read by makeProfileOperation.
     */
    ProfileList profileList;
    /**
     * Existing child being edited; null for a new entry, in which case setIfEdit prefills nothing.
     */
    private WaitingChildItem child;
    private TextInputField etFirstName, etLastName, editDofB, etStreetHouse, etArea, etTown, etCountry, etPostCode,
            editRoom, editBAndG, editRequirements, etHoursFees, editReffered, childSelectStart, childSelectVisit;

    private RightCheckboxSpoiler cbSEN, cbManageInNap, cbAlerts, cbFunded, cbEAL, cbPupilPremium, childVisit,
            childStart;

    private String firstName, secName, postCode, house, area, town, country, bAndG, room;

    private LinearLayout layoutForDynamicChildSection;

    /**
     * Date-of-birth parts with a 1-based month, mirrored into editDofB tags, which are what
     * getValuesTo actually sends.
     */
    private int day, month, year;

    public boolean isShow;

    /**
     * Radio-button layouts inflated at the end of makeProfileOperation; setIfEdit checks their
     * first option when a stored visit or start date is valid.
     */
    private View popupView, popupView2;

    private Activity context;

    /**
     * Index into genders (0 boy, 1 girl); stays -1 until a value is picked or prefilled, and is
     * sent as it stands.
     */
    private int gender = -1;

    /**
     * Chosen room id; -1 means nothing chose a room, so getValuesTo falls back to the child's
     * stored room.
     */
    private long idRooms = -1;

    private int progressId = 1000;

    /**
     * Rooms from the rooms response; the room picker and onListItemClicked both index this same
     * list, so a picked position maps straight to its item.
     */
    private RoomList roomListTemp;
    private List<RoomItem> roomList;
    private InfocellHelperView infocellHelperView;
    private Dialog dialog, dialogSec;
    private ArrayList<String> genders;

    public WaitingChildInformation(final Activity context,
                                   LinearLayout fragmentContainer, WaitingChildItem childDataItem){
        // The layout is attached at once, but its fields are only looked up in setRooms, so no
        // field may be touched before the rooms response arrives.
        fragmentContainer.addView(view = View.inflate(context, R.layout.manage_child_wait_info_section, null));
        child = childDataItem;
        // For an existing child the profile fields come from the child itself, which lets initView
        // build them without a network call.
        if(child!=null){
            profileList = new ProfileList();
            profileList.setList_child_profile(child.getProfiles());
        }
        this.context = context;

        // Order matters: position 0 is boy and 1 is girl, matching the gender codes set in
        // setIfEdit and sent by getValuesTo.
        genders = new ArrayList<>();
        genders.add(context.getString(R.string.children_waiting_viewAddEdit_item_boy));
        genders.add(context.getString(R.string.children_waiting_viewAddEdit_item_girl));

        // Both requests report back to this object; setRooms drives view setup, and setAdmins may
        // come before or after it.
        new GeneralRequest().getListAdmins(context, this, false);

        new GeneralRequest().getRoomsNamesTask(context, this, false, null);
    }

    /**
     * Called from setRooms after initViewField, so the fixed fields exist before the dynamic ones
     * are built and before prefilling.
     */
    private void initView(View view) {
        infocellHelperView = (InfocellHelperView) view.findViewById(R.id.childText1);
        view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap).setVisibility(View.GONE);
        layoutForDynamicChildSection = (LinearLayout) view.findViewById(R.id.layoutForDynamicChildSection);

        // With a child the fields are built synchronously; otherwise they are built later in the
        // profile request callback.
        if(profileList!=null){
            makeProfileOperation();
        } else {
            requestTaskProfile();
        }

        // In the synchronous branch this runs after makeProfileOperation has inflated popupView
        // and popupView2, which setIfEdit reads; with no child it does nothing, so the
        // asynchronous branch needs no prefill.
        setIfEdit();

    }

    /**
     * Adds one input row per profile to the dynamic section, choosing the row layout by type, and
     * tags each row so later readers can recover its key, type and label.
     */
    private void makeProfileOperation(){
        View viewItem;
        if(profileList != null) {
            for(int i = 0; i< profileList.getProfileList().size(); i++){

                // Type "0" gets the area layout, "2" the multi layout, and every other type the
                // single-line layout.
                if (profileList.getProfileList().get(i).getType().equals("0")) {
                    viewItem = View.inflate(context, R.layout.child_field_area, null);
                } else if (profileList.getProfileList().get(i).getType().equals("2")) {
                    viewItem = View.inflate(context, R.layout.child_field_multi, null);
                } else {
                    viewItem = View.inflate(context, R.layout.child_field_single, null);
                }
                final TextInputField textViewFromDynamicLayout = ((TextInputField) viewItem.findViewById(R.id.childEditName));

                if (profileList.getProfileList().get(i).getType().equals("2")) {
                    textViewFromDynamicLayout.setHint(profileList.getProfileList().get(i).getHelperTitle() + ":*");
                    textViewFromDynamicLayout.setRequired(true);
                } else {
                    textViewFromDynamicLayout.setHint(profileList.getProfileList().get(i).getHelperTitle() + ":");
                }

                // A null title leaves the field empty; fetched profiles have their title blanked
                // to "" so new entries also start empty.
                if(profileList.getProfileList().get(i).getTitle()!=null)
                    textViewFromDynamicLayout.setText(profileList.getProfileList().get(i).getTitle());

                // The plain tag holds the idname, which getValuesTo uses as the parameter key; the
                // keyed tags hold the type and the title.
                viewItem.setTag(profileList.getProfileList().get(i).getIdname());
                viewItem.setTag(TAG_KEY_TYPE, profileList.getProfileList().get(i).getType());
                viewItem.setTag(TAG_KEY_TITLE, profileList.getProfileList().get(i).getTitle());

                // Type "2" fields are required and picked from the ';'-separated profile content
                if(profileList.getProfileList().get(i).getType().equals("2")){

                    final int finalI = i;
                    textViewFromDynamicLayout.setPickerMode(baby_new -> {
                        // The picker offers the content split on ';', so content "A;B;C" lists A,
                        // B and C, and picking position 1 writes B into the field.
                        String content = profileList.getProfileList().get(finalI).getContent();
                        if(content!=null){

                            switch (content.hashCode()){
                                default:
                                    final String[] arrayType = content.split(";");
                                    BottomListFragment.newInstance(new ArrayList<>(Arrays.asList(arrayType)),
                                            new BottomSheetClickListener() {
                                                @Override
                                                public void onListItemClicked(int position, int fragmentTag) {
                                                    textViewFromDynamicLayout.setText(arrayType[position]);
                                                }
                                            }, context.getString(R.string.children_allChildren_addEdit_helper_gender), content.hashCode())
                                            .show(((ActivityNavigateMoxy)context).getSupportFragmentManager(), "BottomListFragment");
                            }
                        }
                    });
                    // For required rows the title tag is replaced by the helper title, which
                    // getDataToAlert shows as the label of an empty field.
                    viewItem.setTag(TAG_KEY_TITLE, profileList.getProfileList().get(i).getHelperTitle());
                }

                // Rows are appended in profile order, and both getValuesTo and getDataToAlert walk
                // them by child index.
                layoutForDynamicChildSection.addView(viewItem);
            }

        }

        // Inflated here rather than in setIfEdit, so they exist whichever way the profile fields
        // were obtained.
        popupView = View.inflate(context, R.layout.popup_radiobuttons, null);
        popupView2 = View.inflate(context, R.layout.popup_radiobuttons, null);

    }
    /**
     * Fetches the profile definitions for a new entry and builds the dynamic fields once they
     * arrive.
     */
    private void requestTaskProfile() {
        NetworkUtils.getAsyncHttp(context).get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // complete comes from parseResponse, so a response whose result.complete is false
                // builds no fields.
                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    profileList = gson.fromJson(rawJsonData, ProfileList.class);

                    // Moves each server title into the helper title used as the hint and clears
                    // the title, so the hint shows the label and the field starts blank.
                    for(Profile item : profileList.getProfileList()){
                        item.setHelperTitle(item.getTitle());
                        item.setTitle("");
                    }

                    makeProfileOperation();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, errorResponse, complete);
                LogApp.debug("profile", "Failure" + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");

            }
        });
    }

    /**
     * Looks up and configures every fixed field and picker; must run before initView and
     * setIfEdit, which write into these fields.
     */
    private void initViewField(View view){
        cbSEN = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_SEN);
        cbManageInNap = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap);
        // Checked by default so a new entry sends displ_alert 1; setIfEdit overwrites it from the
        // child's stored value.
        cbManageInNap.setChecked(true);
        cbFunded = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_funded);
        cbEAL = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_EAL);
        cbPupilPremium = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_pupil_premium);
        cbAlerts = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_alerts);

        cbSEN.enable();
        cbManageInNap.enable();
        cbFunded.enable();
        cbEAL.enable();
        cbPupilPremium.enable();
        cbAlerts.enable();

        etFirstName = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_child_first_name);
        etFirstName.setRequired(true);
        etLastName = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_child_last_name);
        etLastName.setRequired(true);
        etStreetHouse = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_street);
        etArea = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_area);
        etTown = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_town);
        etCountry = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_country);
        etPostCode = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_postcode);

        editBAndG = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_address_gender);
        editBAndG.setRequired(true);
        // Gender is chosen only from the bottom list, which writes both the label and the gender
        // index in onListItemClicked.
        editBAndG.setPickerMode(baby_new -> {
            showHelpersPopup(0);
        });

        editDofB = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_child_dob);
        editDofB.setRequired(true);
        editDofB.setPickerMode(baby_new -> {
            showDateDialog();
        });

        editRoom = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_room);
        editRoom.setPickerMode(baby_new -> {
                    // For ACL "3" the room is not pickable; setAdmins fills it from the matching
                    // admin record instead.
                    if (!TotalApp.ACL.equals("3")){
                       showHelpersPopup(1);
                    }
                }
        );

        editRequirements = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_requirements);

        etHoursFees = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_hours_fees);

        editReffered = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_ref_room);

        childVisit = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_visit_date);
        // The listener reads childSelectVisit when it fires, not when it is registered, so the
        // assignment a few lines below is in place before setIfEdit toggles the checkbox.
        childVisit.setOnCheckedChangeListener((compoundButton, b) -> {
            // Unchecking clears the date text as well as hiding it, so a hidden field never keeps
            // an old value.
            if (!b) {
                childSelectVisit.setText("");
            }
            childSelectVisit.setVisibility(b ? View.VISIBLE : View.GONE);
        });

        childStart = (RightCheckboxSpoiler) view.findViewById(R.id.manage_child_wait_info_section_checkbox_start_date);
        childStart.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) {
                childSelectStart.setText("");
            }
            childSelectStart.setVisibility(b ? View.VISIBLE : View.GONE);
        });

        childSelectVisit = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_visit_date);
        childSelectVisit.setPickerMode(baby_new -> {
            // getValuesTo sends this EditText's tag rather than its shown text, so the date value
            // must be stored in the tag.
            DateUtils.showNewDateDialog(context, childSelectVisit.getEditText());
        });
        childSelectStart = (TextInputField) view.findViewById(R.id.manage_child_wait_info_section_start_date);
        childSelectStart.setPickerMode(baby_new -> {
            DateUtils.showNewDateDialog(context, childSelectStart.getEditText());
        });
        // A list headed by a "none" item followed by every fetched room; it depends on
        // roomListTemp being set, which setRooms does before calling this method.
        roomList = new ArrayList<>();
        RoomItem item;
        item = new RoomItem();
        item.setTitle(context.getString(R.string.application_item_none));
        roomList.add(item);
        roomList.addAll(roomListTemp.getRoomList());
    }


    /**
     * Copies the stored child into the fields; a no-op for a new entry.
     */
    private void setIfEdit(){
        if(child!=null){

            cbManageInNap.setChecked(child.getChild().isParent_show_alert());

            etFirstName.setText(child.getChild().getFirst_name());
            etLastName.setText(child.getChild().getLast_name());
            etPostCode.setText(child.getChild().getCh_postcode());
            etStreetHouse.setText(child.getChild().getCh_street_1());
            etArea.setText(child.getChild().getCh_area());
            etCountry.setText(child.getChild().getCh_county());
            etTown.setText(child.getChild().getCh_town());

            // A null stored room gives id 0; for ACL "3" a later setAdmins call may still replace
            // this id.
            idRooms = child.getChild().room!=null? Integer.parseInt(child.getChild().room): 0;

            editReffered.setText(child.getChild().getReferred());
            etHoursFees.setText(child.getChild().getHoursfees());
            editRequirements.setText(child.getChild().getRequirements());

            LogApp.debug("ChildDate", "getVisitdate " + child.getChild().getVisitdate());
            LogApp.debug("ChildDate", "getStarting " + child.getChild().getStarting());

            // A valid date is shown formatted while its normalised raw form goes into the tag that
            // getValuesTo sends; checking the box then makes the field visible through its
            // listener.
            if (DateUtils.isValidDate(child.getChild().getVisitdate())) {
                childSelectVisit.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getVisitdate())).getCurrentDateFormat());
                childSelectVisit.getEditText().setTag(DateUtils.getRightDate(child.getChild().getVisitdate()));
                childVisit.setChecked(true);
                RadioButton radioGroupVisit = (RadioButton) ((RadioGroup) popupView.findViewById(R.id.group)).findViewById(R.id.one);
                radioGroupVisit.setChecked(true);
            } else {
                childVisit.setChecked(false);
            }

            if (DateUtils.isValidDate(child.getChild().getStarting())) {
                childSelectStart.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getStarting())).getCurrentDateFormat());
                childSelectStart.getEditText().setTag(DateUtils.getRightDate(child.getChild().getStarting()));
                childStart.setChecked(true);
                RadioButton radioGroupStart = (RadioButton) ((RadioGroup) popupView2.findViewById(R.id.group)).findViewById(R.id.one);
                radioGroupStart.setChecked(true);
            } else {
                childStart.setChecked(false);
            }

            // Only "0" maps to boy; any other stored value shows girl and sets gender 1.
            if(child.getChild().getGender().equals("0")){
                editBAndG.setText(context.getString(R.string.children_waiting_viewAddEdit_item_boy));
                gender = 0;
            } else {
                editBAndG.setText(context.getString(R.string.children_waiting_viewAddEdit_item_girl));
                gender = 1;
            }

            if (child != null) {
                // SEN is stored as "on" and the other flags as "1"; a null or different value
                // leaves the box unchecked.
                if (child.getChild().getSenco() != null && child.getChild().getSenco().equalsIgnoreCase("on"))
                    cbSEN.setChecked(true);
                if (child.getChild().getIn_nappies() != null && child.getChild().getIn_nappies().equalsIgnoreCase("1"))
                    cbAlerts.setChecked(true);
                if (child.getChild().getFunded() != null && child.getChild().getFunded().equalsIgnoreCase("1"))
                    cbFunded.setChecked(true);
                if (child.getChild().getEnglish() != null && child.getChild().getEnglish().equalsIgnoreCase("1"))
                    cbEAL.setChecked(true);
                if (child.getChild().getPremium() != null && child.getChild().getPremium().equalsIgnoreCase("1"))
                    cbPupilPremium.setChecked(true);
            }


            // The substrings assume a two-digit day at 0–1, a two-digit month at 3–4 and the year
            // from index 6, so 05.03.2019 gives day 5, month 3, year 2019.
            String b = DateUtils.getRightDate(child.getChild().getBirth());

            year = Integer.parseInt(b.substring(6));
            month = Integer.parseInt(b.substring(3, 5));
            day = Integer.parseInt(b.substring(0, 2));
            editDofB.setTag(R.id.dateYear, year);
            editDofB.setTag(R.id.dateMonth, month);
            editDofB.setTag(R.id.dateDay, day);
            editDofB.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getBirth())).getCurrentDateFormat());

            editRoom.setText(child.getChild().room_title);
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Snapshots the trimmed fixed-field texts into fields that getValuesTo then sends.
     */
    private void getDataFrom(){
        firstName =etFirstName.getText().toString().trim();
        secName =etLastName.getText().toString().trim();
        postCode=etPostCode.getText().toString().trim();
        house=etStreetHouse.getText().toString().trim();
        area=etArea.getText().toString().trim();
        town=etTown.getText().toString().trim();
        country=etCountry.getText().toString().trim();
        bAndG=editBAndG.getText().toString().trim();
        room=editRoom.getText().toString().trim();
    }


    /**
     * Collects every field into request parameters, reading dates and ids from tags and fields
     * rather than from shown text where the two differ.
     */
    public RequestParams getValuesTo(){
        RequestParams params = new RequestParams();
        try {
            getDataFrom();

            String name="";
            for(int i=0; i<layoutForDynamicChildSection.getChildCount();i++){

                if(layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TYPE).equals("2")){
                    View childAt = layoutForDynamicChildSection.getChildAt(i);
                    name = (String) layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TITLE);
                }
            }

            params.add("first_name", firstName);
            params.add("last_name", secName);
            params.add("ch_postcode", postCode);
            params.add("ch_street_1", house);
            params.add("ch_area", area);
            params.add("ch_town", town);
            if (country != null) params.add("ch_county", country);


            // Each dynamic row is sent under its idname tag, with the raw, untrimmed text as the
            // value.
            for(int i=0; i<layoutForDynamicChildSection.getChildCount();i++){
                params.add(layoutForDynamicChildSection.getChildAt(i).getTag()+"", ((TextInputField) layoutForDynamicChildSection.getChildAt(i).findViewById(R.id.childEditName)).getText().toString());
            }

            // Sends -1 when no gender was ever picked or prefilled.
            params.add("gender", gender + "");
            // The date parts come from tags set by setIfEdit or onDateSet, and the month is
            // already 1-based.
            params.add("day", String.valueOf(editDofB.getTag(R.id.dateDay)));
            params.add("month", String.valueOf(editDofB.getTag(R.id.dateMonth)));
            params.add("year", String.valueOf(editDofB.getTag(R.id.dateYear)));
            // These flags are only added when checked, so an unchecked box sends no key at all;
            // displ_alert, by contrast, is always sent as 1 or 0.
            if(cbSEN.isChecked()) params.add("senco", "on");
            if(cbManageInNap.isChecked()) {
                params.add("displ_alert", "1");
            }else {
                params.add("displ_alert", "0");
            }
            if(cbAlerts.isChecked()) params.add("in_nappies", "1");
            if(cbFunded.isChecked()) params.add("funded", "1");
            if(cbEAL.isChecked()) params.add("english_as_addition", "1");
            if(cbPupilPremium.isChecked()) params.add("premium", "1");
            params.add("requirements", editRequirements.getText().toString());
            params.add("hoursfees", etHoursFees.getText().toString());
            params.add("referred", editReffered.getText().toString());
            // A checked box sends "yes" plus the tagged date when one exists; an unchecked box
            // sends "no" with a null date.
            if(childVisit.isChecked()){
                params.add("has_visit_date", "yes");
                if (childSelectVisit.getEditText().getTag() != null)
                    params.add("visitdate", childSelectVisit.getEditText().getTag().toString());
            } else {
                params.add("has_visit_date", "no");
                params.add("visitdate", null);
            }
            if(childStart.isChecked()) {
                params.add("has_start_date", "yes");
                if (childSelectStart.getEditText().getTag() != null)
                    params.add("starting", childSelectStart.getEditText().getTag().toString());
            } else {
                params.add("has_start_date", "no");
                params.add("starting", null);

            }
            // -1 means no prefill, admin match or pick chose a room, so the child's stored room
            // string is sent instead.
            if(idRooms==-1) params.add("room", child.getChild().room);
            else params.add("room", String.valueOf(idRooms));
        } catch (Exception e){}
        return params;
    }


    /**
     * Returns one label per line for each missing required value, so an empty string means the
     * form can be sent; with first name and room empty it returns those two labels, each followed
     * by a newline.
     */
    public String getDataToAlert(){
        String alert ="";

        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            alert +=  context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName) + "\n";
        }
        if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            alert +=  context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName) + "\n";
        }
        if (TextUtils.isEmpty(editBAndG.getText().toString().trim())) {
            alert +=  context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl) + "\n";
        }
        if (TextUtils.isEmpty(editRoom.getText().toString().trim())) {
            alert +=  context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom) + "\n";
        }
        if (TextUtils.isEmpty(editDofB.getText().toString().trim())) {
            alert +=  context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB) + "\n";
        }
        // A start or visit date only counts as required while its checkbox is checked.
        if (childStart.isChecked()
                && TextUtils.isEmpty(childSelectStart.getText())){
            alert += context.getString(R.string.children_waiting_overview_item_start) + "\n";
        }
        if (childVisit.isChecked()
                && TextUtils.isEmpty(childSelectVisit.getText())){
            alert += context.getString(R.string.children_waiting_overview_item_visit) + "\n";
        }

        String name;
        // Only type "2" rows are required, and each one is reported under the helper title stored
        // in its title tag.
        for(int i=0; i<layoutForDynamicChildSection.getChildCount();i++){

            if(layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TYPE).equals("2")){

                View childAt = layoutForDynamicChildSection.getChildAt(i);

                name = (String) layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TITLE);
                if (TextUtils.isEmpty(((TextInputField) childAt.findViewById(R.id.childEditName)).getText().toString())) {
                    alert += name + "\n";
                }
            }
        }

        return alert;
    }


    /**
     * Opens the birth-date picker limited to dates from the minimum up to today and starting on
     * today.
     */
    private void showDateDialog() {

        Calendar calendarCurrent = Calendar.getInstance(Locale.UK);
        Calendar calendarMin = Calendar.getInstance(Locale.UK);
        Calendar calendarMax = Calendar.getInstance(Locale.UK);
        // Calendar months are 0-based, so this is 1 January 1998.
        calendarMin.set(1998, 0, 1);
        calendarMax.set(calendarMax.get(Calendar.YEAR), calendarMax.get(Calendar.MONTH), calendarMax.get(Calendar.DAY_OF_MONTH));

        DatePickerMinMax pickerMinMax = new DatePickerMinMax(context, onDateSetListener, calendarMin, calendarMax, calendarCurrent);
        pickerMinMax.show();
    }

    /**
     * Stores the picked birth date in both the fields and the editDofB tags read by getValuesTo.
     */
    final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            WaitingChildInformation.this.day = day;
            // DatePicker months are 0-based, so picking 14 February 2020 gives month 1, stored as
            // 2, and the text is formatted from 14.2.2020.
            WaitingChildInformation.this.month = month + 1;
            WaitingChildInformation.this.year = year;
            editDofB.setTag(R.id.dateYear, WaitingChildInformation.this.year);
            editDofB.setTag(R.id.dateMonth, WaitingChildInformation.this.month);
            editDofB.setTag(R.id.dateDay, WaitingChildInformation.this.day);
            editDofB.setText(new DateFormat(WaitingChildInformation.this.day + "." + WaitingChildInformation.this.month + "." + WaitingChildInformation.this.year).getCurrentDateFormat());
        }
    };


    /**
     * Returns the address in a fixed order: postcode, street, area, town, county.
     */
    public String[] infoToCopy(){
        String[] infoAddress = new String[5];
        infoAddress [0]=etPostCode.getText().toString();
        infoAddress [1]=etStreetHouse.getText().toString();
        infoAddress [2]=etArea.getText().toString();
        infoAddress [3]=etTown.getText().toString();
        infoAddress [4]=etCountry.getText().toString();

        return infoAddress;
    }

    /**
     * Keys for View.setTag(int, Object), which needs app resource ids as keys.
     */
    private static final int TAG_KEY_TITLE = R.id.profile_title;
    private static final int TAG_KEY_TYPE = R.id.profile_type;



    private boolean popFirst, popSec;

    /**
     * Admin list that arrived before the fields existed; setRooms replays it and then clears it.
     */
    private Admins pendingAdmins;

    /**
     * Fills the room from the current user's admin record for ACL "3"; if called before setRooms
     * it only parks the list.
     */
    @Override
    public void setAdmins(Admins listAdmins) {
        if (editRoom == null) {
            pendingAdmins = listAdmins;
            return;
        }
        int count =listAdmins.getAdminList().size();
        // With several matching records the last one wins, for both the room title and the id.
        if (TotalApp.ACL.equals("3"))
            for (int i =0; i<count; i++){
                if (listAdmins.getAdminList().get(i).getUid().equals(TotalApp.AID)){
                    editRoom.setText(listAdmins.getAdminList().get(i).getTitle());
                    idRooms = listAdmins.getAdminList().get(i).getRoom();
                }
            }
    }

    @Override
    public void setRooms(RoomList roomList) {
        roomListTemp = roomList;

        initViewField(view);
        initView(view);
        if (pendingAdmins != null) {
            Admins admins = pendingAdmins;
            pendingAdmins = null;
            setAdmins(admins);
        }
    }


    /**
     * Only valid after setRooms, since infocellHelperView is looked up in initView.
     */
    public void showHideInfocell(boolean isShow) {
        infocellHelperView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * Each doubles as the fragment tag given to BottomListFragment, which onListItemClicked
     * switches on to tell the two lists apart.
     */
    private static final int POPUP_TYPE_GENDER = 0;
    private static final int POPUP_TYPE_ROOM = 1;

    @Override
    public void onListItemClicked(int position, int fragmentTag) {
        switch (fragmentTag) {
            case POPUP_TYPE_GENDER:
                editBAndG.setText(genders.get(position));
                gender = position;
                break;
            case POPUP_TYPE_ROOM:
                // The position indexes roomListTemp directly, the same list shown by the room
                // picker.
                RoomItem item = roomListTemp.getRoomList().get(position);
                editRoom.setText(item.getTitle());
                idRooms = item.getId();
                break;
        }
    }

    /**
     * Opens the gender or room bottom list with this object as listener, so a selection comes back
     * through onListItemClicked.
     */
    private void showHelpersPopup(int typeWhichHelper) {
        switch (typeWhichHelper) {
            case POPUP_TYPE_GENDER:
                BottomListFragment.newInstance(genders, this, context.getString(R.string.children_allChildren_addEdit_helper_gender), typeWhichHelper)
                        .show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");
                break;
            case POPUP_TYPE_ROOM:
                BottomListFragment.newInstance(new ArrayList<>(roomListTemp.getRoomList()), this, context.getString(R.string.child_rooms), typeWhichHelper)
                    .show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");
                break;
        }
    }

}
