package link.general;

/** A screen that wires its own search field (e.g. the toolbar's) to its list when a list header asks. */
public interface SearchBinder {

    void bindSearchField();
}
