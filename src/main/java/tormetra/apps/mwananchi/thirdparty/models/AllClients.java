/*
 * Carries one client record decoded by Gson, with each field filled from the JSON key named in its
 * SerializedName. The keys mix cases, such as phone and Idno, and every value, including GrossPay
 * and NetPay, is kept as text.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllClients {
    @Expose
    @SerializedName("FirstName")
    public String FirstName;
    @Expose
    @SerializedName("LastName")
    public String LastName;

    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("Idno")
    public String Idno;
    @Expose
    @SerializedName("gender")
    public String gender;
    @Expose
    @SerializedName("jobTitle")
    public String jobTitle;

    @Expose
    @SerializedName("Company")
    public String Company;
    @Expose
    @SerializedName("GrossPay")
    public String GrossPay;
    @Expose
    @SerializedName("NetPay")
    public String NetPay;
}
