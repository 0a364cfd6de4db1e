/*
 * Holds the credit manager's server URLs as static strings, null until EndPoints.checkStatus calls
 * build with the shared base; every path sits under manager/.
 */
package tormetra.apps.mwananchi.endpoints;

/** The credit manager's server calls, built from the same base URL as {@link EndPoints}. */
public class EndPointsThird {

    public static String APPROVED_LOANS_URL;
    public static String APPROVE_URL;
    public static String CLIENTS_URL;
    public static String COMMISSION_URL;
    public static String DATA_URL;
    public static String HR_URL;
    public static String INVITE_URL;
    public static String LOAN_APPROVE_URL;
    public static String MEMBERS_URL;
    public static String NEWHRDATA_URL;
    public static String NEW_LOANS_URL;
    public static String REJECTED_LOANS_URL;
    public static String UNPAID_URL;

    /**
     * Package-private and called by EndPoints.checkStatus after the member URLs are set; a later
     * call overwrites all thirteen fields with the new base, e.g. <base>manager/loans/new for
     * NEW_LOANS_URL.
     */
    static void build(String base) {
        APPROVED_LOANS_URL = base + "manager/loans/approved";
        APPROVE_URL = base + "manager/hrdata/approve";
        CLIENTS_URL = base + "manager/clients";
        COMMISSION_URL = base + "manager/commissions";
        DATA_URL = base + "manager/data";
        HR_URL = base + "manager/hrs";
        INVITE_URL = base + "manager/invite";
        LOAN_APPROVE_URL = base + "manager/loans/approve";
        MEMBERS_URL = base + "manager/members";
        NEWHRDATA_URL = base + "manager/hrdata";
        NEW_LOANS_URL = base + "manager/loans/new";
        REJECTED_LOANS_URL = base + "manager/loans/rejected";
        UNPAID_URL = base + "manager/loans/unpaid";
    }
}
