/*
 * Gson fills Name from LastName, Lastame from FirstName and Amount from jobTitle, so the field
 * names differ from their JSON keys.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembersModel {
    @Expose
    @SerializedName("LastName")
    public String Name;
    @Expose
    @SerializedName("FirstName")
    public String Lastame;
    @Expose
    @SerializedName("phone")
    public String Phone;
    @Expose
    @SerializedName("jobTitle")
    public String Amount;
}
