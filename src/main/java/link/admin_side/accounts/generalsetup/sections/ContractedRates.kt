/*
 * Builds the contracted hourly-rates section. It inflates five rate inputs into the given layout,
 * hides that layout, and fills the inputs from the hourly_rate map of the loaded settings. Each
 * value is shown with a per-hour suffix from a string resource; focus and Done-key listeners strip
 * the suffix while a field is edited and put it back afterwards. getData reverses this and returns
 * the bare text of every field under hourly_rate and hourly_rate2 to hourly_rate5. The order of
 * the fields list fixes both the key numbering and which field the Done key moves to.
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
import link.general.utils.OtherUtils

class ContractedRates(
    activity: ActivityNavigateMoxy,
    layout: LinearLayout,
    private val bookGeneralObject: BookGeneralObject
) {

    private val context: Activity = activity
    private val perHour: String

    private val editFields: MutableList<TextInputField> = ArrayList()

    init {
        val item = View
            .inflate(activity, R.layout.bookkeeping_contracted_rates_item, null)

        item.run {
            editFields.add(findViewById(R.id.bookkeeping_section_rates_rate1))
            editFields.add(findViewById(R.id.bookkeeping_section_rates_rate2))
            editFields.add(findViewById(R.id.bookkeeping_section_rates_rate3))
            editFields.add(findViewById(R.id.bookkeeping_section_rates_rate4))
            editFields.add(findViewById(R.id.bookkeeping_section_rates_rate5))
        }
        // Must be set before initView runs, because initView appends it when filling the fields.
        perHour =
            context.getString(R.string.generalSetup_edittext_workingHours_perHour_android)

        layout.addView(item)
        // The section starts hidden, and this class never shows the layout again.
        layout.visibility = View.GONE

        initView(item, activity)
    }

    private fun initView(view: View, activity: ActivityNavigateMoxy) {
        activity.run {
            addInfoCellHelper(view.findViewById(R.id.bookkeeping_section_rates_helper1))
        }

        // hourly_rate is used only when it is a map; null or a Boolean leaves every field as
        // inflated.
        val hourlyRate =
            if (bookGeneralObject.hourly_rate != null
                && bookGeneralObject.hourly_rate !is Boolean
                ) bookGeneralObject.hourly_rate as LinkedTreeMap<String, *>
            else null

        editFields.forEachIndexed { index: Int, field: TextInputField ->
            field.run {
                setOnTouchListener(getTouchListener())
                // Done on field i moves focus to field i + 1; after the fifth field getOrNull
                // gives null, so the keyboard is hidden instead.
                setImeActionListener(
                    EditorInfo.IME_ACTION_DONE,
                    getImeActionListener(field, editFields.getOrNull(index + 1))
                )
                onFocusChangeListener = getOnFocusChangeListener(field)
            }
            hourlyRate?.let {
                // Index 2 reads key hourly_rate3, and a value " 7 " shows as "7", a space and the
                // suffix. A map without the key clears the field.
                field.setText(
                    (hourlyRate["hourly_rate" + getFieldIndexInMap(index)] as String?)
                        ?.let { it.trim() + " " + perHour }
                        ?: ""
                )
            }
        }
    }

    /**
     * Every field is sent, a blank one as an empty string, so all five keys are always present.
     */
    fun getData() = HashMap<String, String>().apply {
        editFields.forEachIndexed { index: Int, field: TextInputField ->
            this["hourly_rate" + getFieldIndexInMap(index)] = field.getTextNoSuffix()
        }
    }

    private fun getOnFocusChangeListener(edit: TextInputField) = View.OnFocusChangeListener { v, hasFocus ->
            edit.run {
                // Stripping first stops the suffix from piling up, since losing focus appends it
                // again; on gaining focus the cursor goes to the end of the bare number.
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
            // requestFocus returns a non-null Boolean, so the keyboard is hidden only when there
            // is no next field.
            next?.requestFocus() ?: OtherUtils.hideKeyboard(edit)

            edit.run {
                // Stripping and then appending leaves exactly one suffix, whether or not the text
                // already had one.
                setText(getTextNoSuffix())
                setText(getTextWithSuffix())
            }
        }
    }

    // The first field's key has no number suffix; later ones are numbered from 2
    private fun getFieldIndexInMap(index: Int) =
        if (index == 0) "" else (index + 1).toString()

    /**
     * Returning false leaves the touch unconsumed, so normal focus and cursor handling still run.
     */
    private fun getTouchListener() = View.OnTouchListener { _, _ -> false }

    private fun TextInputField.getTextWithSuffix() = "$text $perHour"

    /**
     * Removes every occurrence of the suffix and trims, so "5" followed by the suffix gives "5"
     * and a blank field gives an empty string.
     */
    private fun TextInputField.getTextNoSuffix() = "$text".replace(perHour, "").trim()

}
