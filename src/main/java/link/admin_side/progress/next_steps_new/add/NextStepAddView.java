/*
 * Commands the add-next-steps presenter sends its screen; under AddToEndSingleStrategy each method
 * keeps only its latest call, which is replayed to a view that attaches again.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The add-next-steps screen as its presenter sees it. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface NextStepAddView extends MvpView {
    void showProgress();

    void hideProgress();

    void addNSError(String message, String jsonArray);

    void addNSResult(boolean result);

    void showNSSampleResult(String result);

    void showNSSampleError(String message);
}
