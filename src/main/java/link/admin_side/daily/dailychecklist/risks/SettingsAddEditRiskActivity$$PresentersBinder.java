/*
 * Gives Moxy the one presenter field of SettingsAddEditRiskActivity. Moxy asks providePresenter
 * for the instance and hands it to bind, which stores it in the activity's field.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of SettingsAddEditRiskActivity (Moxy looks this class up by name). */
public class SettingsAddEditRiskActivity$$PresentersBinder extends PresenterBinder<SettingsAddEditRiskActivity> {

    @Override
    public List<PresenterField<? super SettingsAddEditRiskActivity>> getPresenterFields() {
        List<PresenterField<? super SettingsAddEditRiskActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<SettingsAddEditRiskActivity>("presenter", null, SettingsAddEditRiskPresenter.class) {
            @Override
            public void bind(SettingsAddEditRiskActivity target, MvpPresenter presenter) {
                // The cast holds because the field is registered with
                // SettingsAddEditRiskPresenter.class, the type Moxy creates or looks up for it.
                target.presenter = (SettingsAddEditRiskPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(SettingsAddEditRiskActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
