/*
 * Holds the member app's server URLs as static strings that stay null until checkStatus assigns
 * them. checkStatus reads the base from resources and appends one fixed path for each call. It
 * then passes the same base to EndPointsThird.build, so the manager URLs are ready at the same
 * moment. Code that reads a URL before checkStatus gets null, and concatenating onto it yields
 * text starting with "null".
 */
package tormetra.apps.mwananchi.endpoints;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;

/**
 * The member app's server calls. Every URL starts with one base URL, the setting
 * {@code R.string.server_url}, read by {@link #checkStatus()} when {@code App} starts.
 * {@code ACCOUNT_URL} takes the phone number appended, {@code SHARES_URL} takes {@code "phone=<phone>"}.
 */
public class EndPoints {

    /** The base URL that every call of EndPoints and EndPointsThird starts with. */
    public static String BASE_URL;

    /**
     * Ends in a slash so that the appended phone number becomes the last path segment:
     * account/<phone>.
     */
    public static String ACCOUNT_URL;
    public static String AIRTIME_BORROW;
    public static String AIRTIME_LIMIT;
    public static String BORROW_URL;
    public static String CASH_BACK_DISCOUNT;
    public static String CHANGE_PIN_URL;
    public static String CHECK_AMOUNT_URL;
    public static String CHECK_EXISTING_LOANS_URL;
    public static String CHECK_OFF_LOANS_URL;
    public static String CHECK_PREQUALIF_URL_45;
    public static String CHECK_PREQUALIF_URL_SHOP;
    public static String CHECK_SHOPPING_LOAN_URL;
    public static String CONFIRM_APPVESION_URL;
    public static String CONFIRM_CODE_URL;
    public static String CONFIRM_PHONE_URL;
    public static String CONFIRM_PIN_URL;
    public static String DEVICE_CHECK_URL;
    public static String FAQ_LINK;
    public static String FETCH_AMOUNT_URL;
    public static String GET_DISCOUNTS;
    public static String GET_MESSAGES;
    public static String INSERT_PREBORROW_URL;
    public static String LOAN_STATEMENT_URL;
    public static String LOAN_TYPE_URL;
    public static String OFFER_URL;
    public static String OTP_USERNAME;
    public static String PRE_BORROW_URL;
    public static String PRODUCTS_URL;
    public static String PROF_UPDATE_URL;
    public static String REGISTER_URL;
    public static String SAVE_CART_URL;
    public static String SCHEDULE_URL;
    public static String SEND_RESET_PIN_URL;
    public static String SEND_RESET_PIN_URL_DEVICE;
    /**
     * Ends in "?" so that the "phone=<phone>" pair the caller appends becomes the query string.
     */
    public static String SHARES_URL;
    public static String SHOP_STAT_URL;
    public static String SUBMIT_SHOPPING_ONLY;
    public static String SUPA_BRANCH_URL;
    public static String SUPA_URL;
    public static String Send_MESSAGES;
    public static String UPDATE_PIN_URL;
    public static String USERNAME_CHECKER;
    public static String VERIFY_DETAILS_URL;

    /** Reads the server setting and builds every URL from it (App.onCreate calls this first). */
    public static void checkStatus() {
        // The paths below are appended with no separator, so the server_url setting must end in
        // "/": a base of <base>/ gives <base>/loans/borrow, while one without the slash gives
        // <base>loans/borrow.
        BASE_URL = App.getInstance().getString(R.string.server_url);
        // Each assignment overwrites the previous value, so calling checkStatus again rebuilds
        // every URL from the current setting.
        ACCOUNT_URL = BASE_URL + "account/";
        AIRTIME_BORROW = BASE_URL + "airtime/borrow";
        AIRTIME_LIMIT = BASE_URL + "airtime/limit";
        BORROW_URL = BASE_URL + "loans/borrow";
        CASH_BACK_DISCOUNT = BASE_URL + "discounts/cashback";
        CHANGE_PIN_URL = BASE_URL + "pin/change";
        CHECK_AMOUNT_URL = BASE_URL + "loans/amount";
        CHECK_EXISTING_LOANS_URL = BASE_URL + "loans/existing";
        CHECK_OFF_LOANS_URL = BASE_URL + "loans/secured";
        CHECK_PREQUALIF_URL_45 = BASE_URL + "loans/prequalification";
        CHECK_PREQUALIF_URL_SHOP = BASE_URL + "shopping/prequalification";
        CHECK_SHOPPING_LOAN_URL = BASE_URL + "shopping/loan";
        CONFIRM_APPVESION_URL = BASE_URL + "version";
        CONFIRM_CODE_URL = BASE_URL + "shopping/attendant";
        CONFIRM_PHONE_URL = BASE_URL + "device/phone";
        CONFIRM_PIN_URL = BASE_URL + "pin/confirm";
        DEVICE_CHECK_URL = BASE_URL + "device/check";
        FAQ_LINK = BASE_URL + "faq";
        FETCH_AMOUNT_URL = BASE_URL + "prequalified/amount";
        GET_DISCOUNTS = BASE_URL + "discounts";
        GET_MESSAGES = BASE_URL + "messages";
        INSERT_PREBORROW_URL = BASE_URL + "prequalified/accept";
        LOAN_STATEMENT_URL = BASE_URL + "loans/statement";
        LOAN_TYPE_URL = BASE_URL + "loans/types";
        OFFER_URL = BASE_URL + "shopping/offer";
        OTP_USERNAME = BASE_URL + "sms/sender";
        PRE_BORROW_URL = BASE_URL + "shopping/limit";
        PRODUCTS_URL = BASE_URL + "shopping/products";
        PROF_UPDATE_URL = BASE_URL + "profile/photos";
        REGISTER_URL = BASE_URL + "register";
        SAVE_CART_URL = BASE_URL + "shopping/cart";
        SCHEDULE_URL = BASE_URL + "loans/schedule";
        SEND_RESET_PIN_URL = BASE_URL + "pin/reset";
        SEND_RESET_PIN_URL_DEVICE = BASE_URL + "device/pin/reset";
        SHARES_URL = BASE_URL + "shares?";
        SHOP_STAT_URL = BASE_URL + "shopping/statement";
        SUBMIT_SHOPPING_ONLY = BASE_URL + "shopping/shoponly";
        SUPA_BRANCH_URL = BASE_URL + "shopping/branches";
        SUPA_URL = BASE_URL + "shopping/supermarkets";
        Send_MESSAGES = BASE_URL + "messages/send";
        UPDATE_PIN_URL = BASE_URL + "pin/update";
        USERNAME_CHECKER = BASE_URL + "signin";
        VERIFY_DETAILS_URL = BASE_URL + "device/verify";
        // Runs last, after every member URL is set; build is package-private, so code outside this
        // package reaches it only through checkStatus.
        EndPointsThird.build(BASE_URL);
    }
}
