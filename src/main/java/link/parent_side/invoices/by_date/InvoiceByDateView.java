package link.parent_side.invoices.by_date;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** One child's invoices of a year, and the confirmation of a payment. Each gets the raw reply. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface InvoiceByDateView extends MvpView {
    void showProgress();

    void hideProgress();

    void showChildListSuccess(String result);

    void showChildListError(String error);

    void confirmSuccess(String result);

    void confirmError(String error);
}
