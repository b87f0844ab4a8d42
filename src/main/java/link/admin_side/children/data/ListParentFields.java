/*
 * Holds a parent-and-child record that Gson deserializes: a list of parents, one child and a list
 * of profile items. @SerializedName maps JSON keys such as "first_name" or "work_telephone" onto
 * the Java field names. All three classes are Serializable, so a whole record, nested items
 * included, can pass through Java serialization. Values stay as the raw strings from the JSON, and
 * only the name getters reshape them.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.parent_side.children.ChildViewItems;

import org.apache.commons.lang3.text.WordUtils;

public class ListParentFields implements Serializable {

	@SerializedName("parents")
	public List<ParentItem> parentItems;

	@SerializedName("child")
	public ChildItem childItem;

	/**
	 * With no annotation this binds to the JSON key "profile" under Gson's default naming, and its
	 * items reuse the ChildViewItems profile type.
	 */
	public List<ChildViewItems.ProfileItem> profile;

	public static class ParentItem implements Serializable {
		@SerializedName("first_name")
		private String firstName;
		@SerializedName("last_name")
		private String lastName;
		private String gender;
		@SerializedName("street_1")
		private String street;
		public String street_2;
		public String house;
		private String area;
		private String town;
		private String county;
		private String postcode;
		private String phone;
		private String mobile;
		@SerializedName("work_telephone")
		private String workTel;
		private String workplace;
		private String email;

		/**
		 * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
		 * leaves the other letters as they are. So "mary ann" becomes "Mary Ann", "mcDONALD"
		 * becomes "McDONALD", and a null name stays null.
		 */
		public String getFirstName() {
			return WordUtils.capitalize(firstName);
		}

		public String getLastName() {
			return WordUtils.capitalize(lastName);
		}

		public String getStreet() {
			return street;
		}

		public String getArea() {
			return area;
		}

		public String getTown() {
			return town;
		}

		/**
		 * Returns the county field.
		 */
		public String getCountry() {
			return county;
		}

		public String getPhone() {
			return phone;
		}

		public String getMobile() {
			return mobile;
		}

		public String getWorkplace() {
			return workplace;
		}

		public String getEmail() {
			return email;
		}

		public String getWorkTel() {
			return workTel;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

	}

	/**
	 * Every child flag is kept as the string that came in the JSON and is handed back unparsed, so
	 * callers compare the text themselves.
	 */
	public static class ChildItem implements Serializable {
		private String senco;
		private String premium;
		private String funded;
		@SerializedName("english_as_addition")
		private String english;
		private String in_nappies;
		private String room_title;
		private String room;

		public String getFunded() {
			return funded;
		}

		public void setFunded(String funded) {
			this.funded = funded;
		}

		public String getEnglish() {
			return english;
		}

		public void setEnglish(String english) {
			this.english = english;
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

		public String getSenco() {
			return senco;
		}

		public void setSenco(String senco) {
			this.senco = senco;
		}

		public String getRoom() {
			return room;
		}

		public String getRoom_title() {
			return room_title;
		}

	}
}
