/*
 * Gson model of one loan-type entry, with every JSON field, including the loan limit and rate,
 * kept as the String received.
 */
package tormetra.apps.mwananchi.types;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanType {
    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("lines")
    @Expose
    public String lines;

    @SerializedName("loanlimit")
    @Expose
    public String loanLimit;

    @SerializedName("rate")
    @Expose
    public String rate;
}
