/*
 * Tells Moxy how to fill the presenter field of DailyNotesOverviewFragment. A single
 * PresenterField tagged "presenter" builds a DailyNotesOverviewPresenter with no arguments, and
 * bind stores the instance Moxy supplies into the fragment.
 */
package link.admin_side.daily.daily_notes.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyNotesOverviewFragment (Moxy looks this class up by name). */
public class DailyNotesOverviewFragment$$PresentersBinder extends PresenterBinder<DailyNotesOverviewFragment> {

    @Override
    public List<PresenterField<? super DailyNotesOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super DailyNotesOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyNotesOverviewFragment>("presenter", null, DailyNotesOverviewPresenter.class) {
            @Override
            public void bind(DailyNotesOverviewFragment target, MvpPresenter presenter) {
                // Direct assignment needs the fragment's field to be visible in this package. The
                // cast matches the class given to PresenterField.
                target.presenter = (DailyNotesOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyNotesOverviewFragment target) {
                return new DailyNotesOverviewPresenter();
            }
        });
        return presenters;
    }
}
