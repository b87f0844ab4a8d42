package link.general.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.general.models.CardInfo;
import link.general.models.TitleValuePair;

/**
 * The list header of a details screen: the card of the item the list belongs to (title, avatar or
 * icon, and its title-value rows), an optional helper text that the toolbar's info button shows,
 * and optionally the text shown while the list is empty.
 */
public class BaseCardHead extends BaseFlexibleHeader {

    private final CardInfo cardInfo;
    private final String infoText;
    private final String emptyListText;

    public BaseCardHead(Context context, CardInfo cardInfo) {
        this(context, cardInfo, null, null);
    }

    public BaseCardHead(Context context, CardInfo cardInfo, String infoText, String emptyListText) {
        super();
        this.cardInfo = cardInfo;
        this.infoText = infoText;
        this.emptyListText = emptyListText;
        setCardVisible(true);
        setInfoCellEnabled(infoText != null);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderVH holder, int position, List payloads) {
        LeftAvatarCard card = holder.getCard();
        card.resetTable();
        if (cardInfo != null) {
            if (!TextUtils.isEmpty(cardInfo.getAvatarUrl())) card.loadAvatar(cardInfo.getAvatarUrl());
            else if (cardInfo.getAvatarIconRes() != 0) card.setLeftImageIcon(cardInfo.getAvatarIconRes());
            card.setTitle(cardInfo.getTitle());
            for (TitleValuePair pair : cardInfo.getValues()) {
                TextView value = card.addTitleAndValue(pair.getTitleRes(), pair.getValue());
                if (pair.getColor() != 0) value.setTextColor(pair.getColor());
            }
        }
        if (infoText != null) holder.getInfocellHelperView().setText(infoText);
        // Set before the base binds, which keeps the empty text it finds on the first bind.
        if (emptyListText != null) holder.getInfoCellStateEmpty().setText(emptyListText);
        super.bindViewHolder(adapter, holder, position, payloads);
    }
}
