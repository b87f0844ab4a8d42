/*
 * Connects the activity's presenter field to Moxy. getPresenterFields returns a list holding one
 * PresenterField. That field gets its presenter from the activity's own providePresenter method
 * and writes it back into the activity's presenter field with a cast in bind.
 */
package link.admin_side.children.leaving;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

public class LeavingChildAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildAddEditActivity> {
    @Override
    public java.util.List<moxy.presenter.PresenterField<? super LeavingChildAddEditActivity>> getPresenterFields() {
        java.util.List<moxy.presenter.PresenterField<? super LeavingChildAddEditActivity>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super LeavingChildAddEditActivity>>(1);
        
        moxy.presenter.PresenterField<LeavingChildAddEditActivity> presenterBinder;
        
        presenterBinder = new PresenterBinder();
        presenters.add(presenterBinder);
        
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<LeavingChildAddEditActivity> {
        public PresenterBinder() {
            // The string matches the field name written in bind, and the class tells Moxy which
            // presenter type this field holds.
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildAddEditActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter returns a LeavingChildPresenter, and the
            // field's package-private access lets this binder assign it directly.
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(LeavingChildAddEditActivity delegated) {
            return delegated.providePresenter();
        }
    }
}
