/*
 * Registers DailyFoodManageActivity's presenter field with Moxy as a DailyFoodOverviewPresenter,
 * the same presenter class the food-menu overview uses to load and save plans.
 */
package link.admin_side.daily.foodmenus.manage;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewPresenter;
import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyFoodManageActivity (Moxy looks this class up by name). */
public class DailyFoodManageActivity$$PresentersBinder extends PresenterBinder<DailyFoodManageActivity> {

    @Override
    public List<PresenterField<? super DailyFoodManageActivity>> getPresenterFields() {
        List<PresenterField<? super DailyFoodManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyFoodManageActivity>("presenter", null, DailyFoodOverviewPresenter.class) {
            @Override
            public void bind(DailyFoodManageActivity target, MvpPresenter presenter) {
                // Stores whichever instance Moxy hands over, whether newly made or kept from
                // before.
                target.presenter = (DailyFoodOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyFoodManageActivity target) {
                // Built with its no-argument constructor. The presenter holds no HTTP client,
                // because the activity passes one into each getList or save call.
                return new DailyFoodOverviewPresenter();
            }
        });
        return presenters;
    }
}
