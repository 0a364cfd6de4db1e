/*
 * Holds one user's account profile as a Realm-persisted object. It combines server fields that
 * Gson fills from the JSON keys named in each SerializedName with app-side fields for device
 * identity, sign-in flags, advance rates and fees, and image URLs. The no-argument constructor
 * gives most app-side strings empty text and the four rate and fee fields "0.0". Server-mapped
 * fields such as role, status, email and code stay null until they are set or deserialized.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccountThird extends RealmObject {

    @Expose
    @SerializedName("role")
    public String role;

    /**
     * No getter or setter exists for totalshares, so it is read and written only as a public field
     * or through JSON mapping.
     */
    @Expose
    @SerializedName("Totalshares")
    public String totalshares;

    @Expose
    @SerializedName("LoanLimit")
    public String loanLimit;

    @Expose
    @SerializedName("ShareContibution")
    public String shareContibution;

    @Expose
    @SerializedName("Status")
    public String status;

    /**
     * photo has a getter but no setter, so it changes only through the public field or through
     * deserialization.
     */
    @Expose
    @SerializedName("photo")
    public String photo;

    @Expose
    @SerializedName("Name")
    public String  name;

    @Expose
    @SerializedName("Accountno")
    public String accountNo;

    @Expose
    @SerializedName("Phone")
    public String phone;

    @Expose
    @SerializedName("Email")
    public String email;


    @Expose
    @SerializedName("IdNumber")
    public String idNumber;

    @Expose
    @SerializedName("code")
    public String code;



    /**
     * idPhoto and idPhotoBack, like photo, have getters but no setters.
     */
    @Expose
    @SerializedName("idphoto")
    public String idPhoto;
    @Expose
    @SerializedName("idphotoback")
    public String idPhotoBack;
    /**
     * Unlike the fields above, this and the fields below carry no Expose or SerializedName
     * annotation; the constructor starts fbProfile as empty text.
     */
    public String fbProfile;

    // Authentication Fields
    public String deviceId;
    public String deviceUniqId;
    public String wifiId;
    /**
     * loggedIn and welcomed are not assigned in the constructor, so they start as false, the Java
     * default for boolean fields.
     */
    public boolean loggedIn;
    public boolean welcomed;

    // Account Details
    public String cashAdvanceInterestRate;
    public String cashAdvanceAdminFee;
    public String shoppingAdvanceInterestRate;
    public String shoppingAdvanceAdminFee;
    public String recoveryPhone;
    public String recoveryQuestion;
    public String profileURL;
    public String idFrontURL;
    public String idBackURL;

    // Personal Details

    public String fullName;

    public boolean signedIn;
    public boolean passCodeSet;


    /**
     * Realm primary key: it is package-private, has no accessor, and is fixed at 1 by the
     * constructor.
     */
    @PrimaryKey
    int realmId;

    /**
     * Realm needs a public no-argument constructor on model classes. This one also sets defaults
     * for phone, name and the app-side fields, which would otherwise hold null.
     */
    public AccountThird() {
        this.phone = "";
        this.name = "";
        this.deviceId = "";
        this.deviceUniqId = "";
        this.wifiId = "";
        this.fbProfile = "";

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

        this.signedIn = false;
        this.passCodeSet = false;

        // Every instance built here shares key 1, so a Realm insert-or-update with a new instance
        // replaces the stored account instead of adding a second row.
        this.realmId = 1;
    }





    /**
     * The accessors read and write fields directly with no checks, so null and empty values pass
     * through unchanged.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLoanLimit() {
        return loanLimit;
    }

    public void setLoanLimit(String loanLimit) {
        this.loanLimit = loanLimit;
    }

    public String getShareContibution() {
        return shareContibution;
    }

    public void setShareContibution(String shareContibution) {
        this.shareContibution = shareContibution;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public String getIdPhotoBack() {
        return idPhotoBack;
    }

    public String getFbProfile() {
        return fbProfile;
    }

    public void setFbProfile(String fbProfile) {
        this.fbProfile = fbProfile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUniqId() {
        return deviceUniqId;
    }

    public void setDeviceUniqId(String deviceUniqId) {
        this.deviceUniqId = deviceUniqId;
    }

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean getWelcomed() {
        return welcomed;
    }

    public void setWelcomed(boolean welcomed) {
        this.welcomed = welcomed;
    }

    public String getCashAdvanceInterestRate() {
        return cashAdvanceInterestRate;
    }

    /**
     * Accepts any string, including non-numeric text; nothing here checks that the value parses as
     * a number.
     */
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

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean getSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean getPassCodeSet() {
        return passCodeSet;
    }

    public void setPassCodeSet(boolean passCodeSet) {
        this.passCodeSet = passCodeSet;
    }
}
