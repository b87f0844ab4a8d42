/*
 * Stands in for the view between the presenter and the activity: each contract method wraps its
 * call in a ViewCommand tagged with the method's name and passes it to apply. Under
 * AddToEndSingleStrategy a new command drops an earlier one with the same tag, so the calls
 * showProgress, hideProgress, showProgress leave one hideProgress and then one showProgress
 * queued, in the order of their last calls.
 */
package link.parent_side.progress;

import java.util.List;
import link.parent_side.progress.model.ProgressChildItem;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ParentProgressOverviewContract$$State extends MvpViewState<ParentProgressOverviewContract> implements ParentProgressOverviewContract {

    /**
     * beforeApply stores the command first, so it is kept even when no view is attached; the early
     * return leaves it queued for a view that attaches later, and afterApply runs only after every
     * attached view has received it.
     */
    private void apply(ViewCommand<ParentProgressOverviewContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ParentProgressOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<ParentProgressOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentProgressOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ParentProgressOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentProgressOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showProgressList(List<? extends ProgressChildItem.ProgressChildItemInner> result) {
        apply(new ViewCommand<ParentProgressOverviewContract>("showProgressList", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentProgressOverviewContract view) {
                view.showProgressList(result);
            }
        });
    }

    @Override
    public void showRegisterAcceptDialog() {
        apply(new ViewCommand<ParentProgressOverviewContract>("showRegisterAcceptDialog", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentProgressOverviewContract view) {
                view.showRegisterAcceptDialog();
            }
        });
    }

}
