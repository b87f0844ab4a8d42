/*
 * Lets Moxy fill BaseAuthActivity.presenter. The list has exactly one field, tagged "presenter".
 */
package link.general.signmenu;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class BaseAuthActivity$$PresentersBinder extends PresenterBinder<BaseAuthActivity> {
    @Override
    public List<PresenterField<? super BaseAuthActivity>> getPresenterFields() {
        List<PresenterField<? super BaseAuthActivity>> presenters = new ArrayList<>(1);
        // A null tag means the default presenter tag is used.
        presenters.add(new PresenterField<BaseAuthActivity>("presenter", null, AuthPresenter.class) {
            @Override
            public void bind(BaseAuthActivity target, MvpPresenter presenter) {
                // The field is package-private, so only this same-package class can assign it.
                target.presenter = (AuthPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(BaseAuthActivity target) {
                // Called only when Moxy holds no stored presenter, so one AuthPresenter is reused
                // across recreations.
                return new AuthPresenter();
            }
        });
        return presenters;
    }
}
