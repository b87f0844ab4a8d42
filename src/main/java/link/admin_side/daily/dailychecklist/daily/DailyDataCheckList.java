package link.admin_side.daily.dailychecklist.daily;

import java.io.Serializable;
import java.util.List;

/** One week of the daily risk checklist (daily_risk/risk_weekly_view): every area/action with its day flags. */
public class DailyDataCheckList {
    public String week;
    public String year;
    public List<AssesmentObject> actions;

    /** An action of a risk area: day_1..day_7 are "1" once checked that day; notes counts its notes. */
    public static class AssesmentObject implements Serializable {
        public String action_id;
        public String area_id;
        public String area_name;
        public String action_name;
        public String notes;
        public String day_1;
        public String day_2;
        public String day_3;
        public String day_4;
        public String day_5;
        public String day_6;
        public String day_7;

        /** Sets the flag of day 1..7. */
        public void setDay(int day, String status) {
            switch (day) {
                case 1: day_1 = status; break;
                case 2: day_2 = status; break;
                case 3: day_3 = status; break;
                case 4: day_4 = status; break;
                case 5: day_5 = status; break;
                case 6: day_6 = status; break;
                case 7: day_7 = status; break;
            }
        }

        /** The flag of day 1..7. */
        public String getDay(int day) {
            String[] days = {day_1, day_2, day_3, day_4, day_5, day_6, day_7};
            return day >= 1 && day <= 7 ? days[day - 1] : null;
        }
    }
}
