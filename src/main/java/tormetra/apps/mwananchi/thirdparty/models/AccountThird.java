package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccountThird extends RealmObject {

    @Expose
    @SerializedName("code")
    public String role;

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
    @SerializedName("role")
    public String status;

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
    @SerializedName("Status")
    public String code;



    @Expose
    @SerializedName("idphoto")
    public String idPhoto;
    @Expose
    @SerializedName("idphotoback")
    public String idPhotoBack;
    public String fbProfile;

    // Authentication Fields
    public String deviceId;
    public String deviceUniqId;
    public String wifiId;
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
     * Every instance starts with primary key 1, so an upsert of a new instance replaces the stored
     * row instead of adding another.
     */
    @PrimaryKey
    int realmId;

    /**
     * Realm needs this no-arg constructor. Fields set here start as "" or false, not null. Fields
     * not listed here, such as role, email and idNumber, stay null until parsed.
     */
    public AccountThird() {
        this.phone = "";
        this.name = "";
        this.deviceId = "";
        this.deviceUniqId = "";
        this.wifiId = "";
        this.fbProfile = "";

        // Rates and fees are kept as text and must be parsed before use. The "0.0" default parses
        // to 0.0.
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

        this.realmId = 1;
    }





}
