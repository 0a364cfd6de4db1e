/*
 * Drives the shopping screens of the app under Robolectric against an in-process stub server,
 * covering the credit ("advance") path and the shop-only path. Each test either taps its way from
 * a menu or seeds the app's shared preferences and the stub member record directly, then launches
 * a screen. The helpers at the bottom find rows and views by their visible text, press dialog
 * buttons and fill dialog fields. Results are checked three ways: through toasts and dialogs,
 * through the records the stub server appends to the member, and through the preference keys the
 * screens write.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.State;
import stubs.server.StubServer;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** Shopping on credit and shop-only, from Home against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    /**
     * The member's phone number is used both as the key into the stub server state and as the
     * phone the app stores locally, so server records and app requests refer to the same member;
     * the discounts test expects it in the posted body.
     */
    static final String JANE = "0712345678";
    /**
     * Set in setUp and shared by every test; tests change its fields (preAmount, loans, purchases)
     * directly and assert on the records the server appends to its lists.
     */
    State.Member jane;

    /** Jane signed up on this device and signed in: what sign-up, sign-in and the device check leave. */
    @Before
    public void setUp() {
        Flow.server();
        jane = StubServer.state().member(JANE);
        // The PIN the confirmation dialog must match; offerRequestRules shows that 9999 is
        // refused.
        jane.pin = "1234";
        // The server record and the three local device values (53 to 54) are all set to device-1,
        // so device checks agree and the discounts request sends device-1 as uniqid.
        jane.device = "device-1";
        RealmUtils.setPhoneNumber(JANE);
        RealmUtils.setDeviceId("device-1");
        RealmUtils.setDeviceUniqueId("device-1");
        // Rate 0.1 plus fee 0.02 gives a factor of 1.12, the same factor offer() uses: 1000 is
        // priced at 1120.0 and 5000 at 5600.0.
        RealmUtils.setShoppingAdvanceInterestRate("0.1");
        RealmUtils.setShoppingAdvanceAdminFee("0.02");
        RealmUtils.setLoggedIn(true);
        RealmUtils.setPassCode(true);
    }

    @Test
    public void theShoppingMenuOpensShopNowOrAsksForALoan() {
        // The Home tile opens the shopping menu, and the later picks run on that menu's grid.
        pick(Flow.launch(Home.class).findViewById(R.id.grid), "SHOPPING");
        ShoppingOptions options = Flow.open(ShoppingOptions.class);
        pick(options.findViewById(R.id.grid1), "SHOP NOW");
        // Only the class of the next started intent is checked; the supermarket screen itself is
        // not opened here.
        assertEquals(SelectSupermarket.class.getName(), Flow.nextStarted().getComponent().getClassName());
        pick(options.findViewById(R.id.grid1), "SHOPPING ADVANCE");
        // With no loan on record, the positive button on this prompt leads to the offer screen.
        button(Flow.dialog("You haven't requested for a shopping loan"), AlertDialog.BUTTON_POSITIVE);
        assertNotNull(Flow.open(ShoppingOffer.class).findViewById(R.id.offeramount));
    }

    @Test
    public void theAdvanceTileFollowsTheOfferState() {
        // A single offer object is changed between taps, and each tap on the same screen reflects
        // the new status and disbursed flag without a relaunch.
        State.Loan offer = offer(1000, "review");
        ShoppingOptions options = Flow.launch(ShoppingOptions.class);
        pick(options.findViewById(R.id.grid1), "SHOPPING ADVANCE");
        Flow.toast("Your application has not been fully processed. You will be notified once the review process is completed.");
        offer.status = "approved";
        offer.disbursed = true;
        pick(options.findViewById(R.id.grid1), "SHOPPING ADVANCE");
        Flow.toast("You Already have an existing and unpaid shopping loan.Kindly repay that loan first.");
        offer.disbursed = false;
        pick(options.findViewById(R.id.grid1), "SHOPPING ADVANCE");
        assertEquals(SelectSupermarket.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // Once an approved, undisbursed offer lets shopping go on, its principal is stored as
        // "1000" (no decimal part) under offeramount.
        assertEquals("1000", prefs().getString("offeramount", ""));
    }

    @Test
    public void requestingAShoppingLoanRecordsTheOffer() {
        // preAmount is the limit that the offer screen shows in tv_limit.
        jane.preAmount = 5000.0;
        ShoppingOffer screen = Flow.launch(ShoppingOffer.class);
        Flow.await("the limit", () -> text(screen, R.id.tv_limit).equals("5000"));
        // 9000 is above the 5000 limit, so a toast appears and the field is reset to the limit.
        Flow.type(screen, R.id.offeramount, "9000");
        Flow.toast("Requested amount cannot exceed  loan limit amount");
        assertEquals("5000", text(screen, R.id.offeramount));
        Flow.type(screen, R.id.offeramount, "1000");
        // 1000 × 1.12 = 1120.0.
        assertEquals("1120.0", text(screen, R.id.ShoppingDs));
        WebView schedule = screen.findViewById(R.id.shophapa);
        // 280.0 is a quarter of 1120.0, and the test expects it as a cell in the HTML loaded into
        // the schedule WebView.
        assertTrue(shadowOf(schedule).getLastLoadDataWithBaseURL().data.contains("<td>280.0</td>"));
        click(screen.findViewById(android.R.id.content), "REQUEST");
        // REQUEST opens the PIN dialog, which is the latest dialog at this point.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.PinConfirmDE)).setText("1234");
        pin.findViewById(R.id.PinConfirmProceed).performClick();
        Flow.dialog("Your request was successful.");
        State.Loan offer = jane.loans.get(0);
        // The request is recorded as approved straight away, with the principal and the
        // 1.12-factor total.
        assertEquals("shopping approved 1000.0 1120.0", offer.kind + " " + offer.status + " " + offer.principal + " " + offer.total);

        // With that offer now on record, the advance tile goes straight to the supermarket picker.
        pick(Flow.launch(ShoppingOptions.class).findViewById(R.id.grid1), "SHOPPING ADVANCE");
        assertEquals(SelectSupermarket.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void offerRequestRules() {
        // preAmount has not been set yet in this test; in that case the launch moves on to
        // WebViewTest and stores "ShoppingOffer" under emanation.
        Flow.launch(ShoppingOffer.class);
        assertEquals(WebViewTest.class.getName(), Flow.nextStarted().getComponent().getClassName());
        assertEquals("ShoppingOffer", prefs().getString("emanation", ""));

        // A limit of zero gives the "do not qualify" dialog and no form.
        jane.preAmount = 0.0;
        Flow.launch(ShoppingOffer.class);
        Flow.dialog("You currently do not qualify for a loan.Please try again later.");

        jane.preAmount = 5000.0;
        ShoppingOffer screen = Flow.launch(ShoppingOffer.class);
        Flow.await("the limit", () -> text(screen, R.id.tv_limit).equals("5000"));
        click(screen.findViewById(android.R.id.content), "REQUEST");
        Dialog pin = ShadowDialog.getLatestDialog();
        // Proceeding with the PIN left empty gives the fields toast, and an unmatched PIN (9999)
        // gives the wrong-PIN toast.
        pin.findViewById(R.id.PinConfirmProceed).performClick();
        Flow.toast("Enter all fields");
        ((TextView) pin.findViewById(R.id.PinConfirmDE)).setText("9999");
        pin.findViewById(R.id.PinConfirmProceed).performClick();
        Flow.toast("You have entered a wrong PIN.");
        // Neither failed attempt adds a loan to the member.
        assertTrue(jane.loans.isEmpty());
    }

    @Test
    public void anAmountAboveTheLimitIsPricedAtTheLimit() {
        jane.preAmount = 5000.0;
        ShoppingOffer screen = Flow.launch(ShoppingOffer.class);
        Flow.await("the limit", () -> text(screen, R.id.tv_limit).equals("5000"));
        Flow.type(screen, R.id.offeramount, "1000");
        // The second entry replaces the first: it is clamped to 5000 and priced at 5000 × 1.12 =
        // 5600.0, not at the earlier 1000.
        Flow.type(screen, R.id.offeramount, "9000");
        assertEquals("5000", text(screen, R.id.offeramount));
        assertEquals("5600.0", text(screen, R.id.ShoppingDs));
    }

    @Test
    public void choosingASupermarketAndBranch() {
        SelectSupermarket screen = Flow.launch(SelectSupermarket.class);
        // Proceeding before any supermarket is picked only shows a toast.
        click(screen.findViewById(R.id.BnPrDs), "PROCEED TO SHOPPING");
        Flow.toast("You need to select the supermarket you are purchasing from");
        AdapterView<?> supermarkets = screen.findViewById(R.id.list_view_supa);
        // The stub server lists two supermarkets, and typing "bara" in the search field filters
        // the list down to one.
        Flow.await("the supermarkets", () -> count(supermarkets) == 2);
        Flow.type(screen, R.id.inputSearchB, "bara");
        Flow.await("the filter", () -> count(supermarkets) == 1);
        pick(supermarkets, "BARAKA MART");
        pick(screen.findViewById(R.id.list_view_supabranches), "MARKET STREET");
        // The proceed button is visible once a branch has been picked.
        assertTrue(screen.findViewById(R.id.BnPrDs).isShown());
        click(screen.findViewById(R.id.BnPrDs), "PROCEED TO SHOPPING");
        assertEquals(SelectProducts.class.getName(), Flow.nextStarted().getComponent().getClassName());
        // The supermarket and branch picks are stored under supermarket and superbranch.
        assertEquals("BARAKA MART MARKET STREET", prefs().getString("supermarket", "") + " " + prefs().getString("superbranch", ""));
    }

    @Test
    public void shoppingOnAnAdvanceRecordsThePurchaseAgainstTheOffer() {
        // An approved offer that is not yet disbursed lets the advance tile continue to the
        // supermarket picker.
        State.Loan offer = offer(1000, "approved");
        pick(Flow.launch(ShoppingOptions.class).findViewById(R.id.grid1), "SHOPPING ADVANCE");
        SelectProducts products = open(SelectProducts.class, "MWANZO SUPERMARKET", "TOWN CENTRE");
        // Dismisses the dialog the product screen opens on this path; advance() and shopOnly()
        // store "advicers" as "displayedalready", and the tests that use them press no such
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.OkBn).performClick();
        search(products, R.id.SearchItem, "sugar");
        AdapterView<?> results = products.findViewById(R.id.list_view);
        // 4 × 150 = 600 and 2 × 250 = 500, which gives the 1100.0 cart total checked below.
        add(results, "Sugar 1kg", "4", "150", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        add(results, "Brown Sugar 2kg", "2", "250", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        click(products.findViewById(android.R.id.content), "VIEW CART");
        ViewCart cart = Flow.open(ViewCart.class);
        assertEquals("1100.0", text(cart, R.id.totalcost));

        pick(cart.findViewById(R.id.list_view1), "Sugar 1kg");
        // The negative button on the selection dialog opens the edit dialog instead of deleting
        // the line.
        button(Flow.dialog("You have selected Sugar 1kg."), AlertDialog.BUTTON_NEGATIVE);
        Dialog edit = dialogWith(R.id.EUpdatebtn);
        ((TextView) edit.findViewById(R.id.Epdtqnty)).setText("6");
        edit.findViewById(R.id.EUpdatebtn).performClick();
        // Updating the line brings up a new cart screen, so the rest of the test reads that
        // screen.
        ViewCart edited = Flow.open(ViewCart.class);
        // The quantity becomes 6: 6 × 150 = 900, plus 500, gives 1400.0.
        assertEquals("1400.0", text(edited, R.id.totalcost));
        pick(edited.findViewById(R.id.list_view1), "Brown Sugar 2kg");
        button(Flow.dialog("You have selected Brown Sugar 2kg."), AlertDialog.BUTTON_POSITIVE);
        // Deleting the brown sugar line removes its 500: 1400 − 500 = 900.0.
        Flow.await("the line deleted", () -> text(edited, R.id.totalcost).equals("900.0"));

        edited.findViewById(R.id.BtnCheckOut).performClick();
        attendant("0711000001", "Peter Otieno", "MWZ100");
        // The neutral button on the confirmation dialog is what submits the purchase.
        button(Flow.dialog("You are Shopping at MWANZO SUPERMARKET TOWN CENTRE"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
        Flow.toast("Your transaction has been successfully processed.Kindly await an mpesa notification. Thank you for using Demo Savings.");
        // The "x" defaults make a missing key show up, so the joined string is empty only if both
        // keys hold empty strings.
        assertEquals("", prefs().getString("savedData", "x") + prefs().getString("totalcost", "x"));
        State.Purchase bought = jane.purchases.get(0);
        // One purchase line is left after the deletion, and the amount is the 900.0 cart total.
        assertEquals("advance SHOPADVANCE Peter Otieno 900.0 1", bought.kind + " " + bought.type + " " + bought.attendant + " " + bought.amount + " " + bought.items.size());
        assertTrue(offer.disbursed);
        // The offer's total becomes 900 × 1.12 = 1008, priced on what was spent rather than on the
        // 1000 principal.
        assertEquals(1008, offer.total, 0.001);
    }

    @Test
    public void advanceCartRules() {
        // Writes the same keys that advance() writes, with offeramount 1000 as the limit.
        prefs().edit().putString("offeramount", "1000").putString("supermarket", "MWANZO SUPERMARKET")
                .putString("superbranch", "TOWN CENTRE").putString("shoppingtype", "SHOPADVANCE")
                .putString("advicers", "displayedalready").commit();
        SelectProducts products = Flow.launch(SelectProducts.class);
        // The three search rules in order: an empty string, a string of under 3 characters, and a
        // string with no match.
        search(products, R.id.SearchItem, "");
        Flow.toast("Kindly enter an item name");
        search(products, R.id.SearchItem, "ab");
        Flow.toast("Either your search string was too short or no matching product was found.Kindly try again using at least 3 characters.");
        search(products, R.id.SearchItem, "caviar");
        Flow.toast("No matching product was found. Try again");
        search(products, R.id.SearchItem, "rice");
        // 1 × 1200 is more than the 1000 offer amount, so the add shows the limit toast.
        add(products.findViewById(R.id.list_view), "Rice 2kg", "1", "1200", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        Flow.toast("You have exceeded your shopping limit of 1000.0 Kindly go to your shopping cart and editImage your items to fit your shopping limit amount. Thank you.");
        Flow.launch(ViewCart.class).findViewById(R.id.BtnCheckOut).performClick();
        // At check-out the excess is reported as 1200 − 1000 = 200.0.
        Flow.toast("You have exceeded your available shopping offer amount by Ksh 200.0 Kindly editImage your items to fit your shopping offer amount. Thank you ");

        // A 500 cart is below the 800 minimum stated in the toast.
        cart("savedData", "totalcost", 500);
        Flow.launch(ViewCart.class).findViewById(R.id.BtnCheckOut).performClick();
        Flow.toast("You can only shop for items worth Kshs. 800 and above. Thank you ");

        // From here an approved offer is on record and the cart is 900, which sits between the 800
        // minimum and the 1000 limit, so only the attendant checks remain.
        offer(1000, "approved");
        cart("savedData", "totalcost", 900);
        Flow.launch(ViewCart.class).findViewById(R.id.BtnCheckOut).performClick();
        // An empty attendant name is refused before anything is sent.
        attendant("0711000001", "", "MWZ100");
        Flow.toast("Kindly fill in all fields");
        // This phone and code are accepted with a different name in the advance purchase test, so
        // a name that does not match is refused.
        attendant("0711000001", "Lucy Wambui", "MWZ100");
        Flow.toast("You have entered the Wrong details");
        assertTrue(jane.purchases.isEmpty());
    }

    @Test
    public void okWithoutAQuantityAddsNothingAndKeepsTheRow() {
        advance();
        SelectProducts products = Flow.launch(SelectProducts.class);
        search(products, R.id.SearchItem, "sugar");
        AdapterView<?> results = products.findViewById(R.id.list_view);
        // An empty quantity is refused, and the search results keep both rows.
        add(results, "Sugar 1kg", "", "150", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        Flow.toast("Kindly provide the required details");
        assertEquals(2, count(results));
        // The cart key is still empty.
        assertEquals("", prefs().getString("savedData", ""));
    }

    @Test
    public void aProductWhoseNameIsInACartItemIsOfferedForAdding() {
        advance();
        SelectProducts products = Flow.launch(SelectProducts.class);
        search(products, R.id.SearchItem, "milk");
        AdapterView<?> results = products.findViewById(R.id.list_view);
        // Soy Milk's name contains "Milk 500ml"; once it is added, Milk 500ml must still be
        // offered for adding rather than treated as already in the cart.
        add(results, "Soy Milk 500ml", "1", "120", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        pick(results, "Milk 500ml");
        Flow.dialog("You have selected Milk 500ml.");
    }

    @Test
    public void anItemDeletedInTheCartStaysDeletedWhenShoppingGoesOn() {
        advance();
        SelectProducts products = Flow.launch(SelectProducts.class);
        search(products, R.id.SearchItem, "sugar");
        AdapterView<?> results = products.findViewById(R.id.list_view);
        add(results, "Sugar 1kg", "1", "150", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        add(results, "Brown Sugar 2kg", "1", "250", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        // The cart is opened while the product screen stays open, and the brown sugar line is
        // deleted from there.
        pick(Flow.launch(ViewCart.class).findViewById(R.id.list_view1), "Brown Sugar 2kg");
        button(Flow.dialog("You have selected Brown Sugar 2kg."), AlertDialog.BUTTON_POSITIVE);
        // Deleting the line leaves 400 − 250 = 150.0.
        Flow.await("the line deleted", () -> prefs().getString("totalcost", "").equals("150.0"));
        search(products, R.id.SearchItem, "rice");
        add(results, "Rice 2kg", "1", "300", R.id.pdtqnty, R.id.pdtprice, R.id.dialogButtonOK);
        // 150 + 300 = 450.0, so the deleted line's 250 is not carried back in when shopping goes
        // on.
        assertEquals("450.0", prefs().getString("totalcost", ""));
    }

    @Test
    public void deletingAProductLeavesTheOneWhoseNameHoldsIt() {
        advance();
        // Two lines of 100 and 120 make the 220.0 total.
        prefs().edit().putString("savedData", MILKS).putString("totalcost", "220.0").commit();
        ViewCart cart = Flow.launch(ViewCart.class);
        pick(cart.findViewById(R.id.list_view1), "Milk 500ml");
        button(Flow.dialog("You have selected Milk 500ml."), AlertDialog.BUTTON_POSITIVE);
        // Only the line named exactly Milk 500ml goes, which leaves Soy Milk's 120.0.
        Flow.await("the line deleted", () -> text(cart, R.id.totalcost).equals("120.0"));
    }

    @Test
    public void aRowDeletedOnAnotherCartScreenIsNeitherEditedNorDeleted() {
        advance();
        shopOnly();
        // Both carts get the same two 300 lines, for a total of 600.
        String both = "[{\"itemname\":\"Rice 2kgNYAN87K1NYAN87K4\",\"itemprice\":\"300.0\"},"
                + "{\"itemname\":\"Sugar 1kgNYAN87K2NYAN87K1\",\"itemprice\":\"300.0\"}]";
        prefs().edit().putString("savedData", both).putString("totalcost", "600.0")
                .putString("savedDataSHOPPINGONLY", both).putString("totalcostshopo", "600.0").commit();
        ViewCart cart = Flow.launch(ViewCart.class);
        ShopOnly_Cart shopCart = Flow.launch(ShopOnly_Cart.class);
        // The first pair of screens stay alive, each having tapped Rice and dismissed its dialog.
        pick(cart.findViewById(R.id.list_view1), "Rice 2kg");
        Flow.dialog("You have selected Rice 2kg.").dismiss();
        pick(shopCart.findViewById(R.id.list_view_shoponly_cart), "Rice 2kg");
        Flow.dialog("You have selected Rice 2kg.").dismiss();
        // New screens delete Sugar from each cart, so each total drops to 300.
        pick(Flow.launch(ViewCart.class).findViewById(R.id.list_view1), "Sugar 1kg");
        button(Flow.dialog("You have selected Sugar 1kg."), AlertDialog.BUTTON_POSITIVE);
        pick(Flow.launch(ShopOnly_Cart.class).findViewById(R.id.list_view_shoponly_cart), "Sugar 1kg");
        button(Flow.dialog("You have selected Sugar 1kg."), AlertDialog.BUTTON_POSITIVE);
        Flow.await("Sugar deleted", () -> prefs().getString("totalcostshopo", "").equals("300.0"));

        // Back on the first screens, Sugar's row is still shown: the earlier tap's Rice line is not offered.
        pick(cart.findViewById(R.id.list_view1), "Sugar 1kg");
        Flow.toast("This item is no longer in your cart.");
        pick(shopCart.findViewById(R.id.list_view_shoponly_cart), "Sugar 1kg");
        Flow.toast("This item is no longer in your cart.");
        // Tapping the stale row only shows the toast, and no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void advanceCheckOutStopsOnARejectedAttendantPhone() {
        advance();
        offer(1000, "approved");
        cart("savedData", "totalcost", 900);
        Flow.launch(ViewCart.class).findViewById(R.id.BtnCheckOut).performClick();
        // "07" is too short; the full-length number at 317 is refused too.
        attendant("07", "Peter Otieno", "MWZ100");
        Flow.toast("Kindly confirm if your phone number is a valid mpesa number");
        attendant("0731000001", "Peter Otieno", "MWZ100");
        Flow.toast("Kindly confirm if your phone number is a valid mpesa number");
        // The check-out dialog is still the latest one, with its proceed button present.
        assertNotNull("nothing sent", ShadowDialog.getLatestDialog().findViewById(R.id.vsupaproceed));
    }

    @Test
    public void aRefusedAdvanceCartIsKept() {
        // Unlike the other advance check-outs, no offer() is recorded here; the refusal toast
        // appears.
        advance();
        cart("savedData", "totalcost", 900);
        Flow.launch(ViewCart.class).findViewById(R.id.BtnCheckOut).performClick();
        attendant("0711000001", "Peter Otieno", "MWZ100");
        button(Flow.dialog("You are Shopping at MWANZO SUPERMARKET TOWN CENTRE"), AlertDialog.BUTTON_NEUTRAL);
        Flow.toast("Your transaction could not be completed as there is a system outage.");
        // The cart total stays at 900.0 after the refusal.
        assertEquals("900.0", prefs().getString("totalcost", ""));
    }

    @Test
    public void shopOnlyRecordsThePurchaseWithTheAttendant() {
        pick(Flow.launch(ShoppingOptions.class).findViewById(R.id.grid1), "SHOP NOW");
        ShoppingOnly shop = open(ShoppingOnly.class, "BARAKA MART", "MARKET STREET");
        ShadowDialog.getLatestDialog().findViewById(R.id.OkBn).performClick();
        search(shop, R.id.SearchItemB_SH, "rice");
        // 2 × 200 = 400.0.
        add(shop.findViewById(R.id.list_viewSHOPPINGONLY), "Rice 2kg", "2", "200", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        click(shop.findViewById(android.R.id.content), "VIEW CART");
        ShopOnly_Cart cart = Flow.open(ShopOnly_Cart.class);
        assertEquals("400.0", text(cart, R.id.totalcost_shoponly));

        // CALL_PHONE is granted first, so the tap on the help text starts an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(cart.findViewById(android.R.id.content), "Need help? Tap to call customer care");
        Intent call = Flow.nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:0700000000", call.getAction() + " " + call.getData());

        cart.findViewById(R.id.BtnCheckOut_shoponly).performClick();
        attendant("0720000003", "Ali Hassan", "BRK300");
        Flow.toast("Your Shopping was successfully saved. Thank you for using Makupa.");
        assertEquals(Home.class.getName(), Flow.nextStarted().getComponent().getClassName());
        State.Purchase bought = jane.purchases.get(0);
        assertEquals("shoponly SHOPPINGONLY Ali Hassan 400.0", bought.kind + " " + bought.type + " " + bought.attendant + " " + bought.amount);
        // A successful shop-only check-out clears its cart key.
        assertEquals("", prefs().getString("savedDataSHOPPINGONLY", "x"));
    }

    @Test
    public void shopOnlyCheckOutRules() {
        prefs().edit().putString("supermarket", "BARAKA MART").putString("superbranch", "MARKET STREET")
                .putString("shoppingtype", "SHOPPINGONLY").commit();
        // Checking out with no cart data only shows a toast.
        Flow.launch(ShopOnly_Cart.class).findViewById(R.id.BtnCheckOut_shoponly).performClick();
        Flow.toast("Kindly Check if you have added any items in the shoppingCart.");

        cart("savedDataSHOPPINGONLY", "totalcostshopo", 400);
        ShopOnly_Cart cart = Flow.launch(ShopOnly_Cart.class);
        // SUBMIT pressed before the check-out dialog has been filled gives its own toast.
        click(cart.findViewById(android.R.id.content), "SUBMIT");
        Flow.toast("You need to enter the promotion code and the attendant details so that you can post transaction");
        cart.findViewById(R.id.BtnCheckOut_shoponly).performClick();
        // MWZ100 is the code used with the advance supermarket elsewhere in this class; at this
        // supermarket it is refused.
        attendant("0720000003", "Ali Hassan", "MWZ100");
        Flow.toast("You have entered the Wrong details");
        assertTrue(jane.purchases.isEmpty());
    }

    @Test
    public void shopOnlyRowsGoOnceAddedAndAFilteredListAddsEachRow() {
        shopOnly();
        ShoppingOnly shop = Flow.launch(ShoppingOnly.class);
        search(shop, R.id.SearchItemB_SH, "sugar");
        AdapterView<?> results = shop.findViewById(R.id.list_viewSHOPPINGONLY);
        add(results, "Sugar 1kg", "", "150", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        Flow.toast("Kindly provide the required details");
        // The refused add keeps both rows in the results.
        assertEquals(2, count(results));
        // Filtering to "brown" leaves one row, and clearing the filter brings both back before the
        // adds.
        Flow.type(shop, R.id.inputSearchB_SH, "brown");
        Flow.await("the filter", () -> count(results) == 1);
        Flow.type(shop, R.id.inputSearchB_SH, "");
        Flow.await("the filter cleared", () -> count(results) == 2);
        add(results, "Sugar 1kg", "1", "150", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        add(results, "Brown Sugar 2kg", "1", "250", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        // 150 + 250 = 400.0, so each row was added once.
        assertEquals("400.0", prefs().getString("totalcostshopo", ""));
    }

    @Test
    public void shopOnlyOffersAProductWhoseNameIsInACartItemForAdding() {
        shopOnly();
        ShoppingOnly shop = Flow.launch(ShoppingOnly.class);
        search(shop, R.id.SearchItemB_SH, "milk");
        AdapterView<?> results = shop.findViewById(R.id.list_viewSHOPPINGONLY);
        add(results, "Soy Milk 500ml", "1", "120", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        pick(results, "Milk 500ml");
        Flow.dialog("You have selected Milk 500ml.");
    }

    @Test
    public void aProductWithoutADiscountIsFoundAgainAndListedInTheCart() {
        shopOnly();
        ShoppingOnly shop = Flow.launch(ShoppingOnly.class);
        search(shop, R.id.SearchItemB_SH, "salt");
        AdapterView<?> results = shop.findViewById(R.id.list_viewSHOPPINGONLY);
        // 2 × 50 = 100 goes into the cart.
        add(results, "Salt 1kg", "2", "50", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        search(shop, R.id.SearchItemB_SH, "salt");
        pick(results, "Salt 1kg");
        // The same product, found again by a second search, is reported as already in the cart,
        // and the cart still has one line.
        Flow.dialog("This item Salt 1kg already exists");
        assertEquals(1, count(Flow.launch(ShopOnly_Cart.class).findViewById(R.id.list_view_shoponly_cart)));
    }

    @Test
    public void aLoneDecimalPointForPriceIsRefused() {
        shopOnly();
        ShoppingOnly shop = Flow.launch(ShoppingOnly.class);
        search(shop, R.id.SearchItemB_SH, "rice");
        // A price that is only "." is refused, and the shop-only cart stays empty.
        add(shop.findViewById(R.id.list_viewSHOPPINGONLY), "Rice 2kg", "2", ".", R.id.pdtqnty_SH, R.id.pdtprice_SH, R.id.dialogButtonOK_SH);
        Flow.toast("Kindly provide the required details");
        assertEquals("", prefs().getString("savedDataSHOPPINGONLY", ""));
    }

    @Test
    public void shopOnlyDeletingAProductLeavesTheOneWhoseNameHoldsIt() {
        shopOnly();
        prefs().edit().putString("savedDataSHOPPINGONLY", MILKS).putString("totalcostshopo", "220.0").commit();
        ShopOnly_Cart cart = Flow.launch(ShopOnly_Cart.class);
        pick(cart.findViewById(R.id.list_view_shoponly_cart), "Milk 500ml");
        button(Flow.dialog("You have selected Milk 500ml."), AlertDialog.BUTTON_POSITIVE);
        Flow.await("the line deleted", () -> text(cart, R.id.totalcost_shoponly).equals("120.0"));
    }

    @Test
    public void shopOnlyCheckOutStopsOnARejectedAttendantPhone() {
        shopOnly();
        cart("savedDataSHOPPINGONLY", "totalcostshopo", 400);
        Flow.launch(ShopOnly_Cart.class).findViewById(R.id.BtnCheckOut_shoponly).performClick();
        attendant("07", "Ali Hassan", "BRK300");
        Flow.toast("Kindly confirm if your phone number is a valid mpesa number");
        attendant("0730000003", "Ali Hassan", "BRK300");
        Flow.toast("Kindly confirm if your phone number is a valid mpesa number");
        assertNotNull("nothing sent", ShadowDialog.getLatestDialog().findViewById(R.id.vsupaproceed));
    }

    @Test
    public void aCancelledShopOnlyCheckOutCanBeTakenAgain() {
        shopOnly();
        cart("savedDataSHOPPINGONLY", "totalcostshopo", 400);
        ShopOnly_Cart cart = Flow.launch(ShopOnly_Cart.class);
        View checkOut = cart.findViewById(R.id.BtnCheckOut_shoponly);
        checkOut.performClick();
        // Pressing cancel, and at 459 pressing back, each make the Check Out button visible again.
        ShadowDialog.getLatestDialog().findViewById(R.id.vsupacancel).performClick();
        Flow.await("Check Out back", () -> checkOut.getVisibility() == View.VISIBLE);
        checkOut.performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        Flow.await("Check Out back", () -> checkOut.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theShoppingStatementShowsThePurchases() {
        purchase();
        Home home = Flow.launch(Home.class);
        shadowOf(home).clickMenuItem(R.id.action_shopping_statement);
        WebView page = Flow.open(ShoppingStatement.class).findViewById(R.id.shopstatementweb);
        Flow.await("the statement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The row shows the reference, the kind label, the supermarket and branch, the item count
        // and the amount with two decimals.
        assertTrue(html, html.contains("<td>SP00009</td><td>Shop only</td><td>BARAKA MART MARKET STREET</td><td>1</td><td>400.00</td>"));

        // Opened again, it starts no more request threads: the app's one queue serves it.
        long threads = Flow.requestThreads();
        WebView again = Flow.launch(ShoppingStatement.class).findViewById(R.id.shopstatementweb);
        Flow.await("the statement again", () -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
        assertEquals(threads, Flow.requestThreads());
    }

    @Test
    @Config(shadows = PostedPage.class)
    public void discountsShowTheAmountTheCashBackPageAndHowToRedeem() {
        purchase();
        Home home = Flow.launch(Home.class);
        shadowOf(home).clickMenuItem(R.id.action_discounts);
        Discounts screen = Flow.open(Discounts.class);
        // The purchase's discount of 16 is shown as "16.00".
        Flow.await("the discounts", () -> text(screen, R.id.edtdiscounts).equals("16.00"));
        WebView page = screen.findViewById(R.id.Mdisckounts);
        PostedPage posted = Shadow.extract(page);
        // The form-encoded body carries the phone and device values from setUp and the type
        // cashadvance.
        assertEquals(EndPoints.CASH_BACK_DISCOUNT + " phone=0712345678&uniqid=device-1&type=cashadvance", posted.url + " " + posted.body);
        click(screen.findViewById(android.R.id.content), "HOW TO REDEEM");
        Flow.dialog("Redeem Your Discounts");
    }

    // ---- helpers ----

    /** Two cart lines, the second's name holding the first's. */
    static final String MILKS = "[{\"itemname\":\"Milk 500mlNYAN87K1NYAN87K1\",\"itemprice\":\"100.0\"},"
            + "{\"itemname\":\"Soy Milk 500mlNYAN87K1NYAN87K1\",\"itemprice\":\"120.0\"}]";

    /** What the advance path leaves on the way to the products: a 1000 offer at MWANZO SUPERMARKET TOWN CENTRE. */
    static void advance() {
        // commit() writes at once, so a screen launched right after reads these values.
        prefs().edit().putString("offeramount", "1000").putString("supermarket", "MWANZO SUPERMARKET")
                .putString("superbranch", "TOWN CENTRE").putString("shoppingtype", "SHOPADVANCE")
                .putString("advicers", "displayedalready").commit();
    }

    /** What the shop-only path leaves on the way to the products: BARAKA MART MARKET STREET. */
    static void shopOnly() {
        prefs().edit().putString("supermarket", "BARAKA MART").putString("superbranch", "MARKET STREET")
                .putString("shoppingtype", "SHOPPINGONLY").putString("advicers", "displayedalready").commit();
    }

    /**
     * The test reads and writes the same preferences file that the screens use for the cart, the
     * picks and the offer amount.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("counterone", Context.MODE_PRIVATE);
    }

    /** A shopping offer on Jane's record, as the server keeps one it has received. */
    State.Loan offer(double amount, String status) {
        // The reference and date are fixed, so every call adds another loan with the same
        // reference.
        State.Loan l = new State.Loan();
        l.ref = "LN00008";
        l.kind = "shopping";
        l.type = "Shopping LOAN";
        l.date = "2024-05-01 10:00:00";
        l.status = status;
        l.principal = amount;
        // 1.12 matches the rate plus fee set in setUp: 1000 gives 1120.0.
        l.total = amount * 1.12;
        jane.loans.add(l);
        return l;
    }

    /** A shop-only purchase on Jane's record, as the server keeps one it has received. */
    void purchase() {
        State.Purchase p = new State.Purchase();
        p.ref = "SP00009";
        p.kind = "shoponly";
        p.date = "2024-05-01 10:00:00";
        p.supermarket = "BARAKA MART";
        p.branch = "MARKET STREET";
        // Each item is name, quantity and amount as strings; one item gives the count of 1 in the
        // statement row.
        p.items.add(new String[]{"Rice 2kg", "2", "400.00"});
        p.amount = 400;
        // Shown on the Discounts screen as "16.00".
        p.discount = 16;
        jane.purchases.add(p);
    }

    /** A one-line cart (Rice 2kg) under these keys, as the product screens write it. */
    static void cart(String dataKey, String totalKey, double total) {
        // The line's itemprice equals the total, so the two keys agree: 900 gives "900.0" in both.
        prefs().edit().putString(dataKey, "[{\"itemname\":\"Rice 2kgNYAN87K1NYAN87K4\",\"itemprice\":\"" + total + "\"}]")
                .putString(totalKey, Double.toString(total)).commit();
    }

    /** From the supermarket screen the menu opened: picks the supermarket and branch, goes on to the products. */
    static <T extends Activity> T open(Class<T> next, String supermarket, String branch) {
        // Uses open rather than launch, so the supermarket screen must already have been started,
        // for example by a menu tile.
        SelectSupermarket screen = Flow.open(SelectSupermarket.class);
        pick(screen.findViewById(R.id.list_view_supa), supermarket);
        pick(screen.findViewById(R.id.list_view_supabranches), branch);
        click(screen.findViewById(R.id.BnPrDs), "PROCEED TO SHOPPING");
        return Flow.open(next);
    }

    /**
     * Types the text into the given field, then taps the visible SEARCH button under the content
     * root.
     */
    static void search(Activity screen, int field, String text) {
        Flow.type(screen, field, text);
        click(screen.findViewById(android.R.id.content), "SEARCH");
    }

    /** Taps a search result, ADD TO CART, and fills in the quantity and unit price. */
    static void add(AdapterView<?> results, String product, String qty, String price, int qtyId, int priceId, int ok) {
        // The order is needed: select the row, press the positive button on the selection dialog,
        // then wait for the quantity dialog, which opens on a later loop, before filling and
        // confirming it.
        pick(results, product);
        button(Flow.dialog("You have selected " + product + "."), AlertDialog.BUTTON_POSITIVE);
        Dialog d = dialogWith(qtyId);
        ((TextView) d.findViewById(qtyId)).setText(qty);
        ((TextView) d.findViewById(priceId)).setText(price);
        d.findViewById(ok).performClick();
    }

    /** Fills in the check-out dialog (attendant's phone and name, promotion code) and proceeds. */
    static void attendant(String phone, String name, String code) {
        // Must follow a tap on a check-out button; when a check-out is refused the same dialog
        // stays latest, so repeated calls fill it again.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.Vattendphone)).setText(phone);
        ((TextView) d.findViewById(R.id.VattendName)).setText(name);
        ((TextView) d.findViewById(R.id.vpromocode)).setText(code);
        d.findViewById(R.id.vsupaproceed).performClick();
    }

    /** Waits for the dialog holding this view (an AlertDialog's button opens it on the next loop). */
    static Dialog dialogWith(int id) {
        // Polls until the latest dialog contains the view, because the earlier button press opens
        // that dialog only on a later loop.
        Flow.await("a dialog with view " + id, () -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Records what a WebView posts (Robolectric's WebView keeps no record of postUrl). */
    @Implements(WebView.class)
    public static class PostedPage extends ShadowWebView {
        /**
         * Both are null until postUrl is called.
         */
        String url, body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            this.url = url;
            // The body bytes are decoded with the platform default charset.
            this.body = new String(body);
        }
    }

    /**
     * The dialog must be an androidx AlertDialog; any other Dialog fails this cast with a
     * ClassCastException.
     */
    static void button(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(AdapterView<?> list) {
        // A list with no adapter counts as 0, so waits that run before the list is filled see 0
        // instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps the row of an adapter view whose text holds this text. */
    static void pick(AdapterView<?> list, String text) {
        // Waits until a matching row exists, then searches again for its index, because the list
        // may have changed while waiting.
        Flow.await("a row \"" + text + "\"", () -> find(list, text) >= 0);
        int i = find(list, text);
        // getView with a null convertView builds a fresh row view, which is passed as the clicked
        // view along with the row's position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    static int find(AdapterView<?> list, String text) {
        for (int i = 0; i < count(list); i++) {
            // The first row that holds the text wins, so a shorter name can match an earlier row
            // whose name contains it; -1 means no row matched.
            if (Flow.holds(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /** Clicks the view (root or under it) showing exactly this text. */
    static void click(View root, String text) {
        View v = view(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        v.performClick();
    }

    static View view(View v, String text) {
        // Matches on exact text; the root is checked first, then the children depth-first in child
        // order, and the first hit is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = view(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
