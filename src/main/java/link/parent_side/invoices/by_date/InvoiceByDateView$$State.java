/*
 * Implements the invoice-by-date view by turning each call into a named command that runs through
 * Moxy's view-state queue before it reaches the attached views. The calls cover progress, the
 * child-list result and the payment confirmation result, each given as a success text or an error
 * text.
 */
package link.parent_side.invoices.by_date;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class InvoiceByDateView$$State extends MvpViewState<InvoiceByDateView> implements InvoiceByDateView {

    /**
     * beforeApply runs before the attached-view check, so a call made while no view is attached is
     * still queued. Each kind keeps only its latest command: confirmError("a") then
     * confirmError("b") with no view replays only "b". confirmSuccess and confirmError are
     * different kinds, so both stay.
     */
    private void apply(ViewCommand<InvoiceByDateView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (InvoiceByDateView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<InvoiceByDateView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<InvoiceByDateView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.hideProgress();
            }
        });
    }

    /**
     * The result text is passed on unchanged; reading it is left to the view.
     */
    @Override
    public void showChildListSuccess(String result) {
        apply(new ViewCommand<InvoiceByDateView>("showChildListSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.showChildListSuccess(result);
            }
        });
    }

    @Override
    public void showChildListError(String error) {
        apply(new ViewCommand<InvoiceByDateView>("showChildListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.showChildListError(error);
            }
        });
    }

    @Override
    public void confirmSuccess(String result) {
        apply(new ViewCommand<InvoiceByDateView>("confirmSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.confirmSuccess(result);
            }
        });
    }

    @Override
    public void confirmError(String error) {
        apply(new ViewCommand<InvoiceByDateView>("confirmError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceByDateView view) {
                view.confirmError(error);
            }
        });
    }

}
