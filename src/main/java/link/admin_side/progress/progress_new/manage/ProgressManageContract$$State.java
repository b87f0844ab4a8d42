/*
 * Records and forwards every call made on the progress-management view, so that a Moxy view can
 * get back its state after it is recreated. Each interface method wraps its arguments in a
 * matching command object and hands it to the command queue first. Then, if any view is attached,
 * it calls the same method on each attached view and finally tells the queue the command was
 * applied. Every command uses AddToEndSingleStrategy, so the queue keeps only the newest command
 * of each class, and MvpViewState replays those to views that attach later through each command's
 * apply.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Stands in for the view that the presenter calls; the real views live in the inherited views
 * collection, and pending commands live in viewCommands, both managed by MvpViewState.
 */
public class ProgressManageContract$$State extends MvpViewState<ProgressManageContract> implements ProgressManageContract {

    @Override
    public void showProgress() {
        // The command is built before the view check so that the call can still be recorded when
        // no view is attached.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply queues the command under its strategy, which removes any earlier
        // ShowProgressCommand; a view attached later gets the call replayed from this queue.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the method stops here, leaving the command queued and skipping
        // afterApply.
        if (hasNotView()) {
            return;
        }

        // Attached views are called directly rather than through the command's apply; they receive
        // the same method with the same arguments.
        for (ProgressManageContract view : views) {
            view.showProgress();
        }

        // Runs only after all attached views were called, so the strategy sees a command that has
        // already reached them.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // Show and hide are different command classes, so neither removes the other: show, hide,
        // show leaves the queue as [hide, show], and a replay ends with progress shown.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String errorText) {
        // errorText is kept in the command, so a view attached later sees the same text; a newer
        // showError call drops this one from the queue.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorText);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showError(errorText);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showChildProgressError(String error) {
        // Queued under its own class, so a child-progress error does not replace a queued
        // child-progress result, and both are replayed in the order they arrived.
        ShowChildProgressErrorCommand showChildProgressErrorCommand = new ShowChildProgressErrorCommand(error);
        viewCommands.beforeApply(showChildProgressErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showChildProgressError(error);
        }

        viewCommands.afterApply(showChildProgressErrorCommand);
    }

    @Override
    public void showChildProgressResult(String result) {
        // A second result call replaces the first in the queue, so a replay shows only the latest
        // result string.
        ShowChildProgressResultCommand showChildProgressResultCommand = new ShowChildProgressResultCommand(result);
        viewCommands.beforeApply(showChildProgressResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showChildProgressResult(result);
        }

        viewCommands.afterApply(showChildProgressResultCommand);
    }

    @Override
    public void showNoteRemovedError(String error) {
        // Same pattern as the other error calls: queue first, then deliver only if a view is
        // attached.
        ShowNoteRemovedErrorCommand showNoteRemovedErrorCommand = new ShowNoteRemovedErrorCommand(error);
        viewCommands.beforeApply(showNoteRemovedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showNoteRemovedError(error);
        }

        viewCommands.afterApply(showNoteRemovedErrorCommand);
    }

