package link.general.ui.activity;

/** Which alert the user confirmed (onAlertDialogBtnPositiveClick). */
public enum AlertType {
    /** A request failed; confirming retries it. */
    NETWORK_CONNECTION
}
