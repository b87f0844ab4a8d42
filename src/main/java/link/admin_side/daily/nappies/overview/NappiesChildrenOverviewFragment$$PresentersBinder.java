/*
 * Connects the fragment's presenter field to Moxy. It declares one field named "presenter" with a
 * null tag and the NappiesChildrenOverviewPresenter class. It asks the fragment's own
 * providePresenter for the instance and writes the result back into the fragment's package-visible
 * presenter field.
 */
package link.admin_side.daily.nappies.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NappiesChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<NappiesChildrenOverviewFragment> {

    @Override
    public List<PresenterField<? super NappiesChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super NappiesChildrenOverviewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<NappiesChildrenOverviewFragment> {

        public PresenterBinder() {
            super("presenter", null, NappiesChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(NappiesChildrenOverviewFragment target, MvpPresenter presenter) {
            // The cast matches the presenter class named in the constructor.
            target.presenter = (NappiesChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NappiesChildrenOverviewFragment target) {
            return target.providePresenter();
        }
    }
}
