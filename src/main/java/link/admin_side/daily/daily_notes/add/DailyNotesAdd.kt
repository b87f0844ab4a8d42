package link.admin_side.daily.daily_notes.add

/** Marks the screen that edits one daily note. */
interface DailyNotesAdd
