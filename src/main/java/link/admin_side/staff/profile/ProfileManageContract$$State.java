/*
 * Sits between ProfileManagePresenter and its views. Each of the seven contract calls is wrapped
 * in a ViewCommand named after the method and sent through apply. apply records the command in
 * viewCommands and then runs it on every attached view, so views that attach later can be replayed
 * from the record.
 */
package link.admin_side.staff.profile;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ProfileManageContract$$State extends MvpViewState<ProfileManageContract> implements ProfileManageContract {

    /**
     * beforeApply records the command before the view check. A call made while no view is attached
     * is therefore still kept and reaches the next view that attaches. afterApply runs only after
     * the command has reached live views.
     */
    private void apply(ViewCommand<ProfileManageContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ProfileManageContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showGetAdminResult(String result) {
        apply(new ViewCommand<ProfileManageContract>("showGetAdminResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showGetAdminResult(result);
            }
        });
    }

    @Override
    public void showGetAdminError(String result) {
        apply(new ViewCommand<ProfileManageContract>("showGetAdminError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showGetAdminError(result);
            }
        });
    }

    @Override
    public void showSaveAdminResult(String result, boolean isRemove) {
        // The command captures both arguments, so a replay delivers result and isRemove together
        // as they were last passed.
        apply(new ViewCommand<ProfileManageContract>("showSaveAdminResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showSaveAdminResult(result, isRemove);
            }
        });
    }

    @Override
    public void showSaveAdminError(String result) {
        apply(new ViewCommand<ProfileManageContract>("showSaveAdminError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showSaveAdminError(result);
            }
        });
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress have different names, so both can stay in the record. If
        // show is called and then hide, hide ends last and a newly attached view replays into the
        // hidden state. If hide comes first and then show, the view ends up showing progress.
        apply(new ViewCommand<ProfileManageContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ProfileManageContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<ProfileManageContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfileManageContract view) {
                view.showError(error);
            }
        });
    }
}
