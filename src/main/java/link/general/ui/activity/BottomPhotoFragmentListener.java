package link.general.ui.activity;

import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;

/** Receives what was chosen in a BottomPhotoFragment. */
public interface BottomPhotoFragmentListener {
    void onCameraSelected();

    void onGallerySelected();

    void onUploadSelected(List<CustomGallery> images);

    void onViewExisting();
}
