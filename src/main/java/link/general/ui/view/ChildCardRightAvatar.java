package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import link.babysdays.R;

/**
 * A child's card with the avatar on the right: the name, a sentence about the screen (the
 * description) and the rows date of birth, age and room. Its setters return the card.
 */
public class ChildCardRightAvatar extends LeftAvatarCard {

    public ChildCardRightAvatar(Context context) {
        this(context, null);
    }

    public ChildCardRightAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View avatar = findViewById(R.id.left_avatar_card_avatar);
        ViewGroup head = (ViewGroup) avatar.getParent();
        head.removeView(avatar);
        head.addView(avatar);
    }

    @Override
    public ChildCardRightAvatar setChildName(String name) {
        super.setChildName(name);
        return this;
    }

    @Override
    public ChildCardRightAvatar setChildName(String firstName, String lastName) {
        super.setChildName(firstName, lastName);
        return this;
    }

    @Override
    public ChildCardRightAvatar setChildDOB(String dob) {
        super.setChildDOB(dob);
        return this;
    }

    @Override
    public ChildCardRightAvatar setChildAge(String age) {
        super.setChildAge(age);
        return this;
    }

    @Override
    public ChildCardRightAvatar setChildRoom(String room) {
        super.setChildRoom(room);
        return this;
    }

    public ChildCardRightAvatar setAvatar(String path) {
        loadAvatar(path);
        return this;
    }

    public ChildCardRightAvatar setDescription(String description) {
        setSubTitle(description);
        return this;
    }
}
