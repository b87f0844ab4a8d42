/*
 * Tells Moxy that HelpersOverviewFragment has one presenter field, named presenter, with a null
 * tag. providePresenter creates a HelpersOverviewPresenter when Moxy needs one, and bind assigns
 * it to the fragment's field. That field must be visible in this package and of this presenter
 * type, or the direct assignment in bind cannot work.
 */
package link.admin_side.manage.diaryhelpers.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class HelpersOverviewFragment$$PresentersBinder extends PresenterBinder<HelpersOverviewFragment> {
    @Override
    public List<PresenterField<? super HelpersOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super HelpersOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<HelpersOverviewFragment>("presenter", null, HelpersOverviewPresenter.class) {
            @Override
            public void bind(HelpersOverviewFragment target, MvpPresenter presenter) {
                target.presenter = (HelpersOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(HelpersOverviewFragment target) {
                // Takes no arguments from the fragment; each call builds a fresh presenter.
                return new HelpersOverviewPresenter();
            }
        });
        return presenters;
    }
}
