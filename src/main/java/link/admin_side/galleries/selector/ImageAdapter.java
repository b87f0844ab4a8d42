/*
 * Binds each device image to a grid cell with a checkbox. The tick state lives in the caller's
 * CustomGallery objects (isSeleted), so the list passed in is shared with the caller. Every
 * accepted tap recomputes the ticked set and rewrites both the text and the click listener of the
 * action view. With none ticked it gets its original text and the gallery listener; otherwise it
 * gets the counted label and a listener that reports the ticked images. Call setLimit before the
 * user starts tapping.
 */
package link.admin_side.galleries.selector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.babysdays.R;

/**
 * The strip of device images in the photo sheets. Tapping an image ticks it (up to the limit).
 * While images are ticked, the sheet's gallery option reads "Upload N selected" and hands the
 * ticked images on; with none ticked it opens the gallery again.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    /** Told which images are ticked when the user chooses to upload them. */
    public interface OnImagesSelected {
        void onSelected(View view, List<CustomGallery> selected);
    }

    private final Context context;
    private final List<CustomGallery> images;
    private final TextView actionView;
    /**
     * The action view's text at construction, restored whenever the number of ticks drops to zero.
     */
    private final CharSequence actionText;
    private final boolean isMultiSelect;
    private final View.OnClickListener galleryListener;
    private final OnImagesSelected selectorListener;
    /**
     * No cap until setLimit lowers it.
     */
    private int limit = Integer.MAX_VALUE;

    public ImageAdapter(Context context, List<CustomGallery> images, TextView actionView, boolean isMultiSelect,
                        View.OnClickListener galleryListener, View.OnClickListener selectorListener) {
        // Adapts a plain click listener: the ticked images are dropped and only the clicked view
        // is passed on.
        this(context, images, actionView, isMultiSelect, galleryListener, (v, selected) -> selectorListener.onClick(v));
    }

    public ImageAdapter(Context context, List<CustomGallery> images, TextView actionView, boolean isMultiSelect,
                        View.OnClickListener galleryListener, OnImagesSelected selectorListener) {
        this.context = context;
        this.images = images;
        this.actionView = actionView;
        this.actionText = actionView.getText();
        this.isMultiSelect = isMultiSelect;
        this.galleryListener = galleryListener;
        this.selectorListener = selectorListener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.image_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        CustomGallery image = images.get(position);
        // The file is decoded at full size on every bind.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(image.sdcardPath));
        holder.check.setChecked(image.isSeleted);
        holder.itemView.setOnClickListener(v -> {
            List<CustomGallery> selected = selected();
            // Unticking is always allowed. A new tick is refused once the count reaches the limit,
            // or in single-select mode once any image is ticked. For example, with limit 3 and
            // three ticked, a tap on a fourth image is ignored, while a tap on a ticked one
            // unticks it.
            if (!image.isSeleted && (selected.size() >= limit || (!isMultiSelect && !selected.isEmpty()))) return;
            image.isSeleted = !image.isSeleted;
            holder.check.setChecked(image.isSeleted);
            updateAction();
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private List<CustomGallery> selected() {
        List<CustomGallery> selected = new ArrayList<>();
        for (CustomGallery image : images) if (image.isSeleted) selected.add(image);
        return selected;
    }

    /**
     * Runs only after a tap, so until the first tap the action view keeps the text and listener
     * the host gave it.
     */
    private void updateAction() {
        List<CustomGallery> selected = selected();
        if (selected.isEmpty()) {
            actionView.setText(actionText);
            actionView.setOnClickListener(galleryListener);
        } else {
            actionView.setText(context.getString(R.string.image_adapter_upload_selected, selected.size()));
            // selected() runs again when the user taps, so the images reported are the ones ticked
            // at that moment.
            actionView.setOnClickListener(v -> selectorListener.onSelected(v, selected()));
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_adapter_image);
            check = view.findViewById(R.id.image_adapter_check);
        }
    }
}
