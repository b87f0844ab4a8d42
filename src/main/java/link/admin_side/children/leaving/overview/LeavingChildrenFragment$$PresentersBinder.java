/*
 * Tells Moxy which field of LeavingChildrenFragment holds its presenter and how that presenter is
 * made. Moxy asks providePresenter for a new one, and bind then stores it.
 */
package link.admin_side.children.leaving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/** Moxy binder: creates the screen's presenter and puts it in its presenter field. */
public class LeavingChildrenFragment$$PresentersBinder extends moxy.PresenterBinder<LeavingChildrenFragment> {
    @Override
    public List<PresenterField<? super LeavingChildrenFragment>> getPresenterFields() {
        // Holds one entry, since the fragment has one injected presenter.
        List<PresenterField<? super LeavingChildrenFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<LeavingChildrenFragment> {
        public PresenterBinder() {
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildrenFragment target, MvpPresenter presenter) {
            // The cast matches LeavingChildPresenter, the class declared for this field.
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildrenFragment target) {
            // Goes through the fragment's own provider, which hands the presenter the activity's
            // HTTP client.
            return target.providePresenter();
        }
    }
}
