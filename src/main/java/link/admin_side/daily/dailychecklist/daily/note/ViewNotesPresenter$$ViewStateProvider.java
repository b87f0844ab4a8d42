/*
 * Gives Moxy the view state for ViewNotesPresenter, building a new ViewNotesContract$$State on
 * every getViewState call.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ViewNotesPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ViewNotesContract$$State();
    }
}
