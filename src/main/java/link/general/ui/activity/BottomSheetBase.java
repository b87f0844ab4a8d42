package link.general.ui.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import link.babysdays.R;
import link.general.ui.view.LeftAvatarCard;

/**
 * The common frame of the bottom sheets of this package: an optional header card, an optional
 * title, an optional search field and a list of rows, each an icon and a text.
 */
abstract class BottomSheetBase extends BottomSheetDialogFragment {

    protected LeftAvatarCard card;
    protected TextView title;
    protected LinearLayout rows;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        card = view.findViewById(R.id.bottom_sheet_card);
        title = view.findViewById(R.id.bottom_sheet_title);
        rows = view.findViewById(R.id.bottom_sheet_rows);
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    /** Shows the title above the rows; an empty title leaves it hidden. */
    protected void showTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the header card with a title and an avatar: the image at the url, else the icon. */
    protected void showCard(String cardTitle, String avatarUrl, int iconRes) {
        card.setVisibility(View.VISIBLE);
        card.setTitle(cardTitle);
        if (!TextUtils.isEmpty(avatarUrl)) {
            card.loadAvatar(avatarUrl);
        } else if (iconRes != 0) {
            card.setLeftImageIcon(iconRes);
        }
    }

    /** Adds a row; a colour of 0 keeps the row's own text colour. */
    protected TextView addRow(CharSequence text, int iconRes, int color, View.OnClickListener listener) {
        TextView row = (TextView) LayoutInflater.from(rows.getContext())
                .inflate(R.layout.item_bottom_sheet_row, rows, false);
        row.setText(text);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        if (color != 0) {
            row.setTextColor(color);
            TextViewCompat.setCompoundDrawableTintList(row, ColorStateList.valueOf(color));
        }
        row.setOnClickListener(listener);
        rows.addView(row);
        return row;
    }
}
