/*
 * Tells Moxy how to supply ChildrenIncludedViewActivity's single presenter. getPresenterFields
 * returns one binder for the overviewPresenter field. Its providePresenter defers to the
 * activity's @ProvidePresenter method, and bind writes the presenter into the package-visible
 * field.
 */
package link.admin_side.children.included;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChildrenIncludedViewActivity$$PresentersBinder extends PresenterBinder<ChildrenIncludedViewActivity> {
    @Override
    public List<PresenterField<? super ChildrenIncludedViewActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenIncludedViewActivity>> presenters = new ArrayList<>(1);

        presenters.add(new OverviewPresenterBinder());
        return presenters;
    }

    /**
     * Bind presenter Overview to field overviewPresenter
     */
    public class OverviewPresenterBinder extends PresenterField<ChildrenIncludedViewActivity> {
        public OverviewPresenterBinder() {
            super("overviewPresenter", null, IncludedOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenIncludedViewActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter on the activity always returns an
            // IncludedOverviewPresenter.
            target.overviewPresenter = (IncludedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenIncludedViewActivity delegated) {
            return delegated.providePresenter();
        }
    }
}
