package tormetra.apps.mwananchi.thirdparty.models;

/**
 * One member row for MembersAdapter: phone, amount and name, all strings.
 */
public class modelmembers {
    private String phone;
    private String amount;
    private String name;

    public String getPhone() {
        return phone;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
