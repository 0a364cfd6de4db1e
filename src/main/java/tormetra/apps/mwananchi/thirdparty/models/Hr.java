/*
 * Maps a JSON object with userid and name keys into two string fields.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hr {
    @Expose
    @SerializedName("userid")
    public String userid;
    @Expose
    @SerializedName("name")
    public String name;
}
