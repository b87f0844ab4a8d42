/*
 * Connects DailyNotesAddActivity's presenter field to Moxy. The one entry names
 * "notesAddPresenter" and DailyNotesAddPresenter. bind stores the kept presenter into that field,
 * and providePresenter calls the activity's own providePresenter to build it.
 */
package link.admin_side.daily.daily_notes.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "notesAddPresenter" of DailyNotesAddActivity (Moxy looks this class up by name). */
public class DailyNotesAddActivity$$PresentersBinder extends PresenterBinder<DailyNotesAddActivity> {

    @Override
    public List<PresenterField<? super DailyNotesAddActivity>> getPresenterFields() {
        List<PresenterField<? super DailyNotesAddActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyNotesAddActivity>("notesAddPresenter", null, DailyNotesAddPresenter.class) {
            @Override
            public void bind(DailyNotesAddActivity target, MvpPresenter presenter) {
                // The cast matches the class declared in the entry above.
                target.notesAddPresenter = (DailyNotesAddPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyNotesAddActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
