/*
 * Supplies DefaultContractsOverviewActivity with the same presenter class as the details screen.
 * Moxy creates one through providePresenter only when none is stored for the tag "presenter", and
 * bind assigns it to the activity.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/** Binds the @InjectPresenter field "presenter" of DefaultContractsOverviewActivity (Moxy looks this class up by name). */
class `DefaultContractsOverviewActivity$$PresentersBinder` : PresenterBinder<DefaultContractsOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in DefaultContractsOverviewActivity>> =
        mutableListOf(object : PresenterField<DefaultContractsOverviewActivity>("presenter", null, ContractOverviewPresenter::class.java) {
            override fun bind(target: DefaultContractsOverviewActivity, presenter: MvpPresenter<*>) {
                target.presenter = presenter as ContractOverviewPresenter
            }

            // A plain new instance; the presenter takes nothing from the activity.
            override fun providePresenter(target: DefaultContractsOverviewActivity): MvpPresenter<*> = ContractOverviewPresenter()
        })
}
