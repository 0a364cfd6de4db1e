/*
 * Stores one user's account profile as a Realm record and also as a Gson-mapped JSON object.
 * Fields tagged with @SerializedName take their values from capitalised JSON keys. Untagged
 * fields, such as the rates, device identifiers, URLs and document fields, are set locally through
 * setters. The constructor gives most text fields empty or zero-valued strings so they start
 * non-null, and fixes the primary key at 1, so stored data behaves as a single account row.
 * Accessors read and write the public fields directly, with no checks.
 */
package tormetra.apps.mwananchi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Account extends RealmObject {

    @SerializedName("Accountno") @Expose
    public String accountNo;

    /**
     * Untagged field: under default Gson naming it maps to a JSON key spelled exactly "fbProfile".
     * The constructor starts it as an empty string.
     */
    public String fbProfile;

    @SerializedName("Name") @Expose
    public String name;

    @SerializedName("IdNumber") @Expose
    public String idNumber;

    @SerializedName("Email") @Expose
    public String email;

    @SerializedName("Phone") @Expose
    public String phone;

    /**
     * The field name keeps a capital R, and getRole and setRole read and write it under that
     * spelling.
     */
    @SerializedName("Role") @Expose
    public String Role;

    @SerializedName("company") @Expose
    public String company;

    @SerializedName("Status") @Expose
    public String status;

    /**
     * Loan limit, share total and contribution arrive as text, so any arithmetic needs a parse
     * first. They stay null until JSON or a setter fills them, because the constructor does not
     * touch them.
     */
    @SerializedName("LoanLimit") @Expose
    public String loanLimit;

    @SerializedName("Totalshares") @Expose
    public String totalshares;

    @SerializedName("ShareContibution") @Expose
    public String shareContibution;

    public String profileURL;

    public String cashAdvanceInterestRate;

    public String cashAdvanceAdminFee;

    public String shoppingAdvanceInterestRate;

    public String shoppingAdvanceAdminFee;

    public String deviceId;

    public String wifiId;

    public String deviceUniqId;

    /**
     * The photo fields have only getters here, so their values come from JSON mapping or direct
     * field writes; the constructor leaves them null.
     */
    @SerializedName("photo") @Expose
    public String photo;

    @SerializedName("idphoto") @Expose
    public String idPhoto;

    @SerializedName("idphotoback") @Expose
    public String idPhotoBack;

    @SerializedName("color") @Expose
    public String color;

    public String idFrontURL;

    public String idBackURL;

    public String recoveryPhone;

    public String recoveryQuestion;

    public String fullName;

    /**
     * Starts false through the Java default because the constructor never sets it, unlike
     * firstTime, which the constructor sets to true.
     */
    public boolean loggedIn;

    public boolean firstTime;

    public boolean passCodeSet;

    /**
     * These document fields carry no JSON tags. Each text field from here down starts as an empty
     * string, except emailverified, which starts as "0".
     */
    public String kra;
    public String userid;
    public String logbook;
    public String passport;
    public String estatement;
    public String titledeed;
    public String billoflanding;
    public String proforma;
    public String exportcert;
    public String inspection;
    public String japanlog;
    public String emailverified;
    public String companycert;
    public String licence;
    public String emailyangu;
    public boolean welcomed;

    @PrimaryKey
    int realmId;

    /**
     * Gson calls a no-argument constructor when one exists, so keys missing from the JSON leave
     * these defaults in place instead of null. Realm model classes also need a public no-argument
     * constructor.
     */
    public Account() {
        this.phone = "";
        this.deviceId = "";
        this.deviceUniqId = "";
        this.wifiId = "";
        this.fbProfile = "";
        // "0.0" instead of "" keeps these parseable before any real rate is set:
        // Double.parseDouble("0.0") gives 0.0, whereas "" would throw NumberFormatException.
        this.cashAdvanceInterestRate = "0.0";
        this.cashAdvanceAdminFee = "0.0";
        this.shoppingAdvanceInterestRate = "0.0";
        this.shoppingAdvanceAdminFee = "0.0";
        this.recoveryPhone = "";
        this.recoveryQuestion = "";
        this.profileURL = "";
        this.idFrontURL = "";
        this.idBackURL = "";
        this.fullName = "";
        // A fresh account reports isFirstTime true and isPassCodeSet false until a setter changes
        // them.
        this.firstTime = true;
        this.passCodeSet = false;
        this.kra = "";
        this.userid = "";
        this.logbook = "";
        this.passport = "";
        this.estatement = "";
        this.titledeed = "";
        this.billoflanding = "";
        this.proforma = "";
        this.exportcert = "";
        this.inspection = "";
        this.japanlog = "";
        this.emailverified = "0";
        this.companycert = "";
        this.licence = "";
        this.emailyangu = "";
        realmId=1;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getFbProfile() {
        return fbProfile;
    }

    public void setFbProfile(String fbProfile) {
        this.fbProfile = fbProfile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return Role;
    }

    /**
     * Writes to the capital-R field Role; the lowercase parameter does not clash with it because
     * the names differ in case.
     */
    public void setRole(String role) {
        this.Role = role;
    }

    /**
     * Only a setter exists for company, so reads go through the public field, which JSON fills
     * from the "company" key.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoanLimit() {
        return loanLimit;
    }

    public void setLoanLimit(String loanLimit) {
        this.loanLimit = loanLimit;
    }

    public String getTotalshares() {
        return totalshares;
    }

    public void setTotalshares(String totalshares) {
        this.totalshares = totalshares;
    }

    public String getShareContibution() {
        return shareContibution;
    }

    public void setShareContibution(String shareContibution) {
        this.shareContibution = shareContibution;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    public String getCashAdvanceInterestRate() {
        return cashAdvanceInterestRate;
    }

    public void setCashAdvanceInterestRate(String cashAdvanceInterestRate) {
        this.cashAdvanceInterestRate = cashAdvanceInterestRate;
    }

    public String getCashAdvanceAdminFee() {
        return cashAdvanceAdminFee;
    }

    public void setCashAdvanceAdminFee(String cashAdvanceAdminFee) {
        this.cashAdvanceAdminFee = cashAdvanceAdminFee;
    }

    public String getShoppingAdvanceInterestRate() {
        return shoppingAdvanceInterestRate;
    }

    public void setShoppingAdvanceInterestRate(String shoppingAdvanceInterestRate) {
        this.shoppingAdvanceInterestRate = shoppingAdvanceInterestRate;
    }

    public String getShoppingAdvanceAdminFee() {
        return shoppingAdvanceAdminFee;
    }

    public void setShoppingAdvanceAdminFee(String shoppingAdvanceAdminFee) {
        this.shoppingAdvanceAdminFee = shoppingAdvanceAdminFee;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getDeviceUniqId() {
        return deviceUniqId;
    }

    public void setDeviceUniqId(String deviceUniqId) {
        this.deviceUniqId = deviceUniqId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public String getIdPhotoBack() {
        return idPhotoBack;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIdFrontURL() {
        return idFrontURL;
    }

    public void setIdFrontURL(String idFrontURL) {
        this.idFrontURL = idFrontURL;
    }

    public String getIdBackURL() {
        return idBackURL;
    }

    public void setIdBackURL(String idBackURL) {
        this.idBackURL = idBackURL;
    }

    public String getRecoveryPhone() {
        return recoveryPhone;
    }

    public void setRecoveryPhone(String recoveryPhone) {
        this.recoveryPhone = recoveryPhone;
    }

    public String getRecoveryQuestion() {
        return recoveryQuestion;
    }

    public void setRecoveryQuestion(String recoveryQuestion) {
        this.recoveryQuestion = recoveryQuestion;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public boolean isPassCodeSet() {
        return passCodeSet;
    }

    public void setPassCodeSet(boolean passCodeSet) {
        this.passCodeSet = passCodeSet;
    }

    public String getKra() {
        return kra;
    }

    public void setKra(String kra) {
        this.kra = kra;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLogbook() {
        return logbook;
    }

    public void setLogbook(String logbook) {
        this.logbook = logbook;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getEstatement() {
        return estatement;
    }

    public void setEstatement(String estatement) {
        this.estatement = estatement;
    }

    public String getTitledeed() {
        return titledeed;
    }

    public void setTitledeed(String titledeed) {
        this.titledeed = titledeed;
    }

    /**
     * The accessor names here, and those for InsPection and JapanLog, use different capitalisation
     * from their fields, but they still read and write billoflanding, inspection and japanlog
     * directly.
     */
    public String getBillOfLanding() {
        return billoflanding;
    }

    public void setBillOfLanding(String billoflanding) {
        this.billoflanding = billoflanding;
    }

    public String getProforma() {
        return proforma;
    }

    public void setProforma(String proforma) {
        this.proforma = proforma;
    }

    public String getExportcert() {
        return exportcert;
    }

    public void setExportcert(String exportcert) {
        this.exportcert = exportcert;
    }

    public String getInsPection() {
        return inspection;
    }

    public void setInsPection(String inspection) {
        this.inspection = inspection;
    }

    public String getJapanLog() {
        return japanlog;
    }

    public void setJapanLog(String japanlog) {
        this.japanlog = japanlog;
    }

    public String getEmailverified() {
        return emailverified;
    }

    public void setEmailverified(String emailverified) {
        this.emailverified = emailverified;
    }

    /**
     * Like company, companycert has only a setter and is read through its public field.
     */
    public void setCompanycert(String companycert) {
        this.companycert = companycert;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getEmailyangu() {
        return emailyangu;
    }

    public void setEmailyangu(String emailyangu) {
        this.emailyangu = emailyangu;
    }

    public boolean isWelcomed() {
        return welcomed;
    }

    public void setWelcomed(boolean welcomed) {
        this.welcomed = welcomed;
    }
}
