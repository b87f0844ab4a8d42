package link.admin_side.progress.nextsteps.all_children.data;

/** One note card of the wellbeing-indicator next-steps screens: the note's id, date added and text. */
public class StepScottishLearn {
    public String date;
    public String id;
    public String note;
}
