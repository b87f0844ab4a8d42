/*
 * Screen that creates a new note or edits an existing one for a daily checklist entry, with the
 * mode chosen by the isEdit extra. onCreate reads the intent extras and builds the seven weekday
 * labels, then initUI wires up the fields. The save button checks both fields and sends either an
 * add or an edit request to the presenter. The presenter answers through the ViewNotesContract
 * callbacks, where a success sets RESULT_OK and closes the screen after a delay. In create mode
 * the day is picked from a bottom helper list; in edit mode the day field only shows the stored
 * day.
 */
package link.admin_side.daily.dailychecklist.daily.note

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import java.io.Serializable
import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.interfaces.IHelpersSelector
import link.general.ui.view.InfocellHelperView
import link.general.utils.NetworkUtils
import link.general.utils.TextUtils
import link.general.utils.createToast
import link.general.utils.validateInputFields
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AddEditNoteActivity : BaseOverviewActivity(), ViewNotesContract, IHelpersSelector {
    @InjectPresenter
    lateinit var presenter: ViewNotesPresenter

    /**
     * Set once from the intent in onCreate; it decides the toolbar title, how the day picker
     * behaves and whether save edits or adds.
     */
    var isEdit = false

    private var assesmentObject: DailyDataCheckList.AssesmentObject? = null
    var noteId: String? = null
    private var text: String? = null
    /**
     * Weekday as 1..7 with Monday as 1, and 0 while none is set; for example, picking the third
     * helper row (position 2) stores 3.
     */
    private var day = 0
    private var year: String? = null
    private var week: String? = null
    /**
     * Seven localized weekday labels, Monday first, so the label for a day sits at index day - 1.
     */
    private lateinit var arrayDayOfWeek: ArrayList<String>

    private lateinit var infocell: InfocellHelperView

    private lateinit var descriptionEdt: TextInputField
    private lateinit var dayEdt: TextInputField
    private lateinit var saveBtn: View

    /**
     * Called by the presenter binder to build the presenter with this activity's async HTTP
     * client.
     */
    @ProvidePresenter
    fun providePresenter(): ViewNotesPresenter {
        return ViewNotesPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_note)

        isEdit = intent.getBooleanExtra(EXTRAS_KEY_IS_EDIT, false)

        if (isEdit) {
            setTextToActionBar(R.string.dailyChecklist_thisWeek_editNote_toolbar)
        } else {
            setTextToActionBar(getString(R.string.dailyChecklist_thisWeek_addNote_toolbar))
        }

        if (intent.hasExtra("data")) {
            assesmentObject = intent.getSerializableExtra("data") as DailyDataCheckList.AssesmentObject
        }

        if (intent.hasExtra(EXTRAS_KEY_DAY)) {
            // The extra is read as a Serializable and cast to Int; without it, day stays 0.
            day = intent.getSerializableExtra(EXTRAS_KEY_DAY) as Int
        }

        // These may be null when their extras are missing; edit uses id and text, while create
        // uses week and year.
        year = intent.getStringExtra(EXTRAS_KEY_YEAR)
        week = intent.getStringExtra(EXTRAS_KEY_WEEK)
        text = intent.getStringExtra(EXTRAS_KEY_NOTE_TEXT)
        noteId = intent.getStringExtra(EXTRAS_KEY_ID)

        arrayDayOfWeek = ArrayList()
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperMonday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTuesday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperWednesday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperThursday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperFriday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSaturday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSunday))
        // initUI must run after arrayDayOfWeek is filled, because edit mode looks up the day label
        // in it.
        initUI()
    }


    private fun initUI() {
        infocell = findViewById<View>(R.id.settings_note_add_infocell) as InfocellHelperView
        addInfoCellHelper(infocell)

        descriptionEdt = findViewById<View>(R.id.settings_note_add_descr_edt) as TextInputField
        dayEdt = findViewById<View>(R.id.settings_note_add_day_edt) as TextInputField

        saveBtn = findViewById<View>(R.id.settings_note_add_button) as View
        saveBtn.setOnClickListener {
            // Runs the shared input validation first; the blank checks below still decide whether
            // anything is submitted.
            validateInputFields()

            val emptyDataList = ArrayList<String>()

            // A null text and a blank text both count as empty here.
            if (descriptionEdt.getText()?.isBlank() ?: true) {
                // get description error
                emptyDataList.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_description))
            }
            if (dayEdt.getText()?.isBlank() ?: true) {
                // get day error
                emptyDataList.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_day))
            }
            // Any empty field blocks the request, and its message goes into one combined alert;
            // with both fields blank, the alert lists two messages.
            if (emptyDataList.isNotEmpty()) {
                val alertText: String = TextUtils.getDataToAlert(emptyDataList)
                showDialogNotAll(alertText)
            } else {
                if (isEdit) {
                    editNote()
                } else {
                    createNote()
                }
            }
        }

        if (isEdit) {
            infocell.setText(R.string.dailyChecklist_thisWeek_editNote_infocell)
            descriptionEdt.setText(text)
            // Day 0 means no day was passed, so the field stays empty instead of indexing position
            // -1.
            if (day != 0) {
                dayEdt.setText(arrayDayOfWeek.get(day - 1))
            }
            // An empty picker action keeps the field in picker mode but opens nothing, so the day
            // cannot be changed while editing.
            dayEdt.setPickerMode {}

        } else {
            // The chosen row comes back through onHelperSelected, which sets both the label and
            // day.
            dayEdt.setPickerMode {
                showHelpersPopup(arrayDayOfWeek, getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTitle))
            }
        }

        descriptionEdt.setRequired(true)
        dayEdt.setRequired(true)
    }


    private fun editNote() {
        // Only the note id and the trimmed text are sent, so an edit never changes the day.
        presenter.editNote(noteId, descriptionEdt.getText().toString().trim())
    }

    private fun createNote() {
        // Sends the 1-based weekday from the picker or the intent, together with the week, the
        // year and the assessment object.
        presenter.addNewNote(week, year, assesmentObject, day, descriptionEdt.getText().toString().trim())
    }


    override fun onAddNoteSuccess() {
        createToast(this, R.string.crouton_saved, R.drawable.ic_check)
        setResult(Activity.RESULT_OK)
        // The screen closes 3 seconds after the saved toast rather than at once; the edit path
        // waits 1.5 seconds.
        Handler().postDelayed({ finish() }, 3000)
    }

    override fun onAddNoteError(rawJsonResponse: String?) {
        // The raw response is ignored, and the user sees only a generic error.
        showError("Error")
    }

    override fun onEditNoteSuccess() {
        createToast(this, R.string.crouton_saved, R.drawable.ic_check)
        setResult(Activity.RESULT_OK)
        Handler().postDelayed({ finish() }, 1500)
    }

    override fun onEditNoteError(rawJsonResponse: String?) {
        showError("Error")
    }

    /**
     * The list and action callbacks of the shared contract have no work on this screen and are
     * left empty.
     */
    override fun onGotNotesList(rawJsonResponse: String?) {}

    override fun onGotNotesListError(rawJsonResponse: String?) {}

    override fun onNotesActionSuccess(rawJsonResponse: String?) {}

    override fun onNotesActionError(rawJsonResponse: String?) {}

    override fun onGotHiddenNotesList(rawJsonResponse: String?) {}

    override fun onGotHiddenNotesListError(rawJsonResponse: String?) {}

    override fun manageHelpersVisibility() {
        // The info cell is shown only while the info option is selected, and hidden otherwise.
        infocell.setVisibility(if (isInfoOptionSelected) View.VISIBLE else View.GONE)
    }

    private fun showHelpersPopup(helpers: ArrayList<String>, title: String) {
        val helperFragment = BottomHelpersFragment.newInstance(helpers, this, title)
        helperFragment.show(supportFragmentManager, "BottomHelpersFragment")
    }

    override fun onHelperSelected(serializable: Serializable, selectedPosition: Int, bundle: Bundle?) {
        // selectedPosition is 0-based in arrayDayOfWeek, so day is stored one higher; Sunday at
        // position 6 becomes 7.
        dayEdt.setText(arrayDayOfWeek.get(selectedPosition))
        day = selectedPosition + 1
    }

    /**
     * The EXTRAS_KEY_ constants are the intent keys that onCreate reads.
     */
    companion object {
        const val EDIT_REQUEST_CODE = 900
        const val CREATE_REQUEST_CODE = 901
        const val ADD_EDIT_NOTE_REQUEST_CODE = 450
        const val EXTRAS_KEY_IS_EDIT = "isEdit"
        const val EXTRAS_KEY_DAY = "day"
        const val EXTRAS_KEY_YEAR = "year"
        const val EXTRAS_KEY_WEEK = "week"
        const val EXTRAS_KEY_ID = "id"
        const val EXTRAS_KEY_NOTE_TEXT = "noteText"
    }
}
