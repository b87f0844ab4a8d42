/*
 * Connects the activity's presenter field to the MVP delegate. getPresenterFields returns a single
 * field descriptor. That descriptor builds the presenter through the activity's providePresenter
 * and assigns the result to the activity's presenter property.
 */
package link.admin_side.daily.nappies.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `NappiesChildrenAddActivity$$PresentersBinder` : moxy.PresenterBinder<NappiesChildrenAddActivity>() {

    override fun getPresenterFields(): List<PresenterField<in NappiesChildrenAddActivity>> {
        val list = ArrayList<PresenterField<in NappiesChildrenAddActivity>>(1)
        list.add(PresenterBinder())
        return list
    }


    inner class PresenterBinder :
        PresenterField<NappiesChildrenAddActivity>("presenter", null,
            NappiesChildrenAddPresenter::class.java) {
        override fun bind(target: NappiesChildrenAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NappiesChildrenAddPresenter
        }

        /**
         * Delegates creation, so the "parent" intent extra decides the presenter's mode.
         */
        override fun providePresenter(delegateTarget: NappiesChildrenAddActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
