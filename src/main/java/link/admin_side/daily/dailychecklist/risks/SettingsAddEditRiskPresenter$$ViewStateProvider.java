package link.admin_side.daily.dailychecklist.risks;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives SettingsAddEditRiskPresenter a new SettingsAddEditRiskContract$$State (Moxy looks this class up by name). */
public class SettingsAddEditRiskPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SettingsAddEditRiskContract$$State();
    }
}
