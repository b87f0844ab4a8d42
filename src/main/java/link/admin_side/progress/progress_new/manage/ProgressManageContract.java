/*
 * Declares the calls a presenter can make on the progress-management screen; the class-level
 * strategy makes Moxy queue only the latest call of each kind for replay. showProgress,
 * hideProgress and showError reach this interface through BaseContract.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressManageContract extends BaseContract {
    void showChildProgressError(String error);
    void showChildProgressResult(String result);
    void showNoteRemovedError(String error);
    void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId);
    void showAchievedError(String error);
    void showAchievedResult(String result, String id, String date);
    void onSnapshotCreated();
    void onGotPushChildData(String member1, long currentTimeStamp);
    /**
     * Default bodies do nothing, so views without media need not override these; the String
     * arrives as the State class's type argument.
     */
    default void onGotProgressImagesSuccess(ImageSteps imageSteps, String childKey) {}
    default void onGotProgressVideosSuccess(ArrayList<VideoItem> videoItems, String childKey) {}
}
