/*
 * Pairs a user name and a password; both fields carry Expose so Gson can serialize them.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import com.google.gson.annotations.Expose;

public class LoginDetails {

    @Expose
    public String userName, password;


    public LoginDetails(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

}
