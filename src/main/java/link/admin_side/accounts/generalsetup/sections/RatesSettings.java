/*
 * Builds the rates section of the bookkeeping general setup. It inflates a layout into the given
 * container, prefills up to ten rate fields and a max-time field from
 * bookGeneralObject.hourly_rate, and wires listeners that show each rate as a bare number while it
 * is being edited and with a unit suffix (perHour or perSession) otherwise. currEdit tracks
 * whichever rate field was last touched or focused. makeAllDecimals rewrites the rate fields to
 * two-decimal form. getData strips the suffixes and returns the values under the same keys that
 * initView reads, so a saved map round-trips into the form. The constructor must finish before
 * either public method is called, because initView assigns every field they use.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Locale;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateUtils;
import link.general.utils.OtherUtils;

import org.apache.commons.lang3.math.NumberUtils;

public class RatesSettings {
    /**
     * Kept for resource lookups in initView and getData after construction.
     */
    private Activity context;
    private BookGeneralObject bookGeneralObject;
    /**
     * Localized unit suffixes, loaded at the start of initView before any field text is set; every
     * strip-and-append step below compares against these exact strings.
     */
    String perHour;
    String perSession;
    /**
     * Each flag is set back to false when its matching field loses focus.
     */
    public boolean focus1, focus2, focus3, focus4, focus5, focus7, focus8, focus9, focus10;

    public TextInputField editRate1, editRate2, editRate3, editRate4, editRate5, editText6, editText7, editText8,
            edtBeforeSchool, edtAfterSchool;
    /**
     * Rate field the user last touched or focused. It is set by both the touch listeners and the
     * focus-gained branches, so it follows the keyboard as well as taps.
     */
    public TextInputField currEdit;

    public RatesSettings(ActivityNavigateMoxy context,
                         LinearLayout container,
                         BookGeneralObject bookGeneralObject) {

        // Inflating with a null root means the XML root's layout params are not applied; the lint
        // warning for that is suppressed here.
        @SuppressLint("InflateParams") View rootView =
                View.inflate(context, R.layout.bookkeeping_section_2, null);

        container.addView(rootView);
        // The section starts hidden once its view is attached.
        container.setVisibility(View.GONE);

        this.context = context;
        this.bookGeneralObject = bookGeneralObject;

        initView(rootView, context);
    }

    private void initView(View rootView, ActivityNavigateMoxy context) {
        perHour = this.context.getString(R.string.generalSetup_edittext_workingHours_perHour_android);
        perSession = this.context.getString(R.string.generalSetup_edittext_workingHours_perSession_android);
        context.addInfoCellHelper(rootView.findViewById(R.id.bookkeeping_section_rates_helper1));
        context.addInfoCellHelper(rootView.findViewById(R.id.bookkeeping_section_rates_helper2));
        context.addInfoCellHelper(rootView.findViewById(R.id.bookkeeping_section_rates_helper3));

        editRate1 = rootView.findViewById(R.id.bookkeeping_section_rates_rate1);

        editRate2 = rootView.findViewById(R.id.bookkeeping_section_rates_rate2);

        editRate3 = rootView.findViewById(R.id.bookkeeping_section_rates_rate3);

        editRate4 = rootView.findViewById(R.id.bookkeeping_section_rates_rate4);

        editRate5 = rootView.findViewById(R.id.bookkeeping_section_rates_rate5);

        // Touch listeners return false so the touch still reaches the field's normal handling
        // (focus, caret); they only record currEdit.
        editRate1.setOnTouchListener((view, motionEvent) -> {
            currEdit = editRate1;
            return false;
        });
        editRate2.setOnTouchListener((view, motionEvent) -> {
            currEdit = editRate2;
            return false;
        });
        editRate3.setOnTouchListener((view, motionEvent) -> {
            currEdit = editRate3;
            return false;
        });
        editRate4.setOnTouchListener((view, motionEvent) -> {
            currEdit = editRate4;
            return false;
        });
        editRate5.setOnTouchListener((view, motionEvent) -> {
            currEdit = editRate5;
            return false;
        });

        editText6 = rootView.findViewById(R.id.bookkeeping_section_rates_half_day_charge);
        // The max-time field opens a time interval dialog that writes into its inner edit field
        // instead of taking typed text.
        editText6.setPickerMode(view -> DateUtils.showTimeDialogInterval(context, editText6.getEditField()));
        editText7 = rootView.findViewById(R.id.bookkeeping_section_rates_half_day_rate);

        editText8 = rootView.findViewById(R.id.bookkeeping_section_rates_full_day_rate);

        edtBeforeSchool = rootView.findViewById(R.id.bookkeeping_section_rates_before_school_rates);
        edtAfterSchool = rootView.findViewById(R.id.bookkeeping_section_rates_after_school_rates);

        editText7.setOnTouchListener((view, motionEvent) -> {
            currEdit = editText7;
            return false;
        });
        editText8.setOnTouchListener((view, motionEvent) -> {
            currEdit = editText8;
            return false;
        });
        edtBeforeSchool.setOnTouchListener((view, motionEvent) -> {
            currEdit = edtBeforeSchool;
            return false;
        });
        edtAfterSchool.setOnTouchListener((view, motionEvent) -> {
            currEdit = edtAfterSchool;
            return false;
        });

        // Prefill runs only when hourly_rate is a map, as Gson produces it; null or a Boolean
        // leaves every field empty. Any other type would fail the cast, and each entry read below
        // must be a String or absent.
        if (bookGeneralObject.hourly_rate != null && !(bookGeneralObject.hourly_rate instanceof Boolean)) {
            LinkedTreeMap rates = (LinkedTreeMap) bookGeneralObject.hourly_rate;
            String hourly_rate = (String) rates.get("hourly_rate");
            String hourly_rate5 = (String) rates.get("hourly_rate5");
            String hourly_rate4 = (String) rates.get("hourly_rate4");
            String hourly_rate3 = (String) rates.get("hourly_rate3");
            String hourly_rate2 = (String) rates.get("hourly_rate2");

            String day_rate = (String) rates.get("day_rate");
            String day_rate2 = (String) rates.get("day_rate2");

            String before_school = (String) rates.get("before_school");
            String after_school = (String) rates.get("after_school");
            String max_time = (String) rates.get("max_time");

            LogApp.debug("max_time", max_time);

            // A missing key gives empty text with no suffix; a present value is trimmed and shown
            // as "value suffix".
            editRate1.setText(hourly_rate != null ? hourly_rate.trim() + " " + perHour : "");
            editRate2.setText(hourly_rate2 != null ? hourly_rate2.trim() + " " + perHour : "");
            editRate3.setText(hourly_rate3 != null ? hourly_rate3.trim() + " " + perHour : "");
            editRate4.setText(hourly_rate4 != null ? hourly_rate4.trim() + " " + perHour : "");
            editRate5.setText(hourly_rate5 != null ? hourly_rate5.trim() + " " + perHour : "");

            editText7.setText(day_rate != null ? day_rate.trim() + " " + perSession : "");
            editText8.setText(day_rate2 != null ? day_rate2.trim() + " " + perSession : "");
            // Before- and after-school values are shown here without a suffix; their listeners add
            // perSession the first time the field loses focus or takes the IME action.
            edtBeforeSchool.setText(before_school != null ? before_school.trim() : "");
            edtAfterSchool.setText(after_school != null ? after_school.trim() : "");
            // max_time is inserted into a localized template; getData removes that template's
            // fixed text again to recover the value.
            editText6.setText(max_time != null ? context.getString(R.string.generalSetup_edittext_rateHours_android, max_time) : "");
        }

        // IME "next" moves focus to the next rate, then normalizes this field. It strips any
        // suffix before appending one, so repeated presses or the focus-loss listener firing as
        // well never stack suffixes: "5 S" becomes "5", then "5 S".
        editRate1.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            editRate2.requestFocus();
            editRate1.setText(editRate1.getText().toString().replace(perHour, "").trim());
            editRate1.setText(editRate1.getText().toString() + " " + perHour);
        });

        // On focus gain the suffix is removed and the caret moved to the end so the user edits
        // only the number; on focus loss it is put back. An empty field becomes " S" on focus
        // loss; getData later reduces that back to "".
        editRate1.setOnFocusChangeListener((v, b) -> {
            LogApp.debug("SettingsBook", "editVehiclePPM " + b);
            if (!b) {
                focus1 = false;
                editRate1.setText(editRate1.getText().toString().replace(perHour, "").trim());
                editRate1.setText(editRate1.getText().toString() + " " + perHour);
            } else {
                currEdit = editRate1;
                editRate1.setText(editRate1.getText().toString().replace(perHour, "").trim());
                editRate1.setSelection(editRate1.getText().length());
            }
        });

        // Same normalize-and-advance pattern as editRate1, moving focus on to editRate3.
        editRate2.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            editRate3.requestFocus();
            editRate2.setText(editRate2.getText().toString().replace(perHour, "").trim());
            editRate2.setText(editRate2.getText().toString() + " " + perHour);
        });

        // Same focus handling as editRate1: strip the suffix while focused, restore it on blur.
        editRate2.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus2 = false;
                editRate2.setText(editRate2.getText().toString().replace(perHour, "").trim());
                editRate2.setText(editRate2.getText().toString() + " " + perHour);
            } else {
                currEdit = editRate2;
                editRate2.setText(editRate2.getText().toString().replace(perHour, "").trim());
                editRate2.setSelection(editRate2.getText().length());
            }
        });

        // Advances to editRate4 with the same normalization.
        editRate3.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            editRate4.requestFocus();
            editRate3.setText(editRate3.getText().toString().replace(perHour, "").trim());
            editRate3.setText(editRate3.getText().toString() + " " + perHour);
        });

        editRate3.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus3 = false;
                editRate3.setText(editRate3.getText().toString().replace(perHour, "").trim());
                editRate3.setText(editRate3.getText().toString() + " " + perHour);
            } else {
                currEdit = editRate3;
                editRate3.setText(editRate3.getText().toString().replace(perHour, "").trim());
                editRate3.setSelection(editRate3.getText().length());
            }
        });

        // Advances to editRate5 with the same normalization.
        editRate4.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            editRate5.requestFocus();
            editRate4.setText(editRate4.getText().toString().replace(perHour, "").trim());
            editRate4.setText(editRate4.getText().toString() + " " + perHour);
        });
        editRate4.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus4 = false;
                editRate4.setText(editRate4.getText().toString().replace(perHour, "").trim());
                editRate4.setText(editRate4.getText().toString() + " " + perHour);
            } else {
                currEdit = editRate4;
                editRate4.setText(editRate4.getText().toString().replace(perHour, "").trim());
                editRate4.setSelection(editRate4.getText().length());
            }
        });

        // The last hourly field ends the chain by hiding the keyboard instead of moving focus.
        editRate5.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            OtherUtils.hideKeyboard(editRate5);
            editRate5.setText(editRate5.getText().toString().replace(perHour, "").trim());
            editRate5.setText(editRate5.getText().toString() + " " + perHour);
        });

        // Same strip-on-focus, restore-on-blur handling as the other hourly fields.
        editRate5.setOnFocusChangeListener((v, b) -> {
            LogApp.debug("Settings", "onFocusChange " + b);
            if (!b) {
                focus5 = false;
                editRate5.setText(editRate5.getText().toString().replace(perHour, "").trim());
                editRate5.setText(editRate5.getText().toString() + " " + perHour);
            } else {
                currEdit = editRate5;
                editRate5.setText(editRate5.getText().toString().replace(perHour, "").trim());
                editRate5.setSelection(editRate5.getText().length());
            }
        });

        // The session-rate fields repeat the hourly pattern with perSession as the suffix; this
        // one advances to editText8.
        editText7.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            editText8.requestFocus();
            editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
            editText7.setText(editText7.getText().toString() + " " + perSession);
        });
        editText7.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus7 = false;
                editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
                editText7.setText(editText7.getText().toString() + " " + perSession);
            } else {
                currEdit = editText7;
                editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
                editText7.setSelection(editText7.getText().length());
            }
        });

        // Ends the session-rate chain by hiding the keyboard, still normalizing the suffix.
        editText8.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            OtherUtils.hideKeyboard(editRate2);
            editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
            editText8.setText(editText8.getText().toString() + " " + perSession);
        });
        editText8.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus8 = false;
                editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
                editText8.setText(editText8.getText().toString() + " " + perSession);
            } else {
                currEdit = editText8;
                editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
                editText8.setSelection(editText8.getText().length());
            }
        });

        // Advances from the before-school field to the after-school field.
        edtBeforeSchool.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            edtAfterSchool.requestFocus();
            edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
            edtBeforeSchool.setText(edtBeforeSchool.getText().toString() + " " + perSession);
        });

        edtBeforeSchool.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus9 = false;
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString() + " " + perSession);
            } else {
                currEdit = edtBeforeSchool;
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
                edtBeforeSchool.setSelection(edtBeforeSchool.getText().length());
            }
        });

        // Ends this pair by hiding the keyboard after normalizing the suffix.
        edtAfterSchool.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> {
            OtherUtils.hideKeyboard(editRate2);
            edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
            edtAfterSchool.setText(edtAfterSchool.getText().toString() + " " + perSession);
        });

        edtAfterSchool.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                focus10 = false;
                edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
                edtAfterSchool.setText(edtAfterSchool.getText().toString() + " " + perSession);
            } else {
                currEdit = edtAfterSchool;
                edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
                edtAfterSchool.setSelection(edtAfterSchool.getText().length());
            }
        });
    }

    /**
     * Normalizes the nine rate fields (not the max-time field) to two decimals plus their suffix,
     * changing the displayed text. The suffix passed includes the leading space that the listeners
     * insert.
     */
    public void makeAllDecimals() {
        checkValueOnDecimals(edtAfterSchool.getEditField(), " " + perSession);
        checkValueOnDecimals(edtBeforeSchool.getEditField(), " " + perSession);
        checkValueOnDecimals(editText7.getEditField(), " " + perSession);
        checkValueOnDecimals(editText8.getEditField(), " " + perSession);

        checkValueOnDecimals(editRate1.getEditField(), " " + perHour);
        checkValueOnDecimals(editRate2.getEditField(), " " + perHour);
        checkValueOnDecimals(editRate3.getEditField(), " " + perHour);
        checkValueOnDecimals(editRate4.getEditField(), " " + perHour);
        checkValueOnDecimals(editRate5.getEditField(), " " + perHour);
    }

    /**
     * Removes the keyword, then formats the remainder with Locale.UK so the decimal separator is
     * always a dot. Example with keyword " S": "12.5 S" gives "12.50 S", while "abc S" or empty
     * text gives "0.00 S". Input that isNumber accepts but parseDouble rejects, such as a hex
     * form, throws inside the try and also falls back to "0.00".
     */
    private void checkValueOnDecimals(EditText editText, String keyword) {
        String value = editText.getText().toString().replace(keyword, "").trim();
        String result = "0.00";
        try {
            if (!value.isEmpty()) {
                if (NumberUtils.isNumber(value)) {
                    double valueDouble = Double.parseDouble(value);
                    result = String.format(Locale.UK, "%.2f", valueDouble);
                }
            }
        } catch (Exception ignore) {}
        editText.setText(result + keyword);
    }

    /**
     * Builds the save map under the same keys initView reads. Each value is the field text with
     * its suffix removed and trimmed, so an empty or suffix-only field yields "".
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("hourly_rate", editRate1.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate2", editRate2.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate3", editRate3.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate4", editRate4.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate5", editRate5.getText().toString().replace(perHour, "").trim());
        // Formatting the template with an empty argument leaves only its fixed text; removing that
        // leaves the max_time value inserted in initView.
        map.put("max_time", editText6.getText().toString()
                .replace(context.getString(R.string.generalSetup_edittext_rateHours_android, ""), "").trim());
        map.put("day_rate", editText7.getText().toString().replace(perSession, "").trim());
        map.put("day_rate2", editText8.getText().toString().replace(perSession, "").trim());
        map.put("before_school", edtBeforeSchool.getText().toString().replace(perSession, "").trim());
        map.put("after_school", edtAfterSchool.getText().toString().replace(perSession, "").trim());
        return map;
    }
}
