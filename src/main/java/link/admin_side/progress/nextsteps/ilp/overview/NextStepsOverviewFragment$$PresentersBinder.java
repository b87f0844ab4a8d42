/*
 * Tells Moxy how to fill the fragment's presenter field. It declares one PresenterField, named
 * "presenter" and with a null tag. Its providePresenter builds a new NextStepsOverviewPresenter,
 * and bind writes the presenter Moxy supplies into the fragment's field.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class NextStepsOverviewFragment$$PresentersBinder extends PresenterBinder<NextStepsOverviewFragment> {
    @Override
    public List<PresenterField<? super NextStepsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super NextStepsOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<NextStepsOverviewFragment>("presenter", null, NextStepsOverviewPresenter.class) {
            @Override
            public void bind(NextStepsOverviewFragment target, MvpPresenter presenter) {
                // The cast holds because providePresenter, just below, only builds
                // NextStepsOverviewPresenter. The field is package-private, so this class in the
                // same package can assign it directly.
                target.presenter = (NextStepsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(NextStepsOverviewFragment target) {
                return new NextStepsOverviewPresenter();
            }
        });
        return presenters;
    }
}
