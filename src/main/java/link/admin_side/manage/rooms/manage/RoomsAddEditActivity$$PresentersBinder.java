/*
 * Supplies the activity's single presenter field, "presenter", to Moxy. providePresenter asks the
 * activity itself (target.providePresenter()), so the activity decides how the
 * RoomsAddEditPresenter is built. bind casts the presenter it is given into the activity's field.
 */
package link.admin_side.manage.rooms.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class RoomsAddEditActivity$$PresentersBinder extends PresenterBinder<RoomsAddEditActivity> {
    @Override
    public List<PresenterField<? super RoomsAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super RoomsAddEditActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<RoomsAddEditActivity>("presenter", null, RoomsAddEditPresenter.class) {
            @Override
            public void bind(RoomsAddEditActivity target, MvpPresenter presenter) {
                // The cast fails if the activity's providePresenter returns another presenter
                // type.
                target.presenter = (RoomsAddEditPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(RoomsAddEditActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
