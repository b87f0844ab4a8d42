package link.admin_side.manage.diaryhelpers.data;

import java.util.Comparator;

/** The helpers' own order: by ordering, then by section. */
public class HelperComparator implements Comparator<DiaryHelpers.DiaryHelp> {

    @Override
    public int compare(DiaryHelpers.DiaryHelp a, DiaryHelpers.DiaryHelp b) {
        int byOrdering = Integer.compare(a.getOrdering(), b.getOrdering());
        return byOrdering != 0 ? byOrdering : a.getSection().compareToIgnoreCase(b.getSection());
    }
}
