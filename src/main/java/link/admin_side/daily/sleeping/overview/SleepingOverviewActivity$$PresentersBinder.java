/*
 * Tells the presenter framework about the single presenter field of the sleeping overview screen.
 * It has no tag, and the presenter comes from the activity's provider method and is then assigned
 * to the field.
 */
package link.admin_side.daily.sleeping.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of SleepingOverviewActivity (Moxy looks this class up by name). */
public class SleepingOverviewActivity$$PresentersBinder extends PresenterBinder<SleepingOverviewActivity> {

    @Override
    public List<PresenterField<? super SleepingOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super SleepingOverviewActivity>> presenters = new ArrayList<>(1);
        // The name, the null tag and the class identify the one presenter this screen holds.
        presenters.add(new PresenterField<SleepingOverviewActivity>("presenter", null, SleepingOverviewPresenter.class) {
            @Override
            public void bind(SleepingOverviewActivity target, MvpPresenter presenter) {
                // Writes the field directly, so the activity's presenter property must stay
                // reachable here.
                target.presenter = (SleepingOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(SleepingOverviewActivity target) {
                // Delegates to the activity's @ProvidePresenter method, which supplies the HTTP
                // client and the role.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
