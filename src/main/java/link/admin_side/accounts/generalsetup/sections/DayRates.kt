/*
 * Builds the day-rates section. It inflates half-day and full-day rate inputs plus a time field
 * into the given layout, hides that layout, and fills the inputs from the hourly_rate map of the
 * loaded settings. The two rate fields work like the hourly ones: they show a per-session suffix
 * that focus and Done-key listeners remove during editing and restore afterwards. The time field
 * opens an interval dialog when picked and shows max_time inside a formatted string. getData
 * returns day_rate, day_rate2 and the bare max_time text for the save request.
 */
package link.admin_side.accounts.generalsetup.sections

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import com.google.gson.internal.LinkedTreeMap

import link.admin_side.accounts.generalsetup.BookGeneralObject
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.DateUtils
import link.general.utils.OtherUtils

class DayRates(
        activity: ActivityNavigateMoxy,
        layout: LinearLayout,
        private val bookGeneralObject: BookGeneralObject
) {

    private val context: Activity = activity
    private var perSession: String

    private val editFields: MutableList<TextInputField> = ArrayList()
    /**
     * Holds max_time. It is not in editFields, so it gets neither the suffix nor the Done-key
     * chaining.
     */
    private val pickerEdit: TextInputField


    init {
        val item = View
                .inflate(activity, R.layout.bookkeeping_day_rates_item, null)

        item.run {
            editFields.add(findViewById(R.id.bookkeeping_section_rates_half_day_rate))
            editFields.add(findViewById(R.id.bookkeeping_section_rates_full_day_rate))
            pickerEdit = findViewById(R.id.bookkeeping_section_rates_half_day_charge)
        }
        // Set before initView, which uses it to fill the rate fields.
        perSession = context
            .getString(R.string.generalSetup_edittext_workingHours_perSession_android)

        layout.addView(item)
        layout.visibility = View.GONE

        initView(item, activity)
    }

    private fun initView(view: View, activity: ActivityNavigateMoxy) {
        activity.run {
            addInfoCellHelper(view.findViewById(R.id.bookkeeping_section_rates_helper2))
        }
        // Picking opens a time-interval dialog aimed at the inner edit field of pickerEdit.
        pickerEdit.setPickerMode { context.run { DateUtils.showTimeDialogInterval(this, pickerEdit.getEditField()) } }

        // Only a map is used; null or a Boolean hourly_rate leaves all three fields as inflated.
        val hourlyRate =
            if (bookGeneralObject.hourly_rate != null
                && bookGeneralObject.hourly_rate !is Boolean
            ) bookGeneralObject.hourly_rate as LinkedTreeMap<String, *>
            else null
        hourlyRate?.run {
            pickerEdit.setText(
                (hourlyRate["max_time"] as String?)?.let {
                    // The stored value fills the format's placeholder; a map without max_time
                    // clears the field.
                    context.getString(R.string.generalSetup_edittext_rateHours_android, it)
                } ?: ""
            )
        }
        editFields.forEachIndexed { index: Int, field: TextInputField ->
            field.run {
                setOnTouchListener(getTouchListener())
                // Done on the half-day field moves focus to the full-day field. On the full-day
                // field getOrNull gives null and the keyboard is hidden.
                setImeActionListener(
                    EditorInfo.IME_ACTION_DONE,
                    getImeActionListener(field, editFields.getOrNull(index + 1))
                )
                onFocusChangeListener = getOnFocusChangeListener(field)
            }
            hourlyRate?.let {
                // Index 0 reads day_rate and index 1 reads day_rate2, each trimmed and followed by
                // a space and the suffix.
                field.setText(
                    (hourlyRate["day_rate" + getFieldIndexInMap(index)] as String?)
                        ?.let { it.trim() + " " + perSession } ?: ""
                )
            }
        }
    }

    /**
     * Both rate keys and max_time are always present, with empty strings for blank fields.
     */
    fun getData() = HashMap<String, String>().apply {
        editFields.forEachIndexed { index: Int, field: TextInputField ->
            this["day_rate" + getFieldIndexInMap(index)] = field.getTextNoSuffix()
        }
        // Sends the picker's value without the words the format string added around it.
        this["max_time"] = pickerEdit.getText().toString()
            .replace(context.getString(R.string.generalSetup_edittext_rateHours_android, ""), "").trim()
    }

    /**
     * Stripping before the branch keeps the suffix to one at most. Gaining focus shows the bare
     * value with the cursor at the end, and losing focus appends the suffix again.
     */
    private fun getOnFocusChangeListener(edit: TextInputField) = View.OnFocusChangeListener { v, hasFocus ->
            edit.run {
                setText(getTextNoSuffix())
                if (hasFocus) setSelection(text!!.length)
                else setText(getTextWithSuffix())
            }
        }

    private fun getImeActionListener(
        edit: TextInputField,
        next: TextInputField?
    ) = object : TextInputField.ImeActionListener {
        override fun onImeAction() {
            next?.requestFocus() ?: OtherUtils.hideKeyboard(edit)

            // Stripping and then appending stops a field that already ends in the suffix from
            // getting it twice.
            edit.run {
                setText(getTextNoSuffix())
                setText(getTextWithSuffix())
            }
        }
    }

    /**
     * Not consuming the touch lets the view's own touch handling run.
     */
    private fun getTouchListener() = View.OnTouchListener { _, _ -> false }

    private fun TextInputField.getTextWithSuffix() = "$text $perSession"

    /**
     * Removes every occurrence of the suffix and trims what remains.
     */
    private fun TextInputField.getTextNoSuffix() = "$text".replace(perSession, "").trim()

    // The first field's key has no number suffix; later ones are numbered from 2
    private fun getFieldIndexInMap(index: Int) =
            if (index == 0) "" else (index + 1).toString()


}
