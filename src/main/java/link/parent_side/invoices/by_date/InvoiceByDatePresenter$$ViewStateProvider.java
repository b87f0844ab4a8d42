package link.parent_side.invoices.by_date;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new InvoiceByDateView$$State that records commands for the view. */
public class InvoiceByDatePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new InvoiceByDateView$$State();
    }
}
