package link.parent_side.invoices.overview.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

/**
 * The "data" of bookkeeping/children (the parent's children with their latest invoice, and the
 * rooms), and the invoice parts that bookkeeping/child_invoices lists.
 */
public class InvoiceItem implements Serializable {

    public List<ChildInvoiceItem> child;
    public List<BaseRoom> room;

    public static class ChildInvoiceItem extends BaseChild<ChildRelationships> implements Serializable {
    }

    public static class ChildRelationships implements Serializable {
        public LastInvoice lastInvoice;
    }

    /** type: "monthly", "termly" or "weekly"; date "yyyy-MM-dd". */
    public static class LastInvoice implements Serializable {
        public String type;
        public String date;
        public List<PeriodInvoiceItem> period;
    }

    /** One invoice of the year: a month's, a term's, or a month of weeks (one period a week). */
    public static class InnerInvoiceItem implements Serializable {
        public String id;
        public String date;
        public String yearlyTermId;
        public List<PeriodInvoiceItem> period;
    }

    /** generalSum "12.50", currency ISO 4217, status "paid" | "unpaid" | "pending", exists "true". */
    public static class PeriodInvoiceItem implements Serializable {
        public String generalSum;
        public String currency;
        public String status;
        public String exists;
        public List<String> dateInterval;
    }

    public static class YearlyTerm implements Serializable {
        public String id;
        public String name;
        public String startDate;
        public String endDate;
    }
}
