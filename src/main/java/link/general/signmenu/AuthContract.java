package link.general.signmenu;

import link.general.signmenu.data.UserLoginModel;
import link.general.ui.interfaces.BaseContract;

/** What the sign-in screens show of the server's answers. */
public interface AuthContract extends BaseContract {
    void onLoggedIn(UserLoginModel user);

    void onPinResetSuccess();
}
