/*
 * Gives Moxy one presenter field, "overviewPresenter", of type IncludedOverviewPresenter. Moxy
 * gets the instance from the fragment's providePresenter and then stores it in the field through
 * bind.
 */
package link.admin_side.children.included;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its overviewPresenter field. */
public class ChildrenIncludedOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ChildrenIncludedOverviewFragment> {
    @Override
    public List<PresenterField<? super ChildrenIncludedOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ChildrenIncludedOverviewFragment>> presenters = new ArrayList<>(1);
        // The list holds exactly one field, matching its initial capacity.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenIncludedOverviewFragment> {
        public PresenterBinder() {
            super("overviewPresenter", null, IncludedOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenIncludedOverviewFragment target, MvpPresenter presenter) {
            // The cast matches the IncludedOverviewPresenter class passed to the field's
            // constructor.
            target.overviewPresenter = (IncludedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenIncludedOverviewFragment target) {
            return target.providePresenter();
        }
    }
}
