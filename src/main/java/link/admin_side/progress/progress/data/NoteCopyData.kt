/*
 * Carries a note id and progress item paths as the request body for copying a progress note.
 */
package link.admin_side.progress.progress.data

data class NoteCopyData(
    val id: String,
    val progressItemsPaths: Array<String>)
