/*
 * Drives the app's sign-up, sign-in, device check, PIN lock, PIN reset, device recovery and PIN
 * change under Robolectric against an in-process stub server. Each test checks both the screen the
 * app starts next and what the server record and local store hold afterwards. A test seeds the
 * server's member record with server(...) and, where an earlier session is needed, the local store
 * with signedIn(...). It then moves through screens with Flow, which runs the main looper until a
 * reply, toast, dialog or started activity appears. Helpers such as welcome, signUpForm, pinLock
 * and recover replay the shared opening steps, and pdu builds raw SMS bytes to feed the SMS
 * receiver.
 */
package tormetra.apps.mwananchi;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.email.EmailActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.password.ChangeActivity;
import tormetra.apps.mwananchi.popup.PopActivity;
import tormetra.apps.mwananchi.smart.selector;
import tormetra.apps.mwananchi.thirdparty.activities.Dashboard;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** Sign-up, sign-in, the device and the PIN, each job from its first screen to the stub server and on. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * Local form of the member's phone; the stub server's record is read under this key even after
     * sign-up types the 254 form, as the sign-up test checks.
     */
    private static final String JANE = "0712345678";
    /**
     * Order matters: welcome compares this array element by element with the names in the app's
     * permission request.
     */
    private static final String[] ASKED = {ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Restarts the stub server from its seed state and sets ANDROID_ID to "device-1", which is
        // why every test treats "device-1" as this device and "device-0" as another one.
        Flow.server();
    }

    // ---- the jobs ----

    @Test
    public void startUpRoutesByDeviceCheck() {
        // An unverified member whose device matches, so the start-up device check sends them to
        // email verification rather than home.
        server(JANE, "1234", "device-1", false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starting from the real launcher intent covers the Splash hand-off; Flow.open inside
        // welcome then skips any other started activity until SignIn appears.
        Robolectric.buildActivity(Splash.class, launch).setup();
        welcome(Flow.open(SignIn.class));
        assertEquals(EmailActivity.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // The phone number is stored locally by the device check itself, since nothing here signs
        // in.
        assertEquals(JANE, RealmUtils.getPhoneNumber());
    }

    @Test
    public void signUpRegistersTheMemberAndThisDevice() {
        SignUp form = signUpForm();
        // fill leaves every other field valid, including gender index 1, which the server records
        // as "Female".
        fill(form, "254712345678", "12345678", "1234", "1234");
        // Overrides the email that fill typed, so the assertions below show the value really
        // travels to the server.
        Flow.type(form, R.id.edt_email, "jane@mail-box.example");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(EmailActivity.class.getName(), Flow.nextStarted().getComponent().getClassName());
        State.Member jane = StubServer.state().member(JANE);
        assertEquals("jane@mail-box.example", jane.email);
        assertEquals("1234", jane.pin);
        assertEquals("device-1", jane.device);
        assertEquals("Female", jane.gender);
        // Locally the number stays in the 254 form as typed, unlike the server key.
        assertEquals("254712345678", RealmUtils.getPhoneNumber());
        // Sign-up also sets the app lock's passcode, so the PIN lock accepts the same PIN without
        // a server round trip.
        assertTrue(LockManager.getInstance().getAppLock().checkPasscode("1234"));
    }

    @Test
    public void emailVerificationLetsTheMemberPastTheDeviceCheck() throws Exception {
        SignUp form = signUpForm();
        fill(form, "254712345678", "12345678", "1234", "1234");
        form.findViewById(R.id.btn_submit).performClick();
        EmailActivity email = Flow.open(EmailActivity.class);
        // The address shown is the one fill typed, since this test keeps the default email.
        assertEquals("jane@mail.example", text(email, R.id.tv_email));
        // Opening the link in the last mail sent to that address verifies the member on the stub
        // server, and the reply page says so.
        try (InputStream in = new URL(StubServer.state().lastMail("jane@mail.example")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("has been verified"));
        }
        email.findViewById(R.id.btn_continue).performClick();
        Flow.open(SignIn.class);
        // With the member now verified on a matching device, the restarted SignIn routes to the
        // selector instead of back to EmailActivity.
        assertEquals(selector.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInWithPhoneAndPinOpensHome() {
        server(JANE, "1234", "device-1", true);
        SignIn form = welcome(Flow.launch(SignIn.class));
        // Typing before the start-up checks finish could race their dialog, so the test waits for
        // pDialog to close first.
        settled(form);
        signIn(form, JANE, "9999");
        // A wrong PIN only toasts; nothing is started, so the next sign-in uses the same form.
        Flow.toast("Invalid Credentials");
        signIn(form, JANE, "1234");
        // A successful sign-in restarts SignIn, and that fresh SignIn's start-up is what opens
        // Home.
        Flow.open(SignIn.class);
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
        assertTrue(LockManager.getInstance().getAppLock().checkPasscode("1234"));
    }

    @Test
    public void pinLockOpensHomeOnTheRightPinAndShakesOnAWrongOne() {
        CustomPinActivity lock = pinLock();
        // Each digit is pressed by finding the key view whose text is exactly that digit.
        keys(lock, "1111");
        Flow.await("the shake", () -> {
            // The indicator shows four hollow circles again after the wrong PIN clears; find needs
            // the exact text, spaces included.
            TextView dots = find(lock.getWindow().getDecorView(), "\u25CB \u25CB \u25CB \u25CB");
            // The shake is seen as an animation attached to that indicator view; a missing view
            // keeps the wait going until it times out.
            return dots != null && !shadowOf(dots).getAnimations().isEmpty();
        });
        keys(lock, "1234");
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // Unlocking with the right PIN clears the logged-out flag as well as opening Home.
        assertFalse(RealmUtils.loggedOut());
    }

    @Test
    public void resetPinWithTheCodeTheServerSent() {
        click(pinLock().getWindow().getDecorView(), "Forgot?");
        ResetPin reset = Flow.open(ResetPin.class);
        // The server sends the reset SMS asynchronously, so the wait runs the looper until it
        // shows up.
        Flow.await("the reset SMS", () -> StubServer.state().lastSms(JANE) != null);
        // Stripping every non-digit turns a message such as "Your PIN reset code is 123456" into
        // the code "123456".
        newPin(reset, StubServer.state().lastSms(JANE).replaceAll("[^0-9]", ""), "5678", "5678");
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
        assertEquals("5678", StubServer.state().member(JANE).pin);
        assertTrue(LockManager.getInstance().getAppLock().checkPasscode("5678"));
    }

    @Test
    public void smsReceiverOpensResetPinWithTheCode() {
        click(pinLock().getWindow().getDecorView(), "Forgot?");
        // This consumes the ResetPin that "Forgot?" started, so the later open waits for a second
        // ResetPin start.
        Flow.open(ResetPin.class);
        Flow.await("the reset SMS", () -> StubServer.state().lastSms(JANE) != null);
        String sms = StubServer.state().lastSms(JANE);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("COUNTERONE", sms)}).putExtra("format", "3gpp"));
        // This is the ResetPin started by the SMS receiver, carrying the code it pulled from the
        // message.
        ResetPin reset = Flow.open(ResetPin.class);
        // The receiver fills in the same digits that stripping the SMS text gives.
        assertEquals(sms.replaceAll("[^0-9]", ""), text(reset, R.id.ResetCode));
        newPin(reset, text(reset, R.id.ResetCode), "5678", "5678");
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deviceRecoveryMovesTheAccountToThisDevice() {
        // The member is verified but registered on another device, so start-up toasts the welcome
        // instead of routing anywhere.
        server(JANE, "1234", "device-0", true);
        SignIn form = welcome(Flow.launch(SignIn.class));
        Flow.toast(app.getString(R.string.welcome_to_app));
        DeviceChange change = recover(form, JANE);
        // The phone typed in the recovery dialog is carried into DeviceChange's phone field.
        assertEquals(JANE, text(change, R.id.dvmpesano));
        details(change, "1234", "12345678");
        // Click handlers are called directly with a null view, so they must not read the view they
        // are passed.
        change.validate(null);
        Flow.toast("Success");
        assertEquals(SignIn.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // A successful recovery rewrites the server's device from "device-0" to this device.
        assertEquals("device-1", StubServer.state().member(JANE).device);
    }

    @Test
    public void changePinKeepsTheNewPinOnTheServer() {
        server(JANE, "1234", "device-1", true);
        // A logged-in session whose local passcode matches the server PIN, so ChangeActivity opens
        // with no sign-in.
        signedIn(JANE, "Member", true);
        ChangeActivity change = Flow.launch(ChangeActivity.class);
        Flow.type(change, R.id.et_old, "9999");
        Flow.type(change, R.id.et_new, "5678");
        Flow.type(change, R.id.et_new_confirm, "5678");
        change.handleChange(null);
        // The old PIN is checked by the server, not locally, so a wrong one comes back only as
        // this toast.
        Flow.toast("Your old PIN is not correct.");
        Flow.type(change, R.id.et_old, "1234");
        change.handleChange(null);
        assertEquals(SignIn.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // After the change, the app returns to SignIn, and the server keeps the new PIN.
        assertEquals("5678", StubServer.state().member(JANE).pin);
    }

    // ---- the rules and error paths the jobs rest on ----

    @Test
    public void startUpSendsAMemberOnAnotherDeviceToDeviceChangeAndAManagerToTheDashboard() {
        server(JANE, "1234", "device-0", true);
        SignIn form = welcome(Flow.launch(SignIn.class));
        Flow.toast(app.getString(R.string.welcome_to_app));
        // The PIN is right, but the server holds "device-0" for this member, so the restarted
        // SignIn routes away from Home.
        signIn(form, JANE, "1234");
        SignIn again = Flow.open(SignIn.class);
        assertEquals(DeviceChange.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // Flow.toast compares whole strings, so the trailing space in this message must match.
        Flow.toast("Seems your details changed. Kindly verify your details ");

        // This phone and PIN come from the stub server's seed state, since no test sets them;
        // signing in routes to the Dashboard.
        signIn(again, "0700111222", "4321");
        Flow.open(SignIn.class);
        assertEquals(Dashboard.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // Signing in as this member also records this device on the server.
        assertEquals("device-1", StubServer.state().member("0700111222").device);

        // The server state is shared by all three launches here, so the raised minimum applies to
        // the next SignIn start-up with no new sign-in.
        StubServer.state().minVersion(22);
        Flow.launch(SignIn.class);
        assertEquals(EndOfRoad.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInRefusesEmptyFieldsAndAnUnknownPhone() {
        SignIn form = welcome(Flow.launch(SignIn.class));
        settled(form);
        signIn(form, "", "1234");
        // An empty phone is refused on the field itself, before any request goes out.
        assertEquals("Enter Phone Number", ((TextView) form.findViewById(R.id.ui_login_email)).getError().toString());
        signIn(form, JANE, "");
        assertEquals("Enter your Pin", ((TextView) form.findViewById(R.id.ui_login_password)).getError().toString());
        signIn(form, "0799999999", "1234");
        Flow.toast("Invalid Credentials");
        // peek, unlike Flow.nextStarted, leaves the queue alone; an empty queue shows that no
        // screen was opened for the unknown phone.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theExitFlagClosesSignInWithoutStartingUp() {
        server(JANE, "1234", "device-1", true);
        signedIn(JANE, "Member", true);
        // A SignIn started with EXIT set finishes during setup.
        SignIn exiting = Robolectric.buildActivity(SignIn.class, new Intent(app, SignIn.class).putExtra("EXIT", true)).setup().get();
        assertTrue(exiting.isFinishing());
        // The deadline is taken once, so the wait idles the looper for about three seconds and
        // then checks that no delayed start-up opened a screen.
        long end = System.currentTimeMillis() + 3000;
        Flow.await("the start-up's time", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aDeviceCheckFailureWithNoReasonLeavesTheSignInForm() {
        server(JANE, "1234", "device-1", true);
        signedIn(JANE, "Member", false);
        // The phone check asked with no phone answers a failure sentence with no '#' reason.
        EndPoints.DEVICE_CHECK_URL = EndPoints.BASE_URL + "device/phone";
        // The failure carries no reason, so SignIn shows only the welcome toast and stays open
        // rather than finishing.
        SignIn form = Flow.launch(SignIn.class);
        Flow.toast(app.getString(R.string.welcome_to_app));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theWelcomeStoresTheDeviceIdsWhenThePermissionsAreAlreadyGranted() {
        // With every permission already granted, accepting the welcome stores the device ids
        // directly instead of asking for permissions.
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flow.launch(SignIn.class);
        Flow.dialog("Welcome").findViewById(R.id.OkBn).performClick();
        assertEquals("device-1", RealmUtils.getDeviceId());
        assertEquals("device-1", RealmUtils.getDeviceUniqueId());
    }

    @Test
    public void signUpRefusesEachMissingOrMismatchedField() {
        SignUp f = signUpForm();
        // An empty phone is refused with a toast, unlike the other fields, which show errors on
        // themselves.
        fill(f, "", "12345678", "1234", "1234");
        f.handleRegister(null);
        Flow.toast("Enter your phone number.");
        // Each row holds the field to change, the value to type, the field whose error is read,
        // and the expected error; the first and third columns are equal in every row.
        Object[][] refused = {
                {R.id.edt_fname, "", R.id.edt_fname, "Kindly enter your First Name"},
                {R.id.edt_surname, "", R.id.edt_surname, "Kindly enter your Last Name"},
                {R.id.edt_email, "", R.id.edt_email, "Kindly enter your Email Address"},
                {R.id.edt_email, "jane@mail", R.id.edt_email, "Kindly enter Valid Email Address"},
                {R.id.edt_idNo, "", R.id.edt_idNo, "Kindly enter your National ID number"},
                {R.id.txtDateOfBirth, "", R.id.txtDateOfBirth, "You have not entered your date of birth."},
                {R.id.edt_pin, "", R.id.edt_pin, "Kindly enter your Security Pin"},
                {R.id.edt_confirmpin, "1243", R.id.edt_confirmpin, "Pin does not match"}};
        for (Object[] r : refused) {
            // Every row starts again from a fully valid form, so only the one changed field can
            // cause the refusal.
            fill(f, "254712345678", "12345678", "1234", "1234");
            // fill does not set the date of birth, so each pass retypes it to keep that field
            // valid.
            Flow.type(f, R.id.txtDateOfBirth, "17/05/1990");
            Flow.type(f, (int) r[0], (String) r[1]);
            f.handleRegister(null);
            assertEquals(r[3], ((TextView) f.findViewById((int) r[2])).getError().toString());
        }
        fill(f, "254712345678", "12345678", "1234", "1234");
        Flow.type(f, R.id.txtDateOfBirth, "17/05/1990");
        ((android.widget.CheckBox) f.findViewById(R.id.chkTerms)).setChecked(false);
        // Unchecked terms give a toast rather than a field error.
        f.handleRegister(null);
        Flow.toast("You need to agree to terms and conditions");
        // The local phone form is refused here, although the server stores members under it.
        fill(f, "0712345678", "12345678", "1234", "1234");
        f.handleRegister(null);
        Flow.toast("Check Your Phone Number");
        fill(f, "254712345678", "11111111", "1234", "1234");
        f.handleRegister(null);
        // The ID check is against the server record, and the refusal must leave the member
        // unregistered, which the next line checks.
        Flow.toast("The ID number you entered does not match our records.");
        assertNull(StubServer.state().member(JANE).pin);
        fill(f, "254799999999", "12345678", "1234", "1234");
        // A phone the server does not know leads to PopActivity rather than a toast.
        f.handleRegister(null);
        PopActivity pop = Flow.open(PopActivity.class);
        assertEquals("Sorry! The service is currently available for existing clients only", text(pop, R.id.sorry));
    }

    @Test
    public void okOnAnUntouchedDatePickerTakesTheDateItShows() {
        Calendar shown = Calendar.getInstance();
        // The expected date is today minus 18 years, which is what an untouched date picker starts
        // on.
        shown.add(Calendar.YEAR, -18);
        Flow.launch(Testing.class).getDate(null);
        Flow.dialog("Date of birth").findViewById(R.id.dbirthOk).performClick();
        // This toast formats the date with dashes, while the sign-up field uses slashes.
        Flow.toast("Your date of birth is: " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(shown.getTime()));

        SignUp signUp = signUpForm();
        signUp.findViewById(R.id.txtDateOfBirth).performClick();
        Flow.dialog("Date of birth").findViewById(R.id.dbirthOk).performClick();
        // The same untouched picker on the sign-up form fills its field with that date, for
        // example 17/05/1990 when today is 17 May 2008.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(shown.getTime()), text(signUp, R.id.txtDateOfBirth));
    }

    @Test
    public void resetPinRefusesEmptyFieldsAMismatchAndAWrongCode() {
        click(pinLock().getWindow().getDecorView(), "Forgot?");
        ResetPin reset = Flow.open(ResetPin.class);
        newPin(reset, "", "5678", "5678");
        // An empty code is refused locally with a toast before any request.
        Flow.toast("Enter all fields");
        newPin(reset, "123456", "5678", "5679");
        // A mismatch between the new PIN and its confirmation is marked on the confirmation field.
        assertEquals("Provided password does not match!", ((TextView) reset.findViewById(R.id.ConfirmResetCode)).getError().toString());
        Flow.await("the reset SMS", () -> StubServer.state().lastSms(JANE) != null);
        String code = StubServer.state().lastSms(JANE).replaceAll("[^0-9]", "");
        // Picks a six-digit code that differs from the one sent: "222222" if the real code is
        // "111111", otherwise "111111".
        newPin(reset, code.equals("111111") ? "222222" : "111111", "5678", "5678");
        Flow.toast("The reset code is not valid.");
        // A wrong code leaves the server PIN at the seeded "1234".
        assertEquals("1234", StubServer.state().member(JANE).pin);
    }

    @Test
    public void smsReceiverIgnoresOtherSendersAndSmsWithNoResetPending() {
        // One intent is reused; each putExtra replaces the previous "pdus" value.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp");
        // No reset is pending yet, so even the accepted sender's message must start nothing.
        app.sendBroadcast(sms.putExtra("pdus", new Object[] {pdu("COUNTERONE", "Your PIN reset code is 123456")}));
        click(pinLock().getWindow().getDecorView(), "Forgot?");
        Flow.open(ResetPin.class);
        // A reset is now pending, but this sender is not the one the receiver accepts.
        app.sendBroadcast(sms.putExtra("pdus", new Object[] {pdu("MPESA", "Your PIN reset code is 123456")}));
        Flow.await("the reset SMS", () -> StubServer.state().lastSms(JANE) != null);
        // The ResetPin that "Forgot?" started was already consumed by Flow.open, so anything
        // queued now would have come from the receiver.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aMovedMemberWhoForgotThePinResetsItFromDeviceChange() {
        server(JANE, "1234", "device-0", true);
        SignIn form = welcome(Flow.launch(SignIn.class));
        Flow.toast(app.getString(R.string.welcome_to_app));
        DeviceChange change = recover(form, JANE);
        change.forgottenpin(null);
        // Forgotten PIN needs the ID number typed first; the phone is already filled from
        // recovery.
        Flow.toast("Kindly enter your Mpesa Number and ID Number first!!.");
        Flow.type(change, R.id.edtdvidnum, "12345678");
        change.forgottenpin(null);
        // With an ID typed, the app starts the reset, and the server sends the code to this
        // member's phone.
        ResetPin reset = Flow.open(ResetPin.class);
        newPin(reset, StubServer.state().lastSms(JANE).replaceAll("[^0-9]", ""), "5678", "5678");
        // Resetting from DeviceChange returns to DeviceChange rather than to Home.
        assertEquals(DeviceChange.class.getName(), Flow.nextStarted().getComponent().getClassName());
        assertEquals("5678", StubServer.state().member(JANE).pin);
    }

    @Test
    public void resetPinKeepsWhatWasTypedWhenTheUserComesBack() {
        click(pinLock().getWindow().getDecorView(), "Forgot?");
        // The intent is taken without Flow.open so the test keeps the ActivityController and can
        // drive the lifecycle itself.
        Intent intent = Flow.nextStarted();
        assertEquals(ResetPin.class.getName(), intent.getComponent().getClassName());
        ActivityController<ResetPin> reset = Robolectric.buildActivity(ResetPin.class, intent).setup();
        Flow.type(reset.get(), R.id.ResetCode, "123456");
        Flow.type(reset.get(), R.id.NewResetCode, "5678");
        // The same instance is stopped and restarted, not recreated, so this checks that resume
        // does not clear the typed fields.
        reset.pause().stop().restart().start().resume();
        assertEquals("123456", text(reset.get(), R.id.ResetCode));
        assertEquals("5678", text(reset.get(), R.id.NewResetCode));
    }

    @Test
    public void aPinCheckThatFailsOnTheNetworkClosesTheSpinnerAndSaysSo() {
        CustomPinActivity lock = pinLock();
        // Points the PIN check at a path the stub server does not serve, so the request fails on
        // the network.
        EndPoints.CONFIRM_PIN_URL = EndPoints.BASE_URL + "pin/missing";
        keys(lock, "1234");
        Flow.toast(app.getString(R.string.request_failed));
        // The progress dialog must be dismissed on failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void deviceRecoveryRefusesAnUnknownPhoneEmptyFieldsAndWrongDetails() {
        server(JANE, "1234", "device-0", true);
        SignIn form = welcome(Flow.launch(SignIn.class));
        settled(form);
        form.deviceChanged(null);
        Dialog d = Flow.dialog("Recover your account");
        // Proceeding with an empty phone is refused in the dialog itself.
        d.findViewById(R.id.RecoverProceed).performClick();
        Flow.toast("The phone number is required to proceed.");
        ((TextView) d.findViewById(R.id.RecoveryPhone)).setText("0799999999");
        // An unknown phone is refused after the server check, with a different toast.
        d.findViewById(R.id.RecoverProceed).performClick();
        Flow.toast("Sorry but the phone number you entered does not exist in our system");
        // Recovery continues from the next SignIn the app starts, since Flow.open skips any other
        // screen.
        DeviceChange change = recover(Flow.open(SignIn.class), JANE);
        change.validate(null);
        // Validating before any details are typed is refused locally.
        Flow.toast("Kindly fill all fields");
        details(change, "9999", "12345678");
        change.validate(null);
        // A wrong PIN with otherwise right details is refused by the server.
        Flow.toast("The details you entered do not match our records.");
        // None of these refusals moved the account off "device-0".
        assertEquals("device-0", StubServer.state().member(JANE).device);
    }

    @Test
    public void changePinRefusesAnEmptyOldPinAndAMismatch() {
        server(JANE, "1234", "device-1", true);
        signedIn(JANE, "Member", true);
        ChangeActivity change = Flow.launch(ChangeActivity.class);
        Flow.type(change, R.id.et_new, "5678");
        Flow.type(change, R.id.et_new_confirm, "5678");
        change.handleChange(null);
        // An empty old PIN is marked on its field, even though both new PINs are filled.
        assertEquals("Enter Old Pin", ((TextView) change.findViewById(R.id.et_old)).getError().toString());
        Flow.type(change, R.id.et_old, "1234");
        Flow.type(change, R.id.et_new_confirm, "5679");
        change.handleChange(null);
        // A mismatch between the new PIN and its confirmation is refused locally, so the server
        // PIN stays "1234".
        Flow.toast("Pin does not match");
        assertEquals("1234", StubServer.state().member(JANE).pin);
    }

    @Test
    public void changePinLeftWhileItsRequestIsOutClosesItsSpinner() {
        server(JANE, "1234", "device-1", true);
        signedIn(JANE, "Member", true);
        // The controller is kept so the activity can be destroyed while its request is still out.
        ActivityController<ChangeActivity> change = Robolectric.buildActivity(ChangeActivity.class).setup();
        Flow.type(change.get(), R.id.et_old, "1234");
        Flow.type(change.get(), R.id.et_new, "5678");
        Flow.type(change.get(), R.id.et_new_confirm, "5678");
        // The server answers only once this block lets go of its state.
        synchronized (StubServer.state()) {
            // Inside the block the server cannot answer yet, so the spinner is still showing when
            // it is checked.
            change.get().handleChange(null);
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // Destroying the activity must dismiss the spinner even though no reply has arrived.
            change.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
        // Once the block exits, the server handles the request, and the new PIN is saved though
        // the screen is gone.
        Flow.await("the new PIN", () -> "5678".equals(StubServer.state().member(JANE).pin));
    }

    // ---- helpers ----

    /** The member's server record as sign-up (and verification) would have left it. */
    private static State.Member server(String phone, String pin, String device, boolean verified) {
        // Writes straight into the stub server's record, so no sign-up request is needed to set up
        // a member.
        State.Member m = StubServer.state().member(phone);
        m.pin = pin;
        m.device = device;
        m.verified = verified;
        return m;
    }

    /** What sign-in and the device check store on this device. */
    private static void signedIn(String phone, String role, boolean loggedIn) {
        RealmUtils.setWelcomed(true);
        RealmUtils.setPhoneNumber(phone);
        RealmUtils.setDeviceId("device-1");
        RealmUtils.setDeviceUniqueId("device-1");
        RealmUtils.setRole(role);
        // The verified flag is stored as the string "1", not a boolean.
        RealmUtils.setverified("1");
        RealmUtils.setPassCode(true);
        RealmUtils.setLoggedIn(loggedIn);
        // The local lock passcode is copied from the server record, so the PIN lock and the server
        // agree on the PIN.
        LockManager.getInstance().getAppLock().setPasscode(StubServer.state().member(phone).pin);
        // Granting the asked permissions stops start-up from requesting them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
    }

    /** The first launch's welcome: OK, the permissions it asks for granted; returns the SignIn it restarts. */
    private SignIn welcome(SignIn first) {
        Flow.dialog("Welcome").findViewById(R.id.OkBn).performClick();
        // Accepting the welcome starts Android's permission request, whose extra names exactly
        // ASKED in that order.
        assertArrayEquals(ASKED, Flow.nextStarted().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(app).grantPermissions(ASKED);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        first.onRequestPermissionsResult(9, ASKED, new int[ASKED.length]);
        // After the grant the app starts a new SignIn, and that instance is returned instead of
        // the first one.
        return Flow.open(SignIn.class);
    }

    /** Waits until SignIn's start-up checks are done. */
    private static void settled(SignIn s) {
        // pDialog is null until start-up shows it, so the wait needs it to exist and then close.
        Flow.await("the start-up checks", () -> s.pDialog != null && !s.pDialog.isShowing());
    }

    private static void signIn(SignIn form, String phone, String pin) {
        Flow.type(form, R.id.ui_login_email, phone);
        Flow.type(form, R.id.ui_login_password, pin);
        // The login handler is called directly; its view argument is null.
        form.handleLogin(null);
    }

    private SignUp signUpForm() {
        // Sign-up is reached the way a new user reaches it: first launch, welcome, then the
        // sign-up link.
        SignIn form = welcome(Flow.launch(SignIn.class));
        Flow.toast(app.getString(R.string.welcome_to_app));
        form.findViewById(R.id.sign07).performClick();
        SignUp signUp = Flow.open(SignUp.class);
        signUp.findViewById(R.id.txtDateOfBirth).performClick();
        Dialog calendar = Flow.dialog("Date of birth");
        ((DatePicker) calendar.findViewById(R.id.dpDate)).updateDate(1990, 4, 17);
        calendar.findViewById(R.id.dbirthOk).performClick();
        // The date is set once here; fill never touches it, so later tests retype it when they
        // need it.
        assertEquals("17/05/1990", text(signUp, R.id.txtDateOfBirth));
        return signUp;
    }

    private static void fill(SignUp f, String phone, String id, String pin, String confirm) {
        // Every field is typed on each call, so repeated calls reset the whole form and undo any
        // earlier change.
        Flow.type(f, R.id.edt_phone, phone);
        Flow.type(f, R.id.edt_fname, "Jane");
        Flow.type(f, R.id.edt_surname, "Wanjiru");
        Flow.type(f, R.id.edt_email, "jane@mail.example");
        Flow.type(f, R.id.edt_idNo, id);
        ((android.widget.Spinner) f.findViewById(R.id.spn_gender)).setSelection(1);
        Flow.type(f, R.id.edt_pin, pin);
        Flow.type(f, R.id.edt_confirmpin, confirm);
        ((android.widget.CheckBox) f.findViewById(R.id.chkTerms)).setChecked(true);
    }

    /** A member who signed in on this phone and logged out: start-up leads through the selector to the PIN lock. */
    private CustomPinActivity pinLock() {
        // The member is verified on this device but logged out, so start-up routes to the
        // selector, whose PIN choice opens the lock.
        server(JANE, "1234", "device-1", true);
        signedIn(JANE, "Member", false);
        Flow.launch(SignIn.class);
        selector selector = Flow.open(selector.class);
        selector.handlePin(null);
        return Flow.open(CustomPinActivity.class);
    }

    private static void keys(Activity a, String pin) {
        // Each character is pressed by finding a view with exactly that text; a missing key fails
        // at once through click.
        for (char c : pin.toCharArray()) click(a.getWindow().getDecorView(), String.valueOf(c));
    }

    private static void newPin(ResetPin reset, String code, String pin, String confirm) {
        Flow.type(reset, R.id.ResetCode, code);
        Flow.type(reset, R.id.NewResetCode, pin);
        Flow.type(reset, R.id.ConfirmResetCode, confirm);
        // Submits through the reset button's click, which reaches the same handler a tap would.
        reset.findViewById(R.id.tv_reset).performClick();
    }

    private DeviceChange recover(SignIn form, String phone) {
        // Opens the recovery dialog, sends the phone, and returns the DeviceChange the app starts
        // once the server knows the phone.
        form.deviceChanged(null);
        Dialog d = Flow.dialog("Recover your account");
        ((TextView) d.findViewById(R.id.RecoveryPhone)).setText(phone);
        d.findViewById(R.id.RecoverProceed).performClick();
        return Flow.open(DeviceChange.class);
    }

    private static void details(DeviceChange c, String pin, String id) {
        // Only the PIN and ID vary between tests; the other fields always hold the same member
        // details.
        Flow.type(c, R.id.edtdvpin, pin);
        Flow.type(c, R.id.edtdvsurname, "Wanjiru");
        Flow.type(c, R.id.edtdvfname, "Jane");
        Flow.type(c, R.id.edtdvidnum, id);
        Flow.type(c, R.id.edtdvemail, "jane@mail.example");
        Flow.type(c, R.id.edtdvmjibu, "Nairobi");
    }

    private static String text(Activity a, int id) {
        // Throws if the view is absent or not a TextView, which ends the test with that error.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView find(View v, String text) {
        // Matches the whole text exactly, unlike Flow.holds, which matches a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view wins when several share the
            // text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        TextView v = find(root, text);
        // A missing view fails with its text in the message, not with a null pointer later on.
        assertNotNull("no view \"" + text + "\"", v);
        v.performClick();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, its text in UCS-2. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Apart from the sender's length and packed characters and the text's length and bytes,
        // every header byte is a fixed constant.
        b.write(0);
        b.write(0x04);
        // Sender length in half-bytes of the packed address: for "COUNTERONE", 10 × 7 = 70 bits,
        // so (70 + 3) / 4 = 18.
        b.write((from.length() * 7 + 3) / 4);
        b.write(0xD0);
        // Bytes to hold the packed sender: for 10 characters, (70 + 7) / 8 = 9.
        byte[] sender = new byte[(from.length() * 7 + 7) / 8];
        for (int i = 0; i < from.length(); i++) {
            // Packs each character as seven bits at bit i × 7; the mask keeps only its low seven
            // bits.
            int bit = i * 7, c = from.charAt(i) & 0x7F;
            sender[bit / 8] |= (byte) (c << (bit % 8));
            // Bits spill into the next byte only when fewer than seven remain: for i = 1 the bit
            // is 7, so one bit goes into byte 0 and c >> 1 into byte 1; an offset of 1 fits
            // exactly.
            if (bit % 8 > 1) sender[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        b.write(sender, 0, sender.length);
        b.write(0);
        b.write(0x08);
        // Seven fixed bytes fill the field between the coding byte and the text length.
        b.write(new byte[] {0x32, 0x10, 0x50, 0x21, 0x43, 0x65, 0}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // write keeps only the low eight bits, so this length is right only for bodies of up to
        // 127 UTF-16 characters.
        b.write(text.length);
        b.write(text, 0, text.length);
        return b.toByteArray();
    }
}
