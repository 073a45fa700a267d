/*
 * Logs in from the launcher as a parent and checks the fee screens as rendered text: fees with
 * amounts and payments, transport fees and payment history, plus the receipt and tax certificate
 * PDFs the app downloads; and, for a summer-camp child, the list of class fee structures and one
 * structure opened. Downloads are checked through the text of the PDF the host captured.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Fees & Receipts and Class Fees of the parent app, run from its launcher. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentFeesTest extends AppTestBase {
    @Test
    public void feesAndReceiptsShowTheChildsFeesPaidAndDueAndTheReceiptsDownload() throws Exception {
        logIn("9000000001");
        host.clickMenu("Fees & Receipts");
        String fees = screen();
        // Each fee shows its amount and then its payment, with the totals last.
        assertThat(fees, containsString("School Fee\nAmount\nPayments\nAdmission Fee\n5,000.00\n5,000.00\nTution Fee\n24,000.00\n12,000.00\n"
                + "Books Fee\n3,000.00\n3,000.00\nTotal Amount\n40,000.00\n20,000.00"));
        assertThat(fees, containsString("Transport Fee\nJun 2024\n800.00\n0.00"));
        assertThat(fees, containsString("Payment History\nDate\nAmount\nReceipt\n10/06/2024\n20,000.00\nReceipt"));

        // Receipt is both the column header and the row's link; tap takes the last match, which is
        // the link.
        tap("Receipt");
        assertEquals("Downloading Fee Receipt", ShadowToast.getTextOfLatestToast());
        String receipt = host.downloadedPdf();
        // The PDF's text operators (Tj, T*) are part of the match, so the order of the receipt's
        // lines is checked too.
        assertThat(receipt, containsString("(Fee Receipt# 51) Tj T*\n(Student: Arjun Kumar, Class 1 - A) Tj T*\n"
                + "(Receipt# 51 of 10 Jun 2024, paid by Cash) Tj T*\n(  Admission Fee: Rs. 5,000.00)"));
        assertThat(receipt, containsString("(Total paid: Rs. 20,000.00)"));

        // clickMenuItem calls the options-menu handler for that id on the current activity.
        shadowOf(host.current()).clickMenuItem(809); // Income Tax Certificate
        assertThat(host.downloadedPdf(), containsString("(Income Tax Certificate - School Year 2024-25) Tj T*\n(Student: Arjun Kumar, Class 1 - A)"));
    }

    @Test
    public void classFeesListTheClassesFeeStructuresAndOpenOne() throws Exception {
        // The Class Fees item is in the summer-camp menu: a parent whose child is at the summer camp.
        logIn("9000000041");
        host.clickMenu("Class Fees");
        // Each class and the summer camp is listed with its own fee structure entry.
        assertThat(screen(), containsString("Class 1 - A\nClass Fee Structure\nClass 2 - A\nClass Fee Structure\n"
                + "Summer Camp 2025\nClass Fee Structure"));

        host.click("Class 2 - A");
        assertThat(screen(), containsString("School Fee\nAmount\nAdmission Fee\n5,000.00\nTution Fee\n28,000.00\n"
                + "Books Fee\n3,500.00\nTotal Amount\n36,500.00"));
        // A class's transport fee is shown for a month range rather than a single month.
        assertThat(screen(), containsString("Transport Fee\nJun 2024 - Mar 2025\n800.00"));
    }

    /**
     * Launches, skips the introduction and logs in with the shared test password.
     */
    private void logIn(String mobile) throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn(mobile, "parent123");
    }

    /** Taps the last shown view with the text, where what it starts is a download, not a screen. */
    private void tap(String text) {
        // Every view showing the text is collected, in the order findAll visits them.
        List<View> found = new ArrayList<>();
        AppHost.findAll(host.current().getWindow().getDecorView(), text, found);
        // The last match is the row's link; a text that is not found leaves the list empty and
        // this throws.
        found.get(found.size() - 1).performClick();
    }
}
