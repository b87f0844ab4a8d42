/*
 * Connects InvoiceByDateActivity to its presenter for moxy: it declares one presenter field, named
 * presenter, whose instance comes from the activity's providePresenter and is stored back into
 * that field by bind.
 */
package link.parent_side.invoices.by_date

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `InvoiceByDateActivity$$PresentersBinder` : moxy.PresenterBinder<InvoiceByDateActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in InvoiceByDateActivity>> {
        val presenters = ArrayList<PresenterField<in InvoiceByDateActivity>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    // Presenter binder
    inner class PresenterBinder : PresenterField<InvoiceByDateActivity>(
        "presenter",
        null,
        InvoiceByDatePresenter::class.java
    ) {

        override fun bind(target: InvoiceByDateActivity, presenter: MvpPresenter<*>)
        { target.presenter = presenter as InvoiceByDatePresenter }

        override fun providePresenter(target: InvoiceByDateActivity): MvpPresenter<*> = target.providePresenter()
    }
}
