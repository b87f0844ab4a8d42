package link.admin_side.accounts.generalsetup;

/** Told the currency chosen in the general section of the general setup. */
public interface CurrencyCheck {
    void setCurrency(String currency);
}
