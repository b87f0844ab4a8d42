/*
 * Lets the user edit an existing daily note for a child. onCreate reads the note, the child and
 * the room title from the launching intent, then fills a child card and two prefilled, required
 * text fields. The button checks the fields and passes the text to the presenter. The presenter
 * calls back through the contract methods to show or hide the progress dialog, report errors, or,
 * on success, send a local "notesChanged" broadcast and leave the screen. The lateinit fields must
 * be set in onCreate before initUI reads them.
 */
package link.admin_side.daily.daily_notes.add

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.LeftAvatarCard
import link.general.utils.CroutonUtils
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils
import link.general.utils.validateInputFields

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class DailyNotesAddActivity : ActivityNavigateMoxy(), DailyNotesAddContract, DailyNotesAdd {

    /**
     * Set to an empty string when the intent has no "titleRoom" extra, so the card still gets a
     * non-null room text.
     */
    lateinit var roomTitle: String
    /**
     * The casts in onCreate fail when the "notesModel" or "notesChild" extra is missing, because
     * the types are not nullable.
     */
    lateinit var notesModel: DailyNotesViewItemsModel.DailyNotesModel
    lateinit var notesChild: DailyNotesItemsModel.DailyNotesChild

    @InjectPresenter
    lateinit var notesAddPresenter: DailyNotesAddPresenter

    @ProvidePresenter
    fun providePresenter(): DailyNotesAddPresenter {
        // Moxy calls this to build the presenter, which receives the app's shared HTTP client.
        return DailyNotesAddPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun isSectionInfoAvailable() = true

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Null or empty messages are ignored, so a failure with no response body shows nothing.
     */
    override fun showError(error: String?) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this, error)
        }
    }

    /**
     * The result text is not used. Screens that listen for the "notesChanged" local broadcast can
     * then reload. The isFinishing check stops a second back-navigation when the screen is already
     * closing.
     */
    override fun addNote(result: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("notesChanged"))
        if (!isFinishing)
            onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns early when the base class has already finished the activity, which skips the
        // layout and the intent reads.
        if (isFinishing)
            return
        setContentView(R.layout.activity_daily_notes_add)

        notesModel = intent.getSerializableExtra("notesModel") as DailyNotesViewItemsModel.DailyNotesModel
        notesChild = intent.getSerializableExtra("notesChild") as DailyNotesItemsModel.DailyNotesChild
        roomTitle = intent.getStringExtra("titleRoom") ?: ""

        initUI()
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar))
        findViewById<LeftAvatarCard>(R.id.activity_daily_notes_add_card)
                .setChildName(notesChild.first_name, notesChild.last_name)
                .setChildDOB(DateUtils.getBirthFormatted(notesChild.birth))
                .setChildAge(DateUtils.getAgeFormatted(this, notesChild.birth))
                .setChildRoom(roomTitle)
                .loadAvatar(notesChild.child_image)
        val title = findViewById<TextInputField>(R.id.activity_daily_notes_add_title)
        val description = findViewById<TextInputField>(R.id.activity_daily_notes_add_description)
        title.setText(notesModel.title)
        title.isRequired = true
        description.setText(notesModel.note)
        description.isRequired = true
        // validateInputFields runs first and marks the required fields. The explicit checks then
        // choose which alert to show. Title is checked before description, so if both are empty
        // only the title alert appears.
        findViewById<View>(R.id.button).setOnClickListener({
            validateInputFields(this)
            if (TextUtils.isEmpty(title.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_title))
            } else if (TextUtils.isEmpty(description.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_description))
            } else {
                // Argument order is note, title, id, which matches editNote(note, title, id).
                notesAddPresenter.editNote(description.text.toString(), title.text.toString(), notesModel.id)
            }
        })

    }
}
