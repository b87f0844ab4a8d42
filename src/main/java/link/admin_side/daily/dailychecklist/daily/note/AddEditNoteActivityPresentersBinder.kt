/*
 * Connects the activity's presenter property for Moxy through one presenter field. That field
 * creates the presenter by calling the activity's providePresenter and then assigns the result to
 * the activity's presenter property.
 */
package link.admin_side.daily.dailychecklist.daily.note

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy resolves this binder by its class name
class `AddEditNoteActivity$$PresentersBinder` : moxy.PresenterBinder<AddEditNoteActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AddEditNoteActivity>> {
        val presenters = ArrayList<PresenterField<in AddEditNoteActivity>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    /**
     * The field name given here is the name of the activity property that receives the presenter.
     */
    inner class PresenterBinder : PresenterField<AddEditNoteActivity>("presenter", null, ViewNotesPresenter::class.java) {

        override fun bind(target: AddEditNoteActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below always returns a ViewNotesPresenter.
            target.presenter = presenter as ViewNotesPresenter
        }

        override fun providePresenter(delegated: AddEditNoteActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
