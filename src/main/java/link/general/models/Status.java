package link.general.models;

import link.babysdays.R;

/** The status of a card, shown in its colour. */
public enum Status {
    allOk(R.color.status_all_ok),
    warning(R.color.status_warning),
    alert(R.color.status_alert),
    notDefined(R.color.status_not_defined);

    private final int colorRes;

    Status(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
