/*
 * Tells Moxy about the fragment's single presenter field: bind puts the presenter that Moxy holds
 * into target.presenter, and providePresenter builds a new ProgressTrackersOverviewPresenter with
 * no arguments, without asking the fragment.
 */
package link.parent_side.progress_trackers.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Assigns the screen's presenter field and says how to create that presenter. */
public class ProgressTrackersOverviewFragment$$PresentersBinder extends PresenterBinder<ProgressTrackersOverviewFragment> {
    @Override
    public List<PresenterField<? super ProgressTrackersOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProgressTrackersOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ProgressTrackersOverviewFragment>("presenter", null, ProgressTrackersOverviewPresenter.class) {
            @Override
            public void bind(ProgressTrackersOverviewFragment target, MvpPresenter presenter) {
                // The cast holds because the field is registered with
                // ProgressTrackersOverviewPresenter.class; bind writes the fragment's field
                // directly, so that field must stay reachable from this class.
                target.presenter = (ProgressTrackersOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProgressTrackersOverviewFragment target) {
                return new ProgressTrackersOverviewPresenter();
            }
        });
        return presenters;
    }
}
