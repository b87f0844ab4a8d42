/*
 * Tells Moxy about the activity's single presenter field: bind puts the presenter that Moxy holds
 * into target.presenter, and providePresenter asks the activity to build one, so the activity
 * decides how its presenter is made.
 */
package link.parent_side.progress;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Assigns the screen's presenter field and says how to create that presenter. */
public class ParentProgressOverviewActivity$$PresentersBinder extends PresenterBinder<ParentProgressOverviewActivity> {
    @Override
    public List<PresenterField<? super ParentProgressOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super ParentProgressOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ParentProgressOverviewActivity>("presenter", null, ParentProgressOverviewPresenter.class) {
            @Override
            public void bind(ParentProgressOverviewActivity target, MvpPresenter presenter) {
                // The cast holds because the field is registered with
                // ParentProgressOverviewPresenter.class as its presenter class.
                target.presenter = (ParentProgressOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ParentProgressOverviewActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
