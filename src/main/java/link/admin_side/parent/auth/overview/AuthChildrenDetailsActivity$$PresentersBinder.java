/*
 * Tells Moxy how to fill AuthChildrenDetailsActivity's presenter field. Moxy calls
 * providePresenter to create the presenter, then bind stores it in the activity. This screen uses
 * AuthChildrenOverviewPresenter, the same presenter class as the overview fragment.
 */
package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class AuthChildrenDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<AuthChildrenDetailsActivity> {
    @Override
    public List<PresenterField<? super AuthChildrenDetailsActivity>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenDetailsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<AuthChildrenDetailsActivity> {
        public PresenterBinder() {
            // The tag, a null presenter id and the presenter class describe the one field this
            // binder fills.
            super("presenter", null, AuthChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(AuthChildrenDetailsActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter creates only this class; the activity's
            // field has to be visible in this package.
            target.presenter = (AuthChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthChildrenDetailsActivity target) {
            return new AuthChildrenOverviewPresenter();
        }
    }
}
