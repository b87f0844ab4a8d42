package link.admin_side.progress.next_steps_new.add;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new NextStepAddView$$State that records commands for the view. */
public class NextStepAddPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepAddView$$State();
    }
}
