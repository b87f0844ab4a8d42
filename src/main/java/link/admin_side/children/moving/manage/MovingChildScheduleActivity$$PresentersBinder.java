/*
 * Wires the MovingChildScheduleActivity presenter field for Moxy. getPresenterFields returns a
 * single field binding under the tag "presenter". Moxy obtains the instance through the activity's
 * provider method and then hands it to bind for assignment.
 */
package link.admin_side.children.moving.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MovingChildScheduleActivity$$PresentersBinder extends moxy.PresenterBinder<MovingChildScheduleActivity> {
    @Override
    public List<PresenterField<? super MovingChildScheduleActivity>> getPresenterFields() {
        List<PresenterField<? super MovingChildScheduleActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }
    
    public class PresenterBinder extends PresenterField<MovingChildScheduleActivity> {
        public PresenterBinder() {
            super("presenter", null, MovingChildSchedulePresenter.class);
        }

        @Override
        public void bind(MovingChildScheduleActivity target, MvpPresenter presenter) {
            // Assigns the field directly, so the activity's presenter field cannot be private.
            target.presenter = (MovingChildSchedulePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MovingChildScheduleActivity delegateTarget) {
            // Delegates to the activity's @ProvidePresenter method, so the presenter is built with
            // the async HTTP client from NetworkUtils.
            return delegateTarget.providePresenter();
        }
    }
}
