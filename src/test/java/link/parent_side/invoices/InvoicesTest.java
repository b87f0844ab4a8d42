/*
 * Walks through the parent's invoice screens. The overview lists only the parent's children with
 * the month of their last invoice and opens the by-date screen with the child's id and invoice
 * type. On the by-date screen, a year shows a card per month with its amount, opens an invoice,
 * and confirms an unpaid month from its card. The invoice screen shows the number, total and bank
 * details and confirms payment. Confirming is expected to change the period's status in the
 * invoice record from unpaid to pending. Further tests cover binding a week card after a week
 * without an invoice, a negative extra charge, a paid invoice and another family's invoice.
 */
package link.parent_side.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import kotlin.Unit;

import link.babysdays.R;
import link.general.ui.adapter.BaseCardViewHolder;
import link.parent_side.ParentScreenTest;
import link.parent_side.invoices.by_date.InvoiceByDateActivity;
import link.parent_side.invoices.by_date.models.InvoiceByDateWeekItem;
import link.parent_side.invoices.overview.InvoiceOverviewFragment;
import link.parent_side.invoices.overview.data.InvoiceItem;
import link.parent_side.invoices.view.InvoiceViewActivity;

/** Invoices: the parent's children, a child's invoices of a year, one invoice and its payment confirmation. */
public class InvoicesTest extends ParentScreenTest {

    @Test
    public void theOverviewListsOnlyTheParentsChildrenWithTheLastInvoice() {
        signInParent();
        InvoiceOverviewFragment section = section(R.string.parent_book_invoices_title);
        View root = section.requireView();
        waitForText(root, "Lily Clarke");
        assertTrue(texts(root).contains("Last invoice: Feb 2024"));
        assertFalse(texts(root).contains("Noah Patel"));

        clickableWith(root, "Lily Clarke").performClick();
        Intent next = nextStarted(section.requireActivity());
        assertEquals(InvoiceByDateActivity.class.getName(), next.getComponent().getClassName());
        // The child id is a long extra and the type is "monthly". The next test passes the same
        // extras by hand to open the by-date screen directly.
        assertEquals(1L, next.getLongExtra("childId", 0));
        assertEquals("monthly", next.getStringExtra("invoicesType"));
    }

