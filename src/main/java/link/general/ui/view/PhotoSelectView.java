package link.general.ui.view;

import java.io.File;
import java.util.List;

import link.general.managers.photomanager.models.PhotoAddedModel;

/**
 * The photo selector of an observation card. Only its callback is used: the screen that holds the
 * cards is told which card asks for photos and opens the photo manager for it.
 */
public class PhotoSelectView {

    /** The screen behind a card's photo row. */
    public interface PhotoIdentifier {
        /** The card with this uuid is the one taking the next photo. */
        void checkPhoto(String uuid);

        /** Opens the photo manager with the card's photos (added and stored). */
        void checkRemoteExistingPhoto(List<PhotoAddedModel> addedModels, String uuid);

        /** The file a camera capture writes to. */
        void takeFile(File file);
    }
}
