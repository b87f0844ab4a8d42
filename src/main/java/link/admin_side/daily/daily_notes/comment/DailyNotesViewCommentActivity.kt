/*
 * Shows one daily note under the child's card, all taken from the intent. The note and the child
 * come as Serializable extras, and the room title comes as a string. Nothing is loaded or saved
 * here.
 */
package link.admin_side.daily.daily_notes.comment

import android.os.Bundle
import android.widget.TextView

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateUtils

/** Shows one daily note of a child (opened from the child's notes). */
class DailyNotesViewCommentActivity : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_daily_notes_view_comment)
        setTextToActionBar(getString(R.string.dailyNotes_viewComment_toolbar))
        // Both extras must be present with these types, or the casts throw before anything is
        // shown.
        val note = intent.getSerializableExtra("notesModel") as DailyNotesViewItemsModel.DailyNotesModel
        val child = intent.getSerializableExtra("notesChild") as DailyNotesItemsModel.DailyNotesChild
        // The birth string is formatted by DateUtils, and a missing room title shows as empty.
        findViewById<LeftAvatarCard>(R.id.daily_notes_view_comment_card)
                .setChildName(child.first_name, child.last_name)
                .setChildDOB(DateUtils.getBirthFormatted(child.birth))
                .setChildRoom(intent.getStringExtra("titleRoom") ?: "")
                .loadAvatar(child.child_image)
        findViewById<TextView>(R.id.daily_notes_view_comment_title).text = note.title
        findViewById<TextView>(R.id.daily_notes_view_comment_date).text = note.date_added
        findViewById<TextView>(R.id.daily_notes_view_comment_note).text = note.note
    }
}
