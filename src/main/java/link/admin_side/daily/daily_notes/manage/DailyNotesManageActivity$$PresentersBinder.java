/*
 * Tells Moxy how to fill the presenter field of DailyNotesManageActivity. One PresenterField under
 * the tag "presenter" creates a DailyNotesManagePresenter with no arguments, and bind assigns the
 * instance Moxy hands back to the field.
 */
package link.admin_side.daily.daily_notes.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyNotesManageActivity (Moxy looks this class up by name). */
public class DailyNotesManageActivity$$PresentersBinder extends PresenterBinder<DailyNotesManageActivity> {

    @Override
    public List<PresenterField<? super DailyNotesManageActivity>> getPresenterFields() {
        List<PresenterField<? super DailyNotesManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyNotesManageActivity>("presenter", null, DailyNotesManagePresenter.class) {
            @Override
            public void bind(DailyNotesManageActivity target, MvpPresenter presenter) {
                // The cast holds because the field was registered with
                // DailyNotesManagePresenter.class. The activity's field must stay non-private for
                // this direct assignment.
                target.presenter = (DailyNotesManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyNotesManageActivity target) {
                return new DailyNotesManagePresenter();
            }
        });
        return presenters;
    }
}
