/*
 * Records every call to the included-sections overview contract as a Moxy ViewCommand and passes
 * it on to any attached views, so the presenter can call the view state whether or not a view is
 * attached. The four methods differ only in the tag and the arguments they wrap.
 */
package link.admin_side.children.included;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class IncludedOverviewContract$$State extends MvpViewState<IncludedOverviewContract> implements IncludedOverviewContract {

    private void apply(ViewCommand<IncludedOverviewContract> command) {
        // The command is stored first, even with no view attached. AddToEndSingleStrategy drops
        // any earlier command with the same tag and appends this one, so the calls showProgress,
        // hideProgress, showProgress leave hideProgress followed by showProgress.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (IncludedOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(String result) {
        apply(new ViewCommand<IncludedOverviewContract>("showResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(IncludedOverviewContract view) {
                view.showResult(result);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<IncludedOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(IncludedOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<IncludedOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(IncludedOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<IncludedOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(IncludedOverviewContract view) {
                view.showError(error);
            }
        });
    }

}
