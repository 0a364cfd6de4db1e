/*
 * Robolectric tests of secured loans started from Home's tiles. The check-off form goes to the
 * server straight after the PIN dialog; the logbook, title deed, import and trade forms first open
 * a documents screen, where each document is taken on its own capture screen before Submit asks
 * for the PIN. setUp registers Jane on this device, signs her in, and fakes a back and a front
 * camera with the camera permission granted. Helpers open a tile, fill the form in FORM order,
 * drive capture screens while pausing and resuming the documents screen, answer the latest PIN
 * dialog, and wait for the server's recorded application. Other tests cover validation,
 * cancelling, a wrong PIN, a PIN reset, missing documents and an unreachable server.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.besters.CheckOffLoans;
import tormetra.apps.mwananchi.besters.ImportFinancing;
import tormetra.apps.mwananchi.besters.LogBookLoans;
import tormetra.apps.mwananchi.besters.TitleDeedLoans;
import tormetra.apps.mwananchi.besters.TradeFinance;
import tormetra.apps.mwananchi.camera.BackCameraActivity;
import tormetra.apps.mwananchi.camera.FaceActivity;
import tormetra.apps.mwananchi.documents.ImportActivity;
import tormetra.apps.mwananchi.documents.LogActivity;
import tormetra.apps.mwananchi.documents.TitleActivity;
import tormetra.apps.mwananchi.documents.TradeActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.uploader.BillOfLandingActivity;
import tormetra.apps.mwananchi.uploader.ExportActivity;
import tormetra.apps.mwananchi.uploader.InspectionActivity;
import tormetra.apps.mwananchi.uploader.JapaneseActivity;
import tormetra.apps.mwananchi.uploader.KraActivity;
import tormetra.apps.mwananchi.uploader.LicenseActivity;
import tormetra.apps.mwananchi.uploader.LogbookActivity;
import tormetra.apps.mwananchi.uploader.ProformaActivity;
import tormetra.apps.mwananchi.uploader.TitledeedActivity;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** Secured loans from Home: check-off straight to the server, the others through their documents screens. */
@RunWith(RobolectricTestRunner.class)
public class SecuredLoanJobsTest {
    /**
     * One number shared by the server record, RealmUtils and the reset SMS lookup, so all three
     * refer to the same member.
     */
    static final String PHONE = "0712345678";
    /** The form fields every bester has, in the order it checks them (company after the spinner). */
    static final int[] FORM = {R.id.edt_kra, R.id.edt_company, R.id.edt_asset, R.id.edt_value, R.id.edt_gross,
            R.id.edt_net, R.id.edt_amount, R.id.edt_purpose};

    /**
     * The server record each test reads back: applications holds what was submitted, first entry
     * first.
     */
    State.Member jane;

