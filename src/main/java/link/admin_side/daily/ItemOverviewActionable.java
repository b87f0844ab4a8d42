package link.admin_side.daily;

/** The two actions of a child card in a daily overview: add a record for it, or view its records. */
public interface ItemOverviewActionable<T> {
    void addButtonClicked(T item);

    void viewButtonClicked(T item);
}
