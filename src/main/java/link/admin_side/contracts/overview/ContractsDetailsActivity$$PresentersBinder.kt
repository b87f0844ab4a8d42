/*
 * Gives ContractsDetailsActivity a ContractOverviewPresenter. Moxy calls providePresenter when
 * nothing is stored under the tag "presenter", and bind then puts the instance, new or kept, into
 * the activity's field.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/** Binds the @InjectPresenter field "presenter" of ContractsDetailsActivity (Moxy looks this class up by name). */
class `ContractsDetailsActivity$$PresentersBinder` : PresenterBinder<ContractsDetailsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ContractsDetailsActivity>> =
        mutableListOf(object : PresenterField<ContractsDetailsActivity>("presenter", null, ContractOverviewPresenter::class.java) {
            override fun bind(target: ContractsDetailsActivity, presenter: MvpPresenter<*>) {
                // The cast matches the class given to the field and the one providePresenter
                // returns.
                target.presenter = presenter as ContractOverviewPresenter
            }

            override fun providePresenter(target: ContractsDetailsActivity): MvpPresenter<*> = ContractOverviewPresenter()
        })
}
