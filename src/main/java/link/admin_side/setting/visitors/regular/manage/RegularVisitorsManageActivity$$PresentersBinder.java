/*
 * Tells Moxy about the one presenter field of RegularVisitorsManageActivity. The instance comes
 * from the activity's providePresenter, and bind writes it back into the field.
 */
package link.admin_side.setting.visitors.regular.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of RegularVisitorsManageActivity (Moxy looks this class up by name). */
public class RegularVisitorsManageActivity$$PresentersBinder extends PresenterBinder<RegularVisitorsManageActivity> {

    @Override
    public List<PresenterField<? super RegularVisitorsManageActivity>> getPresenterFields() {
        List<PresenterField<? super RegularVisitorsManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<RegularVisitorsManageActivity>("presenter", null, RegularVisitorsManagePresenter.class) {
            @Override
            public void bind(RegularVisitorsManageActivity target, MvpPresenter presenter) {
                // Written directly, so the field in the activity cannot be private.
                target.presenter = (RegularVisitorsManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(RegularVisitorsManageActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
