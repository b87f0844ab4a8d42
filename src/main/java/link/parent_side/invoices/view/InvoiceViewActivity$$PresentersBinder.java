/*
 * Connects InvoiceViewActivity to its presenter through one field description. The framework calls
 * providePresenter when it needs a new instance, and bind to write the instance it keeps, new or
 * reused, into the activity's presenter field.
 */
package link.parent_side.invoices.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Assigns the screen's presenter field and says how to create that presenter. */
public class InvoiceViewActivity$$PresentersBinder extends PresenterBinder<InvoiceViewActivity> {
    @Override
    public List<PresenterField<? super InvoiceViewActivity>> getPresenterFields() {
        List<PresenterField<? super InvoiceViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<InvoiceViewActivity>("presenter", null, InvoiceViewPresenter.class) {
            @Override
            public void bind(InvoiceViewActivity target, MvpPresenter presenter) {
                target.presenter = (InvoiceViewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(InvoiceViewActivity target) {
                // The no-argument constructor means the presenter keeps no HTTP client of its own.
                // The activity passes one into every getInvoice and confirmInvoice call.
                return new InvoiceViewPresenter();
            }
        });
        return presenters;
    }
}
