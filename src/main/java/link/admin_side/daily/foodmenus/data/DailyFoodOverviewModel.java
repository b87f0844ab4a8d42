/*
 * Holds a parsed month of food-menu plans in five fixed week slots. Each slot is a
 * DailyFoodOverviewItem with a year, a month, the ids of the covered children and its
 * DailyFoodWeekPlan entries. Only the nested classes are Serializable, so a single week or plan
 * can go into an Intent extra on its own.
 */
package link.admin_side.daily.foodmenus.data;

import java.io.Serializable;
import java.util.List;

/** The food-menu plans of a month, week by week (meal_planing/main "data.meal_planing"). */
public class DailyFoodOverviewModel {
    /**
     * A week that is missing from the data stays null in its slot.
     */
    private DailyFoodOverviewItem week1;
    private DailyFoodOverviewItem week2;
    private DailyFoodOverviewItem week3;
    private DailyFoodOverviewItem week4;
    private DailyFoodOverviewItem week5;

    public DailyFoodOverviewItem getWeek1() {
        return week1;
    }

    public DailyFoodOverviewItem getWeek2() {
        return week2;
    }

    public DailyFoodOverviewItem getWeek3() {
        return week3;
    }

    public DailyFoodOverviewItem getWeek4() {
        return week4;
    }

    public DailyFoodOverviewItem getWeek5() {
        return week5;
    }

    /** One week: its plans and every child that one of them covers. */
    public static class DailyFoodOverviewItem implements Serializable {
        private String year;
        private String month;
        /**
         * Field names such as children_id are the JSON keys Gson matches by default, so renaming a
         * field stops that value from loading.
         */
        private List<String> children_id;
        private List<DailyFoodWeekPlan> plan;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public List<String> getChildren_id() {
            return children_id;
        }

        public List<DailyFoodWeekPlan> getPlan() {
            return plan;
        }
    }

    /** A plan: its title, its menu and the children it is for. */
    public static class DailyFoodWeekPlan implements Serializable {
        private String id;
        private String title;
        private String menu;
        /**
         * Holds the plan's own children; DailyFoodOverviewSubItem counts this list and treats null
         * as none.
         */
        private List<String> childrenIds;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMenu() {
            return menu;
        }

        public List<String> getChildrenIds() {
            return childrenIds;
        }
    }
}
