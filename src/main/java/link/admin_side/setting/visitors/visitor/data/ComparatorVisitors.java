package link.admin_side.setting.visitors.visitor.data;

import java.util.Comparator;

/** The default order of the visits: the latest date and sign-in time first. */
public class ComparatorVisitors implements Comparator<Visitors.Visitor> {
    @Override
    public int compare(Visitors.Visitor l, Visitors.Visitor r) {
        return (r.date + " " + r.time_in).compareTo(l.date + " " + l.time_in);
    }
}
