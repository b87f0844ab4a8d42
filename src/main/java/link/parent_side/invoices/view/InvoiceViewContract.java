package link.parent_side.invoices.view;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** One invoice: loaded (raw reply) or not, and the parent's confirmation of its payment. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface InvoiceViewContract extends BaseContract {
    void showInvoiceSuccess(String raw);

    void showInvoiceError(String error);

    void confirmSuccess(String raw);

    void confirmError(String error);
}
