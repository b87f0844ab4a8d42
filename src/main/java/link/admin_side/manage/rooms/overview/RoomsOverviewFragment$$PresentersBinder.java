/*
 * Connects RoomsOverviewFragment to Moxy's presenter handling by declaring one presenter field of
 * type RoomsOverviewPresenter. Moxy gets the presenter from the fragment's own providePresenter
 * and then hands it to bind, which stores it in the fragment's package-visible presenter field.
 */
package link.admin_side.manage.rooms.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RoomsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<RoomsOverviewFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super RoomsOverviewFragment>> getPresenterFields() {
        // The list holds exactly one entry, because the fragment has a single injected presenter.
        ArrayList<moxy.presenter.PresenterField<? super RoomsOverviewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<RoomsOverviewFragment> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    RoomsOverviewPresenter.class
            );
        }

        @Override
        public void bind(RoomsOverviewFragment target, MvpPresenter presenter) {
            // The cast is correct because the field is declared for RoomsOverviewPresenter.
            target.presenter = (RoomsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RoomsOverviewFragment target) {
            return target.providePresenter();
        }
    }
}
