package link.admin_side.setting.generalnotes;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives GeneralNotesPresenter a new GeneralNotesContract$$State (Moxy looks this class up by name). */
public class GeneralNotesPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GeneralNotesContract$$State();
    }
}
