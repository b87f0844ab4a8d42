/*
 * Tells Moxy that ChildrenOverviewFragment has one presenter field, how to create its presenter
 * and how to store it there.
 */
package link.admin_side.children.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class ChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ChildrenOverviewFragment> {
    @Override
    public List<PresenterField<? super ChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ChildrenOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenOverviewFragment target, MvpPresenter presenter) {
            // Writes the fragment's presenter field directly, so that field must not be private.
            target.presenter = (ChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenOverviewFragment target) {
            // Created with no arguments, because ChildrenOverviewPresenter takes its
            // AsyncHttpClient on each request call instead and needs nothing from the fragment.
            return new ChildrenOverviewPresenter();
        }
    }
}
