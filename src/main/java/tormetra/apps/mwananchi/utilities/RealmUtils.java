/*
 * Reads and writes the fields of one Account record kept in the default Realm, giving the rest of
 * the app one static call per stored value. Every method opens the default Realm on the calling
 * thread and works on the first Account its query finds, so the store is treated as holding one
 * account no matter how many rows it has. Getters never open a transaction; apart from getAccount,
 * which can hand back null, they fall back to an empty string, false, or the value a freshly built
 * Account reports when no row exists. Setters all follow the same order: find the row or build a
 * new unmanaged Account, begin a transaction, apply the change, call copyToRealmOrUpdate, then
 * commit. updateAccount merges an incoming Account into the stored one, and the clear methods
 * reset groups of document fields in a single transaction.
 */
package tormetra.apps.mwananchi.utilities;

import io.realm.Realm;

import tormetra.apps.mwananchi.models.Account;

/**
 * Keeps no state of its own: each call goes back to the default Realm, so every read sees what the
 * last committed write left and nothing is cached between calls.
 */
public class RealmUtils {

    /**
     * Getting user phone number from Realm
     * @return phone number
     */
    public static String getPhoneNumber(){
        // getDefaultInstance returns the Realm tied to the calling thread, so the query and any
        // object it yields belong to that thread.
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        // findFirst gives null on an empty table, and the empty string then stands in for the
        // phone, so a caller gets the same result for a missing account and for a stored empty
        // phone.
        return account != null ? account.getPhone() : "";
    }

