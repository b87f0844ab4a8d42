package link.parent_side.invoices.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new InvoiceOverviewContract$$State that records commands for the view. */
public class InvoiceOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new InvoiceOverviewContract$$State();
    }
}
