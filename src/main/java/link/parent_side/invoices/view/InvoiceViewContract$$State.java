/*
 * Queues and forwards the calls InvoiceViewPresenter makes on its view. Each method builds a
 * command named after itself and passes it to apply, which adds it to the queue under the
 * add-to-end-single strategy and then runs it on every attached view. The queue therefore keeps at
 * most one command for each of the seven methods, the newest. A view that attaches after a
 * rotation is shown the last invoice or error and the last progress state.
 */
package link.parent_side.invoices.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class InvoiceViewContract$$State extends MvpViewState<InvoiceViewContract> implements InvoiceViewContract {

    /**
     * The command is stored before the attached-view check, so progress and results that arrive
     * while the activity is gone are not lost. afterApply only runs once the command has reached
     * the views.
     */
    private void apply(ViewCommand<InvoiceViewContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (InvoiceViewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showInvoiceSuccess(String raw) {
        apply(new ViewCommand<InvoiceViewContract>("showInvoiceSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.showInvoiceSuccess(raw);
            }
        });
    }

    @Override
    public void showInvoiceError(String error) {
        // Kept apart from showInvoiceSuccess, so an older error and a newer success can both be
        // replayed to a new view, error first.
        apply(new ViewCommand<InvoiceViewContract>("showInvoiceError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.showInvoiceError(error);
            }
        });
    }

    @Override
    public void confirmSuccess(String raw) {
        // The confirmation commands are queued separately from the invoice commands. A
        // confirmation result therefore does not replace the loaded invoice in the replay.
        apply(new ViewCommand<InvoiceViewContract>("confirmSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.confirmSuccess(raw);
            }
        });
    }

    @Override
    public void confirmError(String error) {
        apply(new ViewCommand<InvoiceViewContract>("confirmError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.confirmError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<InvoiceViewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<InvoiceViewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<InvoiceViewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(InvoiceViewContract view) {
                view.showError(error);
            }
        });
    }

}
