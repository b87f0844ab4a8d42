/*
 * Plain holder for one outcome row: each private field has a getter and a setter with no checks or
 * defaults, so every field reads null until it is set.
 */
package link.parent_side.next_step_old.model;

/** One outcome row of a next-step card: area code, aspect name, age band, outcome text and date. */
public class NsItemData {
    /**
     * All five fields are Strings, the age and date included, so any parsing or formatting of them
     * is left to the caller.
     */
    private String age;
    private String text;
    private String typeText;
    private String type;
    private String date;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
