package link.general.ui.interfaces;

/** The owner of a list footer's button. */
public interface FooterButtonActionable {
    void onFooterButtonClick();
}
