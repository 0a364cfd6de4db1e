/*
 * Holds one share record read from JSON: a whole-number "Totalshares" plus monthly contribution
 * and month kept as text, extending Statement.
 */
package tormetra.apps.mwananchi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Share extends Statement {
    @SerializedName("Totalshares") @Expose
    public long totalshares;
    @SerializedName("Monthlycontribution") @Expose
    public String monthlycontribution;
    @SerializedName("Month") @Expose
    public String month;
}
