package link.admin_side.daily.foodmenus.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The food-menu plans of a month; a screen that saves a plan is told through onSaved. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface DailyFoodOverviewView extends BaseContract {
    void showResult(String result);

    void deleteItem(String id);

    default void onSaved() {
    }
}
