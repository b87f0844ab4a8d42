/*
 * Holds the admin side's waiting-list data after Gson deserialization, along with the sort orders
 * used on it. WaitingChildrenItems wraps a list of WaitingChildItem entries. Each entry pairs one
 * WaitingChild record with an old and a new WaitingRoom, plus its own id, new-child flag and
 * change date. Field names act as the JSON keys under Gson's default naming, except for the one
 * field marked with @SerializedName. getComparator maps a SortingType's resource id to a
 * Comparator over entries. Every comparator reads only the nested child's capitalized first name,
 * last name or birth value.
 */
package link.admin_side.children.waiting.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Root of the waiting-list payload. It is Serializable, and so are all three nested types, so the
 * whole tree can go through Java serialization.
 */
public class WaitingChildrenItems implements Serializable {
    /**
     * Filled only by deserialization, because there is no setter. It stays null if the JSON has no
     * "children" key.
     */
    private List<WaitingChildItem> children;

    public List<WaitingChildItem> getChildren() {
        return children;
    }

    /*####################
      ## Sorters
      ####################*/

    public static Comparator<WaitingChildItem> getComparator(SortingType sortingType) {
        // The switch keys on the SortingType's string resource id. Any id not listed here falls
        // through to the first-name ascending default after the switch.
        switch (sortingType.getId()) {
            case R.string.helper_firstNameAsc:
                // The lambdas read the private child field directly, which is allowed because all
                // these classes share one top-level class. Both children need a non-null first
                // name, since compareToIgnoreCase is called on the first one's capitalized value.
                return (child1, child2) -> child1.child.getFirst_name().compareToIgnoreCase(child2.child.getFirst_name());
            case R.string.helper_firstNameDesc:
                // Descending order comes from swapping the operands, not from reversing the
                // comparator. With "Amy" and "Ben", this returns Ben before Amy.
                return (child1, child2) -> child2.child.getFirst_name().compareToIgnoreCase(child1.child.getFirst_name());
            case R.string.helper_lastNameAsc:
                return (child1, child2) -> child1.child.getLast_name().compareToIgnoreCase(child2.child.getLast_name());
            case R.string.helper_lastNameDesc:
                return (child1, child2) -> child2.child.getLast_name().compareToIgnoreCase(child1.child.getLast_name());
            case R.string.helper_ageDesc:
                // The operands are swapped here too, so the child with the larger getAgeInMillis
                // value sorts first. For example, a value of 5 sorts before a value of 3, while
                // the ascending case below puts 3 first.
                return (child1, child2) -> Long.compare(DateUtils.getAgeInMillis(child2.child.getBirth()), DateUtils.getAgeInMillis(child1.child.getBirth()));
            case R.string.helper_ageAsc:
                return (child1, child2) -> Long.compare(DateUtils.getAgeInMillis(child1.child.getBirth()), DateUtils.getAgeInMillis(child2.child.getBirth()));
        }
        // This fallback matches helper_firstNameAsc exactly, so an unknown sorting id still gives
        // a stable, name-based order.
        return (child1, child2) -> child1.child.getFirst_name().compareToIgnoreCase(child2.child.getFirst_name());
    }

    /**
     * The child's full record on the waiting list, with emergency contact (ec_), home address
     * (ch_), vaccination and placement fields, all kept as raw strings. Only four fields have
     * setters. The rest are fixed once deserialized.
     */
    public static class WaitingChild implements Serializable {
        private String birth;
        private String starting;
        private String visitdate;
        private String gender;
        private String dip;
        private String hib;
        private String mea;
        private String mum;
        private String pol;
        private String rub;
        private String tet;
        private String who;
        private String first_name;
        private String last_name;
        private String image;
        private String finished;
        private String premium;
        private String id;
        public String room;
        public String room_title;
        public String block;
        public String house;
        private String ec_first_name;
        private String ec_last_name;
        private String ec_street_1;
        private String ec_house;
        private String ec_street_2;
        private String ec_town;
        private String ec_area;
        private String ec_county;
        private String ec_postcode;
        private String ec_telephone;
        private String ec_mobile;
        private String ec_workplace;
        private String ec_work_telephone;
        private String ec_doctor_name;
        private String ec_doctor_tel;
        private String ch_street_1;
        private String ch_area;
        private String ch_town;
        private String ch_postcode;
        private String ch_county;
        private boolean parent_show_alert;
        private String senco;
        private String published;

