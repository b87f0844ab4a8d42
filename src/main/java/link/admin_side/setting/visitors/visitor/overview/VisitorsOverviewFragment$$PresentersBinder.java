/*
 * Tells Moxy how to fill the presenter field of VisitorsOverviewFragment: providePresenter builds
 * a new VisitorsOverviewPresenter with no arguments, and bind writes the presenter Moxy hands back
 * into the fragment's field.
 */
package link.admin_side.setting.visitors.visitor.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of VisitorsOverviewFragment (Moxy looks this class up by name). */
public class VisitorsOverviewFragment$$PresentersBinder extends PresenterBinder<VisitorsOverviewFragment> {

    @Override
    public List<PresenterField<? super VisitorsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super VisitorsOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<VisitorsOverviewFragment>("presenter", null, VisitorsOverviewPresenter.class) {
            @Override
            public void bind(VisitorsOverviewFragment target, MvpPresenter presenter) {
                // The cast assumes the presenter kept under this field is a
                // VisitorsOverviewPresenter, the type providePresenter creates. The field is
                // package-visible so that this class can assign it.
                target.presenter = (VisitorsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(VisitorsOverviewFragment target) {
                return new VisitorsOverviewPresenter();
            }
        });
        return presenters;
    }
}
