/*
 * Keeps the details of one document form in the private "TitleDeed" preferences file. There is a
 * save method for each form kind and a getter for each key. Every save writes the shared keys kra,
 * company, asset, value, gross, amount, purpose and net, so each save replaces the last form's
 * shared values. Keys used by one kind only stay from whichever earlier save wrote them. Getters
 * return null for keys never written.
 */
package tormetra.apps.mwananchi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class DocumentsPreferences {
    public static final String TITLE_DEED = "TitleDeed";
    Context context;
    SharedPreferences sharedpreferences;
    /**
     * One editor is created in the constructor and reused by every save method.
     */
    SharedPreferences.Editor editor;

    public DocumentsPreferences(final Context context) {
        this.context = context;
        sharedpreferences = this.context.getSharedPreferences(TITLE_DEED, Context.MODE_PRIVATE);
        this.editor = sharedpreferences.edit();
    }

    public void saveTitle(String kra, String company, String asset, String value,
                          String gross, String amount, String purpose,
                          String children, String net) {
        editor.putString("kra", kra);
        editor.putString("company", company);
        editor.putString("asset", asset);
        editor.putString("value", value);
        editor.putString("gross", gross);
        editor.putString("amount", amount);
        editor.putString("purpose", purpose);
        editor.putString("children", children);
        editor.putString("net", net);
        // commit writes to storage before returning, so a getter called right after sees the new
        // values.
        editor.commit();
    }

    public String getChildren() {
        // May return a value left from an earlier saveTitle even after another kind of form was
        // saved.
        return sharedpreferences.getString("children", null);
    }

    public String getKra() {
        return sharedpreferences.getString("kra", null);
    }

    public String getCompany() {
        return sharedpreferences.getString("company", null);
    }

    public String getAsset() {
        return sharedpreferences.getString("asset", null);
    }

    public String getValue() {
        return sharedpreferences.getString("value", null);
    }

    public String getGross() {
        return sharedpreferences.getString("gross", null);
    }

    public String getAmount() {
        return sharedpreferences.getString("amount", null);
    }

    public String getPurpose() {
        return sharedpreferences.getString("purpose", null);
    }
    /**
     * The freight value is stored under the key "fright", and getFreight reads that same key.
     */
    public void saveImport(String kra,String company,String asset,String value,String gross,String amount,String purpose,String vessel,String fright,String net){
        editor.putString("kra",kra);
        editor.putString("company",company);
        editor.putString("asset",asset);
        editor.putString("value",value);
        editor.putString("gross",gross);
        editor.putString("amount",amount);
        editor.putString("purpose",purpose);
        editor.putString("vessel",vessel);
        editor.putString("fright",fright);
        editor.putString("net",net);
        editor.commit();
    }
    public String getFreight() {
        return sharedpreferences.getString("fright", null);
    }

    public String getVessel() {
        return sharedpreferences.getString("vessel", null);
    }
    /**
     * Ship-from and ship-to go under the lowercase keys "shipfrom" and "shipto", which
     * getShippedFrom and getShippedTo read.
     */
    public void saveTrade(String kra, String company, String asset, String value,
                          String gross, String amount, String purpose,
                          String shipFrom, String supplier, String shipTo, String net) {
        editor.putString("kra", kra);
        editor.putString("company", company);
        editor.putString("asset", asset);
        editor.putString("value", value);
        editor.putString("gross", gross);
        editor.putString("amount", amount);
        editor.putString("purpose", purpose);
        editor.putString("supplier", supplier);
        editor.putString("shipfrom", shipFrom);
        editor.putString("shipto", shipTo);
        editor.putString("net", net);
        editor.commit();
    }

    public String getShippedTo() {
        return sharedpreferences.getString("shipto", null);
    }

    public String getShippedFrom() {
        return sharedpreferences.getString("shipfrom", null);
    }

    public String getSupplier() {
        return sharedpreferences.getString("supplier", null);
    }
    /**
     * Writes only the shared keys, so vessel, supplier, children and the like keep values from
     * earlier saves.
     */
    public void saveLogbook(String kra,String company,String asset,String value,String gross,String amount,String purpose,String net){
        editor.putString("kra",kra);
        editor.putString("company",company);
        editor.putString("asset",asset);
        editor.putString("value",value);
        editor.putString("gross",gross);
        editor.putString("amount",amount);
        editor.putString("purpose",purpose);
        editor.putString("net",net);
        editor.commit();
    }
    /**
     * Returns net from whichever save method ran last.
     */
    public String getNet() {
        return sharedpreferences.getString("net", null);
    }
}
