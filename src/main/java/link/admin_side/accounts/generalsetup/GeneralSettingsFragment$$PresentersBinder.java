/*
 * Tells Moxy that GeneralSettingsFragment has one presenter field, "presenter", of type
 * GeneralSettingsPresenter. Moxy asks the fragment's providePresenter for the instance and puts it
 * into the field through bind. The field is filled only by that call.
 */
package link.admin_side.accounts.generalsetup;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of GeneralSettingsFragment (Moxy looks this class up by name). */
public class GeneralSettingsFragment$$PresentersBinder extends PresenterBinder<GeneralSettingsFragment> {

    @Override
    public List<PresenterField<? super GeneralSettingsFragment>> getPresenterFields() {
        List<PresenterField<? super GeneralSettingsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<GeneralSettingsFragment>("presenter", null, GeneralSettingsPresenter.class) {
            @Override
            public void bind(GeneralSettingsFragment target, MvpPresenter presenter) {
                // The cast matches the GeneralSettingsPresenter class passed to the field above.
                target.presenter = (GeneralSettingsPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(GeneralSettingsFragment target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
