/*
 * Exercises the credit manager's screens, starting from Dashboard, against the stub server. Before
 * each test, Grace is signed in as credit manager CM001 in both RealmUtilsThird and RealmUtils.
 * Tests seed the server's State with loans, collected client records or a replacement seed file.
 * They then act through Robolectric and the Flow helpers and check both the screens and what the
 * server stored. Screens that return a result, such as the map and the cameras, are built from the
 * intent the app started, and their result is handed back through result.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.thirdparty.activities.BackCameraActivity;
import tormetra.apps.mwananchi.thirdparty.activities.CommissionActivity;
import tormetra.apps.mwananchi.thirdparty.activities.Dashboard;
import tormetra.apps.mwananchi.thirdparty.activities.DataCollectionActivity;
import tormetra.apps.mwananchi.thirdparty.activities.FaceActivity;
import tormetra.apps.mwananchi.thirdparty.activities.LoanActivity;
import tormetra.apps.mwananchi.thirdparty.activities.MapsActivity;
import tormetra.apps.mwananchi.thirdparty.activities.MemberDetails;
import tormetra.apps.mwananchi.thirdparty.activities.MemberInvitation;
import tormetra.apps.mwananchi.thirdparty.activities.Members;
import tormetra.apps.mwananchi.thirdparty.activities.MyAccount;
import tormetra.apps.mwananchi.thirdparty.activities.Registered;
import tormetra.apps.mwananchi.thirdparty.activities.UnpaidLoansActivity;
import tormetra.apps.mwananchi.thirdparty.database.sqliteDatabase;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** The credit manager's part, from Dashboard, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {

    /**
     * Grace is the signed-in manager; Jane is a member whose loans and records the manager
     * reviews.
     */
    private static final String GRACE = "0700111222", JANE = "0712345678";

    @Before
    public void setUp() {
        Flow.server();
        // What SignIn.handleLogin writes for Grace (0700111222, PIN 4321).
        RealmUtilsThird.setCode("CM001");
        RealmUtilsThird.setRole("Credit Manager");
        RealmUtilsThird.setPhoneNumber(GRACE);
        RealmUtilsThird.setFullName("Grace Njeri");
        RealmUtilsThird.setEmail("grace@mail.example");
        RealmUtilsThird.setSignedIn(true);
        RealmUtils.setLoggedIn(true);
        RealmUtils.setPassCode(true);
        RealmUtils.setRole("Credit Manager");
    }

    // ---- helpers ----

    static State.Loan loan(String phone, String status, String date) {
        // The ref is built from the date, so each date gives a distinct ref; only approved loans
        // are marked disbursed, and every loan has 1000 as both principal and total.
        State.Loan l = new State.Loan();
        l.ref = "L" + date;
        l.kind = "cash";
        l.status = status;
        l.disbursed = status.equals("approved");
        l.date = date;
        l.principal = l.total = 1000;
        StubServer.state().member(phone).loans.add(l);
        return l;
    }

    /** A client record as DataCollectionActivity posts it. */
    static void collected(String phone, String first) throws IOException {
        // Posts straight to the stub server's manager/data path over HTTP, bypassing the app, so
        // the Registered and approval tests start with records already stored.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/manager/data").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("hr=CM001&phone=" + phone + "&firstname=" + first + "&lastname=Otieno&idno=777&occupation=Driver"
                + "&grosspay=30000&netpay=25000&company=Acme&gender=Female&employer=E7&salary=30000&description=New").getBytes(StandardCharsets.UTF_8));
        // Checking for 200 makes a refused seed fail here, rather than later as an empty list.
        assertEquals(200, c.getResponseCode());
    }

    /** Waits for the app to start cls (skipping others) and returns its intent. */
    static Intent next(Class<?> cls) {
        Intent intent;
        // Discards started intents of other classes until cls appears, since a click may also
        // start screens the test does not check.
        do {
            intent = Flow.nextStarted();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // Waits until the adapter reports exactly rows items and at least one row is laid out, so
        // row can then reach positions.
        Flow.await(rows + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Scrolling first brings the position into layout so that its view holder can exist.
        rv.scrollToPosition(position);
        Flow.await("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void ok(String message) {
        ((AlertDialog) Flow.dialog(message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the screen started for a result, presses the button, and hands its result back. */
    static Activity result(Activity from, Class<? extends Activity> cls, int button) {
        // The started screen is built from the very intent the app sent, so its extras and request
        // code match what from expects back.
        Intent intent = next(cls);
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        screen.findViewById(button).performClick();
        Flow.await(cls.getSimpleName() + " to finish", screen::isFinishing);
        // Delivers the finished screen's result code and data to from, as the system would on
        // return.
        shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    static void camera(int facing) {
        // Registers camera 0 with the given facing and grants the camera permission, so screens
        // looking for a back or front camera find only this one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- 1. Dashboard ----

    @Test
    public void dashboardLoadsTheAccountAndOpensEachPart() {
        loan(JANE, "review", "2024-03-05 10:00:00");
        Dashboard d = Flow.launch(Dashboard.class);
        // The account is fetched after launch, so the test waits until RealmUtilsThird holds
        // account MS0100.
        Flow.await("the account", () -> "MS0100".equals(RealmUtilsThird.getAccountThird().getAccountNo()));
        assertEquals("Grace Njeri", RealmUtilsThird.getUserName());

        d.findViewById(R.id.newloans).performClick();
        LoanActivity loans = Flow.open(LoanActivity.class);
        // The one loan in review is listed under new loans, and its row opens Jane's details.
        row(list(loans, R.id.rvHome, 1), 0).performClick();
        assertEquals("Jane Wanjiru", text(Flow.open(MemberDetails.class), R.id.tv_name));
        d.findViewById(R.id.rejectedLoans).performClick();
        Flow.open(LoanActivity.class);
        // No rejected loans exist, so that list shows its empty dialog, with the double spaces as
        // the app writes the message.
        Flow.dialog("No  Loans  available");

        RecyclerView rows = d.findViewById(R.id.grid);
        // Dashboard grid tiles 0 to 3 open these screens, in this order.
        Class<?>[] opens = {LoanActivity.class, CommissionActivity.class, Registered.class, MyAccount.class};
        for (int i = 0; i < 4; i++) {
            row(rows, i).performClick();
            next(opens[i]);
        }
        d.findViewById(R.id.terms).performClick();
        next(MemberInvitation.class);
        d.findViewById(R.id.acc).performClick();
        next(MyAccount.class);
    }

    @Test
    public void dashboardMapTourMenuAndOffline() {
        Dashboard d = Flow.launch(Dashboard.class);
        // The one-time tour: four tips, each gone on a touch.
        ViewGroup decor = (ViewGroup) d.getWindow().getDecorView();
        // The four tour tips in the order they appear; each is dismissed by an ACTION_UP touch on
        // the top child of the decor view.
        String[] tips = {"invite more members", "check the applicants", "re approve the applicant", "for the data collection"};
        for (String tip : tips) {
            Flow.await("tip " + tip, () -> Flow.holds(decor, tip));
            decor.getChildAt(decor.getChildCount() - 1).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // A second launch shows no tour, so the tour stays done after the first run.
        Dashboard again = Flow.launch(Dashboard.class);
        Flow.await("idle", () -> true);
        assertFalse(Flow.holds(again.getWindow().getDecorView(), "invite more members"));

        // The point picked on the map comes back and is where the map opens next time.
        d.findViewById(R.id.ll_mapview).performClick();
        result(d, MapsActivity.class, R.id.btn_select);
        // After a point has been picked, touching the map reopens MapsActivity with that point in
        // the LAT LNG extra.
        d.findViewById(R.id.map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNotNull(next(MapsActivity.class).getParcelableExtra("LAT LNG"));

        shadowOf(d).clickMenuItem(R.id.action_terms);
        Flow.dialog("Terms and Conditions");

        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the approved loans button shows the internet dialog instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.findViewById(R.id.approvedLoans).performClick();
        Flow.dialog("An active internet connection is required");

        shadowOf(d).clickMenuItem(R.id.action_refresh);
        ((AlertDialog) Flow.dialog("Are you sure you want to logout?")).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Flow.toast("You have been logged out.");
        assertTrue(d.isFinishing());
        // After logout, launching Dashboard passes the user on to SignIn.
        Flow.launch(Dashboard.class);
        next(SignIn.class);
    }

    @Test
    public void anApprovedLoanLeavesTheNewLoansAndCannotBeApprovedTwice() {
        State.Loan l = loan(JANE, "review", "2024-03-05 10:00:00");
        Dashboard d = Flow.launch(Dashboard.class);
        d.findViewById(R.id.newloans).performClick();
        row(list(Flow.open(LoanActivity.class), R.id.rvHome, 1), 0).performClick();
        MemberDetails details = Flow.open(MemberDetails.class);
        // Approving sets the loan to approved on the server and closes the details; a second press
        // on the same screen is refused with a toast.
        details.findViewById(R.id.btn_approve).performClick();
        Flow.toast("Approved");
        assertTrue(details.isFinishing());
        assertEquals("approved", l.status);
        details.findViewById(R.id.btn_approve).performClick();
        Flow.toast("There is no such loan awaiting approval.");
        // The new loans list is now empty, and the approved list holds the loan.
        d.findViewById(R.id.newloans).performClick();
        Flow.open(LoanActivity.class);
        Flow.dialog("No  Loans  available");
        d.findViewById(R.id.approvedLoans).performClick();
        list(Flow.open(LoanActivity.class), R.id.rvHome, 1);
    }

    @Test
    public void aLoanListLeftBeforeItsReplyShowsNothing() {
        // Holding the server's state keeps its reply back until the list is closed.
        synchronized (StubServer.state()) {
            Robolectric.buildActivity(LoanActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoanActivity.class)
                    .putExtra("loanType", "newLoans")).setup().pause().stop().destroy();
        }
        // Waits two full seconds after the monitor is released, so the held reply reaches the
        // destroyed screen; no dialog may appear there.
        long end = System.currentTimeMillis() + 2000;
        Flow.await("the reply", () -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- 2. Contributions ----

    @Test
    public void contributionsShowTheTotalAndPageFifteenAtATime() {
        for (int m = 1; m <= 16; m++) {
            // Worked dates: for m from 1 to 11 the year is 2022 and the month is m+1 (Feb to Dec);
            // for m from 12 to 16 the year is 2023 and the month is m%12+1 (Jan to May). Even m go
            // to Jane, odd m to 0722000111.
            loan(m % 2 == 0 ? JANE : "0722000111", "approved", String.format("20%02d-%02d-10 09:00:00", 22 + m / 12, m % 12 + 1));
        }
        CommissionActivity c = Flow.launch(CommissionActivity.class);
        RecyclerView rv = list(c, R.id.rv_commissions, 15);
        // Sixteen loans of 1000 sum to 16000, and the expected total of 320.0 is 2% of that.
        assertEquals("Kshs 320.0", text(c, R.id.tv_totalCom));
        SwipyRefreshLayout swipe = c.findViewById(R.id.swpRefreshLayout);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(16, rv.getAdapter().getItemCount());
        // Rows run newest first, so the 16th and oldest row is February 2022, from m = 1.
        assertTrue(Flow.holds(row(rv, 15), "Feb 2022"));
    }

    // ---- 3. Members ----

    @Test
    public void membersArePagedFifteenAtATime() throws IOException {
        // Reads the seed file and appends 14 copies of its first member, with phones 0788000010 to
        // 0788000023.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray members = seed.getAsJsonArray("members");
        for (int i = 0; i < 14; i++) {
            JsonObject m = members.get(0).getAsJsonObject().deepCopy();
            m.addProperty("phone", "07880000" + (10 + i));
            members.add(m);
        }
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The reset reads its seed from the stub.seed property, and clearing the property in
        // finally keeps later resets on the default seed.
        System.setProperty("stub.seed", file.getPath());
        try {
            StubServer.reset();
        } finally {
            System.clearProperty("stub.seed");
        }
        Members screen = Flow.launch(Members.class);
        RecyclerView rv = list(screen, R.id.rv_commissions, 15);
        // The first page holds 15 members and begins with Jane's number; the bottom pull adds the
        // last copy, 0788000023, as row 16.
        assertTrue(Flow.holds(row(rv, 0), "0712345678"));
        SwipyRefreshLayout swipe = screen.findViewById(R.id.swpRefreshLayout);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(16, rv.getAdapter().getItemCount());
        assertTrue(Flow.holds(row(rv, 15), "0788000023"));
    }

    @Test
    public void emptyListsSayThereIsNothingAndClose() {
        // Moving both members to another manager code leaves CM001 with no members and no
        // contributions.
        StubServer.state().member(JANE).code = "CM002";
        StubServer.state().member("0722000111").code = "CM002";
        for (Class<? extends Activity> cls : new Class[]{CommissionActivity.class, Members.class, Registered.class}) {
            Activity a = Flow.launch(cls);
            // Members and Registered both show the members message here.
            ok(cls == CommissionActivity.class ? "No  Contributions  available" : "No  Members  available");
            Flow.await("the screen to close", a::isFinishing);
        }
    }

    // ---- 4. Data collection ----

    static void fill(Activity f, int... skip) {
        // The twelve form fields and the valid values typed into them, matched by index.
        int[] ids = {R.id.et_fn, R.id.et_ln, R.id.et_pn, R.id.et_id, R.id.et_email, R.id.et_occupation,
                R.id.et_employeeNumber, R.id.et_companyName, R.id.et_employmentYear, R.id.et_employeeSalary,
                R.id.et_employeenetSalary, R.id.et_description};
        String[] values = {"Ann", "Otieno", "0711222333", "777", "ann@mail.example", "Driver", "E7", "Acme", "2019", "30000", "25000", "New"};
        for (int i = 0; i < ids.length; i++) {
            Flow.type(f, ids[i], values[i]);
        }
        // Fields named in skip are blanked after filling, so a test can leave exactly one of them
        // empty.
        for (int id : skip) {
            Flow.type(f, id, "");
        }
    }

    @Test
    public void collectingAClientSendsTheFormWithPhotosAndLocation() {
        camera(Camera.CameraInfo.CAMERA_FACING_BACK);
        DataCollectionActivity f = Flow.launch(DataCollectionActivity.class);
        // Answering yes to employment and HR makes the form load the HR officers; the spinner ends
        // with two entries, and index 1 is later posted as HR02.
        f.findViewById(R.id.rb_empyes).performClick();
        f.findViewById(R.id.rb_hryes).performClick();
        Flow.await("the HR officers", () -> ((Spinner) f.findViewById(R.id.hr_spinner)).getAdapter().getCount() == 2);
        fill(f);
        f.findViewById(R.id.ll_mapview).performClick();
        result(f, MapsActivity.class, R.id.btn_select);
        // The map returns -1.2921, 36.8219; it is shown with a space and posted without one.
        assertEquals("-1.2921, 36.8219", text(f, R.id.et_location));

        RecyclerView photos = f.findViewById(R.id.photos_rv);
        // Each capture fills a photo slot; after two captures the list has three rows, removing
        // one drops it to two, and a third capture brings it back to three.
        for (int slot = 0; slot < 2; slot++) {
            row(photos, slot).findViewById(R.id.no_photo_layout).performClick();
            result(f, BackCameraActivity.class, R.id.btn_capture);
        }
        list(f, R.id.photos_rv, 3);
        row(photos, 0).findViewById(R.id.remove_photo_button).performClick();
        list(f, R.id.photos_rv, 2);
        row(photos, 1).findViewById(R.id.no_photo_layout).performClick();
        result(f, BackCameraActivity.class, R.id.btn_capture);
        list(f, R.id.photos_rv, 3);
        ((Spinner) f.findViewById(R.id.hr_spinner)).setSelection(1);

        f.findViewById(R.id.send).performClick();
        ok("The data was successfully submitted");
        Flow.await("the form to close", f::isFinishing);
        State.Client client = StubServer.state().clients().get(0);
        assertEquals("30000", client.fields.get("grosspay"));
        assertEquals("25000", client.fields.get("netpay"));
        // The phone typed as 0711222333 is posted with 254 in place of the leading 0.
        assertEquals("254711222333", client.fields.get("phone"));
        assertEquals("-1.2921,36.8219", client.fields.get("coordinates"));
        assertEquals("HR02", client.fields.get("hrid"));
        String[] stored = new Gson().fromJson(client.fields.get("photo"), String[].class);
        // Two photos remain after the removal, so the stored JSON array holds two distinct file
        // URIs, and the file of the second one exists.
        assertEquals(2, new HashSet<>(Arrays.asList(stored)).size());
        assertTrue(stored[0].startsWith("file:") && new File(Uri.parse(stored[1]).getPath()).isFile());
    }

    @Test
    public void theFormRefusesWhatIsMissingOrWrong() {
        DataCollectionActivity f = Flow.launch(DataCollectionActivity.class);
        f.findViewById(R.id.rb_empyes).performClick();
        int[] fields = {R.id.et_fn, R.id.et_ln, R.id.et_pn, R.id.et_id, R.id.et_email, R.id.et_occupation, R.id.et_employeeNumber,
                R.id.et_companyName, R.id.et_employmentYear, R.id.et_employeeSalary, R.id.et_employeenetSalary, R.id.et_description};
        // Each field in turn is left empty; sending must put an error on it, and the error is then
        // cleared so the next round checks afresh.
        for (int id : fields) {
            fill(f, id);
            f.findViewById(R.id.send).performClick();
            assertNotNull("empty " + id, ((TextView) f.findViewById(id)).getError());
            ((TextView) f.findViewById(id)).setError(null);
        }
        fill(f);
        // A six-digit phone number is refused.
        Flow.type(f, R.id.et_pn, "071122");
        f.findViewById(R.id.send).performClick();
        assertEquals("Enter the correct phone number", ((TextView) f.findViewById(R.id.et_pn)).getError().toString());
        fill(f);
        // An address without a domain suffix is refused; the mixed-case, dotted and hyphenated
        // address below it is accepted.
        Flow.type(f, R.id.et_email, "ann@mail");
        f.findViewById(R.id.send).performClick();
        assertEquals("Enter Valid Email Address", ((TextView) f.findViewById(R.id.et_email)).getError().toString());
        fill(f);
        Flow.type(f, R.id.et_email, "Ann.O@Mail-2.co.ke");
        f.findViewById(R.id.send).performClick();
        // With every field valid, sending stops first at the missing location and then, once a
        // point is picked, at the missing photo; nothing reaches the server.
        ok("Click on the map to select the precise location");
        f.findViewById(R.id.ll_mapview).performClick();
        result(f, MapsActivity.class, R.id.btn_select);
        f.findViewById(R.id.send).performClick();
        ok("Click to take  a photo");
        assertTrue(StubServer.state().clients().isEmpty());
    }

    // ---- 5. Registered clients ----

    @Test
    public void aRegisteredClientOpensTheFormFilledIn() throws IOException {
        // The record is stored as 254711222333, and both the list and the form show it as
        // 0711222333.
        collected("254711222333", "Ann");
        Registered r = Flow.launch(Registered.class);
        View client = row(list(r, R.id.rv_commissions, 1), 0);
        assertTrue(Flow.holds(client, "Ann Otieno") && Flow.holds(client, "0711222333"));
        client.findViewById(R.id.chatRL).performClick();
        DataCollectionActivity f = Flow.open(DataCollectionActivity.class);
        assertEquals("0711222333", text(f, R.id.et_pn));
        assertEquals("Ann", text(f, R.id.et_fn));
        assertEquals("777", text(f, R.id.et_id));
        assertEquals("30000", text(f, R.id.et_employeeSalary));
        // The Female gender posted by collected comes back selected in the spinner.
        assertEquals("Female", ((Spinner) f.findViewById(R.id.spn_gender)).getSelectedItem());
    }

    // ---- 6. Invitations ----

    @Test
    public void invitingMembersSendsTheNumbers() {
        MemberInvitation inv = Flow.launch(MemberInvitation.class);
        for (String phone : new String[]{"0799000111", "0799000222", "0799000333"}) {
            Flow.type(inv, R.id.phoneInput, phone);
            inv.handleAdd(null);
        }
        RecyclerView rv = list(inv, R.id.contacts_rv, 3);
        // Tapping a row's phone removes that number: 0799000333 is dropped, then 0799000444 is
        // added and dropped the same way, so only the first two are invited.
        row(rv, 2).findViewById(R.id.tv_phone).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        Flow.type(inv, R.id.phoneInput, "0799000444");
        inv.handleAdd(null);
        row(list(inv, R.id.contacts_rv, 3), 2).findViewById(R.id.tv_phone).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        inv.handleInvite(null);
        ok("Invite  sent successfully");
        Flow.await("the screen to close", inv::isFinishing);
        assertEquals(2, StubServer.state().invitations("CM001").size());
        // The SMS to an invited number carries Grace's code CM001; removed numbers get no SMS.
        assertTrue(StubServer.state().lastSms("0799000222").contains("CM001"));
        assertNull(StubServer.state().lastSms("0799000333"));
        assertNull(StubServer.state().lastSms("0799000444"));
    }

    @Test
    public void invitationsRefuseEmptyAndRepeatedNumbersAndSayWhenNothingWasSent() {
        MemberInvitation inv = Flow.launch(MemberInvitation.class);
        // Adding from an empty field puts an error on it; adding the same number twice shows a
        // toast.
        inv.handleAdd(null);
        assertEquals("Enter Phone Number", ((TextView) inv.findViewById(R.id.phoneInput)).getError().toString());
        Flow.type(inv, R.id.phoneInput, JANE);
        inv.handleAdd(null);
        inv.handleAdd(null);
        Flow.toast("Number already added");
        inv.handleCancel(null);
        ((AlertDialog) Flow.dialog("Are you sure you want to cancel?")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(inv.isFinishing());
        inv.handleInvite(null);
        // Jane is already a member, so nothing is sent and her number stays listed.
        ok("Those numbers already belong to members.");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the typed numbers are kept for another try", inv.isFinishing());
        list(inv, R.id.contacts_rv, 1);
        assertTrue(StubServer.state().invitations("CM001").isEmpty());
        // A fresh screen with no numbers closes on cancel without asking.
        MemberInvitation empty = Flow.launch(MemberInvitation.class);
        empty.handleCancel(null);
        assertTrue(empty.isFinishing());
    }

    // ---- 7. The manager's account ----

    @Test
    public void theAccountShowsTheManagerAndSendsANewPhoto() {
        camera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        MyAccount a = Flow.launch(MyAccount.class);
        // The screen shows the stored name, email, phone, role and code; the role appears in
        // tv_loan_limit.
        assertEquals("Grace Njeri|grace@mail.example|" + GRACE + "|Credit Manager|CM001", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_email)
                + "|" + text(a, R.id.tv_mpesa) + "|" + text(a, R.id.tv_loan_limit) + "|" + text(a, R.id.tv_inviteCode));
        a.findViewById(R.id.ibProfile).performClick();
        result(a, FaceActivity.class, R.id.btn_capture);
        // The captured photo is uploaded, and the server's photo and the locally stored profile
        // URL must end up as the same file URI.
        Flow.await("the photo sent", () -> StubServer.state().member(GRACE).photo.startsWith("file:"));
        assertEquals(RealmUtilsThird.getProfileURL(), StubServer.state().member(GRACE).photo);
    }

    @Test
    public void withoutAFrontCameraThePhotoCannotBeTaken() {
        camera(Camera.CameraInfo.CAMERA_FACING_BACK);
        Flow.launch(MyAccount.class).findViewById(R.id.ibProfile).performClick();
        // Only a back camera is registered, so the profile photo is refused.
        Flow.dialog("Your device does not have a front camera.");
    }

    // ---- 8. New client records for approval ----

    @Test
    public void anApprovedClientRecordLeavesTheList() throws IOException {
        // Two client records are waiting for approval.
        collected("254711222333", "Ann");
        collected("254711222444", "Ben");
        Dashboard d = Flow.launch(Dashboard.class);
        row(d.findViewById(R.id.grid), 0).performClick();
        // Building from the started intent keeps the controller, so the test can later see the
        // activity being replaced.
        ActivityController<LoanActivity> c = Robolectric.buildActivity(LoanActivity.class, next(LoanActivity.class)).setup();
        LoanActivity first = c.get();
        // This LoanActivity's own grid opens these four screens.
        Class<?>[] opens = {DataCollectionActivity.class, CommissionActivity.class, Members.class, MyAccount.class};
        for (int i = 0; i < 4; i++) {
            row(first.findViewById(R.id.grid), i).performClick();
            next(opens[i]);
        }
        row(list(first, R.id.rvHome, 2), 0).findViewById(R.id.btn_approve).performClick();
        Flow.toast("Approved");
        // Approving replaces the activity; once the controller holds a new instance, its list has
        // one record left.
        Flow.await("the list again", () -> c.get() != first);
        list(c.get(), R.id.rvHome, 1);
        assertTrue(StubServer.state().clients().get(0).approved);
    }

    // ---- 9. Unpaid loans ----

    @Test
    public void unpaidLoansListTheLoansStillOwed() {
        loan(JANE, "approved", "2024-03-05 10:00:00");
        Dashboard d = Flow.launch(Dashboard.class);
        d.findViewById(R.id.loans).performClick();
        LoanActivity all = Flow.open(LoanActivity.class);
        // Tiles 0 to 2 of this grid start LoanActivity again, and tile 3 opens the unpaid loans
        // screen.
        for (int i = 0; i < 4; i++) {
            row(all.findViewById(R.id.grid), i).performClick();
            if (i < 3) next(LoanActivity.class);
        }
        UnpaidLoansActivity unpaid = Flow.open(UnpaidLoansActivity.class);
        // Jane's approved but unpaid loan of 1000 is listed with her name.
        assertTrue(Flow.holds(row(list(unpaid, R.id.rvHome, 1), 0), "Jane Wanjiru"));
    }

    // ---- the local store of collected data ----

    @Test
    public void theLocalStoreKeepsAnInsertedRecord() {
        sqliteDatabase db = new sqliteDatabase(RuntimeEnvironment.getApplication());
        // A first insert into the fresh local store is expected to return 1.
        assertEquals(1, db.insert("Driver", "New", "Town", "777", "-1.2,36.8", "Grace", "E7", "Acme", "2019", "HR01", "30000",
                "Ann", "Otieno", "A", "1", "2024-03-05"));
        // group is an SQL keyword, so the column name is quoted.
        android.database.Cursor row = db.getReadableDatabase().rawQuery("SELECT firstname, \"group\" FROM data", null);
        assertTrue(row.moveToFirst());
        assertEquals("Ann|A", row.getString(0) + "|" + row.getString(1));
        row.close();
    }
}
