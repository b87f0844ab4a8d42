package link.general.ui.activity;

/** Receives the id of the entry chosen in a bottom menu (a MenuOption id). */
public interface BottomMenuClickListener {
    void onMenuItemClicked(int id);
}
