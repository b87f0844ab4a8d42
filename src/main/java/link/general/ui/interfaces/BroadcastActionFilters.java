/*
 * Action names for app-wide broadcasts, kept together so senders and receivers refer to the same
 * strings. As interface fields they are implicitly public, static and final. Receivers match on
 * the string value, not on the constant's name, so values must stay distinct.
 */
package link.general.ui.interfaces;

public interface BroadcastActionFilters {

    String ACTION_CHANGED = "actionChanged";
    String NOTES_CHANGED = "notesChanged";
    String SLEEP_CHANGED = "sleepingChanged";
    String PARENTAL_CHANGED = "parentalChanged";
    String CHILD_CHANGED="childChanged";
    String ROOM_CHANGED="roomChanged";
    String TEMPERATURE_CHANGED ="temperatureChanged";
    String SECTION_CHANGED = "sectionChanged";
    /**
     * The value is "progress_create", not "progressChanged"; anything filtering on this action
     * must use the constant.
     */
    String PROGRESS_CHANGED = "progress_create";
    String MENU_CHANGED = "menuChanged";
    String CONTROL_CENTRE_UPDATED = "control_centre_updated";
    String MEDICAL_CHANGED = "medical_changed";
    String GET_DAILY_CHECKLIST = "getDailyCheckList";
    String DAILY_CHANGED = "dailyChanged";
    String APP_CHANGES_FOR_FEED = "changes_happened";
    String CHILD_REGISTER_UPDATED = "child_register_updated";

    /**
     * The value carries "Child" although the constant name does not.
     */
    String AUTH_CHANGED="authChildChanged";

    String INTENT_VIDEO_LOAD="video_load";

    String NAPPY_CHANGED = "nappyChildChanged";
    String BOTTLE_CHANGED = "bottleChanged";
    String SUNCREAM_CHANGED = "suncreamChanged";


    String ADMIN_CHANGED = "adminChanged";


    /**
     * These four are dialog actions, not data-change notifications.
     */
    String BOTTOM_SHEET_INPUT_DIALOG_ACTION = "BottomSheetInputDialogAction";
    String BOTTOM_SHEET_INPUT_DIALOG_ACTION_SAVE = "BottomSheetInputDialogActionSave";
    String NOTES_DIALOG_ACTION = "NOTES_DIALOG_ACTION";
    String NOTES_POSITIVE_ACTION = "NOTES_POSITIVE_ACTION";

    String INTENT_VIDEO_CHANGE = "video_change";
    String INTENT_VIDEO_EDIT = "video_edit";

    /**
     * Several values here use a "baby" or "babys" prefix that the constant names leave out.
     */
    String INTENT_VIDEO_UPLOAD = "baby_video_upload";
    String PHOTOS_UPLOADED = "pending_photo_uploaded";
    String PHOTO_GALLERY = "babys_photo_gallery";
    String GALLERY_MEDIA_UPLOAD = "babys_uploaded_image";
    String LOGOUT_TIME = "baby_logout_time";
    String LOGOUT_TIME_ACCESS = "baby_logout_time_access";

    String REGISTER_CHANGED = "filter_register_baby";

    String TOOLBAR_INFO_BUTTON_CLICKED = "ToolBarInfoButtonClicked";
    String MAIN_MENU_GENERATED = "main_menu_generated";
    String MAIN_MENU_SELECTED = "main_menu_selected";
    String NEXT_STEPS_CHANGED = "next_steps_changed";

    String PARENT_INVOICE_CHANGED = "babys_parent_invoice_changed";
    String VISITOR_CHANGED = "visitor_changed";
    /**
     * The value "pm_dialog_new" differs in form from the constant name.
     */
    String PM_NEW = "pm_dialog_new";
}
