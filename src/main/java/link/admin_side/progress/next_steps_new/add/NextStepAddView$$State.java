/*
 * Relays NextStepAddView calls from the presenter to attached views, covering progress, adding a
 * next step and loading a sample. All commands use AddToEndSingleStrategy. A command is queued
 * before the view check, so one issued while no view is attached is replayed when a view attaches.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class NextStepAddView$$State extends MvpViewState<NextStepAddView> implements NextStepAddView {

    /**
     * The order matters: queue the command, stop if no view is attached, apply it to each view,
     * then let the strategy update the queue.
     */
    private void apply(ViewCommand<NextStepAddView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (NextStepAddView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<NextStepAddView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<NextStepAddView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void addNSError(String message, String jsonArray) {
        apply(new ViewCommand<NextStepAddView>("addNSError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                // Both strings are replayed unchanged. In the sequence error, result, error, the
                // first error is dropped, while the result stays ahead of the newest error.
                view.addNSError(message, jsonArray);
            }
        });
    }

    @Override
    public void addNSResult(boolean result) {
        apply(new ViewCommand<NextStepAddView>("addNSResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                // The boolean is captured at call time, so a replay shows the value from that
                // call.
                view.addNSResult(result);
            }
        });
    }

    @Override
    public void showNSSampleResult(String result) {
        apply(new ViewCommand<NextStepAddView>("showNSSampleResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                view.showNSSampleResult(result);
            }
        });
    }

    @Override
    public void showNSSampleError(String message) {
        apply(new ViewCommand<NextStepAddView>("showNSSampleError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepAddView view) {
                view.showNSSampleError(message);
            }
        });
    }
}
