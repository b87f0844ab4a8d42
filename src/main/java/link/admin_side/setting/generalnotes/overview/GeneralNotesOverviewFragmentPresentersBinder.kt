/*
 * Connects the fragment's presenter field to Moxy. getPresenterFields returns one PresenterField
 * named "presenter" for GeneralNotesPresenter. Its providePresenter delegates to the fragment's
 * own factory method, and bind writes the resulting instance back into the fragment.
 */
package link.admin_side.setting.generalnotes.overview

import link.admin_side.setting.generalnotes.GeneralNotesPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralNotesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralNotesOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<GeneralNotesOverviewFragment>("presenter", null, GeneralNotesPresenter::class.java) {

        override fun bind(fragment: GeneralNotesOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy supplies a presenter of any other type.
            fragment.presenter = presenter as GeneralNotesPresenter
        }

        override fun providePresenter(fragment: GeneralNotesOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralNotesOverviewFragment>> {
        return mutableListOf<PresenterField<in GeneralNotesOverviewFragment>>(
            PresenterBinder()
        )
    }
}
