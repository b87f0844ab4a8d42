/*
 * Builds the vehicle section of the general setup form from the book's stored vehicle values and
 * reads the edited values back as a string map. The constructor inflates the layout into the given
 * group and wires the fields, after which getData can be called at any time. Each text field shows
 * a unit suffix while unfocused; the suffix is stripped on focus and again in getData, so the map
 * values never carry it.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;

public class VehicleSettings {

    public TextInputField editVehiclePPM;
    public TextInputField editVehicleRunCosts;
    /**
     * Last text field the user touched or focused. It is set only by the listeners below, keeps
     * its value afterwards, and is null until the first touch or focus.
     */
    public TextInputField currEdit;
    private CheckBox chbVehiclePPM;
    private CheckBox chbVehicleRunCosts;
    /**
     * Source of the initial values; its vehicle fields are read once in initView and are not
     * written back here.
     */
    private BookGeneralObject bookGeneralObject;

    public VehicleSettings(ActivityNavigateMoxy activity, LinearLayout llGroup, BookGeneralObject bookGeneralObject) {
        View view = View.inflate(activity, R.layout.bookkeeping_section_5, null);
        llGroup.addView(view);
        // The group is hidden right after the section is added, so it stays invisible until
        // something outside this class shows it.
        llGroup.setVisibility(View.GONE);
        this.bookGeneralObject = bookGeneralObject;
        initView(view, activity);
    }

    private void initView(View view, ActivityNavigateMoxy activity) {
        activity.addInfoCellHelper((InfocellHelperView) view.findViewById(R.id.bookkeeping_section_vehicle_helper1));
        activity.addInfoCellHelper((InfocellHelperView) view.findViewById(R.id.bookkeeping_section_vehicle_helper2));
        activity.addInfoCellHelper((InfocellHelperView) view.findViewById(R.id.bookkeeping_section_vehicle_helper3));

        editVehiclePPM = (TextInputField) view.findViewById(R.id.bookkeeping_section_vehicle_ppm_tif);
        editVehicleRunCosts = (TextInputField) view.findViewById(R.id.bookkeeping_section_vehicle_run_costs_tif);
        chbVehiclePPM = (CheckBox) view.findViewById(R.id.bookkeeping_section_vehicle_ppm_checkbox);
        chbVehicleRunCosts = (CheckBox) view.findViewById(R.id.bookkeeping_section_vehicle_run_costs_checkbox);

        // Returning false leaves the touch unconsumed, so the field still receives it and can take
        // focus and place the cursor.
        editVehiclePPM.setOnTouchListener((v, event) -> {
            currEdit = editVehiclePPM;

            return false;
        });
        editVehicleRunCosts.setOnTouchListener((v, event) -> {
            currEdit = editVehicleRunCosts;

            return false;
        });
        // Leaving the field removes every occurrence of the suffix and then appends exactly one,
        // so repeated focus changes never stack it: "45" becomes "45 " plus the suffix. An empty
        // field shows the suffix after a lone space, which getData trims back to empty. Entering
        // the field removes the suffix and moves the cursor to the end.
        editVehiclePPM.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                editVehiclePPM.setText(editVehiclePPM.getText().toString().replace(editVehiclePPM.getContext().getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
                editVehiclePPM.setText(editVehiclePPM.getText().toString() + " " + editVehiclePPM.getContext().getString(R.string.generalSetup_edittext_pencePerMile_android));
            } else {
                currEdit = editVehiclePPM;
                editVehiclePPM.setText(editVehiclePPM.getText().toString().replace(editVehiclePPM.getContext().getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
                editVehiclePPM.setSelection(editVehiclePPM.getText().length());
            }
        });
        editVehicleRunCosts.setOnFocusChangeListener((v, hasFocus) -> {
            LogApp.debug("SettingsBook", "editVehicleRunCosts " + String.valueOf(hasFocus));

            if (!hasFocus) {
                editVehicleRunCosts.setText(editVehicleRunCosts.getText().toString().replace(editVehicleRunCosts.getContext().getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
                editVehicleRunCosts.setText(editVehicleRunCosts.getText().toString() + " " + editVehicleRunCosts.getContext().getString(R.string.generalSetup_edittext_runningCosts_android));
            } else {
                currEdit = editVehicleRunCosts;
                editVehicleRunCosts.setText(editVehicleRunCosts.getText().toString().replace(editVehicleRunCosts.getContext().getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
                editVehicleRunCosts.setSelection(editVehicleRunCosts.getText().length());
            }
        });

        // The two checkboxes exclude each other only when one is checked; unchecking one does not
        // check the other, so both may end up off.
        chbVehiclePPM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) chbVehicleRunCosts.setChecked(false);
        });

        chbVehicleRunCosts.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) chbVehiclePPM.setChecked(false);
        });


        // A stored null leaves the field empty with no suffix; otherwise the trimmed value gets
        // the suffix as if the field had just lost focus.
        editVehiclePPM.setText(bookGeneralObject.vehicle.vehicle_mile_data != null ? bookGeneralObject.vehicle.vehicle_mile_data.trim() + " " + editVehiclePPM.getContext().getString(R.string.generalSetup_edittext_pencePerMile_android) : "");
        editVehicleRunCosts.setText(bookGeneralObject.vehicle.vehicle_expences_data != null ? bookGeneralObject.vehicle.vehicle_expences_data.trim() + " " +  editVehicleRunCosts.getContext().getString(R.string.generalSetup_edittext_runningCosts_android) : "");
        // Both flags must be non-null, since equals is called on them. The listeners are already
        // attached, so if both flags are "1", the second call unchecks the first and running costs
        // ends up the only one checked.
        chbVehiclePPM.setChecked(bookGeneralObject.vehicle.vehicle_mile.equals("1"));
        chbVehicleRunCosts.setChecked(bookGeneralObject.vehicle.vehicle_expences.equals("1"));
    }

    /**
     * Returns the four values under keys named like the vehicle fields read in initView. Suffixes
     * are stripped and checkbox states become "1" or "0".
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("vehicle_mile_data", editVehiclePPM.getText().toString().replace(editVehiclePPM.getContext().getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
        map.put("vehicle_expences_data", editVehicleRunCosts.getText().toString().replace(editVehicleRunCosts.getContext().getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
        map.put("vehicle_mile", chbVehiclePPM.isChecked() ? "1" : "0");
        map.put("vehicle_expences", chbVehicleRunCosts.isChecked() ? "1" : "0");

        return map;
    }
}
