/*
 * Screen that creates a general note, or edits one passed in the launching intent. It sets up the
 * title, description and date fields and fills them from the passed item, or with today's date. On
 * a button press it checks the required fields, converts the date to the server format and calls
 * the presenter's add or edit method. The presenter answers through the GeneralNotesContract
 * callbacks, which re-enable the button and close the progress dialog. They then either announce
 * the change and leave the screen, or show the error.
 */
package link.admin_side.setting.generalnotes.manage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.TextKeyListener
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style
import java.text.SimpleDateFormat
import java.util.Date
import link.admin_side.setting.generalnotes.GeneralNotesContract
import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils
import link.general.utils.showSuccessSave
import link.general.utils.validateInputFields
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class GeneralNotesAddActivity : BaseViewActivity(), GeneralNotesContract {

    /**
     * The generated binder assigns this from providePresenter; the click handler and nothing else
     * in this class calls it.
     */
    @InjectPresenter
    lateinit var generalNotesPresenter: GeneralNotesPresenter

    lateinit var buttonAdd: Button
    /**
     * Non-null only in edit mode. It picks the toolbar and info texts, the prefilled values, and
     * whether the button calls edit or add.
     */
    var generalNotesItem: GeneralNotesItem? = null
    /**
     * The shortened date text must match this pattern before it is reformatted for the server.
     * Month names follow the device's default locale.
     */
    val format = SimpleDateFormat("dd MMM yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity was finished during super.onCreate, the layout is not set up.
        if (isFinishing) return

        setContentView(R.layout.activity_gnotes_add)

        // With no extra, the item stays null and the screen runs in add mode.
        if (intent.hasExtra(GeneralNotesOverviewFragment.GNOTES_EDIT))
            generalNotesItem =
                intent.getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT) as GeneralNotesItem

        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun init() {
        //title
        val edtTitle = findViewById<TextInputField>(R.id.edtTitle)
        edtTitle.setRequired(true)
        // With no key listener the title can't be typed into and shows truncated. The focus
        // listener below turns editing on only while the field has focus.
        edtTitle.editText.keyListener = null
        edtTitle.editText.ellipsize = TextUtils.TruncateAt.END

        val imm: InputMethodManager =
            baseContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        edtTitle.editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                edtTitle.editText.ellipsize = null
                edtTitle.editText.keyListener =
                    TextKeyListener(
                        TextKeyListener.Capitalize.NONE,
                        false
                    )
                // Restoring the key listener alone does not open the keyboard, so it is asked for
                // explicitly.
                imm.showSoftInput(edtTitle.editText, InputMethodManager.SHOW_IMPLICIT)
            } else {
                edtTitle.editText.keyListener = null
                edtTitle.editText.ellipsize = TextUtils.TruncateAt.END
            }
        }

        //description
        val edtDescription = findViewById<TextInputField>(R.id.edtDesc)
        edtDescription.setRequired(true)

        //date added
        val edtDateAdded = findViewById<TextInputField>(R.id.edtDateAdded)
        edtDateAdded.setRequired(false)
        edtDateAdded.setPickerMode { DateUtils.showDateDialogFormat(this, edtDateAdded.editText) }

        val infoCellHelperView = findViewById<InfocellHelperView>(R.id.general_notes_add_infocell)
        addInfoCellHelper(infoCellHelperView)

        generalNotesItem?.let {
            setTextToActionBar(getString(R.string.settings_gnotes_edit_toolbar))
            infoCellHelperView.setText(getString(R.string.settings_gnotes_edit_infocell))

            edtTitle.setText(it.name)
            edtDescription.setText(it.notes)

            // The stored date must match FORMAT_DASHED_W_TIME. A mismatch throws here, and nothing
            // in this method catches it.
            val date = DateUtils.FORMAT_DASHED_W_TIME.parse(it.date_added)
            edtDateAdded.setText(DateFormat(date).currentDateFormat)
        } ?: run {
            setTextToActionBar(getString(R.string.settings_gnotes_add_toolbar))
            infoCellHelperView.setText(getString(R.string.settings_gnotes_add_infocell))
            // In add mode the date defaults to the current day in the same display format.
            edtDateAdded.setText(DateFormat(Date()).currentDateFormat)

        }

//        button
        buttonAdd = findViewById(R.id.button)
        buttonAdd.setOnClickListener {
            // Disabling first means repeated taps can't send twice. Validation failure, onComplete
            // and showError enable it again.
            manageButtonState(false)
            val emptyItems: ArrayList<String> = ArrayList()
            var stringDateAddedServer: String? = null

            val title = edtTitle.text
            val description = edtDescription.text
            // The display text is shortened by fixed indices. A 13-character text loses indices 2
            // and 3 and keeps 11 characters. Any other length loses indices 1 and 2. The remainder
            // is then parsed with "dd MMM yyyy".
            val dateAdded: String = edtDateAdded.text.toString().let {
                if (it.length == 13) it.removeRange(2..3) /*if more than 9*/
                else it.removeRange(1..2)   /*if less than 9*/
            }

            // If parsing fails, the exception is swallowed and the request still goes out with a
            // null date.
            try {
                stringDateAddedServer = DateUtils.FORMAT_DASHED.format(format.parse(dateAdded))
            } catch (e: Exception) {
                // an unparseable date is sent as null
            }

            // Text made only of whitespace counts as empty, just like null.
            if (title == null || TextUtils.isEmpty(title.toString().trim()))
                emptyItems.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title))

            if (description == null || TextUtils.isEmpty(description.toString().trim()))
                emptyItems.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_description))

            // Every missing field is named in one dialog, and the button is re-enabled so the user
            // can retry.
            if (emptyItems.size > 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(emptyItems))
                manageButtonState(true)
                validateInputFields(this)
            } else {
                // Edit sends the title and description as typed, while add below sends them
                // trimmed.
                generalNotesItem?.let {
                    generalNotesPresenter.editGeneralNotes(
                        it.id,
                        edtTitle.text.toString(),
                        edtDescription.text.toString(),
                        stringDateAddedServer
                    )
                } ?: run {
                    generalNotesPresenter.addGeneralNotes(
                        title.toString().trim(), description.toString().trim(), stringDateAddedServer
                    )
                }
            }
        }
    }


    /**
     * The binder calls this to build the presenter around this activity's HTTP client.
     */
    @ProvidePresenter
    fun providePresenter(): GeneralNotesPresenter {
        return GeneralNotesPresenter(NetworkUtils.getAsyncHttp(this))
    }

    /**
     * All three flags change together, so a disabled button also can't take focus or clicks.
     */
    private fun manageButtonState(isEnabled: Boolean) {
        buttonAdd.isEnabled = isEnabled
        buttonAdd.isClickable = isEnabled
        buttonAdd.isFocusable = isEnabled
    }

    /**
     * Called after a successful add or edit.
     */
    override fun onComplete(response: String) {
        //server response
        manageButtonState(true)
        disProgressDialog()
        // Both broadcasts tell local listeners, such as the overview screen, to reload their data.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(GeneralNotesOverviewFragment.GNOTES_NEW))
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("changes_happened"))
        showSuccessSave(this)
        // Leaves the screen only if it is not already finishing.
        if (!isFinishing) onBackPressed()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * On failure the screen stays open with the entered data, and the button is usable again.
     */
    override fun showError(error: String) {
        manageButtonState(true)
        disProgressDialog()
        Crouton.makeText(this, "$error", Style.ALERT).show()
    }

    override fun onExpand() {
    }

    override fun onRemove(id: String, generalId: String) {
    }
}
