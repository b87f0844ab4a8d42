package link.admin_side.manage.diaryhelpers.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * The diary helpers (ready-made texts for the diary, grouped by section) as diary_helpers/list
 * sends them: {"result": {...}, "list_diary_helpers": [{"id", "section", "title", "ordering"}]};
 * a helper's title holds its texts separated by ";".
 */
public class DiaryHelpers implements Serializable {

    private List<DiaryHelp> list_diary_helpers = new ArrayList<>();

    public List<DiaryHelp> getList_diary_helpers() {
        return list_diary_helpers;
    }

    public static class DiaryHelp implements Serializable {
        private String id;
        private String section;
        private String title;
        private int ordering;

        public String getId() {
            return id;
        }

        public String getSection() {
            return section;
        }

        public String getTitle() {
            return title;
        }

        public int getOrdering() {
            return ordering;
        }

        /** Orders by texts, section or ordering; unknown ids order by the texts. */
        public static Comparator<DiaryHelp> getComparator(SortingType sortingType) {
            switch (sortingType.getId()) {
                case R.string.helper_nameDesc:
                    return (a, b) -> b.title.compareToIgnoreCase(a.title);
                case R.string.helper_sectionAsc:
                    return (a, b) -> a.section.compareToIgnoreCase(b.section);
                case R.string.helper_sectionDesc:
                    return (a, b) -> b.section.compareToIgnoreCase(a.section);
                case R.string.helper_orderingAsc:
                    return (a, b) -> Integer.compare(a.ordering, b.ordering);
                case R.string.helper_orderingDesc:
                    return (a, b) -> Integer.compare(b.ordering, a.ordering);
                default:
                    return (a, b) -> a.title.compareToIgnoreCase(b.title);
            }
        }
    }
}
