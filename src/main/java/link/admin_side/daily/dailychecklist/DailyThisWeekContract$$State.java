/*
 * Sits between the weekly checklist presenter and its view. Each call is wrapped in a Command
 * tagged with its method name, recorded in viewCommands, and run on every attached view, so a view
 * that attaches later is replayed the recorded calls.
 */
package link.admin_side.daily.dailychecklist;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of DailyThisWeekContract: each call is kept (the latest of each kind) and replayed to views that attach. */
public class DailyThisWeekContract$$State extends MvpViewState<DailyThisWeekContract> implements DailyThisWeekContract {

    @Override
    public void showProgress() {
        apply(new Command("showProgress", view -> view.showProgress()));
    }

    @Override
    public void hideProgress() {
        apply(new Command("hideProgress", view -> view.hideProgress()));
    }

    @Override
    public void showError(String error) {
        apply(new Command("showError", view -> view.showError(error)));
    }

    @Override
    public void onGotDailyCheckList(String result) {
        apply(new Command("onGotDailyCheckList", view -> view.onGotDailyCheckList(result)));
    }

    @Override
    public void onGotChangedList(String result) {
        apply(new Command("onGotChangedList", view -> view.onGotChangedList(result)));
    }

    @Override
    public void setCompletedAllActions(int day, String status) {
        apply(new Command("setCompletedAllActions", view -> view.setCompletedAllActions(day, status)));
    }

    @Override
    public void setCompleted(DailyDataCheckList.AssesmentObject item, int day, String status) {
        // The tag is the method name only, so after setCompleted for two different actions, only
        // the later one remains for replay.
        apply(new Command("setCompleted", view -> view.setCompleted(item, day, status)));
    }

    /**
     * Recording happens before the no-view check, so calls made while no view is attached are
     * still replayed on attach. afterApply runs only once the views have been called.
     */
    private void apply(Command command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (DailyThisWeekContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    /**
     * Holds the lambda with its captured arguments, such as item, day and status, which replay
     * passes again.
     */
    private class Command extends ViewCommand<DailyThisWeekContract> {
        private final Consumer<DailyThisWeekContract> call;

        Command(String tag, Consumer<DailyThisWeekContract> call) {
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(DailyThisWeekContract view) {
            call.accept(view);
        }
    }
}
