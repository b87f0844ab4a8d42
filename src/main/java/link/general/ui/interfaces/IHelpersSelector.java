package link.general.ui.interfaces;

import android.os.Bundle;

import java.io.Serializable;

/** Receives the choice made in a helpers sheet; each selector answers in one of the two forms. */
public interface IHelpersSelector {
    default void onHelperSelected(Serializable item, int position, Bundle bundle) {
    }

    default void onHelperSelected(String helper) {
    }
}
