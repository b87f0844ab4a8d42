/*
 * Tells the Moxy framework about the single presenter field of GeneralNotesAddActivity. Moxy gets
 * the presenter from the activity's providePresenter method and passes it to bind, which stores it
 * in generalNotesPresenter.
 */
package link.admin_side.setting.generalnotes.manage

import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Helper class for collect and bind [GeneralNotesPresenter].
 */
 class `GeneralNotesAddActivity$$PresentersBinder` :
	PresenterBinder<GeneralNotesAddActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in GeneralNotesAddActivity>> {
		return arrayListOf<PresenterField<in GeneralNotesAddActivity>>(GeneralNotesPresenterBinder())
	}

	inner class GeneralNotesPresenterBinder :
		PresenterField<GeneralNotesAddActivity>(
			"generalNotesPresenter",
			null,
			GeneralNotesPresenter::class.java
		) {
		override fun bind(target: GeneralNotesAddActivity, presenter: MvpPresenter<*>) {
			// The cast holds because the field is declared with GeneralNotesPresenter::class.java
			// and its presenter comes from providePresenter.
			target.generalNotesPresenter = presenter as GeneralNotesPresenter
		}

		override fun providePresenter(delegated: GeneralNotesAddActivity): MvpPresenter<*> {
			return delegated.providePresenter()
		}
	}
}
