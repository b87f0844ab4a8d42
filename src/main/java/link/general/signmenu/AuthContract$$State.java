/*
 * Stands between AuthPresenter and its views. Each contract call is wrapped in a ViewCommand,
 * queued under a strategy, and applied to every attached view. A view that attaches later has the
 * kept commands replayed to it.
 */
package link.general.signmenu;

import link.general.signmenu.data.UserLoginModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind; one-shot calls run only once. */
public class AuthContract$$State extends MvpViewState<AuthContract> implements AuthContract {

    /**
     * beforeApply queues the command before the view check, so with no view attached it waits for
     * the next attach. afterApply then lets one-shot commands leave the queue once they have run.
     */
    private void apply(ViewCommand<AuthContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (AuthContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void onLoggedIn(UserLoginModel user) {
        // Runs once and is not replayed when a view attaches again, for example after rotation, so
        // the session is not started twice.
        apply(new ViewCommand<AuthContract>("onLoggedIn", OneExecutionStateStrategy.class) {
            @Override
            public void apply(AuthContract view) {
                view.onLoggedIn(user);
            }
        });
    }

    @Override
    public void onPinResetSuccess() {
        // Replaces any earlier command with the same name and moves it to the end of the queue.
        apply(new ViewCommand<AuthContract>("onPinResetSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthContract view) {
                view.onPinResetSuccess();
            }
        });
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress have different names, so both stay queued. After show and
        // then hide, a new view replays show and then hide and ends up with no dialog.
        apply(new ViewCommand<AuthContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<AuthContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        // An error is shown to the views attached at the time and is not replayed later.
        apply(new ViewCommand<AuthContract>("showError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(AuthContract view) {
                view.showError(error);
            }
        });
    }
}
