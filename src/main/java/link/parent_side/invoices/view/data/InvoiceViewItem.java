/*
 * Holds the parsed invoice reply as a tree of classes with private fields and getters only.
 * InvoiceViewItem splits into the invoice and the nursery's setup. The invoice links to its child
 * and that child's setup through InvoiceRelationships, and the setups hold payment flags and
 * payment details. Nothing here computes or checks values; every class in the tree is
 * Serializable, which serialising the whole item needs.
 */
package link.parent_side.invoices.view.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseRoomResponse;

/**
 * The "data" of bookkeeping/invoice: one invoice (or one week of it) with its lines, the child and
 * the child's invoice setup, and the nursery's general bookkeeping setup (who is paid, and how).
 */
public class InvoiceViewItem implements Serializable {

    /**
     * There are no setters or constructors, so the values can only be set by reflection when the
     * reply is deserialised. Each field name therefore has to line up with its key in the reply.
     */
    private InvoiceViewItemInner invoice;
    private BookkeepingGeneral generalSetup;

    public InvoiceViewItemInner getInvoice() {
        return invoice;
    }

    public BookkeepingGeneral getGeneralSetup() {
        return generalSetup;
    }

    /** The child of an invoice, with its room (relationships.room.title). */
    public static class ChildInvoiceItem extends BaseChild<BaseRoomResponse<BaseRoom>> implements Serializable {
    }

    /**
     * Most values are kept as the reply's text, including dateInvoice, from, to and invoiceTotal.
     * Only the funded-hours figures and the line costs are numeric.
     */
    public static class InvoiceViewItemInner implements Serializable {
        private String status;
        private String currency;
        private String dateInvoice;
        private String period;
        private String from;
        private String to;
        private String invoiceNumber;
        private String provision;
        private String fundedDays;
        /**
         * Primitive floats: a missing key leaves 0, so funded hours of zero and funded hours
         * absent from the reply look the same.
         */
        private float fundedHoursPrice;
        private float fundedHours;
        private List<InvoiceChildcareItem> childcare;
        /**
         * Meals come as an object keyed by string rather than a list; each value holds a count and
         * a cost.
         */
        private Map<String, MealItem> meals;
        /**
         * Charges and credits share InvoiceAdditionalItem, so only the list they sit in tells a
         * credit from a charge. The sign of cost is whatever the reply sends.
         */
        private List<InvoiceAdditionalItem> additionalInvoiceCharges;
        private List<InvoiceAdditionalItem> invoiceCredits;
        private String invoiceNotes;
        /**
         * A string that is not computed from the lines here, so it is not checked against
         * childcare, meals, charges and credits.
         */
        private String invoiceTotal;
        private InvoiceRelationships relationships;

        public String getStatus() {
            return status;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDateInvoice() {
            return dateInvoice;
        }

        public String getPeriod() {
            return period;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getProvision() {
            return provision;
        }

        public String getFundedDays() {
            return fundedDays;
        }

        public float getFundedHoursPrice() {
            return fundedHoursPrice;
        }

        public float getFundedHours() {
            return fundedHours;
        }

        public List<InvoiceChildcareItem> getChildcare() {
            return childcare;
        }

        public Map<String, MealItem> getMeals() {
            return meals;
        }

        public List<InvoiceAdditionalItem> getAdditionalInvoiceCharges() {
            return additionalInvoiceCharges;
        }

        public List<InvoiceAdditionalItem> getInvoiceCredits() {
            return invoiceCredits;
        }

        public String getInvoiceNotes() {
            return invoiceNotes;
        }

        public String getInvoiceTotal() {
            return invoiceTotal;
        }

        public InvoiceRelationships getRelationships() {
            return relationships;
        }
    }

    /**
     * Links the invoice to its child and that child's invoice setup. Both stay null when the reply
     * leaves them out.
     */
    public static class InvoiceRelationships implements Serializable {
        private ChildInvoiceItem child;
        private ChildSetup childSetup;

        public ChildInvoiceItem getChild() {
            return child;
        }

        public ChildSetup getChildSetup() {
            return childSetup;
        }
    }

    public static class ChildSetup implements Serializable {
        private String address;
        private String contact;
        private String reference;
        /**
         * Separate from the invoice's own additionalInvoiceCharges list, though both use the
         * InvoiceAdditionalItem shape.
         */
        private List<InvoiceAdditionalItem> additionalInvoiceCharges;
        /**
         * PaymentItem holds only yes/no flags per method, while the nursery's PaymentOptions
         * carries the bank and cheque details.
         */
        private PaymentItem paymentOptions;

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getReference() {
            return reference;
        }

        public List<InvoiceAdditionalItem> getAdditionalInvoiceCharges() {
            return additionalInvoiceCharges;
        }

        public PaymentItem getPaymentOptions() {
            return paymentOptions;
        }
    }

    public static class PaymentItem implements Serializable {
        /**
         * Primitive booleans: a method missing from the reply reads as false.
         */
        private boolean cash;
        private boolean cheque;
        private boolean bankTransfer;
        private boolean card;

        public boolean isCash() {
            return cash;
        }

        public boolean isCheque() {
            return cheque;
        }

        public boolean isBankTransfer() {
            return bankTransfer;
        }

        public boolean isCard() {
            return card;
        }
    }

    public static class BookkeepingGeneral implements Serializable {
        private String company;
        private String address;
        private String phone;
        private String email;
        private PaymentOptions paymentOptions;

        public String getCompany() {
            return company;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public PaymentOptions getPaymentOptions() {
            return paymentOptions;
        }
    }

    public static class PaymentOptions implements Serializable {
        private BankTransfer bankTransferDetails;
        /**
         * Three separate strings, for example "12", "34" and "56". Joining them for display is
         * left to whoever reads this object.
         */
        private SortCode sortCode;
        private String paymentByCheque;

        public BankTransfer getBankTransferDetails() {
            return bankTransferDetails;
        }

        public SortCode getSortCode() {
            return sortCode;
        }

        public String getPaymentByCheque() {
            return paymentByCheque;
        }
    }

    public static class BankTransfer implements Serializable {
        private String bankName;
        private String bankAdress;
        private String accountName;
        private String accountNumber;

        public String getBankName() {
            return bankName;
        }

        public String getBankAdress() {
            return bankAdress;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }

    public static class SortCode implements Serializable {
        private String sortCode1;
        private String sortCode2;
        private String sortCode3;

        public String getSortCode1() {
            return sortCode1;
        }

        public String getSortCode2() {
            return sortCode2;
        }

        public String getSortCode3() {
            return sortCode3;
        }
    }

    public static class InvoiceChildcareItem implements Serializable {
        private String period;
        private String description;
        /**
         * Boxed Double, so a line without a cost stays null. Arithmetic with it has to check for
         * null first, or the unboxing throws NullPointerException.
         */
        private Double cost;

        public String getPeriod() {
            return period;
        }

        public String getDescription() {
            return description;
        }

        public Double getCost() {
            return cost;
        }
    }

    public static class MealItem implements Serializable {
        /**
         * Primitive int and double, unlike the boxed costs of the other lines, so a meal missing
         * these keys reads as amount 0 and cost 0.0.
         */
        private int amount;
        private double cost;

        public int getAmount() {
            return amount;
        }

        public double getCost() {
            return cost;
        }
    }

    public static class InvoiceAdditionalItem implements Serializable {
        private String description;
        private Double cost;

        public String getDescription() {
            return description;
        }

        public Double getCost() {
            return cost;
        }
    }
}
