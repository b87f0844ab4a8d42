/*
 * Declares the callbacks a notes screen receives: note lists, hidden note lists, note actions,
 * adding and editing notes, each as a success and an error call.
 */
package link.admin_side.daily.dailychecklist.daily.note

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every call uses AddToEndSingle, so a repeated call replaces its earlier queued copy.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ViewNotesContract : BaseContract {
    fun onGotNotesList(rawJsonResponse: String?)
    fun onGotNotesListError(rawJsonResponse: String?)
    fun onGotHiddenNotesList(rawJsonResponse: String?)
    fun onGotHiddenNotesListError(rawJsonResponse: String?)
    fun onNotesActionSuccess(rawJsonResponse: String?)
    fun onNotesActionError(rawJsonResponse : String?)
    fun onAddNoteSuccess()
    fun onAddNoteError(rawJsonResponse : String?)
    fun onEditNoteSuccess()
    fun onEditNoteError(rawJsonResponse : String?)
}
