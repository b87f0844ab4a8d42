package link.general.progress_aol;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import java.util.UUID;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;

/** Prepares saved progress items for a multi selector. */
public class AOLEstablishOperations {

    /**
     * Completes a saved item (an AOLObject that holds only its path keys) with what a fresh choice
     * would give it: its number among the count items, the id of its selector, the sample next
     * step and checkpoint flag of its framework item, and the colour it is shown in.
     */
    public static void setAOLData(Activity activity, AOLSelectorViewMulti selector, Object data, int index, int count) {
        AOLObject object = (AOLObject) data;
        object.setItemNum(Math.min(index, Math.max(count - 1, 0)));
        if (object.getUuid() == null) object.setUuid(selector.getUuid() != null ? selector.getUuid() : UUID.randomUUID().toString());
        AOLModel model = TotalApp.getAolModel();
        AOLModel.AOLItemModel item = model == null ? null : model.findItem(object.getItemKey());
        if (item != null) {
            object.setSampleNextStep(item.getNextStepSample());
            object.setCheckPoint(item.isCheckpoint());
        }
        if (object.getParentColor() == null) {
            object.setParentColor(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(activity, R.color.colorPrimary)));
        }
    }
}
