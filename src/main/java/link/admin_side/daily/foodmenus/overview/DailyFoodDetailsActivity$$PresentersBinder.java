/*
 * Tells Moxy that DailyFoodDetailsActivity has one presenter field of type
 * DailyFoodOverviewPresenter. providePresenter creates the instance, and bind writes it into the
 * activity.
 */
package link.admin_side.daily.foodmenus.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyFoodDetailsActivity (Moxy looks this class up by name). */
public class DailyFoodDetailsActivity$$PresentersBinder extends PresenterBinder<DailyFoodDetailsActivity> {

    @Override
    public List<PresenterField<? super DailyFoodDetailsActivity>> getPresenterFields() {
        List<PresenterField<? super DailyFoodDetailsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyFoodDetailsActivity>("presenter", null, DailyFoodOverviewPresenter.class) {
            @Override
            public void bind(DailyFoodDetailsActivity target, MvpPresenter presenter) {
                target.presenter = (DailyFoodOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyFoodDetailsActivity target) {
                // No factory method of the activity is used. The presenter needs no constructor
                // arguments because each request receives its HTTP client as a parameter.
                return new DailyFoodOverviewPresenter();
            }
        });
        return presenters;
    }
}
