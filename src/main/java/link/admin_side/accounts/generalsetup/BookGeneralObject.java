package link.admin_side.accounts.generalsetup;

/**
 * The general setup as bookkeeping/general_setup gives it ("currentSettings"). hourly_rate is a
 * map of text values (hourly_rate, hourly_rate2..5, day_rate, day_rate2, before_school,
 * after_school, max_time), or false when no rates are saved; logo is a path under the server's
 * address, or null.
 */
public class BookGeneralObject {

    public String currency;
    public Object hourly_rate;
    public Meals meals = new Meals();
    public PaymentOptions payment_options = new PaymentOptions();
    public String payment_check;
    public String bank_name;
    public String bank_address;
    public String account_name;
    public String account_number;
    public SortCode sort_code = new SortCode();
    public Vehicle vehicle = new Vehicle();
    public String logo;

    /** Meal prices for under 12 months (m12_), 12 to 60 months (m1260_) and over 60 months (m60_). */
    public static class Meals {
        public String m12_breakfast, m12_lunch, m12_dinner, m12_morning_snack, m12_afternoon_snack;
        public String m1260_breakfast, m1260_lunch, m1260_dinner, m1260_morning_snack, m1260_afternoon_snack;
        public String m60_breakfast, m60_lunch, m60_dinner, m60_morning_snack, m60_afternoon_snack;
    }

    /** "1" for each way of paying that is offered (cash, cheque, bank transfer, card), else "0". */
    public static class PaymentOptions {
        public String payment_option_1 = "0";
        public String payment_option_2 = "0";
        public String payment_option_3 = "0";
        public String payment_option_4;
    }

    public static class SortCode {
        public String sort_code_1, sort_code_2, sort_code_3;
    }

    /** Mileage and running costs: the amounts, and "1"/"0" whether each is charged. */
    public static class Vehicle {
        public String vehicle_mile_data;
        public String vehicle_expences_data;
        public String vehicle_mile = "0";
        public String vehicle_expences = "0";
    }
}