    @Test
    public void aYearShowsOneCardAMonthAndOpensAnInvoice() {
        signInParent();
        InvoiceByDateActivity screen = launch(InvoiceByDateActivity.class, new Intent()
                .putExtra("childId", 1L).putExtra("invoicesType", "monthly"));
        // The year 2024 is chosen through the same callback that the year picker calls.
        screen.onYearMonthSet(2024, 0);
        waitForText(screen(screen), "Amount: £520.00");
        assertTrue(texts(screen(screen)).contains("Lily Clarke"));
        // The February card is scrolled into the list so that it is bound and its text can be
        // found.
        screen.<RecyclerView>findViewById(R.id.rvList).scrollToPosition(2);
        waitForText(screen(screen), "February, 2024");
        assertTrue(texts(screen(screen)).contains("Amount: £495.50"));

        clickableWith(screen(screen), "February, 2024").performClick();
        Intent next = nextStarted(screen);
        assertEquals(InvoiceViewActivity.class.getName(), next.getComponent().getClassName());
        // The invoice id travels as a string extra named "invoiceId".
        assertEquals("2", next.getStringExtra("invoiceId"));

        // The unpaid month's confirm button confirms its payment from the list.
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Rows are searched among the list's current children, so the February card must still be
        // bound from the scroll above.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), "February, 2024") != null) list.getChildAt(i).findViewById(R.id.base_card_item_button2).performClick();
        }
        // Confirming from the list is expected to set the first period's status to pending, the
        // same change the invoice screen makes.
        waitFor(() -> "pending".equals(record("invoices", "2").getAsJsonArray("period").get(0).getAsJsonObject().get("status").getAsString()));
    }

    @Test
    public void aWeekRowThatHadNoInvoiceShowsTheViewButtonOfTheNextWeek() {
        signInParent();
        InvoiceByDateActivity screen = launch(InvoiceByDateActivity.class, new Intent()
                .putExtra("childId", 1L).putExtra("invoicesType", "weekly"));
        // The adapter is needed only as an argument for creating and binding the holder.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) screen.<RecyclerView>findViewById(R.id.rvList).getAdapter();
        // Week 1 has exists "false" and week 2 has exists "true". Both are bound into one holder
        // in turn, as a reused row would be.
        InvoiceByDateWeekItem missing = week(screen, 1, "false");
        InvoiceByDateWeekItem existing = week(screen, 2, "true");
        View row = LayoutInflater.from(screen).inflate(existing.getLayoutRes(), null);
        BaseCardViewHolder holder = existing.createViewHolder(row, adapter);
        missing.bindViewHolder(adapter, holder, 0, null);
        existing.bindViewHolder(adapter, holder, 1, null);
        // The second button for the week that has an invoice must be visible, even though the same
        // holder first bound a week without one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_avatar_card_button2).getVisibility());
    }

    private static InvoiceByDateWeekItem week(InvoiceByDateActivity screen, int number, String exists) {
        // Builds an unpaid week period of 120.00 GBP. Its interval runs from the week number as
        // the day to that number plus 4, for example 2024-01-01 to 2024-01-05 for week 1. Because
        // the day follows a fixed "0", the number must be 5 or less.
        InvoiceItem.PeriodInvoiceItem period = new InvoiceItem.PeriodInvoiceItem();
        period.generalSum = "120.00";
        period.currency = "GBP";
        period.status = "unpaid";
        period.exists = exists;
        period.dateInterval = List.of("2024-01-0" + number, "2024-01-0" + (number + 4));
        // The two callbacks do nothing and return Unit.INSTANCE, which Kotlin function types need
        // when built from Java.
        return new InvoiceByDateWeekItem("week " + number, "1", number, period, screen, "Caterpillars",
                (id, week) -> Unit.INSTANCE, (item, info) -> Unit.INSTANCE);
    }

    @Test
    public void anUnpaidInvoiceIsShownAndItsPaymentConfirmed() {
        signInParent();
        InvoiceViewActivity screen = launch(InvoiceViewActivity.class, new Intent().putExtra("invoiceId", "2"));
        View confirm = screen.findViewById(R.id.btnConfirm);
        // The confirm button turns visible once the unpaid invoice has loaded, so its visibility
        // signals that the screen is filled.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        List<String> shown = texts(screen(screen));
        // The shown texts are the assertion message, so a failure lists what the screen did show.
        assertTrue(shown.toString(), shown.contains("INV-0002"));
        assertTrue(shown.contains("£495.50"));
        assertTrue(shown.contains("High Street Bank"));

        confirm.performClick();
        // Confirming finishes the screen, and the record is checked only after that.
        waitFor(screen::isFinishing);
        assertEquals("pending", record("invoices", "2").getAsJsonArray("period").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aNegativeChargeShowsOneMinusSign() {
        // A refund with a cost of -5 is added to invoice 2 before sign-in, so the screen loads it.
        record("invoices", "2").add("additionalInvoiceCharges",
                com.google.gson.JsonParser.parseString("[{\"description\": \"Refund\", \"cost\": -5}]"));
        signInParent();
        InvoiceViewActivity screen = launch(InvoiceViewActivity.class, new Intent().putExtra("invoiceId", "2"));
        waitForText(screen(screen), "INV-0002");
        // The minus sign is expected once, before the currency sign, as in "-£5.00".
        assertTrue(texts(screen(screen)).contains("-£5.00"));
    }

    @Test
    public void aPaidInvoiceHasNoConfirmAndAnotherFamilysInvoiceIsRefused() {
        signInParent();
        InvoiceViewActivity paid = launch(InvoiceViewActivity.class, new Intent().putExtra("invoiceId", "1"));
        waitForText(screen(paid), "INV-0001");
        // Invoice 1 is paid, so its confirm button stays hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.btnConfirm).getVisibility());

        // Invoice 3 belongs to another family. The screen shows a toast, and the record's status
        // stays unpaid.
        launch(InvoiceViewActivity.class, new Intent().putExtra("invoiceId", "3"));
        waitFor(() -> "There is no such invoice.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", record("invoices", "3").getAsJsonArray("period").get(0).getAsJsonObject().get("status").getAsString());
    }
}
