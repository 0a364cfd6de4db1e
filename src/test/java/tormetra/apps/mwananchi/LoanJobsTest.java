/*
 * Drives the member's loan screens in Robolectric against the stub server. Before each test,
 * Jane's server-side record (PIN, device, prequalified amount) and the app's RealmUtils sign-in
 * state are prepared. Each test shapes a case by changing Jane's State.Member fields directly,
 * then acts through screens, dialogs and toasts with the Flow helpers. It then checks both what
 * the UI shows and what the server's State now holds. The private helpers chain together: form
 * waits for the loan types, apply types an amount and presses borrow, and pin answers the PIN
 * dialog.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** The loans menu, instant loans, statements, the schedule, shares, the shopping loan status and airtime. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

    /**
     * Jane's record in the stub server's state; tests change its loans, preAmount and months to
     * shape what the server answers.
     */
    private State.Member jane;

    /** Jane signed in on this device as SignIn leaves her, with a prequalified amount of 5000 accepted. */
    @Before
    public void setUp() {
        // The server is set up first, because the member lookup and the field changes below act on
        // StubServer.state().
        Flow.server();
        jane = StubServer.state().member("0712345678");
        jane.pin = "1234";
        jane.device = "device-1";
        // 5000 is the amount the loan form later prefills and clamps to; tests set preAmount to
        // null to make Jane not qualify.
        jane.preAmount = 5000.0;
        // These calls mirror the local state SignIn leaves behind; the device unique id matches
        // jane.device set above.
        RealmUtils.setDeviceId("");
        RealmUtils.setDeviceUniqueId("device-1");
        RealmUtils.setWifiId("02:00:00:00");
        RealmUtils.setPhoneNumber("0712345678");
        RealmUtils.setRole("Member");
        RealmUtils.setLoggedIn(true);
        RealmUtils.setPassCode(true);
    }

    /** Taps a tile of the loans menu. */
    private static void tile(LoansActivity menu, int position) {
        RecyclerView grid = menu.findViewById(R.id.grid);
        // The grid binds its view holders only after layout, so the click waits until the holder
        // at this position exists; clicking earlier would dereference null.
        Flow.await("the tiles", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the PIN into the PIN dialog (the one open, or the given one) and proceeds. */
    private static Dialog pin(Dialog d, String pin) {
        d = d != null ? d : Flow.dialog("I forgot my PIN");
        ((TextView) d.findViewById(R.id.PinConfirmDE)).setText(pin);
        d.findViewById(R.id.PinConfirmProceed).performClick();
        return d;
    }

    /** The loan form once its loan types are in. */
    private static BorrowLoan form() {
        BorrowLoan form = Flow.launch(BorrowLoan.class);
        // tv_limit stays empty until the loan types arrive, so a non-empty limit marks the form as
        // ready.
        Flow.await("the loan types", () -> !text(form, R.id.tv_limit).isEmpty());
        return form;
    }

    /** Applies for a loan of this amount of the selected type, with this PIN. */
    private static Dialog apply(BorrowLoan form, String amount, String pin) {
        Flow.type(form, R.id.loanAmt, amount);
        form.findViewById(R.id.BorrowBtn).performClick();
        return pin(null, pin);
    }

    /** Whether no dialog (the progress one included) is left showing. */
    private static boolean noDialog() {
        // True both when no dialog was ever shown and when the latest one has been dismissed, so
        // it also covers the progress dialog closing.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    private static String page(WebView web) {
        // Prefers content loaded with a base URL, falls back to plain loadData, and returns an
        // empty string when the WebView got no content, so contains checks fail rather than throw.
        return shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data
                : shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void theLoansMenuShowsFourTilesThatOpenHistoryAndPayment() {
        LoansActivity menu = Flow.launch(LoansActivity.class);
        RecyclerView grid = menu.findViewById(R.id.grid);
        // The four tiles are used across these tests as 0 instant loan, 1 shopping loan, 2 history
        // and 3 schedule.
        assertEquals(4, grid.getAdapter().getItemCount());
        tile(menu, 2);
        Intent history = Flow.nextStarted();
        assertEquals(LoanStatements.class.getName(), history.getComponent().getClassName());
        // History is opened with IS_LOAN true; without that flag LoanStatements shows shares
        // statements instead.
        assertTrue(history.getBooleanExtra(LoanStatements.IS_LOAN, false));
        tile(menu, 3);
        assertEquals(Schedule.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInstantLoanOpensTheLoanForm() {
        tile(Flow.launch(LoansActivity.class), 0);
        assertEquals(BorrowLoan.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnpaidLoanOrOneInReviewBlocksTheNextAndOneNotQualifiedIsSentHome() {
        apply(form(), "3000", "1234");
        Flow.dialog("Your request was successful");
        tile(Flow.launch(LoansActivity.class), 0);
        // 3000 borrowed as a 1 Day LOAN totals 3150.00, and while it stays unpaid it blocks the
        // instant loan tile.
        Flow.toast("You have an unpaid 1 Day LOAN of Kshs 3150.00. Kindly repay that loan first.");

        // Setting paid to total marks the first loan as repaid, so the next application is
        // allowed.
        jane.loans.get(0).paid = jane.loans.get(0).total;
        BorrowLoan form = form();
        ((Spinner) form.findViewById(R.id.periodSpinner)).setSelection(1);
        Flow.await("the 4 weeks loan", () -> text(form, R.id.tv_limit).equals("20000"));
        apply(form, "12000", "1234");
        Flow.dialog("Your request was successful");
        // The pending 12000 application, still in review, blocks a new one from the LoanTypes
        // grid.
        Flow.launch(LoanTypes.class).grid.performItemClick(null, 0, 0);
        Flow.toast("Your 4 Weeks LOAN application of Kshs 12000 is still under review. You will be notified once the review process is completed.");

        jane.loans.clear();
        // With no loans and no prequalified amount, the instant loan tile refuses and sends Jane
        // to Home.
        jane.preAmount = null;
        tile(Flow.launch(LoansActivity.class), 0);
        Flow.toast("You do not qualify for a loan.");
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLoanAppliedForIsRecordedByTheServer() {
        BorrowLoan form = form();
        assertEquals(2, ((Spinner) form.findViewById(R.id.periodSpinner)).getAdapter().getCount());
        // The amount field starts at Jane's preAmount of 5000.
        assertEquals("5000", text(form, R.id.loanAmt));
        apply(form, "3000", "1234");
        Flow.dialog("Your request was successful");
        State.Loan loan = jane.loans.get(0);
        assertEquals("1 Day LOAN", loan.type);
        assertEquals(3000, loan.principal, 0);
        // Worked total: a principal of 3000 plus 150 gives 3150 for the 1 Day LOAN.
        assertEquals(3150, loan.total, 0);
        assertEquals("approved", loan.status);
        assertTrue(loan.disbursed);
    }

    @Test
    public void theLoanFormClampsTheAmountSchedulesDailyOrWeeklyAndRefusesAWrongPinOrNothing() {
        BorrowLoan form = form();
        // Typing 9000 above the 5000 limit is cut back to 5000 with a toast, which gives a total
        // of 5250.0.
        Flow.type(form, R.id.loanAmt, "9000");
        assertEquals("5000", text(form, R.id.loanAmt));
        Flow.toast("Requested amount cannot exceed Kshs 5000");
        assertEquals("5250.0", text(form, R.id.tv_total));
        String daily = page(form.findViewById(R.id.hapa));
        // Splitting on the cell and subtracting one counts its occurrences: the daily loan has
        // exactly one 5,250 repayment row, due the next day.
        assertEquals(1, daily.split("<td>5,250</td>").length - 1);
        assertTrue(daily.contains(LocalDate.now().plusDays(1).toString()));

        ((Spinner) form.findViewById(R.id.periodSpinner)).setSelection(1);
        Flow.await("the 4 weeks loan", () -> text(form, R.id.tv_limit).equals("20000"));
        Flow.type(form, R.id.loanAmt, "8000");
        // Weekly case: 8000 borrowed totals 8800, repaid as four rows of 2,200, with the last one
        // due 28 days out.
        assertEquals("8800.0", text(form, R.id.tv_total));
        String weekly = page(form.findViewById(R.id.hapa));
        assertEquals(4, weekly.split("<td>2,200</td>").length - 1);
        assertTrue(weekly.contains(LocalDate.now().plusDays(28).toString()));

        // A wrong PIN (9999) is refused by a toast and leaves the PIN dialog open, so it can be
        // reused below.
        Dialog pin = apply(form, "8000", "9999");
        Flow.toast("You have entered a wrong PIN.");
        // Clearing the amount makes the field read 0, so the correct PIN then submits nothing, the
        // server refuses, and no loan is recorded.
        Flow.type(form, R.id.loanAmt, "");
        assertEquals("0", text(form, R.id.loanAmt));
        pin(pin, "1234");
        Flow.dialog("Sorry but we cannot process your request");
        assertTrue(jane.loans.isEmpty());
    }

    @Test
    public void theLoanFormWhosePrequalificationFailedRefusesToBorrow() {
        // Pointing the prequalification URL at a path without loan types makes the check fail, so
        // no loan period is ever offered.
        EndPoints.CHECK_PREQUALIF_URL_45 = EndPoints.BASE_URL + "loans/none";
        BorrowLoan form = Flow.launch(BorrowLoan.class);
        Flow.toast(form.getString(R.string.request_failed));
        form.findViewById(R.id.BorrowBtn).performClick();
        pin(null, "1234");
        // With no period loaded, borrowing stops at the missing period even after a correct PIN.
        Flow.toast("The loan period is required");
        assertTrue(jane.loans.isEmpty());
    }

    @Test
    public void aFailedOrUnreadableLoanCheckTakesDownItsProgress() {
        EndPoints.CHECK_PREQUALIF_URL_45 = EndPoints.BASE_URL + "loans/none";
        LoanTypes types = Flow.launch(LoanTypes.class);
        types.grid.performItemClick(null, 0, 0);
        Flow.toast(types.getString(R.string.request_failed));
        // The failure path must dismiss its progress dialog, not only show a toast.
        Flow.await("the progress to close", LoanJobsTest::noDialog);

        // The approval check answered with something other than its JSON.
        EndPoints.CHECK_PREQUALIF_URL_45 = EndPoints.BASE_URL + "loans/prequalification";
        // Redirecting the amount check to the existing-loans address makes it answer JSON of
        // another shape; the progress must still close.
        EndPoints.CHECK_AMOUNT_URL = EndPoints.CHECK_EXISTING_LOANS_URL;
        types.grid.performItemClick(null, 0, 0);
        Flow.await("the progress to close", LoanJobsTest::noDialog);
    }

    @Test
    public void theLoansHistoryShowsTheMembersLoansOrSaysThereAreNone() {
        LoansActivity menu = Flow.launch(LoansActivity.class);
        tile(menu, 2);
        // With no loans, the statement screen toasts and finishes itself.
        LoanStatements none = Flow.open(LoanStatements.class);
        Flow.toast("You have no loan record available");
        assertTrue(none.isFinishing());

        apply(form(), "3000", "1234");
        Flow.dialog("Your request was successful");
        tile(menu, 2);
        LoanStatements page = Flow.open(LoanStatements.class);
        // Once a loan exists, the statement page comes to contain its reference and the 3150.00
        // total.
        Flow.await("the statement", () -> page(page.findViewById(R.id.loanstatementweb)).contains(jane.loans.get(0).ref));
        assertTrue(page(page.findViewById(R.id.loanstatementweb)).contains("3150.00"));
    }

    @Test
    public void theStatementScreenWithoutTheLoanFlagLeavesNoProgressUp() {
        // Launched without IS_LOAN, the screen titles itself for shares and leaves no progress
        // dialog.
        LoanStatements shares = Flow.launch(LoanStatements.class);
        assertEquals("Shares statements", text(shares, R.id.loanstats001));
        assertTrue(noDialog());
    }

    @Test
    public void theScheduleShowsTheUnpaidLoanAndHowToPay() {
        apply(form(), "3000", "1234");
        Flow.dialog("Your request was successful");
        Schedule schedule = Flow.launch(Schedule.class);
        View pay = schedule.findViewById(R.id.btn_pay);
        // The pay button becomes visible only once the schedule has loaded.
        Flow.await("the schedule", () -> pay.getVisibility() == View.VISIBLE);
        assertTrue(page(schedule.findViewById(R.id.webish)).contains(jane.loans.get(0).ref));
        pay.performClick();
        Flow.dialog("To repay your loan through M-Pesa");
    }

    @Test
    public void theScheduleWithNoLoanSaysSo() {
        Schedule schedule = Flow.launch(Schedule.class);
        Flow.dialog(schedule.getString(R.string.no_loan));
        // With no loan, the pay button stays hidden.
        assertEquals(View.GONE, schedule.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void shareStatementsShowFifteenMonthsThenTheRestFromTheBottom() {
        SharesStatements shares = Flow.launch(SharesStatements.class);
        RecyclerView list = shares.findViewById(R.id.rv_shares);
        Flow.await("the statements", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The first page holds 15 months.
        assertEquals(15, list.getAdapter().getItemCount());
        List<Integer> inserted = new ArrayList<>();
        // The observer records where new rows are inserted, to prove the extra months are appended
        // after the existing 15 rather than the whole list being reset.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        // A bottom pull loads the rest: 5 more months are inserted at positions 15 to 19, giving
        // 20 rows.
        shares.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(List.of(15, 16, 17, 18, 19), inserted);
        list.scrollToPosition(19);
        Flow.await("the last row", () -> list.findViewHolderForAdapterPosition(19) != null);
        // Months run newest first, so the last two rows are Feb 2023 and then Jan 2023.
        assertEquals("Jan 2023", ((TextView) list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.tv_date)).getText());
        assertEquals("Feb 2023", ((TextView) list.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.tv_date)).getText());
    }

    @Test
    public void noShareStatementsSaysSo() {
        // With zero months the server has no statements, and the screen toasts.
        jane.months = 0;
        Flow.launch(SharesStatements.class);
        Flow.toast("No statements available.");
    }

    @Test
    public void theShoppingLoanTileSendsAnApprovedOfferToTheSupermarketsAndTellsTheRest() {
        // A disbursed cash loan on its own does not count as a shopping request.
        State.Loan cash = new State.Loan();
        cash.kind = "cash";
        cash.type = "1 Day LOAN";
        cash.status = "approved";
        cash.disbursed = true;
        cash.total = 3150;
        jane.loans.add(cash);
        LoansActivity menu = Flow.launch(LoansActivity.class);
        tile(menu, 1);
        Flow.dialog("You haven't requested for a shopping loan.kindly do so to proceed.");

        State.Loan offer = new State.Loan();
        offer.kind = "shopping";
        offer.type = "Shopping LOAN";
        // A shopping offer still in review is announced but cannot yet be used.
        offer.status = "review";
        offer.principal = 2000;
        jane.loans.add(offer);
        tile(menu, 1);
        Flow.toast("Your application has not been fully processed. You will be notified once the review process is completed.");

        // Once the offer is approved but not disbursed, the tile stores SHOPADVANCE as the
        // shopping type in the counterone preferences and opens supermarket selection.
        offer.status = "approved";
        tile(menu, 1);
        assertEquals(SelectSupermarket.class.getName(), Flow.nextStarted().getComponent().getClassName());
        assertEquals("SHOPADVANCE", menu.getSharedPreferences("counterone", 0).getString("shoppingtype", ""));

        // A disbursed shopping loan with 2200 owed blocks another one.
        offer.disbursed = true;
        offer.total = 2200;
        tile(menu, 1);
        Flow.toast("You Already have an existing and unpaid shopping loan.Kindly repay that loan first.");
    }

    @Test
    public void aShoppingOfferOfNothingIsPassedOver() {
        // The offer is approved with its principal left at the default; the progress dialog shows,
        // then closes, and no screen is started.
        State.Loan offer = new State.Loan();
        offer.kind = "shopping";
        offer.type = "Shopping LOAN";
        offer.status = "approved";
        jane.loans.add(offer);
        tile(Flow.launch(LoansActivity.class), 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Flow.await("the progress to close", LoanJobsTest::noDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oneNotQualifiedForALoanBorrowsAirtimeThroughHomesPrequalifiedAmount() {
        // Without a prequalified amount the instant loan is refused, but airtime can still be
        // reached from Home's prequalified menu, through the WebViewTest offer and LoanTypes.
        jane.preAmount = null;
        tile(Flow.launch(LoansActivity.class), 0);
        Flow.toast("You do not qualify for a loan.");
        shadowOf(Flow.open(Home.class)).clickMenuItem(R.id.action_prequalified);
        WebViewTest offer = Flow.open(WebViewTest.class);
        Flow.await("the amount", () -> offer.findViewById(R.id.texw1sdd).getVisibility() == View.VISIBLE);
        offer.findViewById(R.id.BnProcd).performClick();
        LoanTypes types = Flow.open(LoanTypes.class);
        // Tile 1 of LoanTypes opens the airtime menu, whose item 0 borrows and item 1 pays.
        types.grid.performItemClick(null, 1, 1);
        Dialog menu = Flow.dialog("BORROW AIRTIME");
        ((AdapterView<?>) menu.findViewById(R.id.grid1)).performItemClick(null, 0, 0);
        // The airtime form is found by its Ksh 1000 limit text.
        Dialog form = Flow.dialog("Ksh 1000");
        ((TextView) form.findViewById(R.id.loanAmt)).setText("500");
        form.findViewById(R.id.BorrowBtn).performClick();
        pin(null, "1234");
        Flow.dialog("Your airtime request was successful.");
        assertEquals("airtime", jane.loans.get(0).kind);
        assertEquals(500, jane.loans.get(0).principal, 0);
    }

    @Test
    public void airtimeRefusesAnAmountOutsideTheLimitAndAWrongPinAndShowsHowToPay() {
        LoanTypes types = Flow.launch(LoanTypes.class);
        types.grid.performItemClick(null, 1, 1);
        ((AdapterView<?>) Flow.dialog("BORROW AIRTIME").findViewById(R.id.grid1)).performItemClick(null, 0, 0);
        Dialog form = Flow.dialog("Ksh 1000");
        TextView amount = form.findViewById(R.id.loanAmt);
        // Each case pairs an input with the error expected on the amount field: empty, below 100,
        // above 1000, and an eleven-digit value beyond int range.
        for (String[] c : new String[][]{{"", "Enter the airtime amount to request"},
                {"99", "Requested amount cannot be below Ksh 100"}, {"1001", "Requested amount cannot be above Ksh 1000"},
                {"99999999999", "Requested amount cannot be above Ksh 1000"}}) {
            amount.setText(c[0]);
            form.findViewById(R.id.BorrowBtn).performClick();
            assertEquals(c[1], String.valueOf(amount.getError()));
        }
        // 100 is the lowest accepted amount, so it passes on to the PIN step.
        amount.setText("100");
        form.findViewById(R.id.BorrowBtn).performClick();
        TextView pinField = pin(null, "9999").findViewById(R.id.PinConfirmDE);
        // A wrong airtime PIN shows as an error on the PIN field, not as a toast like the loan
        // form, and no loan is recorded.
        Flow.await("the wrong PIN", () -> pinField.getError() != null);
        assertEquals("You have entered the wrong PIN number", pinField.getError().toString());
        assertTrue(jane.loans.isEmpty());

        types.grid.performItemClick(null, 1, 1);
        ((AdapterView<?>) Flow.dialog("PAY AIRTIME LOAN").findViewById(R.id.grid1)).performItemClick(null, 1, 1);
        Flow.dialog("To repay your airtime loan through M-Pesa");
    }
}
