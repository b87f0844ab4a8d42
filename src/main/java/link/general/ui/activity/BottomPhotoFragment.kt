/*
 * Bottom sheet that offers the camera, the gallery, a horizontal strip of device images and, when
 * allowed, viewing existing photos, and passes each choice to a BottomPhotoFragmentListener.
 * newInstance fills in the image list, the listener and the hasPhotos flag before the sheet is
 * shown, and onCreateView reads them to build the layout. Each choice handler dismisses the sheet
 * first and then calls the listener. Any dismissal clears the shared otherChecked flags on the
 * upload screens.
 */
package link.general.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery
import link.admin_side.galleries.selector.ImageAdapter
import link.admin_side.galleries.videogallery.UploadVideoGallery
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto
import link.admin_side.progress.progress.manage.video.ProgressUploadVideo
import link.babysdays.R
import link.general.utils.ImageUtils
import link.parent_side.gallery.photo.upload.GalleryPhotoParentUploadActivity
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity

class BottomPhotoFragment<T : Serializable> : BottomSheetDialogFragment(), View.OnClickListener {
    var itemPosition=-1
    private var item: T? = null
    private var listImages: List<CustomGallery>? = null
    private var listener: BottomPhotoFragmentListener? = null
    private var hasPhotos: Boolean = false
    /**
     * Each handler dismisses before forwarding. With a null listener, the tap only closes the
     * sheet.
     */
    val cameraListener: (View) -> Unit = { view: View ->
        dismiss()
        listener?.onCameraSelected()
        Unit
    }
    val galleryListener: (View) -> Unit = { view: View ->
        dismiss()
        listener?.onGallerySelected()
        Unit
    }

    /**
     * Receives the images picked in the strip's adapter and forwards them for upload.
     */
    val selectorListener: (View, List<CustomGallery>) -> Unit = { view: View, aSelectedImages: List<CustomGallery> ->
        dismiss()
        listener?.onUploadSelected(aSelectedImages)
    }

    val viewExistingListener: (View) -> Unit = { view: View ->
        dismiss()
        listener?.onViewExisting()
        Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the XML root's layout parameters are not resolved against
        // a container.
        val contentView = inflater.inflate(R.layout.bottom_sheet_photo_fragment, null) as LinearLayout
        val context =contentView.context
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val rvList = contentView.findViewById<RecyclerView>(R.id.bottom_photo_list)
        rvList.layoutManager = layoutManager

        val tvCamera = contentView.findViewById<TextView>(R.id.bottom_photo_option_camera)
        tvCamera.setOnClickListener(cameraListener)

        val tvGallery = contentView.findViewById<TextView>(R.id.bottom_photo_option_gallery)
        tvGallery.setOnClickListener(galleryListener)

        val tvExisting = contentView.findViewById<TextView>(R.id.bottom_photo_option_existiong)
        tvExisting.setOnClickListener(viewExistingListener)

        // Copied to a local so the nullable property can be smart-cast after the empty check. With
        // no images, the strip is hidden and no adapter is set.
        val listImages = listImages
        if (listImages.isNullOrEmpty()) rvList.visibility = View.GONE
        else{
            // The adapter gets the gallery option view along with the gallery and selection
            // handlers, so its callbacks end in the same listener methods as the option rows.
            val adapter = ImageAdapter(context, listImages, tvGallery, true, galleryListener,selectorListener)
            adapter.setLimit(30)
            rvList.adapter = adapter
        }
        // The existing-photos row is made visible only when hasPhotos is set. Otherwise it keeps
        // the visibility set in the layout.
        if (hasPhotos)
            tvExisting.visibility = View.VISIBLE
        contentView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.figma_margin_8))

        return contentView
    }

    override fun onClick(v: View?) {
        dismiss()
    }

    /**
     * Runs on every dismissal, including those from the option handlers above. It resets the
     * otherChecked flag on each listed upload screen before the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        UploadVideoGallery.otherChecked = false
        ProgressUploadVideo.otherChecked = false
        link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo.otherChecked = false
        GalleryVideoParentUploadActivity.otherChecked = false
        ProgressUploadPhoto.otherChecked = false
        link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto.otherChecked = false
        UploadPhotoGallery.otherChecked = false
        GalleryPhotoParentUploadActivity.otherChecked = false
        super.onDismiss(dialog)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        const val EXTRAS_KEY_ITEM = "BottomPhotoFragment<T>Item"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomPhotoFragmentMenuItems"
        const val EXTRAS_KEY_ITEM_POSITION = "item_position"
        const val TAG = "BottomPhotoFragment"

        const val ACTION_CAMERA = 0
        const val ACTION_GALLERY = 1
        const val ACTION_VIEW_EXISTING = 2
        const val PHOTO_UPLOAD_REQUEST_CODE = 101
        @JvmStatic
        fun <T : Serializable> newInstance(context: Context,hasPhotos: Boolean = false,listener: BottomPhotoFragmentListener): BottomPhotoFragment<T> {
            val  fragment= BottomPhotoFragment<T>()
            fragment.listImages =  ImageUtils.getAllShownImagesPath(context)
            fragment.listener = listener
            fragment.hasPhotos = hasPhotos
            return fragment
        }


        @JvmStatic
        fun showPhotoDialog(context: Context,hasPhotos: Boolean=false, listener: BottomPhotoFragmentListener) {
            // The context must be an ActivityNavigateMoxy, whose fragment manager hosts the sheet.
            // Any other context makes the cast throw.
            newInstance<Serializable>(context,hasPhotos,listener).show((context as ActivityNavigateMoxy).supportFragmentManager, TAG)
        }
    }
}
