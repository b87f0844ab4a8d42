package link.general.ui.interfaces;

import moxy.MvpView;

/** What every screen's view offers its presenter. */
public interface BaseContract extends MvpView {
    void showProgress();

    void hideProgress();

    void showError(String error);
}
