/*
 * Carries one chosen progress item between screens and through Parcel-based intents. It has no
 * logic of its own beyond the plain accessors and the parcel round trip, in which the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 * AOLEstablishOperations.setAOLData fills in the derived fields (itemNum, uuid, sampleNextStep,
 * checkPoint, parentColor) on an object that holds only its keys.
 */
package link.general.progress_aol.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The path of a chosen progress item (stage, type, tab, group, divider, item keys) with the data
 * that comes with the choice, for one child and one selector (uuid).
 */
public class AOLObject implements Parcelable {

    /**
     * Any of these strings may be null; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String childId, groupKey, itemKey, parentColor, sampleNextStep, stageKey, tabKey, typeKey,
            uuid, achievedDate, dividerKey;
    /**
     * Travels in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean checkPoint;
    private int itemNum;

    public AOLObject() {
    }

    /**
     * Reads eleven strings, then one byte and one int, in the same order as writeToParcel. A field
     * added in one method and not at the same place in the other shifts every later value into the
     * wrong field.
     */
    protected AOLObject(Parcel in) {
        childId = in.readString();
        groupKey = in.readString();
        itemKey = in.readString();
        parentColor = in.readString();
        sampleNextStep = in.readString();
        stageKey = in.readString();
        tabKey = in.readString();
        typeKey = in.readString();
        uuid = in.readString();
        achievedDate = in.readString();
        dividerKey = in.readString();
        // Any nonzero byte is read back as true.
        checkPoint = in.readByte() != 0;
        itemNum = in.readInt();
    }

    /**
     * The write order here is the contract for the Parcel constructor above, so the two must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childId);
        dest.writeString(groupKey);
        dest.writeString(itemKey);
        dest.writeString(parentColor);
        dest.writeString(sampleNextStep);
        dest.writeString(stageKey);
        dest.writeString(tabKey);
        dest.writeString(typeKey);
        dest.writeString(uuid);
        dest.writeString(achievedDate);
        dest.writeString(dividerKey);
        dest.writeByte((byte) (checkPoint ? 1 : 0));
        dest.writeInt(itemNum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this through its required name, public static final CREATOR, when it rebuilds
     * the object from an intent or bundle.
     */
    public static final Creator<AOLObject> CREATOR = new Creator<AOLObject>() {
        @Override
        public AOLObject createFromParcel(Parcel in) {
            return new AOLObject(in);
        }

        @Override
        public AOLObject[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AOLObject[size];
        }
    };

    public String getChildId() { return childId; }
    public void setChildId(String childId) { this.childId = childId; }
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String groupKey) { this.groupKey = groupKey; }
    public String getItemKey() { return itemKey; }
    public void setItemKey(String itemKey) { this.itemKey = itemKey; }
    /** The colour of the item's area, "#RRGGBB". */
    public String getParentColor() { return parentColor; }
    public void setParentColor(String parentColor) { this.parentColor = parentColor; }
    public String getSampleNextStep() { return sampleNextStep; }
    public void setSampleNextStep(String sampleNextStep) { this.sampleNextStep = sampleNextStep; }
    public String getStageKey() { return stageKey; }
    public void setStageKey(String stageKey) { this.stageKey = stageKey; }
    public String getTabKey() { return tabKey; }
    public void setTabKey(String tabKey) { this.tabKey = tabKey; }
    public String getTypeKey() { return typeKey; }
    public void setTypeKey(String typeKey) { this.typeKey = typeKey; }
    /**
     * Ties the item to one selector; setAOLData keeps an existing value and otherwise takes the
     * selector's uuid, or a random UUID when the selector has none.
     */
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getAchievedDate() { return achievedDate; }
    public void setAchievedDate(String achievedDate) { this.achievedDate = achievedDate; }
    public boolean getCheckPoint() { return checkPoint; }
    public void setCheckPoint(boolean checkPoint) { this.checkPoint = checkPoint; }
    public String getDividerKey() { return dividerKey; }
    public void setDividerKey(String dividerKey) { this.dividerKey = dividerKey; }
    /**
     * setAOLData sets this to min(index, max(count - 1, 0)), so index 5 with count 3 gives 2, and
     * count 0 gives 0.
     */
    public int getItemNum() { return itemNum; }
    public void setItemNum(int itemNum) { this.itemNum = itemNum; }
}
