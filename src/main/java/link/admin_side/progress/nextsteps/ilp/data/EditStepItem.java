package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;

/** A next step being edited; the screens that declare it only hold it. */
public class EditStepItem implements Serializable {
}
