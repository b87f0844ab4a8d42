/*
 * Turns each GeneralSettingsContract call into a command object and forwards it to every attached
 * view, so a view that attaches later is replayed the calls it missed. Each method builds its
 * command, hands it to viewCommands, returns early when no view is attached, and otherwise runs
 * the call on each view before reporting it applied. All five commands use AddToEndSingleStrategy
 * with their method name as tag, so each kind is kept once, at the position of its latest call.
 */
package link.admin_side.accounts.generalsetup;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy's view state for GeneralSettingsContract: records each call (the latest of each kind) and replays it to attached views. */
public class GeneralSettingsContract$$State extends MvpViewState<GeneralSettingsContract> implements GeneralSettingsContract {

    @Override
    public void onGotBookGeneral(String rawJsonResponse) {
        OnGotBookGeneralCommand command = new OnGotBookGeneralCommand(rawJsonResponse);
        viewCommands.beforeApply(command);
        // With no view attached, the command has already been recorded by beforeApply, so the next
        // view to attach still receives it. Returning here skips afterApply.
        if (hasNotView()) return;
        for (GeneralSettingsContract view : views) view.onGotBookGeneral(rawJsonResponse);
        // The command is reported as applied only after every attached view has run the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void onBookViewSaved() {
        OnBookViewSavedCommand command = new OnBookViewSavedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (GeneralSettingsContract view : views) view.onBookViewSaved();
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (GeneralSettingsContract view : views) view.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (GeneralSettingsContract view : views) view.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // The error text is kept in the command, so a later replay shows the same message.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (GeneralSettingsContract view : views) view.showError(error);
        viewCommands.afterApply(command);
    }

    public class OnGotBookGeneralCommand extends ViewCommand<GeneralSettingsContract> {
        public final String rawJsonResponse;
        OnGotBookGeneralCommand(String rawJsonResponse) {
            // A new response replaces the previously recorded one under this tag, so a view
            // attaching later gets only the latest response.
            super("onGotBookGeneral", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(GeneralSettingsContract view) {
            view.onGotBookGeneral(rawJsonResponse);
        }
    }

    public class OnBookViewSavedCommand extends ViewCommand<GeneralSettingsContract> {
        OnBookViewSavedCommand() {
            super("onBookViewSaved", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GeneralSettingsContract view) {
            view.onBookViewSaved();
        }
    }

    public class ShowProgressCommand extends ViewCommand<GeneralSettingsContract> {
        ShowProgressCommand() {
            // Progress show and hide use separate tags, so both stay recorded. After showProgress
            // and then hideProgress, a replay runs them in that order and leaves the new view with
            // no progress shown.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GeneralSettingsContract view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<GeneralSettingsContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GeneralSettingsContract view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<GeneralSettingsContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GeneralSettingsContract view) {
            view.showError(error);
        }
    }
}