    @Before
    public void setUp() {
        // The server comes first, since the member record is read from its state.
        Flow.server();
        // Jane signed up on this device with PIN 1234, and the app signed her in (what SignIn writes).
        jane = StubServer.state().member(PHONE);
        jane.pin = "1234";
        jane.device = "device-1";
        RealmUtils.setPhoneNumber(PHONE);
        RealmUtils.setDeviceId("device-1");
        RealmUtils.setDeviceUniqueId("device-1");
        RealmUtils.setLoggedIn(true);
        RealmUtils.setPassCode(true);
        // A phone with a back and a front camera, and the camera permission granted.
        for (int facing = 0; facing < 2; facing++) {
            // CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1, so camera id 0 faces back and
            // id 1 front.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void checkOffLoanIsSentAndConfirmed() {
        // Position 3 is the CHECK-OFF LOANS tile in Home's order; logbook is 4, title deed 5,
        // import 7 and trade 9.
        CheckOffLoans form = fromHome(3, CheckOffLoans.class);
        // Employed picks spinner position 1, which shows the company field, so a company is typed
        // here.
        fill(form, true, "A123456789Z", "Acme Ltd", "Car", "800000", "90000", "60000", "50000", "School fees");
        tap(form, "Continue");
        pin("1234");
        Flow.dialog("Request successful");
        Map<String, String> a = jane.applications.get(0);
        assertEquals("Check Off", a.get("loantype"));
        // All eight fields are joined by spaces so one assert shows every mismatch together.
        assertEquals("A123456789Z Acme Ltd Car 800000 90000 60000 50000 School fees", a.get("krapin") + " "
                + a.get("company") + " " + a.get("asset") + " " + a.get("value") + " " + a.get("gross") + " "
                + a.get("net") + " " + a.get("amount") + " " + a.get("purpose"));
    }

    @Test
    public void logbookLoanWithEveryDocument() {
        LogBookLoans form = fromHome(4, LogBookLoans.class);
        // Self-employed leaves the company field hidden, so its value is null and nothing is typed
        // there.
        fill(form, false, "A123456789Z", null, "KCA 123A", "900000", "90000", "60000", "300000", "Stock");
        tap(form, "Continue");
        ActivityController<LogActivity> docs = docs(LogActivity.class);
        // The passport and ID rows start without their ticks.
        assertFalse(docs.get().findViewById(R.id.pass_tick).isShown());
        assertFalse(docs.get().findViewById(R.id.id_tick).isShown());
        capture(docs, "KRA PIN certificate", KraActivity.class, R.id.kra_tick);
        captureId(docs);
        capture(docs, "Passport photo", FaceActivity.class, R.id.pass_tick);
        capture(docs, "Vehicle logbook", LogbookActivity.class, R.id.log_tick);
        tap(docs.get(), "Submit");
        pin("1234");
        Flow.dialog("Request successful");
        // applied waits for the server's record and checks that each named document is a file
        // link.
        Map<String, String> a = applied("Logbook", "kra", "nationalid", "nationalidback", "passport", "logbook");
        // With no company typed, the application records "0000" as the company.
        assertEquals("A123456789Z 0000 KCA 123A 900000 300000", a.get("krapin") + " " + a.get("company") + " "
                + a.get("asset") + " " + a.get("value") + " " + a.get("amount"));
    }

    @Test
    public void titleDeedLoanWithMaritalStatusAndChildren() {
        TitleDeedLoans form = fromHome(5, TitleDeedLoans.class);
        // Position 1 of the marital spinner shows the children field, which must be visible before
        // it is typed into.
        select(form, R.id.ui_marital_type, 1);
        assertTrue(form.findViewById(R.id.edt_children).isShown());
        Flow.type(form, R.id.edt_children, "3");
        fill(form, false, "A123456789Z", null, "2 acres", "Nakuru", "90000", "60000", "400000", "Build");
        tap(form, "Continue");
        ActivityController<TitleActivity> docs = docs(TitleActivity.class);
        capture(docs, "KRA PIN certificate", KraActivity.class, R.id.kra_tick);
        captureId(docs);
        capture(docs, "Passport photo", FaceActivity.class, R.id.pass_tick);
        capture(docs, "Title deed", TitledeedActivity.class, R.id.title_tick);
        tap(docs.get(), "Submit");
        pin("1234");
        Flow.dialog("Request successful");
        Map<String, String> a = applied("Title Deed", "kra", "nationalid", "nationalidback", "passport", "titledeed");
        assertEquals("3 2 acres Nakuru", a.get("children") + " " + a.get("asset") + " " + a.get("value"));
    }

    @Test
    public void importFinancingWithEveryDocument() {
        ImportFinancing form = fromHome(7, ImportFinancing.class);
        // The vessel and freight fields are extra to FORM and are typed before the shared ones.
        Flow.type(form, R.id.edt_vessel, "MV Baraka");
        Flow.type(form, R.id.edt_fright, "FR-77");
        fill(form, false, "A123456789Z", null, "2 cars", "Used saloons", "90000", "60000", "1200000", "Resale");
        tap(form, "Continue");
        ActivityController<ImportActivity> docs = docs(ImportActivity.class);
        // This screen's KRA row ticks through iv_kra_tick, not kra_tick.
        capture(docs, "KRA PIN certificate", KraActivity.class, R.id.iv_kra_tick);
        captureId(docs);
        capture(docs, "Passport photo", FaceActivity.class, R.id.pass_tick);
        capture(docs, "Bill of lading", BillOfLandingActivity.class, R.id.bill_tick);
        capture(docs, "Proforma invoice", ProformaActivity.class, R.id.proforma_tick);
        capture(docs, "Export certificate", ExportActivity.class, R.id.export_tick);
        capture(docs, "Inspection certificate", InspectionActivity.class, R.id.inspect_tick);
        capture(docs, "Japanese export logbook", JapaneseActivity.class, R.id.japan_tick);
        tap(docs.get(), "Submit");
        pin("1234");
        Flow.dialog("Request successful");
        Map<String, String> a = applied("Import Finance", "kra", "nationalid", "nationalidback", "passport",
                "landingbill", "proforma", "exportcert", "inspectioncert", "japaneselogbook");
        assertEquals("MV Baraka FR-77 2 cars", a.get("vesselname") + " " + a.get("freightno") + " " + a.get("asset"));
    }

    @Test
    public void tradeFinanceWithBondTypeAndEveryDocument() {
        TradeFinance form = fromHome(9, TradeFinance.class);
        Flow.type(form, R.id.edt_shippedfrom, "China");
        Flow.type(form, R.id.edt_supplier, "Shenzhen Parts");
        Flow.type(form, R.id.edt_shipped_to, "Kenya");
        fill(form, false, "A123456789Z", null, "500 units", "Phone parts", "90000", "60000", "700000", "Stock");
        tap(form, "Continue");
        ActivityController<TradeActivity> docs = docs(TradeActivity.class);
        // Position 1 of the bond spinner is sent as "Performance Bond".
        select(docs.get(), R.id.ui_type, 1);
        capture(docs, "KRA PIN certificate", KraActivity.class, R.id.kra_tick);
        captureId(docs);
        capture(docs, "Passport photo", FaceActivity.class, R.id.pass_tick);
        capture(docs, "Company logbook", LogbookActivity.class, R.id.company_tick);
        capture(docs, "Trade licence", LicenseActivity.class, R.id.licence_tick);
        tap(docs.get(), "Submit");
        pin("1234");
        Flow.dialog("Request successful");
        Map<String, String> a = applied("Trade Finance", "kra", "nationalid", "nationalidback", "passport",
                "logbook", "companylicence");
        assertEquals("Performance Bond China Shenzhen Parts Kenya", a.get("bondtype") + " " + a.get("shippedfrom")
                + " " + a.get("supplier") + " " + a.get("shippedto"));
    }

    @Test
    public void leavingADocumentsScreenAsksToCancel() {
        // Launched directly, without the form, since only the cancel dialog is tested.
        LogActivity docs = Flow.launch(LogActivity.class);
        docs.onBackPressed();
        AlertDialog ask = (AlertDialog) Flow.dialog("Are you sure you want to Cancel?");
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main looper, so a dismissal or finish would show
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing() || docs.isFinishing());
        docs.onSupportNavigateUp();
        ((AlertDialog) Flow.dialog("Are you sure you want to Cancel?")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Flow.await("the screen to close", docs::isFinishing);
    }

    @Test
    public void theFormRefusesEachEmptyFieldAndTheSelectStatus() {
        CheckOffLoans form = fromHome(3, CheckOffLoans.class);
        // The company field stays hidden until an employment status is chosen.
        assertFalse(form.findViewById(R.id.edt_company).isShown());
        tap(form, "Continue");
        // The KRA PIN is checked first, as a field error, before the status.
        assertEquals("Enter Your KRA Pin", ((TextView) form.findViewById(R.id.edt_kra)).getError().toString());
        Flow.type(form, R.id.edt_kra, "A123456789Z");
        tap(form, "Continue");
        // The status spinner is checked second, as a toast, since it has no text field for an
        // error.
        Flow.toast("Select Employment Status");
        select(form, R.id.ui_user_type, 1);
        assertTrue(form.findViewById(R.id.edt_company).isShown());
        String[] errors = {"Enter Company", "Enter Asset", "Enter Asset Value", "Enter Gross Income",
                "Enter Net Income", "Enter Loan Amount", "Enter Loan Purpose"};
        for (int i = 0; i < errors.length; i++) {
            tap(form, "Continue");
            // FORM[i + 1] skips the KRA field at FORM[0], already typed; errors[0] "Enter Company"
            // belongs to FORM[1], the company field.
            TextView field = form.findViewById(FORM[i + 1]);
            // String.valueOf turns a missing error into "null", so the assert fails with a message
            // instead of a NullPointerException.
            assertEquals(errors[i], String.valueOf(field.getError()));
            // Filling each field with "1" lets the next Continue reach the next check.
            field.setText("1");
        }
        tap(form, "Continue");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.PinConfirmDE).isShown());
        // Passing every check only opens the PIN dialog; nothing is sent without a PIN.
        assertTrue(jane.applications.isEmpty());
    }

    @Test
    public void thePinDialogRefusesAWrongPinAndOffersAReset() {
        CheckOffLoans form = fromHome(3, CheckOffLoans.class);
        fill(form, false, "A123456789Z", null, "Car", "800000", "90000", "60000", "50000", "School fees");
        tap(form, "Continue");
        // An empty PIN is refused with one message, a wrong one with another, and the dialog stays
        // open.
        Dialog dialog = pin("");
        Flow.toast("Enter all fields");
        pin("9999");
        Flow.toast("Kindly check the pin you entered.");
        assertTrue(dialog.isShowing());
        assertTrue(jane.applications.isEmpty());
        // The reset link opens ResetPin, and the server then sends Jane an SMS.
        dialog.findViewById(R.id.forgotPin).performClick();
        assertEquals(ResetPin.class.getName(), Flow.nextStarted().getComponent().getClassName());
        Flow.await("the reset SMS", () -> StubServer.state().lastSms(PHONE) != null);

        // The documents screens' link too, once every document is in.
        RealmUtils.setIdFrontURL("file:/f");
        RealmUtils.setIdBackURL("file:/b");
        RealmUtils.setProfileURL("file:/p");
        LogActivity docs = Flow.launch(LogActivity.class);
        // KRA and logbook links are stored after the screen has started, and Submit still counts
        // them, so it reads the links when tapped.
        RealmUtils.setkra("file:/k");
        RealmUtils.setlogbook("file:/l");
        tap(docs, "Submit");
        ShadowDialog.getLatestDialog().findViewById(R.id.forgotPin).performClick();
        // The reset link from a documents screen also closes that screen.
        assertTrue(docs.isFinishing());
        assertEquals(ResetPin.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMissingDocumentIsRefusedWithItsMessage() {
        // Nothing captured yet: the passport and ID rows are open, and submitting names what is missing.
        ImportActivity docs = Flow.launch(ImportActivity.class);
        assertFalse(docs.findViewById(R.id.pass_tick).isShown());
        assertFalse(docs.findViewById(R.id.id_tick).isShown());
        String[] missing = {"Capture the KRA Certificate", "Capture the National ID", "Capture the National ID",
                "Capture the Profile Image", "Capture the Bill of Landing", "Capture the Proforma Invoice",
                "Capture Export Certificate", "Capture Inspection Certificate", "Capture Japanese Logobook"};
        // store[i] fills exactly the document named by missing[i], so the next Submit gets past it
        // to the next check; both ID sides share one message.
        Runnable[] store = {() -> RealmUtils.setkra("file:/1"), () -> RealmUtils.setIdFrontURL("file:/2"),
                () -> RealmUtils.setIdBackURL("file:/3"), () -> RealmUtils.setProfileURL("file:/4"),
                () -> RealmUtils.setLandingBill("file:/5"), () -> RealmUtils.setProforma("file:/6"),
                () -> RealmUtils.setExportCertificate("file:/7"), () -> RealmUtils.setInspection("file:/8"),
                () -> RealmUtils.setJapanase("file:/9")};
        for (int i = 0; i < missing.length; i++) {
            tap(docs, "Submit");
            Flow.toast(missing[i]);
            store[i].run();
        }
        tap(docs, "Submit");
        // Once all nine links are stored, Submit opens the PIN dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.PinConfirmDE).isShown());

        // One shared message on the other screens.
        tap(Flow.launch(TradeActivity.class), "Submit");
        Flow.toast("Capture all Documents");
        tap(Flow.launch(TitleActivity.class), "Submit");
        Flow.toast("Capture the documents");
        tap(Flow.launch(LogActivity.class), "Submit");
        Flow.toast("Capture the Documents");
    }

    @Test
    public void anApplicationThatCannotBeSentSaysSo() {
        // A port where nothing listens: the application finds no connection.
        EndPoints.CHECK_OFF_LOANS_URL = EndPoints.BASE_URL.replace(":" + StubServer.PORT, ":1") + "loans/secured";
        // Stores the import form's values in DocumentsPreferences, so the documents screen,
        // launched on its own, has an application to send.
        new DocumentsPreferences(RuntimeEnvironment.getApplication()).saveImport("A123456789Z", "0000", "2 cars",
                "Used saloons", "90000", "1200000", "Resale", "MV Baraka", "FR-77", "60000");
        ImportActivity docs = Flow.launch(ImportActivity.class);
        RealmUtils.setkra("file:/1");
        RealmUtils.setIdFrontURL("file:/2");
        RealmUtils.setIdBackURL("file:/3");
        RealmUtils.setProfileURL("file:/4");
        RealmUtils.setLandingBill("file:/5");
        RealmUtils.setProforma("file:/6");
        RealmUtils.setExportCertificate("file:/7");
        RealmUtils.setInspection("file:/8");
        RealmUtils.setJapanase("file:/9");
        tap(docs, "Submit");
        pin("1234");
        // The failed request shows the request_failed text and nothing reaches the server.
        Flow.toast(docs.getString(R.string.request_failed));
        assertTrue(jane.applications.isEmpty());
    }

    // ---- helpers ----

    /** Taps the Home tile at this position and opens the screen it starts. */
    static <T extends Activity> T fromHome(int position, Class<T> cls) {
        // Each call launches a new Home and builds the tile's view fresh, with no recycled row.
        GridView grid = Flow.launch(Home.class).findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return Flow.open(cls);
    }

    /** Picks the employment status (Employed with the company, else Self Employed) and types the fields in FORM order. */
    static void fill(Activity form, boolean employed, String... values) {
        // Employed is spinner position 1 and Self Employed position 2; values must hold one entry
        // per FORM field, in FORM order, with null for a field left untouched.
        select(form, R.id.ui_user_type, employed ? 1 : 2);
        for (int i = 0; i < FORM.length; i++) {
            if (values[i] != null) Flow.type(form, FORM[i], values[i]);
        }
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // A spinner reports its new selection through a posted callback, so idling the main looper
        // runs it before the next field is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text, or the row that holds it (the layout's onClick). */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // The same depth-first, first-match search as MemberJobsTest's byText; null when no
        // TextView has this exact text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the PIN into the open PIN dialog and confirms it. */
    static Dialog pin(String pin) {
        // Assumes the PIN dialog is the latest one shown; the same dialog is returned so a test
        // can type a second PIN into it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.PinConfirmDE)).setText(pin);
        dialog.findViewById(R.id.PinConfirmProceed).performClick();
        return dialog;
    }

    /** Opens the documents screen the form started, keeping its controller to resume it after captures. */
    static <T extends Activity> ActivityController<T> docs(Class<T> cls) {
        Intent intent = Flow.nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The controller is kept so shoot can pause and resume this screen around each capture.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps a document row, takes the picture in the capture screen it opens, and checks the row ticks on return. */
    static void capture(ActivityController<?> docs, String row, Class<? extends Activity> screen, int tick) {
        tap(docs.get(), row);
        shoot(docs, screen);
        // The row name is the assert message, so a failure names the document whose tick did not
        // show.
        assertTrue(row, docs.get().findViewById(tick).isShown());
    }

    static void captureId(ActivityController<?> docs) {
        for (int side : new int[]{R.id.front, R.id.back}) {
            tap(docs.get(), "National ID (front and back)");
            // The ID tick stays hidden after the first side and shows only once front and back are
            // both in.
            assertFalse(docs.get().findViewById(R.id.id_tick).isShown());
            // Each tap on the ID row opens a dialog asking which side; the side's button starts
            // the back-camera screen.
            ShadowDialog.getLatestDialog().findViewById(side).performClick();
            shoot(docs, BackCameraActivity.class);
        }
        assertTrue(docs.get().findViewById(R.id.id_tick).isShown());
    }

    static void shoot(ActivityController<?> docs, Class<? extends Activity> screen) {
        Intent intent = Flow.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The documents screen is paused while the capture screen runs and resumed after it
        // closes; the caller checks the row tick after that resume.
        docs.pause();
        Activity camera = Robolectric.buildActivity(screen, intent).setup().get();
        camera.findViewById(R.id.btn_capture).performClick();
        // The capture screen finishes once its upload is done.
        Flow.await("the upload", camera::isFinishing);
        docs.resume();
    }

    /** The application the server recorded, with every document a file link. */
    Map<String, String> applied(String type, String... documents) {
        // Sending happens off the test's thread, so this waits until the server holds an
        // application.
        Flow.await("the application", () -> !jane.applications.isEmpty());
        Map<String, String> a = jane.applications.get(0);
        assertEquals(type, a.get("loantype"));
        // The assert message shows the key and its value, so a failure names the document that is
        // not a file link.
        for (String d : documents) assertTrue(d + "=" + a.get(d), a.get(d).startsWith("file:"));
        return a;
    }
}
