/*
 * Lets Moxy inject the fragment's presenter: the one field descriptor names the "presenter"
 * property, creates the instance by calling the fragment's providePresenter, and bind casts it and
 * stores it in the lateinit field. The list size must match the number of injected presenters,
 * here one.
 */
package link.admin_side.progress.pending_observation_new.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingObservationOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<PendingObservationOverviewFragment>() {
    public override fun getPresenterFields(): List<PresenterField<in PendingObservationOverviewFragment>> {
        val list = ArrayList<PresenterField<in PendingObservationOverviewFragment>>(1)
        list.add(PresenterBinder())
        return list
    }

    inner class PresenterBinder : PresenterField<PendingObservationOverviewFragment>(
            "presenter",
            null,
            PendingObservationOverviewPresenter::class.java
    ) {
        override fun bind(fragment: PendingObservationOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as PendingObservationOverviewPresenter
        }

        override fun providePresenter(fragment: PendingObservationOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
