/*
 * Builds a new dialog on each call and inflates one ImageView per path into its container. Each
 * file is decoded on the calling thread.
 */
package link.general.managers.photomanager.overviewphoto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import link.babysdays.R;

/** Shows photos (local file paths) full width in a dialog; a tap on a photo closes it. */
public class DialogPhoto {

    public void showDialogInsidePhoto(Activity activity, List<String> paths) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_photo);
        LinearLayout container = dialog.findViewById(R.id.dialog_photo_container);
        for (String path : paths) {
            ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.dialog_photo_item, container, false);
            // decodeFile returns null for a file it cannot read or decode, so that image view
            // shows no bitmap.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            // Every image dismisses the same dialog, so a tap on any photo closes all of them.
            image.setOnClickListener(v -> dialog.dismiss());
            container.addView(image);
        }
        dialog.show();
    }
}
