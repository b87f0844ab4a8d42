package link.admin_side.accounts.generalsetup;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives GeneralSettingsPresenter a new GeneralSettingsContract$$State (Moxy looks this class up by name). */
public class GeneralSettingsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GeneralSettingsContract$$State();
    }
}
