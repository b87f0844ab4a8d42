package link.general.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import link.babysdays.R;
import link.general.ui.view.LeftAvatarCard;

/**
 * The holder of a card row (layout_left_avatar_card_list_item): the card, its menu button and
 * the row of action buttons under it, each shown only while it has a listener.
 */
public class BaseCardViewHolder extends BaseFlexibleViewHolder {

    public final LeftAvatarCard card;
    public final ImageView btnMenu;
    public final ImageView swipeBtn1;
    public final ImageView swipeBtn2;
    public final ImageView swipeBtn3;
    public final ImageView swipeBtn4;
    public final ImageView swipeBtnDel;

    public BaseCardViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        card = view.findViewById(R.id.base_card_item_card);
        btnMenu = view.findViewById(R.id.base_card_item_menu);
        swipeBtn1 = view.findViewById(R.id.base_card_item_button1);
        swipeBtn2 = view.findViewById(R.id.base_card_item_button2);
        swipeBtn3 = view.findViewById(R.id.base_card_item_button3);
        swipeBtn4 = view.findViewById(R.id.base_card_item_button4);
        swipeBtnDel = view.findViewById(R.id.base_card_item_button_delete);
    }

    /** Shows the button with this listener; a null listener hides it. */
    public void setListener(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        button.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** As setListener(button, listener), with the button's icon. */
    public void setListener(View button, int iconRes, View.OnClickListener listener) {
        ((ImageView) button).setImageResource(iconRes);
        setListener(button, listener);
    }
}
