package link.general.ui.activity;

/** Receives the row chosen in a BottomListFragment and the tag the list was opened with. */
public interface BottomSheetClickListener {
    void onListItemClicked(int position, int tag);
}
