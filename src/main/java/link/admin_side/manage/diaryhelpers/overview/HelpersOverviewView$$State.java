/*
 * Stands between the presenter and its views. Each HelpersOverviewView method wraps its argument
 * in a ViewCommand named after the method and records it. The command then runs on every attached
 * view. Any method added to HelpersOverviewView needs a matching override here that builds its own
 * command.
 */
package link.admin_side.manage.diaryhelpers.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class HelpersOverviewView$$State extends MvpViewState<HelpersOverviewView> implements HelpersOverviewView {

    /**
     * beforeApply records the command even when no view is attached, which is what allows a later
     * replay. afterApply runs only after delivery to at least one view.
     */
    private void apply(ViewCommand<HelpersOverviewView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (HelpersOverviewView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showRemoveHelperError(String result) {
        // The command keeps result, so a replay delivers the same string the presenter passed.
        apply(new ViewCommand<HelpersOverviewView>("showRemoveHelperError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showRemoveHelperError(result);
            }
        });
    }

    @Override
    public void showRemoveHelperResult(String result) {
        apply(new ViewCommand<HelpersOverviewView>("showRemoveHelperResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showRemoveHelperResult(result);
            }
        });
    }

    @Override
    public void showHelperListError(String result) {
        apply(new ViewCommand<HelpersOverviewView>("showHelperListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showHelperListError(result);
            }
        });
    }

    @Override
    public void showHelperListResult(String result) {
        apply(new ViewCommand<HelpersOverviewView>("showHelperListResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showHelperListResult(result);
            }
        });
    }

    @Override
    public void showHelperChangedError(String result) {
        apply(new ViewCommand<HelpersOverviewView>("showHelperChangedError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showHelperChangedError(result);
            }
        });
    }

    @Override
    public void showHelperChangedResult(String result) {
        apply(new ViewCommand<HelpersOverviewView>("showHelperChangedResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showHelperChangedResult(result);
            }
        });
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress have different names, so both may stay queued. For
        // example, showProgress followed by hideProgress replays in that order, and a late view
        // ends with progress hidden.
        apply(new ViewCommand<HelpersOverviewView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<HelpersOverviewView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        // A separate name, so it does not displace showHelperListError or the other error
        // commands.
        apply(new ViewCommand<HelpersOverviewView>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(HelpersOverviewView view) {
                view.showError(error);
            }
        });
    }
}
