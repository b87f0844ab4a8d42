package link.general.ui.activity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The month and week picker sheet of the individual learning plan; the screen hands it back
 * with the result of its request (NextStepIlpManage.showIlpMonthResult).
 */
public class BottomSheetMonthWeekDialog extends BottomSheetDialogFragment {
}
