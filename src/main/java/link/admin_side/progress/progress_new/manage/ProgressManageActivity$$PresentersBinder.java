/*
 * Lets Moxy create and inject both presenters of ProgressManageActivity. Two classes share the
 * simple name ProgressManagePresenter, so the one from the older progress.manage package is
 * written out in full. The "presenter" entry is created through the activity's @ProvidePresenter
 * method, while the "notePresenter" entry is constructed here with the activity passed in.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ProgressManageActivity$$PresentersBinder extends PresenterBinder<ProgressManageActivity> {
    @Override
    public List<PresenterField<? super ProgressManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressManageActivity>> presenters = new ArrayList<>(2);
        presenters.add(new PresenterField<ProgressManageActivity>("presenter", null, ProgressManagePresenter.class) {
            @Override
            public void bind(ProgressManageActivity target, MvpPresenter presenter) {
                target.presenter = (ProgressManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProgressManageActivity target) {
                // providePresenter cannot be private, since this binder calls it directly from the
                // same package.
                return target.providePresenter();
            }
        });
        // The notePresenter field must be declared with the older package's class, because bind
        // casts the instance to that type.
        presenters.add(new PresenterField<ProgressManageActivity>("notePresenter", null,
                link.admin_side.progress.progress.manage.ProgressManagePresenter.class) {
            @Override
            public void bind(ProgressManageActivity target, MvpPresenter presenter) {
                target.notePresenter = (link.admin_side.progress.progress.manage.ProgressManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProgressManageActivity target) {
                return new link.admin_side.progress.progress.manage.ProgressManagePresenter(target);
            }
        });
        return presenters;
    }
}
