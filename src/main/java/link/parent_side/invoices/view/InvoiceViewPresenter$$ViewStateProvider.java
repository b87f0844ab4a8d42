package link.parent_side.invoices.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new InvoiceViewContract$$State that records commands for the view. */
public class InvoiceViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new InvoiceViewContract$$State();
    }
}
