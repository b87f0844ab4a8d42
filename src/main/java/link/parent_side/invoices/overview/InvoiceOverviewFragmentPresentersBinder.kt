/*
 * Connects Moxy to InvoiceOverviewFragment's presenter field. The binder lists one PresenterField,
 * which builds the presenter through the fragment's providePresenter and writes it into the
 * presenter property.
 */
package link.parent_side.invoices.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `InvoiceOverviewFragment$$PresentersBinder`
    : moxy.PresenterBinder<InvoiceOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in InvoiceOverviewFragment>> {
        val list = ArrayList<PresenterField<in InvoiceOverviewFragment>>(1)
        list.add(PresenterBinder())
        return list
    }

    inner class PresenterBinder : PresenterField<InvoiceOverviewFragment>("presenter", null, InvoiceOverviewPresenter::class.java) {
        override fun bind(innerTarget: InvoiceOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns an InvoiceOverviewPresenter.
            innerTarget.presenter = presenter as InvoiceOverviewPresenter
        }

        override fun providePresenter(delegateTarget: InvoiceOverviewFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
