/*
 * Tells Moxy how to fill the presenter field of RegularVisitorOverviewFragment: which field, how
 * to create the presenter, and how to store it in the fragment.
 */
package link.admin_side.setting.visitors.regular.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of RegularVisitorOverviewFragment (Moxy looks this class up by name). */
public class RegularVisitorOverviewFragment$$PresentersBinder extends PresenterBinder<RegularVisitorOverviewFragment> {

    @Override
    public List<PresenterField<? super RegularVisitorOverviewFragment>> getPresenterFields() {
        // One entry, because the fragment has one injected presenter field.
        List<PresenterField<? super RegularVisitorOverviewFragment>> presenters = new ArrayList<>(1);
        // The null tag and the presenter class are passed to Moxy, which uses them to identify the
        // presenter instance.
        presenters.add(new PresenterField<RegularVisitorOverviewFragment>("presenter", null, RegularVisitorsOverviewPresenter.class) {
            @Override
            public void bind(RegularVisitorOverviewFragment target, MvpPresenter presenter) {
                // The cast is needed because Moxy hands the presenter over as a plain
                // MvpPresenter; the field has to be visible from this package.
                target.presenter = (RegularVisitorsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(RegularVisitorOverviewFragment target) {
                // Builds the presenter with its no-argument constructor, since the fragment
                // supplies no factory.
                return new RegularVisitorsOverviewPresenter();
            }
        });
        return presenters;
    }
}
