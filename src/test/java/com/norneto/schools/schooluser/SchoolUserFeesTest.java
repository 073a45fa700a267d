/*
 * Tests fee management in the school-user app: fee stats, templates, class fee structures,
 * payments, receipts and reports, plus one student's fee page. Each test logs in as the admin,
 * opens Fee Management and checks screen text, field errors and toasts after options, clicks and
 * key presses; downloaded receipts are read through `host.downloadedPdf()`. Several helpers find
 * views by the text they show through `AppHost.findAll`, then walk up the view tree to reach a
 * long-clickable card or a fee row's input. Amounts are entered as key events, not set directly,
 * because the field's error is only updated when a key changes the amount.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fee Management (stats, templates, class fee structures, payments, receipts, reports) and a
 * student's fee, run from the school-user app's launcher against the server stand-in.
 */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserFeesTest extends AppTestBase {
    /**
     * Checks the year's stats, then adds a fee template, gives it a fee, edits both, renames the
     * template and deletes it.
     */
    @Test
    public void feeManagementShowsTheYearsStatsAndTemplatesAreAddedRenamedAndGivenFees() throws Exception {
        logIn();
        // The stats screen comes first. Received 53,500 plus due 1,20,000 gives the 1,73,500
        // total, in lakh-style digit grouping.
        openFeeManagement();
        // Seeded: 53,500 received; 1,73,500 owed in all (the classes' fees, monthly ones for ten months).
        assertThat(screen(), containsString("Fee Stats (2024-25)\nPayment Details\nAmount\nPayments Received\n53,500.00\n"
                + "Payments Due\n1,20,000.00\nTotal Amount\n1,73,500.00"));

        host.click("Fee Templates");
        assertThat(screen(), containsString("Primary School\nFee Template\nMiddle School\nFee Template"));

        host.clickOption(254); // Add Fee Template
        // Saving with an empty name leaves the error on the name field and adds no template.
        host.click("Save");
        assertEquals("Template name is required!", field(R.id.feeTemplateName).getError());
        host.type(R.id.feeTemplateName, "High School");
        host.click("Save");
        assertEquals("Fee Template High School saved successfully !!", ShadowToast.getTextOfLatestToast());
        // The new template is listed after the existing ones.
        assertThat(screen(), containsString("Middle School\nFee Template\nHigh School\nFee Template"));

        host.click("High School");
        assertThat(screen(), containsString("Fee Template not configured !!"));
        host.clickOption(253); // Add Fee
        host.type(R.id.feeName, "Lab Fee");
        host.click("Save");
        // A fee name alone is not enough; the amount error shows until an amount is typed.
        assertEquals("Fee Amount is required!", field(R.id.amount).getError());
        host.type(R.id.amount, "7000");
        host.click("Save");
        assertEquals("Lab Fee added successfully !!", ShadowToast.getTextOfLatestToast());
        // Amounts show with two decimals and grouping, and with one fee the total equals that fee.
        assertThat(screen(), containsString("Lab Fee\nRs. 7,000.00\nTotal Fee\nRs. 7,000.00"));

        host.click("Lab Fee");
        // Clicking a fee opens its form already filled, so typing replaces the amount.
        assertEquals("Lab Fee", field(R.id.feeName).getText().toString());
        host.type(R.id.amount, "7500");
        host.click("Update School Fee");
        // The update replaces the amount instead of adding a second fee: the total is 7,500, not
        // 14,500.
        assertThat(screen(), containsString("Lab Fee\nRs. 7,500.00\nTotal Fee\nRs. 7,500.00"));

        host.clickOption(350); // Edit Fee Template
        // The edit form opens with the current template name filled in.
        assertEquals("High School", field(R.id.feeTemplateName).getText().toString());
        host.type(R.id.feeTemplateName, "Senior School");
        host.click("Update Fee Template");
        assertThat(screen(), containsString("Middle School\nFee Template\nSenior School\nFee Template"));
        // After the rename, the old name appears nowhere on the screen.
        assertThat(screen(), not(containsString("High School")));

        host.click("All Fee Templates");
        // The delete option needs a selected card, which `select` makes with a long press.
        select("Senior School");
        host.clickOption(452); // Delete Fee Template
        host.confirmDialog();
        assertEquals("Fee Template Senior School deleted successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), not(containsString("Senior School")));
    }

    /**
     * Checks the class fee structures with their transport fee, adds a fee to a class, and shows
     * that a fee already paid cannot be deleted.
     */
    @Test
    public void feeStructureShowsEachClassWithItsTransportFeeAndAFeeAddedToAClassComesBack() throws Exception {
        logIn();
        openFeeManagement();
        host.click("Fee Reminders");
        assertThat(screen(), containsString("Class Fee Structure\nClass 1 - A\nClass 2 - A"));

        // Goes back to the Fee Management menu before opening the next section.
        openFeeManagement();
        host.click("Transport Fee");
        // Each class's total includes its transport fee.
        assertThat(screen(), containsString("Class 1 - A\nRs. 40,000.00\nClass 2 - A\nRs. 44,500.00"));
        host.click("Class 2 - A");
        // The transport fee of 8,000 matches its monthly 800 over ten months.
        assertThat(screen(), containsString("Tution Fee\nRs. 28,000.00\nBooks Fee\nRs. 3,500.00\n"
                + "Transport Fee\nRs. 8,000.00\nMonthly Recurring Fee of Rs. 800.00\nTotal Fee\nRs. 44,500.00"));

        host.clickOption(253); // Add Fee
        host.type(R.id.feeName, "Sports Fee");
        host.type(R.id.amount, "1500");
        host.click("Save");
        assertEquals("Sports Fee added successfully !!", ShadowToast.getTextOfLatestToast());
        // The new fee shows between Books Fee and Transport Fee, and the total rises by its
        // amount: 44,500 + 1,500 = 46,000.
        assertThat(screen(), containsString("Books Fee\nRs. 3,500.00\nSports Fee\nRs. 1,500.00\nTransport Fee\nRs. 8,000.00\n"
                + "Monthly Recurring Fee of Rs. 800.00\nTotal Fee\nRs. 46,000.00"));

        // A fee that students have paid stays; one that nobody paid can go.
        select("Books Fee");
        host.clickOption(451); // Delete Fee
        host.confirmDialog();
        // Deleting a fee that students have paid is refused with a toast, and the fee stays.
        assertEquals("Unable to delete School Fee !!", ShadowToast.getTextOfLatestToast());
        select("Sports Fee");
        host.clickOption(451);
        host.confirmDialog();
        assertEquals("Sports Fee deleted successfully !!", ShadowToast.getTextOfLatestToast());
        // Removing the unpaid fee brings the total back to 44,500.
        assertThat(screen(), containsString("Books Fee\nRs. 3,500.00\nTransport Fee\nRs. 8,000.00\n"
                + "Monthly Recurring Fee of Rs. 800.00\nTotal Fee\nRs. 44,500.00"));
    }

    /**
     * A cash payment against one fee lowers the student's balance, adds a receipt that downloads
     * as a PDF, and moves the stats after a restart.
     */
    @Test
    public void aPaymentLowersTheStudentsDueAddsAReceiptThatDownloadsAndChangesTheStats() throws Exception {
        logIn();
        openFeeManagement();
        host.click("Fee Payment");
        host.click("Rohan Sharma");
        assertThat(screen(), containsString("Books Fee\nFee Amount: Rs. 3,000.00\nAmount Paid: Rs. 0.00\nBalance: Rs. 3,000.00"));
        // Before the payment, 11,000 of 40,000 is paid, which leaves 29,000.
        assertThat(screen(), containsString("Total Fee\nFee Amount: Rs. 40,000.00\nAmount Paid: Rs. 11,000.00\nBalance: Rs. 29,000.00"));

        // The amount goes into the Books Fee row's own input, typed key by key.
        enterAmount("Books Fee", "3000");
        host.type(R.id.paymentDate, "16/12/2026 10:30 AM");
        host.click("Make Payment");
        String message = ShadowToast.getTextOfLatestToast();
        assertThat(message, containsString("Fee Payment of Rs. 3,000.00 made for Rohan Sharma. Receipt# "));
        // The receipt number is the toast's text after "# "; for example "Receipt# 57" gives "57".
        // It is matched later in the receipt list and the PDF.
        String receipt = message.substring(message.indexOf("# ") + 2);

        assertThat(screen(), containsString("Books Fee\nFee Amount: Rs. 3,000.00\nAmount Paid: Rs. 3,000.00\nBalance: Rs. 0.00\nPAID"));
        // The row is now fully paid and marked PAID: 11,000 + 3,000 = 14,000 paid, 26,000 left.
        assertThat(screen(), containsString("Total Fee\nFee Amount: Rs. 40,000.00\nAmount Paid: Rs. 14,000.00\nBalance: Rs. 26,000.00"));
        host.click("Fee Receipts");
        assertThat(screen(), containsString("16 Dec 2026\nRs. 3,000.00\nPayment Mode: Cash\nTransaction#: " + receipt));

        host.click("16 Dec 2026");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Download Fee Receipt
        // The PDF text uses the Tj (show text) and T* (next line) operators: the receipt header
        // line, then one line per fee paid.
        assertThat(host.downloadedPdf(), containsString("(Receipt# " + receipt + " of 16 Dec 2026, paid by Cash) Tj T*\n(  Books Fee: Rs. 3,000.00)"));

        // The stats come with the dashboard, which the app fetches when it starts again.
        host.launch();
        openFeeManagement();
        // Received 53,500 + 3,000 = 56,500 and due 1,20,000 − 3,000 = 1,17,000; the total stays
        // 1,73,500.
        assertThat(screen(), containsString("Payments Received\n56,500.00\nPayments Due\n1,17,000.00\nTotal Amount\n1,73,500.00"));
    }

    /**
     * A payment is refused when it has no amount, when the amount is above the balance, or when it
     * is for an installment already paid; cancelling the paid installment makes its amount due
     * again.
     */
    @Test
    public void aPaymentWithoutAnAmountAboveTheBalanceOrOfAPaidInstallmentIsRefusedAndACancelledOneIsDueAgain() throws Exception {
        logIn();
        openFeeManagement();
        host.click("Fee Payment");
        host.click("Arjun Kumar");
        host.type(R.id.paymentDate, "16/12/2026 10:30 AM");

        // With no amount in any row, the payment is refused with a toast.
        host.click("Make Payment");
        assertEquals("Enter valid Fee Amount", ShadowToast.getTextOfLatestToast());

        // This student's tuition is 24,000 with 12,000 paid, so 13,000 is above the 12,000 balance
        // and the field shows an error.
        EditText tuition = enterAmount("Tution Fee", "13000");
        assertEquals("Amount not Acceptable!", tuition.getError());
        // Clearing the toasts makes sure the next toast comes from this click and not from the
        // earlier refusal.
        ShadowToast.reset();
        host.click("Make Payment");
        // A rejected amount counts as no amount, so the same refusal comes back.
        assertEquals("Enter valid Fee Amount", ShadowToast.getTextOfLatestToast());

        // Term 1 was paid with the seeded receipt 51; Term 2 fills in its part of the tuition fee.
        pickPaymentType(1);
        assertEquals("Installment has been Paid already !!", ShadowToast.getTextOfLatestToast());
        // Choosing Term 2 fills the tuition row with that installment's 12,000.
        pickPaymentType(2);
        EditText filled = amountField("Tution Fee");
        assertEquals("12000", filled.getText().toString());
        assertEquals("Amount not Acceptable!", filled.getError()); // it stays until a key changes the amount
        // Retyping the same amount with keys clears the stale error, so the payment can go
        // through.
        enterAmount("Tution Fee", "12000");
        host.click("Make Payment");
        assertThat(ShadowToast.getTextOfLatestToast(), containsString("Fee Payment of Rs. 12,000.00 made for Arjun Kumar."));
        // 20,000 paid earlier plus 12,000 gives 32,000, so 40,000 − 32,000 = 8,000 is left.
        assertThat(screen(), containsString("Total Fee\nFee Amount: Rs. 40,000.00\nAmount Paid: Rs. 32,000.00\nBalance: Rs. 8,000.00"));
        pickPaymentType(2);
        assertEquals("Installment has been Paid already !!", ShadowToast.getTextOfLatestToast());

        // Cancelling the Term 1 payment puts its amount back on the balance.
        host.click("Fee Receipts");
        // The seeded receipt's date card opens the same action dialog as a new receipt does.
        host.click("10 Jun 2024");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Cancel Fee Payment
        // The cancellation's response has to be processed before its toast and the refreshed
        // totals can be read.
        host.settle();
        assertEquals("Fee Payment #51 of Rs. 20,000.00 cancelled !!", ShadowToast.getTextOfLatestToast());
        // Cancelling 20,000 from 32,000 paid leaves 12,000 paid and a 28,000 balance.
        assertThat(screen(), containsString("Total Fee\nFee Amount: Rs. 40,000.00\nAmount Paid: Rs. 12,000.00\nBalance: Rs. 28,000.00"));
    }

    /**
     * Downloads one student's consolidated receipt for the school year and checks that the reports
     * screen lists its reports.
     */
    @Test
    public void feeReceiptsDownloadAStudentsConsolidatedReceiptAndFeeReportsListTheReports() throws Exception {
        logIn();
        openFeeManagement();
        host.click("Fee Receipts");
        host.click("Meera Kumar");
        // Clicking a student in the receipts list opens a dialog of download actions instead of a
        // new screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Download Action", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0); // Consolidated Fee Receipt
        String pdf = host.downloadedPdf();
        assertThat(pdf, containsString("(Consolidated Fee Receipt - School Year 2024-25) Tj T*\n(Student: Meera Kumar, Class 2 - A)"));
        assertThat(pdf, containsString("(Total paid: Rs. 22,500.00)"));

        openFeeManagement();
        // Fee Reports is a menu of reports; only their titles and one description are checked.
        host.click("Fee Reports");
        assertThat(screen(), containsString("Payments by Date Report\nPayments received for Today or selected Date\n"
                + "Payments by Month Report"));
        assertThat(screen(), containsString("Payment Installments Due Report"));
    }

    /**
     * One student's fee page shows each fee with what was paid, the recurring fees, and the
     * payment history with a receipt link.
     */
    @Test
    public void aStudentsFeeShowsWhatIsPaidAndDueWithTheReceipts() throws Exception {
        logIn();
        host.clickMenu("Students");
        host.click("Arjun Kumar");
        host.clickOption(95); // Student Fee
        // The payments column adds up to 5,000 + 12,000 + 3,000 = 20,000, the single seeded
        // payment in the history.
        assertThat(screen(), containsString("Student Fee\nSchool Fee\nAmount\nPayments\nAdmission Fee\n5,000.00\n5,000.00\n"
                + "Tution Fee\n24,000.00\n12,000.00\nBooks Fee\n3,000.00\n3,000.00\nTotal Amount\n40,000.00\n20,000.00\nRecurring Fee"));
        assertThat(screen(), containsString("Transport Fee\nMar 2025\n800.00\n0.00\nPayment History\nDate\nAmount\nReceipt\n10/06/2024\n20,000.00\nReceipt"));

        // The column header also reads "Receipt", so `tap` uses the last match, the history row's
        // link.
        tap("Receipt");
        assertThat(host.downloadedPdf(), containsString("(Fee Receipt# 51) Tj T*\n(Student: Arjun Kumar, Class 1 - A)"));
    }

    /**
     * Every test starts here: launch, skip the first screen, then log in as the admin.
     */
    private void logIn() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("admin@example.com", "admin123");
    }

    private void openFeeManagement() {
        host.clickMenu("Fee Management");
    }

    /**
     * Looks the id up on the current screen and casts the view to EditText, so it only fits edit
     * fields.
     */
    private EditText field(int id) {
        return (EditText) host.current().findViewById(id);
    }

    /** Taps an item of the screen's options menu and lets the app run. */
    /** Selects the (first) card with the text by a long press, as the delete actions need. */
    private void select(String text) {
        // Views that show the text are collected from the whole window, including views outside
        // the main content.
        List<View> found = new ArrayList<>();
        AppHost.findAll(host.current().getWindow().getDecorView(), text, found);
        for (View view : found) {
            // A card's text view is usually not long-clickable, so the loop climbs to the nearest
            // long-clickable ancestor and stops at the root.
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // The first match whose ancestors include a long-clickable view is pressed; later
            // matches are ignored.
            if (view.isLongClickable()) {
                view.performLongClick();
                host.settle();
                return;
            }
        }
        // No long-clickable card holds the text, so the test fails here instead of deleting
        // nothing.
        throw new AssertionError("No card shows " + text);
    }

    /** Confirms the dialog shown. */
    /** Picks a payment type (0 Adhoc Payment, then the installments) in its dialog. */
    private void pickPaymentType(int index) {
        // Opening the payment type field shows a list dialog; index 0 is the ad hoc payment and
        // the installments follow.
        host.current().findViewById(R.id.paymentType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        host.settle();
    }

    /** Types into the payment field of the fee row with the label, as keys typed there would. */
    private EditText enterAmount(String label, String amount) {
        // With the cursor at the end, each delete removes the last character, so the loop clears
        // the whole field before typing.
        EditText input = amountField(label);
        input.setSelection(input.length());
        for (int i = input.length(); i > 0; i--) {
            key(input, KeyEvent.KEYCODE_DEL);
        }
        // Digit keycodes run in order, so `KEYCODE_0 + digit - '0'` turns '7' into `KEYCODE_7`;
        // the amount must be digits only.
        for (char digit : amount.toCharArray()) {
            key(input, KeyEvent.KEYCODE_0 + digit - '0');
        }
        return input;
    }

    /** The payment field of the fee row with the label. */
    private EditText amountField(String label) {
        // At least one view must show the label, since the first match is used.
        List<View> found = new ArrayList<>();
        AppHost.findAll(host.current().getWindow().getDecorView(), label, found);
        View row = found.get(0);
        // Climbs from the label until an ancestor contains the row's input, which then belongs to
        // the same fee row.
        while (row.findViewById(R.id.card_small_input) == null) {
            row = (View) row.getParent();
        }
        return (EditText) row.findViewById(R.id.card_small_input);
    }

    /**
     * Sends a down event and then an up event, as one real key press does.
     */
    private static void key(View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Taps the last view with the text, where what it starts is a download, not a screen. */
    private void tap(String text) {
        // The last match is used, and the screen is settled because the click starts a download
        // and no new activity opens.
        List<View> found = new ArrayList<>();
        AppHost.findAll(host.current().getWindow().getDecorView(), text, found);
        found.get(found.size() - 1).performClick();
        host.settle();
    }
}
