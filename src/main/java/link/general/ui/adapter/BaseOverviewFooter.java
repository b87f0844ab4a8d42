package link.general.ui.adapter;

import link.general.ui.interfaces.FooterButtonActionable;

/** The footer of an overview list: one button whose tap goes to the screen (onFooterButtonClick). */
public class BaseOverviewFooter extends BaseSaveFooter {

    public BaseOverviewFooter(String text, FooterButtonActionable listener) {
        super("BaseOverviewFooter", text, listener, false);
    }
}
