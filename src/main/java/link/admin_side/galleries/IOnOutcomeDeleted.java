package link.admin_side.galleries;

import android.view.ViewGroup;

/** Told when a duplicate-outcome row is removed from the rows of one photo. */
public interface IOnOutcomeDeleted {
    void OnOutcomeDeleted(ViewGroup layout);
}
