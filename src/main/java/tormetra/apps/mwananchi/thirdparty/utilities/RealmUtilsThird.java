/*
 * Keeps the app's account settings in the first AccountThird row of the default Realm, through
 * pairs of static getters and setters. Every helper opens the default Realm via getRealm and
 * queries with findFirst, so all of them read and write that same row. Setters create the row on
 * first use and write inside their own transaction, while updateAccountThird merges a whole
 * incoming AccountThird into it with different rules per field. When no row exists, most getters
 * fall back to "", false, or the value held by a fresh, unsaved AccountThird. clearRealm wipes the
 * whole default Realm.
 */
package tormetra.apps.mwananchi.thirdparty.utilities;

import io.realm.Realm;

import tormetra.apps.mwananchi.thirdparty.models.AccountThird;

public class RealmUtilsThird {
    /**
     * Getters in this first group return "" when no row exists and never create one. Otherwise
     * they hand back the stored value exactly as the model returns it.
     */
    public static String getPhoneNumber() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getPhone();
        }
        return "";
    }

    /**
     * Every setter in this class follows the same four steps: find the row, create an unmanaged
     * AccountThird if there is none, change one field inside a write transaction, then
     * copyToRealmOrUpdate and commit. Because beginTransaction cannot nest, none of these setters
     * can be called while the calling thread already has a write transaction open on the default
     * Realm.
     */
    public static void setPhoneNumber(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        // With no stored row, this fresh object is unmanaged. Only the copyToRealmOrUpdate call
        // below puts it into the Realm, so the first setter ever called is the one that creates
        // the row.
        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        // The transaction has to start before the field is set. A row returned by findFirst is a
        // managed object, and Realm throws if a managed object is changed outside a write
        // transaction.
        realm.beginTransaction();
        oneInstance.setPhone(value);
        // For a row found by the query, the setter above has already written the change, and this
        // call hands back that same object. The call matters for the fresh object, which it copies
        // into the Realm.
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getEmail() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getEmail();
        }
        return "";
    }

    public static void setEmail(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setEmail(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * With no row, this returns false, the same answer as a stored row whose welcomed flag is
     * false.
     */
    public static boolean welcomed() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getWelcomed();
        }
        return false;
    }

    /**
     * This reads the loggedIn flag written by setLoggedIn and inverts it. With no row it returns
     * false, so a missing record reads as not logged out.
     */
    public static boolean loggedOut() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return !oneInstance.getLoggedIn();
        }
        return false;
    }

    public static String getDeviceId() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getDeviceId();
        }
        return "";
    }

    public static void setDeviceId(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setDeviceId(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getRecoveryPhone() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getRecoveryPhone();
        }
        return "";
    }

    public static void setRecoveryPhone(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setRecoveryPhone(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getRecoveryQuestion() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getRecoveryQuestion();
        }
        return "";
    }

    public static void setRecoveryQuestion(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setRecoveryQuestion(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * This reads the deviceUniqId field, which is separate from the field read by getDeviceId. The
     * two are stored and set independently.
     */
    public static String getDeviceUniqueId() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance != null) {
            return oneInstance.getDeviceUniqId();
        }
        return "";
    }

    public static void setDeviceUniqueId(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setDeviceUniqId(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * Every helper depends on this call, so Realm.init and any default configuration must be in
     * place before the first use. Each call returns an instance tied to the calling thread.
     */
    public static Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * This returns the managed row itself, or null when none exists. Any change made to the
     * returned object needs a write transaction on the same thread.
     */
    public static AccountThird getAccountThird() {
        return getRealm().where(AccountThird.class).findFirst();
    }

    /**
     * Merges account data, such as a server response, into the stored row, creating the row if
     * needed. All changes happen in one write transaction, and only the first row is touched.
     */
    public static void updateAccountThird(AccountThird accountThird) {
        AccountThird stored;
        Realm realm = getRealm();

        stored = realm.where(AccountThird.class).findFirst();

        if (stored == null) {
            stored = new AccountThird();
        }

        realm.beginTransaction();

        // Status, loan limit and share contribution are always overwritten, even when the incoming
        // values are null.
        stored.setStatus(accountThird.getStatus());
        stored.setLoanLimit(accountThird.getLoanLimit());
        stored.setShareContibution(accountThird.getShareContibution());

        // The three image URLs change only when the incoming value is non-null. For example, a
        // stored profile URL of "a" stays "a" when getPhoto() returns null. Note that the incoming
        // photo fields map onto the stored URL fields under different names.
        if (accountThird.getPhoto() != null) {
            stored.setProfileURL(accountThird.getPhoto());
        }
        if (accountThird.getIdPhoto() != null) {
            stored.setIdFrontURL(accountThird.getIdPhoto());
        }
        if (accountThird.getIdPhotoBack() != null) {
            stored.setIdBackURL(accountThird.getIdPhotoBack());
        }
        // These identity fields are only filled while the stored value is null and are never
        // overwritten. The name is also filled while it is "", as a new record and setLoggedIn
        // leave it.
        if (stored.getName() == null || stored.getName().isEmpty()) stored.setName(accountThird.getName());
        if (stored.getIdNumber() == null) stored.setIdNumber(accountThird.getIdNumber());
        if (stored.getEmail() == null) stored.setEmail(accountThird.getEmail());
        if (stored.getAccountNo() == null) stored.setAccountNo(accountThird.getAccountNo());
        // The merged object is saved and committed together, so other threads see all of these
        // field changes at once.
        realm.copyToRealmOrUpdate(stored);
        realm.commitTransaction();
    }

    /**
     * Unlike the getters above, these URL getters build a throwaway AccountThird when no row
     * exists. They map a null value to "", so callers always get a non-null string.
     */
    public static String getProfileURL() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getProfileURL() == null ? "" : oneInstance.getProfileURL();
    }

    public static void setProfileURL(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setProfileURL(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getIdFrontURL() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getIdFrontURL() == null ? "" : oneInstance.getIdFrontURL();
    }

    public static void setIdFrontURL(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setIdFrontURL(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getIdBackURL() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getIdBackURL() == null ? "" : oneInstance.getIdBackURL();
    }

    public static void setIdBackURL(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setIdBackURL(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * Neither this getter nor the fee and rate getters below map null, so a missing or unset value
     * comes back as whatever the model holds.
     */
    public static String getWifiId() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getWifiId();
    }

    public static void setWifiId(String id) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setWifiId(id);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * Fees and rates are stored and returned as strings. No parsing happens here, so callers must
     * convert them themselves.
     */
    public static String getShoppingAdvanceAdminFee() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getShoppingAdvanceAdminFee();
    }

    public static void setShoppingAdvanceAdminFee(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setShoppingAdvanceAdminFee(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getShoppingAdvanceInterestRate() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getShoppingAdvanceInterestRate();
    }

    public static void setShoppingAdvanceInterestRate(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setShoppingAdvanceInterestRate(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getCashAdvanceInterestRate() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getCashAdvanceInterestRate();
    }

    public static void setCashAdvanceInterestRate(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setCashAdvanceInterestRate(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getCashAdvanceAdminFee() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getCashAdvanceAdminFee();
    }

    public static void setCashAdvanceAdminFee(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setCashAdvanceAdminFee(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getFbProfile() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getFbProfile();
    }

    public static void setFbProfile(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setFbProfile(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * The full name lives in its own field, apart from the name read by getUserName and refilled
     * by updateAccountThird.
     */
    public static String getFullName() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getFullName() == null ? "" : oneInstance.getFullName();
    }

    public static void setFullName(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setFullName(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * This writes the loggedIn flag, the one that loggedOut inverts, and also clears the stored
     * name in the same transaction.
     */
    public static void setLoggedIn(boolean value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setLoggedIn(value);
        // Because the name is reset to "" on every call, whether logging in or out, the next
        // updateAccountThird call will take the incoming name again.
        oneInstance.setName("");
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static void setWelcomed(boolean value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setWelcomed(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static void setSignedIn(boolean value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setSignedIn(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * With no row, this returns the default passCodeSet value of an unsaved AccountThird.
     */
    public static boolean isPassCodeSet() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getPassCodeSet();
    }

    public static void setPassCode(boolean value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setPassCodeSet(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * This reads the same name field that setName writes and that setLoggedIn resets to "". It can
     * therefore return "" right after a login-state change.
     */
    public static String getUserName() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getName();
    }

    public static void setName(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setName(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getCode() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getCode();
    }

    public static void setCode(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setCode(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    public static String getRole() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getRole();
    }

    /**
     * The signedIn flag is stored apart from loggedIn. setSignedIn and setLoggedIn change
     * different fields, so isSignedIn and loggedOut can disagree.
     */
    public static boolean isSignedIn() {
        AccountThird oneInstance = getRealm().where(AccountThird.class).findFirst();
        if (oneInstance == null) oneInstance = new AccountThird();
        return oneInstance.getSignedIn();
    }

    public static void setRole(String value) {
        Realm realm = getRealm();
        AccountThird oneInstance = realm.where(AccountThird.class).findFirst();

        if (oneInstance == null) {
            oneInstance = new AccountThird();
        }

        realm.beginTransaction();
        oneInstance.setRole(value);
        realm.copyToRealmOrUpdate(oneInstance);
        realm.commitTransaction();
    }

    /**
     * deleteAll removes every object of every model class in the default Realm, not only
     * AccountThird. Afterwards, every getter falls back to its no-row default, and the next setter
     * call creates a new row.
     */
    public static void clearRealm() {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }
}
