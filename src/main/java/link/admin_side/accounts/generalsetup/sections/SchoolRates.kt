/*
 * Builds the before-school and after-school rate inputs, adds them to the given container, and
 * hides that container. Both fields are prefilled from bookGeneralObject.hourly_rate when it is a
 * map, with the per-session suffix appended. Focus and keyboard-action handlers remove the suffix
 * while a field is being edited and add it back afterwards. getData returns the values with the
 * suffix removed.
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
import link.general.ui.view.InfocellHelperView
import link.general.utils.OtherUtils

class SchoolRates(activity: ActivityNavigateMoxy, layout: LinearLayout, private val bookGeneralObject: BookGeneralObject) {

    private val editFields: List<TextInputField>

    private val context: Activity
    private var perSession : String = ""

    init {
        val layoutContent = View.inflate(activity, R.layout.bookkeeping_school_rates_item, null)

        editFields = arrayListOf(
            layoutContent.findViewById(R.id.bookkeeping_section_rates_before_school_rates),
            layoutContent.findViewById(R.id.bookkeeping_section_rates_after_school_rates)
        )

        context = activity
        perSession = context.getString(R.string.generalSetup_edittext_workingHours_perSession_android)

        layout.addView(layoutContent)
        layout.visibility = View.GONE

        initView(layoutContent, activity)
    }

    fun getData(): HashMap<String, String> {
        val hoursData: HashMap<String, String> = HashMap()

        // The first field is always before-school and the last is after-school, so "12 <suffix>"
        // is returned as "12".
        hoursData["before_school"] = getTextNoSuffix(editFields.first())
        hoursData["after_school"] = getTextNoSuffix(editFields.last())

        return hoursData
    }

    private fun initView(layoutContent: View, activity: ActivityNavigateMoxy) {
        activity.addInfoCellHelper(layoutContent.findViewById<InfocellHelperView>(R.id.bookkeeping_section_rates_helper3))

        // hourly_rate can hold a Boolean instead of a map; only a map carries rates
        val hourlyRate = if (bookGeneralObject.hourly_rate != null && bookGeneralObject.hourly_rate !is Boolean) {
            bookGeneralObject.hourly_rate as LinkedTreeMap<*, *>
        } else {
            null
        }

        editFields.forEachIndexed { index, edit ->
            edit.setOnTouchListener(getTouchListener())
            // For index 0 the next field is index 1. The last field gets null, so its done action
            // hides the keyboard instead of moving focus.
            edit.setImeActionListener(EditorInfo.IME_ACTION_DONE, getImeActionListener(edit, if (index < editFields.size - 1) editFields[index + 1] else null))
            edit.setOnFocusChangeListener(getOnFocusChangeListener(edit))

            hourlyRate?.let {
                // A missing key gives null, which leaves the field empty with no suffix.
                val rate = it[if (index == 0) "before_school" else "after_school"] as String?
                edit.setText(if (rate != null) rate.trim() + " $perSession" else "")
            }
        }
    }

    private fun getOnFocusChangeListener(edit: TextInputField): View.OnFocusChangeListener {
        return View.OnFocusChangeListener { _, hasFocus ->
            edit.setText(getTextNoSuffix(edit))

            if (hasFocus){
                // Places the cursor at the end of the number now that the suffix is gone.
                edit.setSelection(edit.text!!.length)
            } else {
                edit.setText(getTextWithSuffix(edit))
            }
        }
    }

    private fun getImeActionListener(edit: TextInputField, nextEdit: TextInputField?): TextInputField.ImeActionListener {
        return object: TextInputField.ImeActionListener {
            override fun onImeAction() {
                if (nextEdit != null) {
                    nextEdit.requestFocus()
                } else {
                    OtherUtils.hideKeyboard(edit)
                }

                // Stripping before appending keeps a single suffix even when the text already had
                // one.
                edit.setText(getTextNoSuffix(edit))
                edit.setText(getTextWithSuffix(edit))
            }
        }
    }

    internal fun getTextNoSuffix(edit: TextInputField): String {
        // Removes the suffix wherever it appears in the text, then trims surrounding spaces.
        return edit.text.toString().replace(perSession, "").trim()
    }

    internal fun getTextWithSuffix(edit: TextInputField): String {
        // Appends the suffix unconditionally, so callers strip it first.
        return "${edit.text} $perSession"
    }

    private fun getTouchListener(): View.OnTouchListener {
        // Returning false leaves the touch unconsumed, so the field's normal touch handling still
        // runs.
        return View.OnTouchListener { _, _ -> false }
    }
}
