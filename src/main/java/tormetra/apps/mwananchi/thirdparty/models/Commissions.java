/*
 * Holds one commission entry from JSON, with the commission, month and amount values all kept as
 * strings.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Commissions {
    @Expose
    @SerializedName("commission")
    public String commission;
    @Expose
    @SerializedName("month")
    public String month;
    @Expose
    @SerializedName("amount")
    public String amount;
}
