/*
 * Connects ContractOverviewFragmentOld's presenter field to Moxy. PresenterBinder describes the
 * single field named "presenter". It creates a new ContractOverviewPresenter when one is requested
 * and assigns the presenter it is given into the fragment.
 */
package link.parent_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractOverviewFragmentOld$$PresentersBinder` :
        moxy.PresenterBinder<ContractOverviewFragmentOld>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ContractOverviewFragmentOld>> {
        val presenterFields =
                ArrayList<PresenterField<in ContractOverviewFragmentOld>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    /**
     * bind casts the given presenter, so any MvpPresenter other than a ContractOverviewPresenter
     * throws ClassCastException.
     */
    inner class PresenterBinder :
            PresenterField<ContractOverviewFragmentOld>("presenter", null, ContractOverviewPresenter::class.java) {
        override fun bind(target: ContractOverviewFragmentOld,
                          presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(target: ContractOverviewFragmentOld): MvpPresenter<*> =
                ContractOverviewPresenter()
    }

}