    @Override
    public void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) {
        // All four strings are kept in the command in the order they are passed to the views, so a
        // replay calls the view with identical arguments.
        ShowNoteRemovedResultCommand showNoteRemovedResultCommand = new ShowNoteRemovedResultCommand(result, flexibleItemId, noteId, coetlId);
        viewCommands.beforeApply(showNoteRemovedResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showNoteRemovedResult(result, flexibleItemId, noteId, coetlId);
        }

        viewCommands.afterApply(showNoteRemovedResultCommand);
    }

    @Override
    public void showAchievedError(String error) {
        // Replacing only earlier ShowAchievedErrorCommand entries, this leaves any queued achieved
        // result in place.
        ShowAchievedErrorCommand showAchievedErrorCommand = new ShowAchievedErrorCommand(error);
        viewCommands.beforeApply(showAchievedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showAchievedError(error);
        }

        viewCommands.afterApply(showAchievedErrorCommand);
    }

    @Override
    public void showAchievedResult(String result, String id, String date) {
        // result, id and date are stored as given and replayed unchanged.
        ShowAchievedResultCommand showAchievedResultCommand = new ShowAchievedResultCommand(result, id, date);
        viewCommands.beforeApply(showAchievedResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showAchievedResult(result, id, date);
        }

        viewCommands.afterApply(showAchievedResultCommand);
    }

    @Override
    public void onSnapshotCreated() {
        // The command carries no data, so a replay only repeats the notification itself.
        OnSnapshotCreatedCommand onSnapshotCreatedCommand = new OnSnapshotCreatedCommand();
        viewCommands.beforeApply(onSnapshotCreatedCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onSnapshotCreated();
        }

        viewCommands.afterApply(onSnapshotCreatedCommand);
    }

    @Override
    public void onGotPushChildData(String member1, long currentTimeStamp) {
        // The two arguments are stored in order in the command's rawJsonResponse and childId
        // fields, and apply passes them back in that order, so the view gets the same values.
        OnGotPushChildDataCommand onGotPushChildDataCommand = new OnGotPushChildDataCommand(member1, currentTimeStamp);
        viewCommands.beforeApply(onGotPushChildDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onGotPushChildData(member1, currentTimeStamp);
        }

        viewCommands.afterApply(onGotPushChildDataCommand);
    }

    @Override
    public void onGotProgressImagesSuccess(ImageSteps imageSteps, String type) {
        // The command holds a reference to imageSteps, so changes made to that object after this
        // call are what a later replay delivers.
        OnGotProgressImagesSuccessCommand onGotProgressImagesSuccessCommand = new OnGotProgressImagesSuccessCommand(imageSteps, type);
        viewCommands.beforeApply(onGotProgressImagesSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onGotProgressImagesSuccess(imageSteps, type);
        }

        viewCommands.afterApply(onGotProgressImagesSuccessCommand);
    }

    @Override
    public void onGotProgressVideosSuccess(ArrayList<VideoItem> video, String type) {
        // The list is held by reference, not copied, so later edits to it show up when the command
        // is replayed.
        OnGotProgressVideosSuccessCommand onGotProgressVideosSuccessCommand = new OnGotProgressVideosSuccessCommand(video, type);
        viewCommands.beforeApply(onGotProgressVideosSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onGotProgressVideosSuccess(video, type);
        }

        viewCommands.afterApply(onGotProgressVideosSuccessCommand);
    }

    /**
     * Repeats showProgress on a view; the string passed to super is the command's tag, and the
     * strategy class controls how it replaces earlier queued commands.
     */
    public class ShowProgressCommand extends ViewCommand<ProgressManageContract> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        /**
         * Called by MvpViewState when replaying the queue to a newly attached view.
         */
        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ProgressManageContract> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProgressManageContract> {
        /**
         * The message delivered on every replay of this command.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowChildProgressErrorCommand extends ViewCommand<ProgressManageContract> {
        public final String error;

        ShowChildProgressErrorCommand(String error) {
            super("showChildProgressError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showChildProgressError(error);
        }
    }

    /**
     * Holds the result text that a replay hands back to showChildProgressResult.
     */
    public class ShowChildProgressResultCommand extends ViewCommand<ProgressManageContract> {
        public final String result;

        ShowChildProgressResultCommand(String result) {
            super("showChildProgressResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showChildProgressResult(result);
        }
    }

    public class ShowNoteRemovedErrorCommand extends ViewCommand<ProgressManageContract> {
        public final String error;

        ShowNoteRemovedErrorCommand(String error) {
            super("showNoteRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showNoteRemovedError(error);
        }
    }

    /**
     * Carries the four values of one note-removal result; only the newest such command survives in
     * the queue.
     */
    public class ShowNoteRemovedResultCommand extends ViewCommand<ProgressManageContract> {
        public final String result;
        public final String flexibleItemId;
        public final String noteId;
        public final String coetlId;

        ShowNoteRemovedResultCommand(String result, String flexibleItemId, String noteId, String coetlId) {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.flexibleItemId = flexibleItemId;
            this.noteId = noteId;
            this.coetlId = coetlId;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showNoteRemovedResult(result, flexibleItemId, noteId, coetlId);
        }
    }

    public class ShowAchievedErrorCommand extends ViewCommand<ProgressManageContract> {
        public final String error;

        ShowAchievedErrorCommand(String error) {
            super("showAchievedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showAchievedError(error);
        }
    }

    /**
     * Keeps result, id and date so a recreated view can show the last achieved result.
     */
    public class ShowAchievedResultCommand extends ViewCommand<ProgressManageContract> {
        public final String result;
        public final String id;
        public final String date;

        ShowAchievedResultCommand(String result, String id, String date) {
            super("showAchievedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.showAchievedResult(result, id, date);
        }
    }

    public class OnSnapshotCreatedCommand extends ViewCommand<ProgressManageContract> {

        OnSnapshotCreatedCommand() {
            super("onSnapshotCreated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.onSnapshotCreated();
        }
    }

    public class OnGotPushChildDataCommand extends ViewCommand<ProgressManageContract> {
        /**
         * Receives the first argument of onGotPushChildData.
         */
        public final String rawJsonResponse;
        /**
         * Receives the long second argument of onGotPushChildData, which is passed back unchanged
         * on replay.
         */
        public final long childId;

        OnGotPushChildDataCommand(String rawJsonResponse, long childId) {
            super("onGotPushChildData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.childId = childId;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.onGotPushChildData(rawJsonResponse, childId);
        }
    }

    public class OnGotProgressImagesSuccessCommand extends ViewCommand<ProgressManageContract> {
        /**
         * The same ImageSteps object that was passed to onGotProgressImagesSuccess.
         */
        public final ImageSteps images;
        public final String type;

        OnGotProgressImagesSuccessCommand(ImageSteps images, String type) {
            super("onGotProgressImagesSuccess", AddToEndSingleStrategy.class);
            this.images = images;
            this.type = type;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.onGotProgressImagesSuccess(images, type);
        }
    }

    public class OnGotProgressVideosSuccessCommand extends ViewCommand<ProgressManageContract> {
        /**
         * The same list object that was passed to onGotProgressVideosSuccess.
         */
        public final ArrayList<VideoItem> videos;
        public final String type;

        OnGotProgressVideosSuccessCommand(ArrayList<VideoItem> videos, String type) {
            super("onGotProgressVideosSuccess", AddToEndSingleStrategy.class);
            this.videos = videos;
            this.type = type;
        }

        @Override
        public void apply(ProgressManageContract mvpView) {
            mvpView.onGotProgressVideosSuccess(videos, type);
        }
    }
}
