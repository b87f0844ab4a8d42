/*
 * Binds a SettingsAddEditRiskPresenter, the same presenter type the add/edit screen uses, into the
 * field of SettingsViewRiskActivity. Moxy gets the instance from the activity's providePresenter
 * and stores it through bind.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of SettingsViewRiskActivity (Moxy looks this class up by name). */
public class SettingsViewRiskActivity$$PresentersBinder extends PresenterBinder<SettingsViewRiskActivity> {

    @Override
    public List<PresenterField<? super SettingsViewRiskActivity>> getPresenterFields() {
        List<PresenterField<? super SettingsViewRiskActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<SettingsViewRiskActivity>("presenter", null, SettingsAddEditRiskPresenter.class) {
            @Override
            public void bind(SettingsViewRiskActivity target, MvpPresenter presenter) {
                target.presenter = (SettingsAddEditRiskPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(SettingsViewRiskActivity target) {
                // The activity decides how the presenter is built, so its constructor arguments
                // come from there and not from this binder.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
