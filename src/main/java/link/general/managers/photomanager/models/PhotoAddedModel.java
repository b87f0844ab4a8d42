/*
 * Holds one observation photo's state in mutable fields, and moves it between screens either
 * through a Parcel or through Java serialization. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, with booleans written as ints. The duplicate list travels
 * inside the parcel as a single Serializable value.
 */
package link.general.managers.photomanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo of an observation: a remote one (id and imagePath on the server) or a local file
 * (imagePathLocal), with its date, title and description, and what is to be done with it on save
 * (removed, updated). Handed between screens as a Parcelable list and returned as a Serializable one.
 */
public class PhotoAddedModel implements Parcelable, Serializable {

    private String id;
    private String imagePath;
    private String imagePathLocal;
    private boolean remote;
    private boolean removed;
    private boolean updated;
    private String date;
    private String dateFormatted;
    private String title;
    private String desc;
    /**
     * Starts as an empty list, but setDuplicateModels or a parcel that carried null can leave it
     * null.
     */
    private List<MediaDuplicateModel> duplicateModels = new ArrayList<>();

    public PhotoAddedModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method but not the other shifts every later value.
     */
    @SuppressWarnings("unchecked")
    protected PhotoAddedModel(Parcel in) {
        id = in.readString();
        imagePath = in.readString();
        imagePathLocal = in.readString();
        // Booleans arrive as ints: 1 means true and any other value means false.
        remote = in.readInt() == 1;
        removed = in.readInt() == 1;
        updated = in.readInt() == 1;
        date = in.readString();
        dateFormatted = in.readString();
        title = in.readString();
        desc = in.readString();
        // Unchecked cast of whatever writeToParcel stored, which is an ArrayList copy or null, so
        // the field can be null after unparcelling.
        duplicateModels = (List<MediaDuplicateModel>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeString(imagePathLocal);
        // Each flag is written as 1 or 0 because the constructor reads it back with readInt.
        dest.writeInt(remote ? 1 : 0);
        dest.writeInt(removed ? 1 : 0);
        dest.writeInt(updated ? 1 : 0);
        dest.writeString(date);
        dest.writeString(dateFormatted);
        dest.writeString(title);
        dest.writeString(desc);
        // writeSerializable needs a Serializable, which the List type does not promise, so an
        // ArrayList copy is written. A null list is written as null.
        dest.writeSerializable(duplicateModels == null ? null : new ArrayList<>(duplicateModels));
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this factory to rebuild instances, for example when PhotoUploadActivity
     * reads its "innerModels" list with getParcelableArrayListExtra.
     */
    public static final Creator<PhotoAddedModel> CREATOR = new Creator<PhotoAddedModel>() {
        @Override
        public PhotoAddedModel createFromParcel(Parcel in) {
            return new PhotoAddedModel(in);
        }

        @Override
        public PhotoAddedModel[] newArray(int size) {
            return new PhotoAddedModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePathLocal() {
        return imagePathLocal;
    }

    public void setImagePathLocal(String imagePathLocal) {
        this.imagePathLocal = imagePathLocal;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MediaDuplicateModel> getDuplicateModels() {
        return duplicateModels;
    }

    /**
     * Stores the given list itself, without copying it, and accepts null.
     */
    public void setDuplicateModels(List<MediaDuplicateModel> duplicateModels) {
        this.duplicateModels = duplicateModels;
    }
}
