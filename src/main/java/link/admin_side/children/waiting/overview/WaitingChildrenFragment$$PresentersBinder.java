/*
 * Moxy asks getPresenterFields for the fragment's presenter fields; the single field built here
 * creates a WaitingChildPresenter when Moxy has none stored under its tag, and then assigns that
 * presenter to the fragment's presenter field.
 */
package link.admin_side.children.waiting.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class WaitingChildrenFragment$$PresentersBinder extends moxy.PresenterBinder<WaitingChildrenFragment> {
    @Override
    public List<PresenterField<? super WaitingChildrenFragment>> getPresenterFields() {
        List<PresenterField<? super WaitingChildrenFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<WaitingChildrenFragment> {
        public PresenterBinder() {
            // The tag "presenter" keys the stored presenter, and the class given here matches the
            // cast in bind.
            super("presenter", null, WaitingChildPresenter.class);
        }

        @Override
        public void bind(WaitingChildrenFragment target, MvpPresenter presenter) {
            target.presenter = (WaitingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WaitingChildrenFragment target) {
            return new WaitingChildPresenter();
        }
    }
}
