/*
 * Callback for a helpers picker. The chosen text is stored as the observation item's type and also
 * written into the linked text field, so the model and the field show the same value.
 */
package link.admin_side.progress.progress_new.parents_pending;

import link.general.ui.TextInputField;
import link.general.ui.interfaces.IHelpersSelector;
import link.parent_side.observe_new.add.ParentObservationModel;

/** Puts the type chosen in the helpers sheet into the observation and its field. */
public class DialogFragmentHelpersSelector implements IHelpersSelector {
    private final ParentObservationModel.ProgressModelItem item;
    private final TextInputField field;

    public DialogFragmentHelpersSelector(ParentObservationModel.ProgressModelItem item, TextInputField field) {
        this.item = item;
        this.field = field;
    }

    @Override
    public void onHelperSelected(String helper) {
        item.type = helper;
        field.getEditField().setText(helper);
    }
}
