/*
 * Holds string constants: one named as a shared preference file name and the rest as key names.
 * The class has no methods or state. Changing a constant's value changes the string for every
 * caller at once, while renaming a constant leaves the stored string unchanged.
 */
package tormetra.apps.mwananchi;

public class StoredPreferences {

    public static final String SHARED_PREF_NAME = "counterone";
    public static final String KEY_SHOW_WELCOME = "showelcome";
    public static final String KEY_FIRST_TIME_OPEN = "firsttimeopen";
    public static final String KEY_USER_LOGGEN_INS = "loginstatus";
    public static final String KEY_MESSAGEPAGE_FROM = "fromwhere";
    public static final String KEY_MESSAGEPAGE_TO = "towhere";
    public static final String KEY_MAP_DATA = "savedData";
    public static final String KEY_STATEMENT_TYPE = "historytype";
    /**
     * Has no public modifier, so only classes in this package can refer to it.
     */
    static final String KEY_PREQUALIFIED_AMOUNT = "preamount";
    public static final String KEY_MAP_DATA_SHOPPINGONLY = "savedDataSHOPPINGONLY";
    public static final String KEY_ORIGIN = "origin";
    public static final String KEY_AM_FROM_RETURN = "emanation";
    public static final String KEY_OFFER_AMOUNT = "offeramount";
    public static final String KEY_OTP = "otp";
    public static final String KEY_RESETPINPAGE_FROM = "resetfrompage";
    public static final String KEY_SHOPPING_TYPE = "shoppingtype";
    public static final String KEY_SHOP_FROM = "shoppinghadid";
    public static final String KEY_TOTAL_COST = "totalcost";
    public static final String KEY_TOTAL_COST_SHOPO = "totalcostshopo";
    public static final String KEY_SHOPPI_ONLY_ADVICED = "advicers";
    public static final String SELECTED_SUPA = "supermarket";
    public static final String SUPER_BRANCH = "superbranch";
    public static final String MICRO_LOAN_NAME = "microloan";
    public static final String KEY_SOCIAL_LOGGED_IN = "socialloggedin";


}
