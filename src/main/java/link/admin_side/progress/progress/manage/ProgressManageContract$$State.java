/*
 * Passes the progress manage presenter's calls to its views: every contract method wraps its
 * arguments in a ViewCommand with its own tag, and apply queues it and runs it on each attached
 * view. All commands use AddToEndSingleStrategy, so each tag keeps only its latest call, and views
 * attaching later get the queue replayed.
 */
package link.admin_side.progress.progress.manage;

import android.widget.EditText;
import android.widget.TextView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ProgressManageContract$$State extends MvpViewState<ProgressManageContract> implements ProgressManageContract {

    private void apply(ViewCommand<ProgressManageContract> command) {
        // Queuing comes before the view check, so commands sent while no view is attached are not
        // lost.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ProgressManageContract view : views) command.apply(view);
        // The strategy gets the command again after it has run on the views, so it can adjust the
        // queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void onDateAchieveSaved(final TextView txtAdmin) {
        // The queued command holds the widget itself, so a replay to a reattached view passes the
        // same TextView object as the first call.
        apply(new ViewCommand<ProgressManageContract>("onDateAchieveSaved", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.onDateAchieveSaved(txtAdmin);
            }
        });
    }

    @Override
    public void onDateAchieveSaveError(final String error) {
        apply(new ViewCommand<ProgressManageContract>("onDateAchieveSaveError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.onDateAchieveSaveError(error);
            }
        });
    }

    @Override
    public void onRemovedAchieve(final EditText editText, final TextView txtDate, final TextView txtAdmin) {
        apply(new ViewCommand<ProgressManageContract>("onRemovedAchieve", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.onRemovedAchieve(editText, txtDate, txtAdmin);
            }
        });
    }

    @Override
    public void onRemoveAchieveError(final String error) {
        apply(new ViewCommand<ProgressManageContract>("onRemoveAchieveError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.onRemoveAchieveError(error);
            }
        });
    }

    @Override
    public void onNoteCopied() {
        // Though it has no arguments, this command stays queued after it runs, so a view that
        // attaches again receives onNoteCopied once more.
        apply(new ViewCommand<ProgressManageContract>("onNoteCopied", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.onNoteCopied();
            }
        });
    }

    @Override
    public void showProgressSuccess(final String result) {
        apply(new ViewCommand<ProgressManageContract>("showProgressSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.showProgressSuccess(result);
            }
        });
    }

    @Override
    public void showProgressError(final String error) {
        // Success and error use separate tags, so a queued success is not replaced by a later
        // error; both replay to a reattached view in the order they were queued.
        apply(new ViewCommand<ProgressManageContract>("showProgressError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.showProgressError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress use different tags, so both stay queued and replay in call
        // order; e.g. show then hide leaves the progress hidden after reattach.
        apply(new ViewCommand<ProgressManageContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ProgressManageContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(final String error) {
        apply(new ViewCommand<ProgressManageContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressManageContract view) {
                view.showError(error);
            }
        });
    }
}
