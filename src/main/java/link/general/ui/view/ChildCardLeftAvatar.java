package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import link.babysdays.R;

/**
 * A child's card: avatar and name on top, the rows that the holder adds once (date of birth, age,
 * room, others) and worded action buttons at the foot (tvab_button1Text..4 in the layout).
 * Its setters return the card, so a bind fills it in one chain.
 */
public class ChildCardLeftAvatar extends LeftAvatarCard {

    private final TitleValueActionButtons actionButtons;
    private String firstName = "";
    private String lastName = "";

    public ChildCardLeftAvatar(Context context) {
        this(context, null);
    }

    public ChildCardLeftAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionButtons = new TitleValueActionButtons(context);
        actionButtons.setTexts(attrs);
        addView(actionButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleValueActionButtons getActionButtons() {
        return actionButtons;
    }

    public ChildCardLeftAvatar addDOBView() {
        row(R.string.dob);
        return this;
    }

    public ChildCardLeftAvatar addAgeView() {
        row(R.string.age);
        return this;
    }

    public ChildCardLeftAvatar addRoomNameView() {
        row(R.string.room);
        return this;
    }

    @Override
    public ChildCardLeftAvatar loadAvatar(String path) {
        super.loadAvatar(path);
        return this;
    }

    public ChildCardLeftAvatar setFirstName(String firstName) {
        this.firstName = firstName;
        setChildName(firstName, lastName);
        return this;
    }

    public ChildCardLeftAvatar setLastName(String lastName) {
        this.lastName = lastName;
        setChildName(firstName, lastName);
        return this;
    }

    public ChildCardLeftAvatar setDOB(String dob) {
        setChildDOB(dob);
        return this;
    }

    public ChildCardLeftAvatar setAge(String age) {
        setChildAge(age);
        return this;
    }

    public ChildCardLeftAvatar setRoomName(String room) {
        setChildRoom(room);
        return this;
    }
}
