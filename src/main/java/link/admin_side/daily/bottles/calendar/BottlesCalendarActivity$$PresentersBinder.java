/*
 * Connects BottlesCalendarActivity's presenter field to Moxy. The one PresenterField entry names
 * the field and BottlesCalendarPresenter. bind stores the presenter Moxy keeps into the activity,
 * and providePresenter asks the activity's @ProvidePresenter method to build it.
 */
package link.admin_side.daily.bottles.calendar;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of BottlesCalendarActivity (Moxy looks this class up by name). */
public class BottlesCalendarActivity$$PresentersBinder extends PresenterBinder<BottlesCalendarActivity> {

    @Override
    public List<PresenterField<? super BottlesCalendarActivity>> getPresenterFields() {
        List<PresenterField<? super BottlesCalendarActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<BottlesCalendarActivity>("presenter", null, BottlesCalendarPresenter.class) {
            @Override
            public void bind(BottlesCalendarActivity target, MvpPresenter presenter) {
                // The cast matches the class declared in the entry above.
                target.presenter = (BottlesCalendarPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(BottlesCalendarActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
