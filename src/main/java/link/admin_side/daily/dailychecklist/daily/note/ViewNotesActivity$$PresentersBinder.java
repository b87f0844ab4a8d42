/*
 * Supplies Moxy with the single presenter field of ViewNotesActivity, so Moxy can create the
 * presenter through the activity and write it into that field before the activity uses it.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of ViewNotesActivity (Moxy looks this class up by name). */
public class ViewNotesActivity$$PresentersBinder extends PresenterBinder<ViewNotesActivity> {

    @Override
    public List<PresenterField<? super ViewNotesActivity>> getPresenterFields() {
        List<PresenterField<? super ViewNotesActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ViewNotesActivity>("presenter", null, ViewNotesPresenter.class) {
            @Override
            public void bind(ViewNotesActivity target, MvpPresenter presenter) {
                target.presenter = (ViewNotesPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ViewNotesActivity target) {
                // Delegates to the activity's own factory method, so the presenter is built with
                // the HTTP client taken from that activity.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
