/*
 * Gives Moxy the single presenter field of BookkeepingViewActivity, the field "presenter" of type
 * GeneralSettingsPresenter. Moxy gets the instance from the activity's own providePresenter and
 * then stores it in that field through bind.
 */
package link.admin_side.accounts.generalsetup;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of BookkeepingViewActivity (Moxy looks this class up by name). */
public class BookkeepingViewActivity$$PresentersBinder extends PresenterBinder<BookkeepingViewActivity> {

    @Override
    public List<PresenterField<? super BookkeepingViewActivity>> getPresenterFields() {
        List<PresenterField<? super BookkeepingViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<BookkeepingViewActivity>("presenter", null, GeneralSettingsPresenter.class) {
            @Override
            public void bind(BookkeepingViewActivity target, MvpPresenter presenter) {
                // The cast holds because the presenter class given to the field above is
                // GeneralSettingsPresenter.
                target.presenter = (GeneralSettingsPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(BookkeepingViewActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
