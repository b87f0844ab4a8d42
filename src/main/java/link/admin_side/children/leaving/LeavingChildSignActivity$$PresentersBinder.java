/*
 * Tells Moxy that LeavingChildSignActivity has one presenter field and how to fill it. The
 * presenter is built by the activity's own providePresenter and then assigned straight into its
 * package-private presenter field.
 */
package link.admin_side.children.leaving;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class LeavingChildSignActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildSignActivity> {
  /**
   * Describes the single field tagged "presenter", whose presenter class is LeavingChildPresenter.
   */
  public class PresenterBinder extends PresenterField<LeavingChildSignActivity> {
    public PresenterBinder() {
      super("presenter", null, LeavingChildPresenter.class);
    }

    @Override
    public void bind(LeavingChildSignActivity target, MvpPresenter presenter) {
      // The cast is valid only because providePresenter returns a LeavingChildPresenter.
      target.presenter = (LeavingChildPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(LeavingChildSignActivity target) {
      return target.providePresenter();
    }
  }

  @Override
  public List<PresenterField<? super LeavingChildSignActivity>> getPresenterFields() {
    ArrayList<PresenterField<? super LeavingChildSignActivity>> presenters = new ArrayList<>(1);
    // Only one field is registered, matching the one @InjectPresenter field in the activity.
    presenters.add(new PresenterBinder());
    return presenters;
  }
}
