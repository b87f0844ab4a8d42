package link.admin_side.daily.common

import android.os.Parcel
import android.os.Parcelable

/**
 * The extra picker row of the bottom input sheet: its label (type), the value shown at first
 * (currValue) and the values to pick from (content).
 */
class AdditionalElement(val type: String, val currValue: String, val content: List<String>) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(currValue)
        dest.writeStringList(content)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdditionalElement> {
        override fun createFromParcel(source: Parcel): AdditionalElement =
            AdditionalElement(source.readString()!!, source.readString()!!, source.createStringArrayList()!!)

        override fun newArray(size: Int): Array<AdditionalElement?> = arrayOfNulls(size)
    }
}
