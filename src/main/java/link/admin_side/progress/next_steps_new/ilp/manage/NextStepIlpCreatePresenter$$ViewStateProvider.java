package link.admin_side.progress.next_steps_new.ilp.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new NextStepIlpManage$$State that records commands for the view. */
public class NextStepIlpCreatePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepIlpManage$$State();
    }
}
