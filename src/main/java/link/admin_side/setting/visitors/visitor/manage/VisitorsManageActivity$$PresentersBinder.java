/*
 * Tells Moxy how to fill the presenter field of VisitorsManageActivity, and lets the activity
 * build the presenter itself through its @ProvidePresenter method.
 */
package link.admin_side.setting.visitors.visitor.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of VisitorsManageActivity (Moxy looks this class up by name). */
public class VisitorsManageActivity$$PresentersBinder extends PresenterBinder<VisitorsManageActivity> {

    @Override
    public List<PresenterField<? super VisitorsManageActivity>> getPresenterFields() {
        // One entry for the activity's one @InjectPresenter field.
        List<PresenterField<? super VisitorsManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<VisitorsManageActivity>("presenter", null, VisitorsManagePresenter.class) {
            @Override
            public void bind(VisitorsManageActivity target, MvpPresenter presenter) {
                // Writes the presenter straight into the field, which has to stay visible from
                // this package.
                target.presenter = (VisitorsManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(VisitorsManageActivity target) {
                // Delegates to the activity, because the presenter needs constructor arguments
                // that only the activity has.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
