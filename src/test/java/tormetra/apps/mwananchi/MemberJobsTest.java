/*
 * Robolectric tests that drive the member's own screens against a stub server: Home's tiles and
 * menu, the selector's greeting and links, fingerprint sign-in, messages, MyAccount with its photo
 * captures, the balance dialog, the prequalified amount screen and the up arrows of plain pages.
 * setUp starts the server and takes Jane's record from its state. Tests that need a registered
 * member call member() first, so the server record and the app's RealmUtils values name the same
 * phone and device. The helpers find views by their text and read the class of the next started
 * intent. tearDown puts back the default time zone that selectorAt changes.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.besters.CheckOffLoans;
import tormetra.apps.mwananchi.besters.ImportFinancing;
import tormetra.apps.mwananchi.besters.LogBookLoans;
import tormetra.apps.mwananchi.besters.TitleDeedLoans;
import tormetra.apps.mwananchi.besters.TradeFinance;
import tormetra.apps.mwananchi.camera.BackCameraActivity;
import tormetra.apps.mwananchi.camera.FaceActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.password.ChangeActivity;
import tormetra.apps.mwananchi.smart.ContactInfor;
import tormetra.apps.mwananchi.smart.finger;
import tormetra.apps.mwananchi.smart.selector;
import tormetra.apps.mwananchi.thirdparty.activities.MapsActivity;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** Home and the member's own screens: the tiles and menu, the selector, messages, the account, the balance, the prequalified amount. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * The server-side record for Jane's phone; tests set its fields before launching a screen and
     * read them afterwards to see what the app sent.
     */
    private State.Member jane;
    /**
     * Read when the test instance is built, before any test changes the default, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Flow.server();
        jane = StubServer.state().member("0712345678");
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault is process-wide, so without this a zone set by selectorAt would
        // carry into every later test in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Jane as sign-up and the device check leave her: registered on this device, her PIN set, signed in or out. */
    private void member(boolean loggedIn) {
        // The server side and the app side must agree: both hold "device-1" and the same phone, or
        // the app would not see this as Jane's registered device.
        jane.pin = "1234";
        jane.device = "device-1";
        jane.verified = true;
        RealmUtils.setPhoneNumber("0712345678");
        RealmUtils.setDeviceId("device-1");
        RealmUtils.setDeviceUniqueId("device-1");
        RealmUtils.setRole("Member");
        RealmUtils.setverified("1");
        RealmUtils.setWelcomed(true);
        RealmUtils.setPassCode(true);
        // The only switch between the signed-in path (Home, messages, account) and the signed-out
        // one (the selector, fingerprint).
        RealmUtils.setLoggedIn(loggedIn);
    }

    private static String started() {
        // Gives the class name of the next activity the app started, so an assert can compare it
        // with a class's getName().
        return Flow.nextStarted().getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree that returns the first TextView, in child order, whose
     * whole text equals the given one, or null when none does.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(Activity a, String text) {
        // When no view has that text, byText returns null and the click throws, which fails the
        // test.
        byText(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void homeTilesAndMenuOpenTheirPartsAndSignOutLandsOnTheSelector() {
        member(true);
        Home home = Flow.launch(Home.class);
        GridView grid = home.findViewById(R.id.grid);
        // Each row pairs a tile label with the activity it must start, in the adapter's position
        // order.
        Object[][] tiles = {{"LOANS", LoansActivity.class}, {"SHOPPING", ShoppingOptions.class},
                {"CONSUMER LOANS", ConsumerLoans.class}, {"CHECK-OFF LOANS", CheckOffLoans.class},
                {"LOGBOOK LOANS", LogBookLoans.class}, {"TITLE DEED LOANS", TitleDeedLoans.class},
                {"SHARES", SharesStatements.class}, {"IMPORT FINANCING", ImportFinancing.class},
                {"MY ACCOUNT", MyAccount.class}, {"TRADE FINANCE", TradeFinance.class}};
        assertEquals(tiles.length, grid.getAdapter().getCount());
        View tile = null;
        for (int i = 0; i < tiles.length; i++) {
            // Each tile reuses the row of the one before, as a scrolled grid does.
            tile = grid.getAdapter().getView(i, tile, grid);
            // Only positions 0, 1, 6 and 8 (LOANS, SHOPPING, SHARES, MY ACCOUNT) are drawn
            // enabled; performItemClick calls the grid's item listener directly, so the disabled
            // tiles are still checked for where they lead.
            assertEquals(i < 2 || i == 6 || i == 8, tile.isEnabled());
            // Only the MY ACCOUNT tile's image background is checked, by the drawable resource it
            // was created from.
            if (i == 8) assertEquals(R.drawable.circle_blue, shadowOf(tile.findViewById(R.id.fl_image).getBackground()).getCreatedFromResId());
            assertEquals(tiles[i][0], ((TextView) tile.findViewById(R.id.item_text)).getText().toString());
            grid.performItemClick(tile, i, i);
            assertEquals(((Class<?>) tiles[i][1]).getName(), started());
        }
        Object[][] menu = {{R.id.action_shopping_statement, ShoppingStatement.class}, {R.id.action_discounts, Discounts.class},
                {R.id.action_cash_back, CashBackReward.class}, {R.id.action_messages, Message.class},
                {R.id.action_faqs, Faqs.class}, {R.id.action_change_pin, ChangeActivity.class}};
        for (Object[] item : menu) {
            // Each menu item is clicked on the same Home, and each must start its own screen.
            shadowOf(home).clickMenuItem((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started());
        }

        shadowOf(home).clickMenuItem(R.id.action_sign_out);
        ((AlertDialog) Flow.dialog("Are you sure you want to logout?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Signing out ends asynchronously with Home finishing, so the RealmUtils check waits for
        // that.
        Flow.await("signing out", home::isFinishing);
        assertTrue(RealmUtils.loggedOut());
        // The phone-state permission is granted before SignIn is set up from the intent Home
        // started, and SignIn must then open the selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent next = Flow.nextStarted();
        assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SignIn.class, next).setup();
        Flow.open(selector.class);
    }

    /** The selector in a zone where it is now the given hour. */
    private selector selectorAt(int hour) {
        // selectorAt picks a GMT offset that makes the local hour equal the requested one; for
        // hour 9 at 23 UTC, 9 - 23 + 12 = -2, floorMod gives 22, minus 12 gives +10, and 23 + 10
        // is 9 the next day.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The result always lies in -12..11; for hour 22 at 3 UTC, 22 - 3 + 12 = 31, floorMod
        // gives 7, so the offset is -5 and 3 - 5 wraps to 22.
        int offset = Math.floorMod(hour - utc + 12, 24) - 12;
        // "%+03d" always gives a sign and two digits, so +10 becomes "GMT+10:00" and -5 becomes
        // "GMT-05:00", IDs TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return Flow.launch(selector.class);
    }

    @Test
    public void theSelectorGreetsForTheHourAndOpensItsLinks() {
        member(false);
        selector s = selectorAt(9);
        // The expected date is formatted after the default zone was changed, so it uses the same
        // shifted day as the screen.
        assertEquals(new SimpleDateFormat("MMM dd,yyyy").format(new Date()), text(s, R.id.tarehe));
        assertEquals("Good Morning", text(s, R.id.mrng));

        s.findViewById(R.id.faqTextView).performClick();
        Intent faq = Flow.nextStarted();
        // The FAQ link opens the stub server's FAQ page through an external VIEW intent, not an
        // app activity.
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("http://127.0.0.1:18089/faq/page", faq.getDataString());
        s.findViewById(R.id.contactTextView).performClick();
        Flow.open(ContactInfor.class);
        s.findViewById(R.id.locationTextView).performClick();
        Flow.open(MapsActivity.class);
        s.findViewById(R.id.feedbackTextView).performClick();
        Flow.open(Message.class);
        click(s, "Sign in with PIN");
        assertEquals(CustomPinActivity.class.getName(), started());
        // Choosing PIN sign-in also finishes the selector.
        assertTrue(s.isFinishing());

        selector night = selectorAt(22);
        assertEquals("Good Night", text(night, R.id.mrng));
        // At 22:00 the greeting is "Good Night" and the text in R.id.m turns white.
        assertEquals(night.getColor(R.color.white), ((TextView) night.findViewById(R.id.m)).getCurrentTextColor());
        click(night, "Sign in with fingerprint");
        assertEquals(finger.class.getName(), started());
    }

    @Test
    public void aRecognisedFingerSignsInAndAWrongOneIsRefused() {
        member(false);
        // The shadow of the app's FingerprintManager; with hardware present and one enrolled
        // fingerprint the finger screen can ask for a fingerprint.
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        click(Flow.launch(selector.class), "Sign in with fingerprint");
        finger f = Flow.open(finger.class);
        // A failed match shows a status line only: no screen starts and the member stays logged
        // out.
        reader.authenticationFails();
        assertEquals("Fingerprint not recognised", text(f, R.id.tv_status));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(RealmUtils.loggedOut());
        // A match signs the member in and opens Home.
        reader.authenticationSucceeds();
        assertEquals(Home.class.getName(), started());
        assertFalse(RealmUtils.loggedOut());

        // With no reader detected, the finger screen says so in a toast and sends the member back
        // to the selector.
        reader.setIsHardwareDetected(false);
        Flow.launch(finger.class);
        Flow.toast("This device has no fingerprint reader");
        assertEquals(selector.class.getName(), started());
    }

    private static String row(ListView list, int i, int id) {
        // Builds the row at position i with no recycled view, so each call gets a fresh row.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesListTheEnquiriesWithRepliesAndASentOneJoinsThem() {
        member(true);
        // An enquiry that already has a reply, with its times as the server stores them.
        State.Enquiry asked = new State.Enquiry();
        asked.text = "When is the annual meeting?";
        asked.time = "2024-03-01 10:00:00";
        asked.reply = "Sawa";
        asked.replyTime = "2024-03-02 09:00:00";
        jane.messages.add(asked);

        Message m = Flow.launch(Message.class);
        ListView list = m.findViewById(R.id.lnlistview);
        // The list gets its adapter only once the enquiries arrive, so the test waits for a
        // non-null adapter before reading rows.
        Flow.await("the enquiries", () -> list.getAdapter() != null);
        assertEquals("When is the annual meeting?", row(list, 0, R.id.mymessage));
        assertEquals("Sawa", row(list, 0, R.id.responsemessage));

        Flow.type(m, R.id.msgtosend, "Can I top up my shares?");
        m.findViewById(R.id.msgtosendbtn).performClick();
        Flow.toast("success");
        // A successful send closes the screen; reopening it loads the list again, now with the new
        // enquiry last.
        assertTrue(m.isFinishing());
        ListView again = Flow.open(Message.class).findViewById(R.id.lnlistview);
        Flow.await("the enquiries", () -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("Can I top up my shares?", row(again, 1, R.id.mymessage));
        // An enquiry without a reply shows an empty response text.
        assertEquals("", row(again, 1, R.id.responsemessage));
    }

    @Test
    public void anEmptyMessageIsRefusedAndNoEnquiriesAreSaid() {
        member(true);
        Message m = Flow.launch(Message.class);
        // With no enquiries on the server, the screen reports a count of 0.
        Flow.toast("You have 0 messages currently");
        m.findViewById(R.id.msgtosendbtn).performClick();
        Flow.toast("Kindly enter the message to be sent!");
        // An empty message is refused before any request: the server list stays empty and nothing
        // is started.
        assertTrue(jane.messages.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // EndPoints fields are static and writable; a path the stub does not serve makes the next
        // send fail.
        EndPoints.Send_MESSAGES = EndPoints.BASE_URL + "messages/missing";
        Flow.type(m, R.id.msgtosend, "Can I top up my shares?");
        m.findViewById(R.id.msgtosendbtn).performClick();
        Flow.toast(m.getString(R.string.request_failed));
        // After the failure the field stays editable and keeps the typed text for another try.
        assertTrue(m.findViewById(R.id.msgtosend).isFocusable());
        assertEquals("Can I top up my shares?", text(m, R.id.msgtosend));
    }

    /** Takes a photo on the capture screen the button opens, and hands its result back to MyAccount. */
    private void photo(MyAccount a, int button, Class<? extends Activity> camera) {
        a.findViewById(button).performClick();
        // MyAccount starts the capture screen for a result; the capture screen is built from that
        // same intent, and its result is later handed back to MyAccount by receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(camera.getName(), asked.intent.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(camera, asked.intent).setup().get();
        c.findViewById(R.id.btn_capture).performClick();
        Flow.await("the upload", c::isFinishing);
        // The capture screen closes with RESULT_OK once its upload is done, and only then is the
        // result passed on.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    private static Camera.CameraInfo camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    @Test
    public void myAccountShowsTheAccountAndSendsNewPhotos() {
        member(true);
        // Camera 0 faces back and camera 1 front; the profile photo needs the front one.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyAccount a = Flow.launch(MyAccount.class);
        // Every value below comes from the server's record for Jane, so the test waits until her
        // name has been shown.
        Flow.await("the account", () -> text(a, R.id.tv_name).equals("Jane Wanjiru"));
        assertEquals("jane@mail.example", text(a, R.id.tv_email));
        assertEquals("Active", text(a, R.id.tv_status));
        assertEquals("0712345678", text(a, R.id.tv_mpesa));
        assertEquals("12345678", text(a, R.id.tv_id));
        assertEquals("10000", text(a, R.id.tv_shares));
        assertEquals("500", text(a, R.id.tv_shares_contribution));
        assertEquals("15000", text(a, R.id.tv_loan_limit));

        photo(a, R.id.ibProfile, FaceActivity.class);
        Flow.await("the profile photo sent", () -> !jane.photo.isEmpty());
        // The link the app stored as the profile URL is the one the server received.
        assertEquals(RealmUtils.getProfileURL(), jane.photo);
        photo(a, R.id.btn_ID_upload, BackCameraActivity.class);
        Flow.await("the ID photo sent", () -> !jane.idphoto.isEmpty());
        assertEquals(RealmUtils.getIdFrontURL(), jane.idphoto);
        // Once the ID front is in, its row shows and its upload button hides; the back is taken
        // from fabChangeID2.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ID).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_ID_upload).getVisibility());
        photo(a, R.id.fabChangeID2, BackCameraActivity.class);
        Flow.await("the ID back sent", () -> !jane.idphotoback.isEmpty());
        assertEquals(RealmUtils.getIdBackURL(), jane.idphotoback);
        // Uploaded photos are recorded as file: links.
        assertTrue(jane.photo.startsWith("file:"));
    }

    @Test
    public void withoutAFrontCameraOrAnAccountMyAccountSaysSo() {
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        // No member() call here, so no phone is stored in RealmUtils yet: the account lookup fails
        // with a toast and the screen closes.
        MyAccount none = Flow.launch(MyAccount.class);
        Flow.toast("Oops! An error occurred retrieving your account, please try again later.");
        assertTrue(none.isFinishing());

        member(true);
        MyAccount a = Flow.launch(MyAccount.class);
        a.findViewById(R.id.ibProfile).performClick();
        // With only a back camera, the profile button shows a dialog and starts no capture.
        Flow.dialog("Your device does not have a front camera.");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void theBalanceShowsTheTotalShares() {
        member(true);
        Home home = Flow.launch(Home.class);
        shadowOf(home).clickMenuItem(R.id.action_balance);
        Dialog d = Flow.dialog("Your current account balance is");
        // The balance shown is the total shares, the same 10000 MyAccount shows.
        assertEquals("10000", ((TextView) d.findViewById(R.id.tv_discount)).getText().toString());

        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        // Counted after the successful lookup, to compare with the count after a failing one.
        long threads = Flow.requestThreads();

        RealmUtils.setPhoneNumber("0799000000");
        // A phone the server does not know makes the balance lookup fail with a toast, and leaves
        // the request thread count where it was.
        shadowOf(home).clickMenuItem(R.id.action_balance);
        Flow.toast("Unable to load your account. Please try again later.");
        assertEquals(threads, Flow.requestThreads());
    }

    @Test
    public void anErrorPageForTheAccountLeavesMyAccountUpAndTheBalanceSaysSo() {
        member(true);
        // The account URL now points at the FAQ page, with the phone appended after "phone=", so
        // the reply is an HTML page, not account data.
        EndPoints.ACCOUNT_URL = EndPoints.BASE_URL + "faq/page?phone=";
        MyAccount a = Flow.launch(MyAccount.class);
        Home home = Flow.launch(Home.class);
        shadowOf(home).clickMenuItem(R.id.action_balance);
        Flow.toast("Unable to load your account. Please try again later.");
        // Waits a full second by the clock to give MyAccount's reply time to arrive; unlike a
        // missing account, this reply leaves MyAccount open.
        long end = System.currentTimeMillis() + 1000;
        Flow.await("the account's reply", () -> System.currentTimeMillis() > end);
        assertFalse(a.isFinishing());
    }

    @Test
    public void thePrequalifiedAmountIsShownRoundedDownAndAcceptedBackToTheOffer() {
        member(true);
        // With a contribution of 517 the screen offers Kshs. 10300.0, and accepting it stores that
        // amount as Jane's preAmount.
        jane.contribution = 517;
        Context app = RuntimeEnvironment.getApplication();
        // The "emanation" value in the "counterone" preferences names the screen the flow came
        // from; Proceed returns there.
        app.getSharedPreferences("counterone", 0).edit().putString("emanation", "ShoppingOffer").commit();
        WebViewTest w = Flow.launch(WebViewTest.class);
        // texw1sdd becomes visible once the amount has arrived.
        Flow.await("the amount", () -> w.findViewById(R.id.texw1sdd).getVisibility() == View.VISIBLE);
        assertEquals("\nYou qualify for up to Kshs. 10300.0 !!!", text(w, R.id.txtQualify));
        w.findViewById(R.id.BnProcd).performClick();
        assertEquals(ShoppingOffer.class.getName(), started());
        assertEquals(10300.0, jane.preAmount, 0);
        assertTrue(w.isFinishing());
    }

    @Test
    public void acceptingGoesWhereTheFlowCameFromAndNoAmountIsSaid() {
        member(true);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("counterone", 0).edit().putString("emanation", "LoanTypes").commit();
        WebViewTest w = Flow.launch(WebViewTest.class);
        Flow.await("the amount", () -> w.findViewById(R.id.texw1sdd).getVisibility() == View.VISIBLE);
        w.findViewById(R.id.BnProcd).performClick();
        assertEquals(LoanTypes.class.getName(), started());

        // With no "emanation" value, Proceed goes to Home.
        app.getSharedPreferences("counterone", 0).edit().remove("emanation").commit();
        WebViewTest home = Flow.launch(WebViewTest.class);
        Flow.await("the amount", () -> home.findViewById(R.id.texw1sdd).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.BnProcd).performClick();
        assertEquals(Home.class.getName(), started());

        // With no months and no stored amount, the screen says Jane does not qualify and texw1sdd
        // stays hidden.
        jane.months = 0;
        jane.preAmount = null;
        WebViewTest none = Flow.launch(WebViewTest.class);
        Flow.toast("You do not qualify for a prequalified amount at the moment.");
        assertEquals(View.GONE, none.findViewById(R.id.texw1sdd).getVisibility());
    }

    @Test
    public void pageScreensOpenAndTheirUpArrowsGoBack() {
        // These pages have Home as their parent, and their up arrow is handled.
        for (Class<? extends Activity> page : java.util.Arrays.asList(Faqs.class, ConsumerLoans.class, CashBackReward.class)) {
            Activity a = Flow.launch(page);
            // Robolectric does not carry out navigateUpTo: the arrow is handled, towards the parent.
            assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
            assertEquals(Home.class.getName(), ((AppCompatActivity) a).getSupportParentActivityIntent().getComponent().getClassName());
        }
        for (Class<? extends Activity> page : java.util.Arrays.asList(NoInternet.class, EndOfRoad.class)) {
            Activity a = Flow.launch(page);
            assertTrue(a.findViewById(R.id.toolbar).isShown());
            // These pages show a toolbar, but its home item is not handled, so clickMenuItem
            // reports false.
            assertFalse(shadowOf(a).clickMenuItem(android.R.id.home));
        }
    }
}
