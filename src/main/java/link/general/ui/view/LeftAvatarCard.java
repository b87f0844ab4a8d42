/*
 * A card view that inflates a head layout and places it above the table that the TitleValueCard
 * base provides. The head holds the avatar, title, subtitle, status and three buttons. It then
 * reads the title and icon from the layout's attributes. Setters change the head's views directly,
 * and the show and hide methods only switch visibility; getButton3View also reveals the check box.
 * The child setters write into the base class's rows, looked up by string resource through row.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import link.babysdays.R;
import link.general.models.Status;
import link.general.utils.PicassoTrustAll;

/**
 * A card with an avatar (a loaded image or an icon) on the left, a title and subtitle, a status
 * mark, up to three buttons on the right (open, view, a check box) and a table of rows under it.
 * Reads android:text (the title) and android:src (the icon) from its layout.
 */
public class LeftAvatarCard extends TitleValueCard {

    private final View head;
    private final ImageView avatar;
    private final TextView title;
    private final TextView subTitle;
    private final View statusLayout;
    private final ImageView statusIcon;
    private final TextView statusText;
    private final ImageView button1;
    private final ImageView button2;
    private final CheckableImageView button3;
    /**
     * Kept only so getCardListener can return what setCardListener installed.
     */
    private View.OnClickListener cardListener;

    public LeftAvatarCard(Context context) {
        this(context, null);
    }

    public LeftAvatarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then added at index 0, so the head comes before any views
        // the base class already added.
        head = LayoutInflater.from(context).inflate(R.layout.view_left_avatar_card_head, this, false);
        addView(head, 0);
        avatar = head.findViewById(R.id.left_avatar_card_avatar);
        title = head.findViewById(R.id.left_avatar_card_title);
        subTitle = head.findViewById(R.id.left_avatar_card_subtitle);
        statusLayout = head.findViewById(R.id.left_avatar_card_status);
        statusIcon = head.findViewById(R.id.left_avatar_card_status_icon);
        statusText = head.findViewById(R.id.left_avatar_card_status_text);
        button1 = head.findViewById(R.id.left_avatar_card_button1);
        button2 = head.findViewById(R.id.left_avatar_card_button2);
        button3 = head.findViewById(R.id.left_avatar_card_button3);
        // Values come back in the order of this array: index 0 is src (the icon), index 1 is text
        // (the title).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        title.setText(a.getText(1));
        // 0 means the layout gave no src, so the avatar keeps whatever the head layout sets.
        int icon = a.getResourceId(0, 0);
        if (icon != 0) avatar.setImageResource(icon);
        // The TypedArray is returned to the system once both values are read.
        a.recycle();
    }

    public TextView setTitle(String text) {
        title.setText(text);
        // Returns the TextView so callers can style the title further.
        return title;
    }

    public TextView setTitle(int textRes) {
        return setTitle(getContext().getString(textRes));
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitleMaxLines(int lines) {
        title.setMaxLines(lines);
        // Text past the line limit ends with an ellipsis instead of being cut silently.
        title.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
        // Setting any text also shows the subtitle; hideSubtitle is the only way to hide it again.
        subTitle.setVisibility(VISIBLE);
    }

    public CharSequence getSubTitle() {
        return subTitle.getText();
    }

    public void hideSubtitle() {
        subTitle.setVisibility(GONE);
    }

    public LeftAvatarCard loadAvatar(String path) {
        // loadAvatarLeft and ChildCardRightAvatar.setAvatar both come here; button visibility and
        // the table are left as they were.
        PicassoTrustAll.loadImage(path, avatar);
        return this;
    }

    public LeftAvatarCard loadAvatarLeft(String path) {
        return loadAvatar(path);
    }

    public void setLeftImageIcon(int iconRes) {
        avatar.setImageResource(iconRes);
    }

    /** Taps on the card and on its view button go to the listener; null makes the card inert. */
    public void setCardListener(View.OnClickListener listener) {
        cardListener = listener;
        setOnClickListener(listener);
        // The card body and button2 share one listener, so both do the same thing; button1 gets no
        // handler here.
        button2.setOnClickListener(listener);
        // setOnClickListener(null) does not make a view unclickable again, so clickability is set
        // from the listener explicitly.
        setClickable(listener != null);
    }

    public View.OnClickListener getCardListener() {
        return cardListener;
    }

    public void showButton1() {
        button1.setVisibility(VISIBLE);
    }

    public ImageView getButton1View() {
        return button1;
    }

    public void showButton2() {
        button2.setVisibility(VISIBLE);
    }

    public void hideButton2() {
        button2.setVisibility(GONE);
    }

    /** The check box on the right; asking for it shows it. */
    public CheckableImageView getButton3View() {
        // Visibility is set on every call, so merely fetching the check box shows it.
        button3.setVisibility(VISIBLE);
        return button3;
    }

    public void showTableView() {
        getTableView().setVisibility(VISIBLE);
    }

    public LeftAvatarCard setTableViewMode() {
        showTableView();
        return this;
    }

    public void setBorderBackground() {
        setBackgroundResource(R.drawable.general_views_card_border);
    }

    public void setCardStatus(Status status) {
        // The icon is always general_views_status; only its tint comes from the status.
        setStatusIcon(R.drawable.general_views_status, status.getColorRes());
    }

    public void setStatusIcon(int iconRes, int colorRes) {
        statusLayout.setVisibility(VISIBLE);
        statusIcon.setImageResource(iconRes);
        // The colour resource is resolved for this card's context, then applied as the icon's
        // tint.
        ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    /** A short text (e.g. a count) on a coloured ground beside the status mark. */
    public void setStatusText(String text, int backgroundColor) {
        // Also shows the status layout, so the text appears even without a call to setStatusIcon.
        statusLayout.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        statusText.setText(text);
        statusText.setBackgroundColor(backgroundColor);
    }

    public void hideStatusLayout() {
        // Hides the icon and the text together, since both sit inside this layout.
        statusLayout.setVisibility(GONE);
    }

    public LeftAvatarCard setChildName(String name) {
        title.setText(name);
        return this;
    }

    public LeftAvatarCard setChildName(String firstName, String lastName) {
        // Joined with one space; for example, "Ann" and "Lee" give the title "Ann Lee".
        return setChildName(firstName + " " + lastName);
    }

    public LeftAvatarCard setChildDOB(String dob) {
        row(R.string.dob).setText(dob);
        return this;
    }

    public LeftAvatarCard setChildAge(String age) {
        row(R.string.age).setText(age);
        return this;
    }

    public LeftAvatarCard setChildAge(int months) {
        // The quantity picks the plural form and the same number fills the text; for example, 14
        // becomes the months plural with 14 in it.
        return setChildAge(getResources().getQuantityString(R.plurals.general_views_age_months, months, months));
    }

    public LeftAvatarCard setChildRoom(String room) {
        row(R.string.room).setText(room);
        return this;
    }
}
