/*
 * Stands between the invoices overview presenter and its views. Each method wraps its arguments in
 * a command named after that method and passes it to apply. apply first stores the command in the
 * queue and then, if any view is attached, runs it on each one. All five commands use the
 * add-to-end-single strategy, so the queue holds at most one command per method, the newest, in
 * the order of their last calls.
 */
package link.parent_side.invoices.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class InvoiceOverviewContract$$State extends MvpViewState<InvoiceOverviewContract> implements InvoiceOverviewContract {

    /**
     * Queuing comes before the view check, so a call made while no view is attached is still kept
     * and replayed when a view attaches. afterApply is reached only when the command has actually
     * been run on the views.
     */
    private void apply(ViewCommand<InvoiceOverviewContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (InvoiceOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showChildListSuccess(String result) {
        apply(new ViewCommand<InvoiceOverviewContract>("showChildListSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceOverviewContract view) {
                view.showChildListSuccess(result);
            }
        });
    }

    @Override
    public void showChildListError(String error) {
        // Success and error are separate kinds, so after a failed load followed by a successful
        // one, both commands stay queued. A newly attached view then receives both, in call order.
        apply(new ViewCommand<InvoiceOverviewContract>("showChildListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceOverviewContract view) {
                view.showChildListError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<InvoiceOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<InvoiceOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<InvoiceOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceOverviewContract view) {
                view.showError(error);
            }
        });
    }

}
