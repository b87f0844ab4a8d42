/*
 * Tells Moxy that MovingChildFragment has one presenter field, how to create its presenter and how
 * to store it there.
 */
package link.admin_side.children.moving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class MovingChildFragment$$PresentersBinder extends moxy.PresenterBinder<MovingChildFragment> {
    @Override
    public List<PresenterField<? super MovingChildFragment>> getPresenterFields() {
        List<PresenterField<? super MovingChildFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MovingChildFragment> {
        public PresenterBinder() {
            // The declared class matches the cast in bind.
            super("presenter", null, MovingChildPresenter.class);
        }

        @Override
        public void bind(MovingChildFragment target, MvpPresenter presenter) {
            target.presenter = (MovingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MovingChildFragment target) {
            // Builds the presenter directly with no arguments; the fragment is not asked, so it
            // cannot pass anything in.
            return new MovingChildPresenter();
        }
    }
}
