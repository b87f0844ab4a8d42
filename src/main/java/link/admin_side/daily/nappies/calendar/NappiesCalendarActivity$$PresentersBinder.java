/*
 * Tells the presenter framework about one presenter field on the nappies calendar screen. The
 * field has no tag. A new presenter is made by calling the activity's own provider method, and it
 * is then assigned to the activity's field.
 */
package link.admin_side.daily.nappies.calendar;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of NappiesCalendarActivity (Moxy looks this class up by name). */
public class NappiesCalendarActivity$$PresentersBinder extends PresenterBinder<NappiesCalendarActivity> {

    @Override
    public List<PresenterField<? super NappiesCalendarActivity>> getPresenterFields() {
        List<PresenterField<? super NappiesCalendarActivity>> presenters = new ArrayList<>(1);
        // The name, the null tag and the presenter class together identify this one presenter; the
        // list always holds exactly this entry.
        presenters.add(new PresenterField<NappiesCalendarActivity>("presenter", null, NappiesCalendarPresenter.class) {
            @Override
            public void bind(NappiesCalendarActivity target, MvpPresenter presenter) {
                // Writes the field directly, so the activity's presenter property must stay
                // reachable from this package.
                target.presenter = (NappiesCalendarPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(NappiesCalendarActivity target) {
                // Delegates to the activity's @ProvidePresenter method, so the presenter gets the
                // activity's HTTP client and role.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