    /**
     * Update phone number in realm account
     * @param phone
     */
    public static void setPhoneNumber(String phone){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        // With no stored row a new unmanaged Account is built and only the phone is set on it, so
        // every other field starts from the Account defaults when it is first saved.
        if(getUserProfile == null)
            getUserProfile = new Account();
        // The transaction has to be open before the setter runs: an object from findFirst is
        // managed, and Realm throws IllegalStateException for writes to managed objects outside a
        // transaction.
        realm.beginTransaction();
        getUserProfile.setPhone(phone);
        // For the managed object this writes back to its own row; for the new unmanaged one it
        // stores a row, which later findFirst calls in any method here then return.
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static boolean welcomed(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        // Yields false both when no account exists and when the stored flag is false, so a fresh
        // install reads as not yet welcomed.
        return account != null && account.isWelcomed();
    }

    public static boolean loggedOut(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        // No account gives false, so a fresh install is not reported as logged out; true comes
        // only from a stored account whose logged-in flag is false.
        return account != null && !account.isLoggedIn();
    }

    public static String getDeviceId(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        return account != null ? account.getDeviceId() : "";
    }

    /**
     * Same lookup, transaction and upsert order as setPhoneNumber, changing only the device id
     * field.
     */
    public static void setDeviceId(String uid){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setDeviceId(uid);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Recovery phone is its own field; setPhoneNumber never changes it, and an absent account
     * again gives the empty string.
     */
    public static String getRecoveryPhone(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        return account != null ? account.getRecoveryPhone() : "";
    }

    public static void setRecoveryPhone(String rPhone){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setRecoveryPhone(rPhone);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static String getRecoveryQuestion(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        return account != null ? account.getRecoveryQuestion() : "";
    }

    /**
     * Stores the question text as given; no check is made on the value before it is saved.
     */
    public static void setRecoveryQuestion(String rQuestion){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setRecoveryQuestion(rQuestion);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }


    /**
     * Reads DeviceUniqId, a field apart from the one getDeviceId returns; neither setter touches
     * the other's value.
     */
    public static String getDeviceUniqueId(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        return account != null ? account.getDeviceUniqId() : "";
    }

    public static void setDeviceUniqueId(String uniqId){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setDeviceUniqId(uniqId);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Returns the same default instance the helpers use, so queries a caller runs on it see the
     * rows these methods write.
     */
    public static Realm getRealm(){
        return Realm.getDefaultInstance();
    }

    /**
     * Unlike the field getters there is no fallback: this returns null when nothing is stored,
     * otherwise the live managed Account, whose fields may only be changed inside a transaction on
     * this thread.
     */
    public static Account getAccount(){
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Account.class).findFirst();
    }

    /**
     * The incoming account must not be null, since its getters are called with no check; it is
     * only read, never stored itself, and all changes land on the stored row in one transaction.
     */
    public static void updateAccount(Account account){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        // Status, loan limit, total shares and share contribution are always overwritten with
        // whatever the incoming account holds.
        getUserProfile.setStatus(account.getStatus());
        getUserProfile.setLoanLimit(account.getLoanLimit());
        getUserProfile.setTotalshares(account.getTotalshares());
        getUserProfile.setShareContibution(account.getShareContibution());
        // Photo URLs are copied only when the incoming value is non-null, so a response with no
        // photo keeps the stored URL; getPhoto, getIdPhoto and getIdPhotoBack feed the ProfileURL,
        // IdFrontURL and IdBackURL fields.
        if(account.getPhoto() != null)
            getUserProfile.setProfileURL(account.getPhoto());
        if(account.getIdPhoto() != null)
            getUserProfile.setIdFrontURL(account.getIdPhoto());
        if(account.getIdPhotoBack() != null)
            getUserProfile.setIdBackURL(account.getIdPhotoBack());
        // Identity fields are filled only while the stored value is still null, so the first value
        // received sticks: a stored name "A" with incoming "B" stays "A", while a stored null with
        // incoming "B" becomes "B".
        if(getUserProfile.getName() == null)
            getUserProfile.setName(account.getName());
        if(getUserProfile.getIdNumber() == null)
            getUserProfile.setIdNumber(account.getIdNumber());
        if(getUserProfile.getEmail() == null)
            getUserProfile.setEmail(account.getEmail());
        if(getUserProfile.getAccountNo() == null)
            getUserProfile.setAccountNo(account.getAccountNo());
        // Status, shares and the other merged values become visible to the getters here only after
        // this commit.
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Getting user profile url from Realm
     * @return profile url
     */
    public static String getProfileURL(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        // A missing row is swapped for a throwaway Account that is never saved, so the null check
        // below covers both no row and a row with no URL, giving "" in each case.
        if(account == null)
            account = new Account();
        return account.getProfileURL() == null ? "" : account.getProfileURL();
    }

    /**
     * Update profile url in realm account
     * @param profileURL
     */
    public static void setProfileURL(String profileURL){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setProfileURL(profileURL);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Getting user photo id front url from Realm
     * @return photo id front url
     */
    public static String getIdFrontURL(){
        // Same fallback as getProfileURL: no row and no stored front URL both return the empty
        // string.
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getIdFrontURL() == null ? "" : account.getIdFrontURL();
    }

    /**
     * Update photo id front url in realm account
     * @param idFrontURL
     */
    public static void setIdFrontURL(String idFrontURL){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setIdFrontURL(idFrontURL);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Getting user photo id back url from Realm
     * @return photo id back url
     */
    public static String getIdBackURL(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        // Same fallback as the other URL getters: no row and no stored back URL both return the
        // empty string.
        return account.getIdBackURL() == null ? "" : account.getIdBackURL();
    }

    /**
     * Update photo id back url in realm account
     * @param idBackURL
     */
    public static void setIdBackURL(String idBackURL){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setIdBackURL(idBackURL);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static String getWifiId(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        // No null-to-empty mapping here, unlike the URL getters: the raw field value is returned,
        // and with no row it is whatever a newly built Account holds.
        return account.getWifiId();
    }

    public static void setWifiId(String wifiId){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setWifiId(wifiId);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Fee and rate values are kept as strings; nothing here parses them, so callers convert them
     * to numbers themselves.
     */
    public static String getShoppingAdvanceAdminFee(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getShoppingAdvanceAdminFee();
    }

    /**
     * The shopping advance and cash advance fees and rates are four separate fields, each with its
     * own getter and setter pair.
     */
    public static void setShoppingAdvanceAdminFee(String fee){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setShoppingAdvanceAdminFee(fee);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static String getShoppingAdvanceInterestRate(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getShoppingAdvanceInterestRate();
    }

    public static void setShoppingAdvanceInterestRate(String  rate){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setShoppingAdvanceInterestRate(rate);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static String getCashAdvanceInterestRate(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getCashAdvanceInterestRate();
    }

    public static void setCashAdvanceInterestRate(String  rate){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setCashAdvanceInterestRate(rate);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static String getCashAdvanceAdminFee(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getCashAdvanceAdminFee();
    }

    public static void setCashAdvanceAdminFee(String  fee){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setCashAdvanceAdminFee(fee);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Returns the raw stored profile string; with no row the value comes from a fresh, unsaved
     * Account.
     */
    public static String getFbProfile(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getFbProfile();
    }

    public static void setFbProfile(String fb){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setFbProfile(fb);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Reads FullName, which only setFullName writes; updateAccount touches Name instead, so the
     * two values can differ.
     */
    public static String getFullName(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getFullName() == null ? "" : account.getFullName();
    }

    public static void setFullName(String fullName){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setFullName(fullName);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Update logged in state in realm account
     * @param loggedIn
     */
    public static void setLoggedIn(boolean loggedIn){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setLoggedIn(loggedIn);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Update welcomed state in realm account
     * @param welcomed
     */
    public static void setWelcomed(boolean welcomed){
        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setWelcomed(welcomed);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * With no row the result is what a newly built Account reports, so the first-run answer before
     * any setFirstTime call comes from the Account defaults.
     */
    public static boolean isFirstTime(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.isFirstTime();
    }

    public static void setFirstTime(boolean firstTime){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setFirstTime(firstTime);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    public static boolean isPassCodeSet(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.isPassCodeSet();
    }
    /**
     * Stores only whether a pass code is set, as a boolean; no pass code value passes through this
     * method.
     */
    public static void setPassCode(boolean isSet){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setPassCodeSet(isSet);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }






    public static void setCountry(String Country){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setCompany(Country);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static void setColor(String color){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setColor(color);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    public static void setRole(String role){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setRole(role);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }
    /**
     * Returns the role string written by setRole with no fallback mapping.
     */
    public static String getUserRole(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getRole();
    }



    /**
     * The Kra field written here is also reset by every one of the four clear methods.
     */
    public static void setkra(String kra){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setKra(kra);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public static void estatement(String estatement){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setEstatement(estatement);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public static void passport(String idback){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setPassport(idback);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public static void titledeed(String titlefront){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setTitledeed(titlefront);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    /**
     * Writes Userid, which getnational reads and which all four clear methods reset.
     */
    public static  void userid(String idfront){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setUserid(idfront);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }


    public static String getkra(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getKra();
    }

    public static String getestatement(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getEstatement();
    }
    public static String getpassport(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getPassport();
    }
    public static String gettitle(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getTitledeed();
    }
    /**
     * Reads the Userid field that userid(String) writes.
     */
    public  static String getnational(){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        return getUserProfile.getUserid();
    }

    /**
     * Returns the color string written by setColor, raw, with no empty-string fallback.
     */
    public static String getcolor(){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        return getUserProfile.getColor();
    }


    /**
     * Writes JapanLog, the same field setJapanase writes and getJapanese reads, so either setter
     * replaces the other's value.
     */
    public static void japaneselogbook(String Proofchasis){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setJapanLog(Proofchasis);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Writes InsPection, the same field setInspection writes and getInspection reads.
     */
    public static void inspection(String excisebond){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setInsPection(excisebond);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public static void setExportCertificate(String exportcert){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setExportcert(exportcert);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    /**
     * Writes the same Proforma field as setProforma; getProforma returns whichever was called
     * last.
     */
    public static void proforma(String certificate){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setProforma(certificate);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Writes BillOfLanding, which getLanding reads back and clearImport resets.
     */
    public static void setLandingBill(String landing){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setBillOfLanding(landing);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public  static String getLanding(){

        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getBillOfLanding();
    }

    public  static String getProforma(){

        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getProforma();
    }
    public static String getExport(){

        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getExportcert();
    }

    public  static String getInspection(){

        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getInsPection();
    }
    public  static String getJapanese(){

        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getJapanLog();
    }

    /**
     * Writes Logbook, the same field setCarLogbook writes; getLogbook reads it and clearTrade and
     * clearLog reset it.
     */
    public static void setlogbook(String logbook){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setLogbook(logbook);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    /**
     * Writes Licence, read by getLicence and reset only by clearTrade.
     */
    public static void setlicence(String licence){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setLicence(licence);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    public static String getLicence(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getLicence();
    }
    public static String getLogbook(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getLogbook();
    }




    /**
     * Stores the verification state as a string, read back by isEmailVerified.
     */
    public static void setverified(String verify){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setEmailverified(verify);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Returns the raw string written by setverified with no boolean conversion; deciding what
     * counts as verified is left to the caller.
     */
    public static String isEmailVerified(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getEmailverified();
    }

    /**
     * Writes the one reset value into Kra, Logbook, Passport, Estatement, Userid and Licence
     * inside a single transaction, so all six change together or none do.
     */
    public  static  void clearTrade(String reset){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setKra(reset);
        getUserProfile.setLogbook(reset);
        getUserProfile.setPassport(reset);
        getUserProfile.setEstatement(reset);
        getUserProfile.setUserid(reset);
        getUserProfile.setLicence(reset);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Resets the widest group: Kra, Userid, Passport and Estatement as every clear method does,
     * plus BillOfLanding, Proforma, Exportcert, InsPection and JapanLog.
     */
    public  static  void clearImport(String reset){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setKra(reset);
        getUserProfile.setUserid(reset);
        getUserProfile.setPassport(reset);
        getUserProfile.setEstatement(reset);
        getUserProfile.setBillOfLanding(reset);
        getUserProfile.setProforma(reset);
        getUserProfile.setExportcert(reset);
        getUserProfile.setInsPection(reset);
        getUserProfile.setJapanLog(reset);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }
    /**
     * Resets the four fields common to every clear method plus Logbook; Licence is left as it is,
     * unlike clearTrade.
     */
    public  static  void clearLog(String reset){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setKra(reset);
        getUserProfile.setUserid(reset);
        getUserProfile.setLogbook(reset);
        getUserProfile.setPassport(reset);
        getUserProfile.setEstatement(reset);

        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }

    /**
     * Resets the four common fields plus Titledeed, the only clear method that touches Titledeed.
     */
    public  static  void clearTitle(String reset){

        Realm realm = Realm.getDefaultInstance();
        Account getUserProfile = realm.where(Account.class).findFirst();
        if(getUserProfile == null)
            getUserProfile = new Account();
        realm.beginTransaction();
        getUserProfile.setKra(reset);
        getUserProfile.setUserid(reset);
        getUserProfile.setTitledeed(reset);
        getUserProfile.setPassport(reset);
        getUserProfile.setEstatement(reset);
        realm.copyToRealmOrUpdate(getUserProfile);
        realm.commitTransaction();
    }


    /**
     * Writes Companycert, which none of the four clear methods reset, so its value outlives them.
     */
    public static void setCompanyCert(String companyCert){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setCompanycert(companyCert);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    public static void setInspection(String inspection){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setInsPection(inspection);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Same field as japaneselogbook; calling both leaves only the later value stored.
     */
    public static void setJapanase(String jap){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setJapanLog(jap);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Same Logbook field as setlogbook, saved with the same transaction order.
     */
    public static void setCarLogbook(String logbook){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setLogbook(logbook);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }


    public static void setProforma(String proforma){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setProforma(proforma);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }
    /**
     * Same Titledeed field as titledeed, and clearTitle is the only clear method that resets it.
     */
    public static void setTitleDeed(String titleDeed){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setTitledeed(titleDeed);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

    /**
     * Reads Emailyangu, the field Email(String) writes; this is not the email that updateAccount
     * fills through setEmail.
     */
    public static String getEmail(){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        return account.getEmailyangu();
    }
    /**
     * Stores into Emailyangu, the value getEmail returns, following the usual find, transaction,
     * upsert and commit order.
     */
    public static void Email(String email){
        Realm realm = Realm.getDefaultInstance();
        Account account = realm.where(Account.class).findFirst();
        if(account == null)
            account = new Account();
        realm.beginTransaction();
        account.setEmailyangu(email);
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
    }

}