        private String requirements;
        private String hoursfees;
        private String referred;
        private String funded;
        private String in_nappies;
        /**
         * Maps the JSON key "english_as_addition" onto this field. Without the annotation, Gson
         * would look for a key named "english".
         */
        @SerializedName("english_as_addition")
        private String english;

        public String getIdNumber() {
            return id;
        }

        /**
         * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
         * leaves the other letters alone. So "mary ann" becomes "Mary Ann" and "McDONALD" stays as
         * it is. A null name returns null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public String getImage() {
            return image;
        }

        public String getRoom() {
            return room;
        }

        public String getBirth() {
            return birth;
        }

        public String getStarting() {
            return starting;
        }

        public String getVisitdate() {
            return visitdate;
        }

        public String getGender() {
            return gender;
        }

        public String getFinished() {
            return finished;
        }

        public String getEc_first_name() {
            return ec_first_name;
        }

        public String getEc_last_name() {
            return ec_last_name;
        }

        public String getEc_house() {
            return ec_house;
        }

        public String getEc_street_1() {
            return ec_street_1;
        }

        public String getEc_street_2() {
            return ec_street_2;
        }

        public String getEc_area() {
            return ec_area;
        }

        public String getEc_town() {
            return ec_town;
        }

        public String getEc_county() {
            return ec_county;
        }

        public String getEc_postcode() {
            return ec_postcode;
        }

        public String getEc_telephone() {
            return ec_telephone;
        }

        public String getEc_mobile() {
            return ec_mobile;
        }

        public String getEc_workplace() {
            return ec_workplace;
        }

        public String getEc_work_telephone() {
            return ec_work_telephone;
        }

        public String getEc_doctor_name() {
            return ec_doctor_name;
        }

        public String getEc_doctor_tel() {
            return ec_doctor_tel;
        }

        public String getDip() {
            return dip;
        }

        public String getHib() {
            return hib;
        }

        public String getMea() {
            return mea;
        }

        public String getMum() {
            return mum;
        }

        public String getPol() {
            return pol;
        }

        public String getRub() {
            return rub;
        }

        public String getTet() {
            return tet;
        }

        public String getWho() {
            return who;
        }

        public String getCh_street_1() {
            return ch_street_1;
        }

        public String getCh_area() {
            return ch_area;
        }

        public String getCh_town() {
            return ch_town;
        }

        public String getCh_postcode() {
            return ch_postcode;
        }

        public String getCh_county() {
            return ch_county;
        }

        public boolean isParent_show_alert() {
            return parent_show_alert;
        }

        public String getSenco() {
            return senco;
        }

        public String getPublished() {
            return published;
        }

        public String getRequirements() {
            return requirements;
        }

        public String getHoursfees() {
            return hoursfees;
        }

        public String getReferred() {
            return referred;
        }

        public String getFunded() {
            return funded;
        }

        public void setFunded(String funded) {
            this.funded = funded;
        }

        public String getPremium() {
            return premium;
        }

        public void setPremium(String premium) {
            this.premium = premium;
        }

        public String getIn_nappies() {
            return in_nappies;
        }

        public void setIn_nappies(String in_nappies) {
            this.in_nappies = in_nappies;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }
    }

    /**
     * A room as sent in the payload. Its age range, ratio and child count are kept as unparsed
     * strings.
     */
    public static class WaitingRoom implements Serializable {
        private String id;
        private String title;
        private String from;
        private String to;
        private String ratio;
        private String numChildren;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getRatio() {
            return ratio;
        }

        public String getNumChildren() {
            return numChildren;
        }
    }

    /**
     * One waiting-list entry. Its id is separate from the child's own id, which getIdNumber
     * returns on WaitingChild. Views read the nested child and rooms through the getters.
     */
    public static class WaitingChildItem implements Serializable {
        private String id;
        private String new_child;
        private String date_change;
        private WaitingChild child;
        private WaitingRoom oldRoom;
        private WaitingRoom newRoom;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public WaitingChild getChild() {
            return child;
        }

        public WaitingRoom getOldRoom() {
            return oldRoom;
        }

        public WaitingRoom getNewRoom() {
            return newRoom;
        }
    }
}
