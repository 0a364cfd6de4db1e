package tormetra.apps.mwananchi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored in Realm and filled from JSON by Gson. Realm needs the public no-argument constructor
 * below.
 */
public class Account extends RealmObject {

    @SerializedName("Accountno") @Expose
    public String accountNo;

    public String fbProfile;

    @SerializedName("Name") @Expose
    public String name;

    @SerializedName("IdNumber") @Expose
    public String idNumber;

    @SerializedName("Email") @Expose
    public String email;

    @SerializedName("Phone") @Expose
    public String phone;

    @SerializedName("Role") @Expose
    public String Role;

    @SerializedName("company") @Expose
    public String company;

    @SerializedName("Status") @Expose
    public String status;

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

    public boolean loggedIn;

    public boolean firstTime;

    public boolean passCodeSet;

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

    /**
     * Every Account gets key 1 in the constructor, so the realm holds at most one Account row.
     * Writing a second one either collides with the stored row or replaces it, depending on the
     * Realm call used.
     */
    @PrimaryKey
    int realmId;

    public Account() {
        this.phone = "";
        this.deviceId = "";
        this.deviceUniqId = "";
        this.wifiId = "";
        this.fbProfile = "";
        // Rates and fees start as "0.0" rather than "", so parsing them as numbers gives zero
        // instead of failing.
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
        // A new account counts as first-time with no passcode until these flags are changed.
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
        // Email verification is kept as the text "0", not as a boolean.
        this.emailverified = "0";
        this.companycert = "";
        this.licence = "";
        this.emailyangu = "";
        realmId=1;
    }

}
