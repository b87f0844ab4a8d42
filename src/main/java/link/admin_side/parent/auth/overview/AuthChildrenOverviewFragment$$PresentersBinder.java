/*
 * Lets Moxy create the overview fragment's AuthChildrenOverviewPresenter and assign it to the
 * fragment's presenter field. getPresenterFields returns a one-element list, because the fragment
 * has exactly this one presenter.
 */
package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class AuthChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<AuthChildrenOverviewFragment> {
    @Override
    public List<PresenterField<? super AuthChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<AuthChildrenOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, AuthChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(AuthChildrenOverviewFragment target, MvpPresenter presenter) {
            // Direct field access from another class means the fragment's presenter field must not
            // be private.
            target.presenter = (AuthChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthChildrenOverviewFragment target) {
            return new AuthChildrenOverviewPresenter();
        }
    }
}
