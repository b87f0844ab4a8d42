package link.general.ui.view;

/**
 * The action of the local broadcast that carries a COEL chosen in SelectCOELActivity. Its value
 * is COELSelectorViewNew.SELECTOR_NOTIFY_COEL, the action that selector receives.
 */
public class COELSelectorView {

    public static final String SELECTOR_NOTIFY_COEL = "notify_COELSelectorView";
}
