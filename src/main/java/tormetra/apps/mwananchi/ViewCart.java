/*
 * Shows the shopping cart kept in the "counterone" preferences, lets the user edit or delete
 * items, and sends the cart to the server at checkout. The cart is stored in the "savedData"
 * preference as a JSON array of objects. Each object's "itemname" joins name, quantity and
 * discount with the NYAN87K separator, and its "itemprice" holds the line cost; "totalcost" holds
 * the sum of those costs. onCreate builds the list from that array, and each row tap reloads it
 * into the cart map, finds the tapped item and rewrites both preferences after an edit or delete.
 * Checkout checks the total against "offeramount" and a floor of 800. VerifySupa then posts the
 * attendant phone, name and promotion code for confirmation, and only a "success" reply leads on
 * to PostCart, which posts the items.
 */
package tormetra.apps.mwananchi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Activity whose fields pass state between callbacks that run at different times: the row tap
 * writes the KExisting fields that the edit and delete buttons read, and VerifySupa writes the
 * attendant and promotion fields that PostCart's request reads later.
 */
public class ViewCart extends AppCompatActivity {

    public ViewCart() {
    }

    /**
     * Sets up the preferences handle, total, store name, list and both click handlers. The
     * preferences handle must be assigned before BuildCHAPTERsLIST and every later callback, since
     * all of them read the cart through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cart);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);
        this.lv = findViewById(R.id.list_view1);

        costyote = findViewById(R.id.totalcost);
        // Store and branch joined by one space, e.g. "A" and "B" give "A B"; PostCart shows this
        // string in its confirmation message.
        Superm = sharedPreferences.getString("supermarket", "") + " " + sharedPreferences.getString("superbranch", "");
        // Shown as stored, so an empty cart shows an empty total rather than 0.
        costyote.setText(sharedPreferences.getString("totalcost", ""));
        MsuperMkt = sharedPreferences.getString("supermarket", "");
        MsuperMktBrn = sharedPreferences.getString("superbranch", "");
        // SHOWING LIST VIEW WITH CHAPTERS
        this.chaptersList = new ArrayList<HashMap<String, String>>();
        //BUILDING HASHMAP(DICTIONARY) FOR EACH ITEM
        this.cart = new HashMap<String, String>();
        // Must run after chaptersList is created, because it appends one map per stored item to
        // that list and then binds it to lv.
        BuildCHAPTERsLIST();
        // One-element arrays let the anonymous listeners below share values that change: each tap
        // overwrites the parent and position, and the DELETE button later reads whatever the
        // latest tap stored.
        final AdapterView[] Pyt = new AdapterView[1];
        final int[] Pposi = {0};
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                KItemQuantity = (TextView) view.findViewById(R.id.qnty);
                KItemCost = (TextView) view.findViewById(R.id.pamount);
                final String pCategory = ((TextView) view.findViewById(R.id.pid)).getText().toString();
                // Only the tapped name is used to find the stored entry; the quantity, discount
                // and cost read from the row's text views are not compared against storage.
                final String pName = ((TextView) view.findViewById(R.id.name)).getText().toString();
                final String pQuantity = ((TextView) view.findViewById(R.id.qnty)).getText().toString();
                String pDiscount = ((TextView) view.findViewById(R.id.cashback)).getText().toString();
                final String Cproductcost = ((TextView) view.findViewById(R.id.pamount)).getText().toString();

                // Saved for the DELETE handler, which needs the adapter and the row index after
                // the dialog closes.
                Pyt[0] = parent;
                Pposi[0] = position;

                /// HERE WE ARE CAPTURING ITEMS ALREADY STORED IN OUR STORAGE
                cart.clear();
                // Reading the preference again on every tap picks up any rewrite made by an
                // earlier edit or delete on this screen, so the cart map never holds stale entries
                // from a previous tap.
                String savedData = ViewCart.this.sharedPreferences.getString("savedData", "");
                // An empty "savedData" means nothing is stored, so the user is sent to pick
                // products. No entry then matches the tap, so the dialog below is not shown.
                if (savedData.length() == 0 || savedData.isEmpty() || savedData.equalsIgnoreCase("")) {
                    App.showToast(ViewCart.this.getApplicationContext(), "Your cart is empty.Please add some items.");
                    Intent visitpro = new Intent(ViewCart.this, SelectProducts.class);
                    ViewCart.this.startActivity(visitpro);
                } else {
                    try {
                        // If the stored text is not valid JSON, the stack trace is printed and the
                        // cart holds only the entries parsed before the failure. If no entry was
                        // parsed, the tap ends at the not-found toast below.
                        JSONArray arrs = new JSONArray(savedData);
                        for (int i = 0; i < arrs.length(); i++) {
                            JSONObject jsonsA = arrs.getJSONObject(i);
                            String kname = jsonsA.getString("itemname");
                            // Every stored key must split into three parts: name, quantity and
                            // discount (kept when empty). A key with fewer parts throws
                            // ArrayIndexOutOfBoundsException, which the JSONException catch below
                            // does not handle.
                            String[] separated = kname.split("NYAN87K", -1);
                            String itemn = separated[0];
                            String itemquantity = separated[1];
                            String cashd = separated[2];
                            String itemcost = jsonsA.getString("itemprice");
                            // The cart field is emptied above on every tap, so it holds exactly
                            // what "savedData" holds (an item deleted on another cart screen
                            // is not written back).
                            cart.put(jsonsA.getString("itemname"), jsonsA.getString("itemprice"));

                        }
                        // Logs the whole map, full keys and line costs, after each reload.
                        Log.d("Progress", cart.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }


                // CHECKING IF A CART LIKE ITEM(PRODUCT) IS ALREADY STORED
                Kfound = null;
                // Every entry is scanned. If several keys share the tapped name, each match
                // overwrites the KExisting fields, so the last one in HashMap iteration order
                // wins. The separator in the prefix keeps near names apart: tapping "Milk" matches
                // "MilkNYAN87K2NYAN87K" but not "Milk 1LNYAN87K1NYAN87K".
                for (Map.Entry<String, String> entry : cart.entrySet()) {

                    String keyu = entry.getKey();
                    String valu = entry.getValue();
                    // The stored key whose name part is the tapped name is the match. The KExisting
                    // fields are only set here, and are used below only when this tap found one.
                    if (keyu.startsWith(pName + "NYAN87K")) {
                        String[] separated = keyu.split("NYAN87K", -1);
                        String itemn = separated[0];
                        String itemquantity = separated[1];
                        String cashd = separated[2];
                        KExistingItemName = itemn;
                        KExistingItemQuantity = itemquantity;
                        KExistingItemDiscount = cashd;
                        KExistingItemCost = valu;
                        KExistingItemKey = keyu;
                        Kfoundat = keyu;
                        Kfound = "1";
                    }

                }
                if (Kfound == null) {
                    // The row's item was deleted on another cart screen.
                    App.showToast(ViewCart.this.getApplicationContext(), "This item is no longer in your cart.");
                    return;
                }
                // The adapter is captured now so that the EDIT callback, which runs later, can
                // notify the same adapter.
                final Adapter listAdapter;
                listAdapter = parent.getAdapter();
                // The alertDialog field is also reassigned by PostCart, so it only ever refers to
                // the most recently built dialog.
                alertDialog = new AlertDialog.Builder(ViewCart.this).create();
                alertDialog.setTitle("Demo Savings");
                alertDialog.setMessage("You have selected " + pName + ".");
                // EDIT sits on the negative button and DELETE on the positive one. Both act on the
                // entry found for this tap.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "EDIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The context field is this activity, so the editor dialog is attached to
                        // this screen.
                        final Dialog EdiTdialog = new Dialog(ViewCart.this.context);
                        EdiTdialog.setContentView(R.layout.producteditor);
                        EdiTdialog.setTitle(" Editing Product ");
                        final TextInputEditText Epdtname = EdiTdialog.findViewById(R.id.Epdtname);
                        // Name and discount cannot be focused by touch, so only quantity and unit
                        // price are meant to change. The name and discount parts of the rebuilt
                        // key therefore normally stay the same.
                        Epdtname.setFocusableInTouchMode(false);
                        Epdtname.setText(KExistingItemName);
                        final TextInputEditText EpdtKDisco = EdiTdialog.findViewById(R.id.EpdDdDisco);
                        EpdtKDisco.setFocusableInTouchMode(false);
                        EpdtKDisco.setText(KExistingItemDiscount);
                        final TextInputEditText Epdtquantity = EdiTdialog.findViewById(R.id.Epdtqnty);
                        Epdtquantity.setText(KExistingItemQuantity);
                        final TextInputEditText Epdtprice = EdiTdialog.findViewById(R.id.Epdtprice);
                        // The stored value is the line cost, so the unit price is derived from it.
                        // For example, a cost of "300.0" and a quantity of "3" give 100.0, which
                        // is shown in the price field.
                        double KPrice = Double.parseDouble(KExistingItemCost) / Double.parseDouble(KExistingItemQuantity);
                        Log.d("Item Price", Double.toString(KPrice));
                        Epdtprice.setText(Double.toString(KPrice));
                        Button updateButton = EdiTdialog.findViewById(R.id.EUpdatebtn);
                        updateButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String EditedName = Epdtname.getText().toString();
                                String EditedQuantity = Epdtquantity.getText().toString();
                                String EditedPrice = Epdtprice.getText().toString();
                                String EditedDisc = EpdtKDisco.getText().toString();
                                // All three of name, quantity and price must be non-empty. Every
                                // path through this handler, including the toast shown here, ends
                                // at the dismiss call at the bottom.
                                if (EditedName.equalsIgnoreCase("") || EditedQuantity.equalsIgnoreCase("") || EditedPrice.equalsIgnoreCase("")) {
                                    App.showToast(ViewCart.this.getApplicationContext(), "Kindly provide the required details");
                                } else {
                                    if (EditedQuantity.length() == 0 || EditedQuantity.equalsIgnoreCase("")) {
                                        Epdtquantity.setError("Quantity is required.");
                                    } else {
                                        if (EditedPrice.length() == 0 || EditedPrice.equalsIgnoreCase("")) {
                                            Epdtprice.setError("Price is required.");
                                        } else {
                                            App.showToast(ViewCart.this.getApplicationContext(), "Shopping cart succesfully updated.");

                                            // The old key is removed before the new one is put.
                                            // Because the key carries the quantity, a changed
                                            // quantity would otherwise leave both the old and the
                                            // new entry in the cart.
                                            cart.remove(KExistingItemKey);
                                            double CostueUpdata;
                                            try {
                                                // New line cost is unit price times quantity. For
                                                // example, "120" and "2" give 240.0, which is stored
                                                // as the text "240.0".
                                                CostueUpdata = Double.parseDouble(EditedPrice) * Double.parseDouble(EditedQuantity);
                                            } catch (NumberFormatException e) {
                                                App.showToast(ViewCart.this.getApplicationContext(), "Kindly provide the required details");
                                                return;
                                            }
                                            // Rebuilds the key in the same three-part form, e.g.
                                            // name "Milk", quantity "2" and an empty discount give
                                            // "MilkNYAN87K2NYAN87K".
                                            cart.put(EditedName + "NYAN87K" + EditedQuantity + "NYAN87K" + EditedDisc, Double.toString(CostueUpdata));
                                            try {

                                                // The whole array is rebuilt from the cart map, so
                                                // the stored order follows HashMap iteration rather
                                                // than the order before the edit. The total is
                                                // summed in the same pass, e.g. entries 240.0 and
                                                // 150.0 give "390.0".
                                                JSONArray UapdatE = new JSONArray();
                                                double CarTCost = 0;
                                                for (Map.Entry<String, String> entry : cart.entrySet()) {
                                                    System.out.println(entry.getKey() + ", " + entry.getValue());
                                                    JSONObject qdata = new JSONObject();
                                                    qdata.put("itemname", entry.getKey().toString());
                                                    qdata.put("itemprice", entry.getValue().toString());
                                                    UapdatE.put(qdata);
                                                    CarTCost += Double.parseDouble(entry.getValue().toString());
                                                }
                                                // apply() updates the in-memory preferences at once
                                                // and writes to disk in the background, so the next
                                                // getString of "savedData" already sees the new
                                                // array.
                                                ViewCart.this.sharedPreferences.edit().putString("savedData", UapdatE.toString()).apply();
                                                Log.d("Total cost before::", Double.toString(Double.parseDouble(ViewCart.this.sharedPreferences.getString("totalcost", ""))));
                                                Log.d("Current cost after::", Double.toString(CarTCost));
                                                ViewCart.this.sharedPreferences.edit().putString("totalcost", Double.toString(CarTCost)).apply();
                                                costyote.setText(Double.toString(CarTCost));

                                                // Only a BaseAdapter has notifyDataSetChanged; the
                                                // SimpleAdapter set in BuildCHAPTERsLIST is one.
                                                if (!(listAdapter instanceof BaseAdapter)) {
                                                    throw new RuntimeException("Unexpected adapter");
                                                }

                                               //TO NOTIFY THAT THE DATASET HAS CHANGED
                                                ((BaseAdapter) listAdapter).notifyDataSetChanged();
                                                // The edit changes only the cart map and the
                                                // preferences, not chaptersList, so the refresh
                                                // above leaves the old row values on screen. The new
                                                // ViewCart instance rebuilds its list from the
                                                // rewritten "savedData" in its own onCreate.
                                                Intent VvatD = new Intent(ViewCart.this, ViewCart.class);
                                                ViewCart.this.startActivity(VvatD);
                                            } catch (JSONException e) {
                                                System.out.println(e.toString());
                                            }
                                        }

                                    }
                                }
                                // Closes the editor whether or not the update was saved.
                                EdiTdialog.dismiss();
                            }
                        });

                        // Cancel closes the editor without touching the cart map or the
                        // preferences.
                        Button dialogButton = EdiTdialog.findViewById(R.id.EdialogButtonNo);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EdiTdialog.dismiss();
                                App.showToast(ViewCart.this, "Shopping cart was not modified.");
                            }
                        });
                        EdiTdialog.show();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        System.out.println(ViewCart.this.chaptersList.toString());

                        // Removes the key found by this tap from the cart map that was reloaded
                        // when the row was tapped.
                        cart.remove(KExistingItemKey);
                        try {

                            // Same rebuild as in the edit path. Deleting the last item stores "[]"
                            // and a total of "0.0", which the checkout zero check then refuses.
                            JSONArray REapdatE = new JSONArray();
                            double CarTCost = 0;
                            for (Map.Entry<String, String> entry : cart.entrySet()) {
                                System.out.println(entry.getKey() + ", " + entry.getValue());
                                JSONObject qdata = new JSONObject();
                                qdata.put("itemname", entry.getKey().toString());
                                qdata.put("itemprice", entry.getValue().toString());
                                REapdatE.put(qdata);
                                CarTCost += Double.parseDouble(entry.getValue().toString());
                            }
                            ViewCart.this.sharedPreferences.edit().putString("savedData", REapdatE.toString()).apply();
                            Log.d("Total cost before::", Double.toString(Double.parseDouble(ViewCart.this.sharedPreferences.getString("totalcost", ""))));
                            ViewCart.this.sharedPreferences.edit().putString("totalcost", Double.toString(CarTCost)).apply();
                            costyote.setText(Double.toString(CarTCost));
                            Log.d("Current cost after::", Double.toString(CarTCost));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Adapter tappedAdapter;
                        // Pyt[0] is the list view from the latest tap, which is the tap that
                        // opened this dialog.
                        tappedAdapter = Pyt[0].getAdapter();
                        if (!(tappedAdapter instanceof BaseAdapter)) {
                            throw new RuntimeException("Unexpected adapter");
                        }
                        // SimpleAdapter shows chaptersList in order, so the tapped position is
                        // also the index of that row's map. Removing it and notifying hides the
                        // row without rebuilding the list.
                        ViewCart.this.chaptersList.remove(Pposi[0]);
                        ((BaseAdapter) tappedAdapter).notifyDataSetChanged();

                    }
                });
                alertDialog.show();
            }
        });

        // SHOWING CHECKOUT VIEW TO ADD ASSOCIATE AND PROMO CODE
        CheckOut = (AppCompatButton) findViewById(R.id.BtnCheckOut);
        // Shown on every create; PostCart hides it once the user confirms the purchase.
        CheckOut.setVisibility(View.VISIBLE);
        CheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values stay 0 when either preference is empty, so the zero check below also
                // stops the checkout in that case.
                double yOux = 0;
                double hYOu = 0;
                if (sharedPreferences.getString("totalcost", "").equalsIgnoreCase("") || sharedPreferences.getString("offeramount", "").equalsIgnoreCase("")) {
                    App.showToast(ViewCart.this.getApplicationContext(), "Kindly check if you have items in your shoppingCart. ");
                } else {
                    yOux = Double.parseDouble(sharedPreferences.getString("totalcost", ""));
                    hYOu = Double.parseDouble(sharedPreferences.getString("offeramount", ""));
                }
                if (yOux == 0 || hYOu == 0) {
                    App.showToast(ViewCart.this.getApplicationContext(), "Kindly check if you have items in your shoppingCart. ");
                } else {
                    // The total must not exceed the offer. For example, a total of 1200 against an
                    // offer of 1000 shows an excess of 200.0, and the cart is not sent.
                    if (yOux > hYOu) {
                        double EXcEsamount = Double.parseDouble(sharedPreferences.getString("totalcost", "")) - Double.parseDouble(sharedPreferences.getString("offeramount", ""));
                        App.showToast(ViewCart.this.getBaseContext(), "You have exceeded your available shopping offer amount by Ksh " + Double.toString(EXcEsamount) + " Kindly editImage your items to fit your shopping offer amount. Thank you ");
                        new CountDownTimer(6000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                            }
                        }.start();
                    } else {
                        // Totals under 800 are refused. A total of 900 against an offer of 1000
                        // passes both checks and opens VerifySupa, and a total equal to the offer
                        // also passes.
                        if (yOux < 800) {
                            App.showToast(ViewCart.this.getBaseContext(), "You can only shop for items worth Kshs. 800 and above. Thank you ");

                            CountDownTimer count = new CountDownTimer(5000, 1000) {


                                @Override

                                public void onTick(long millisUntilFinished) {


                                }

                                @Override

                                public void onFinish() {


                                }

                            }.start();
                        } else {

                            VerifySupa();
                        }

                    }

                }


            }
        });
    }

    /**
     * This activity as a Context; the edit dialog is built with it.
     */
    final Context context = this;
    /**
     * Holds the SimpleAdapter bound to lv; stays null if building the list failed.
     */
    BaseAdapter ladapter;
    ListView lv;
    //DEFINING AN ARRAYLIST OF HASHMAPS
    ArrayList<HashMap<String, String>> chaptersList;
    ArrayList<HashMap<String, String>> chaptersListChecker;
    ArrayList<HashMap<String, String>> CodeList;
    HashMap<String, String> cartChecker;
    TextInputEditText PRomoKOde;
    TextInputEditText Mjina;
    EditText inputSearch;
    ArrayAdapter<String> adapter;
    String cashdiscount = "";
    AppCompatButton CheckOut;
    String AttendNAMES = "";
    String VpromotionCode = "";
    String AttendPhones = "";

    /**
     * Number of cart entries sent by PostCart. It is set when the request body is built and keeps
     * its previous value if the stored array cannot be parsed.
     */
    int PurchaseItems = 0;

    /**
     * The "counterone" preferences, shared by every read and write of the cart, total, store,
     * branch, offer and shopping type.
     */
    SharedPreferences sharedPreferences;
    /**
     * Scratch array and object that PostCart's request body fills while walking the stored items.
     */
    JSONArray arrsA;
    JSONObject jsonsA;
    JSONArray center = null;

    String type = null;
    String estate = null;
    String statname = null;
    double totalbei = 0;
    TextView costyote = null;

    /**
     * "1" once the current tap has matched a stored key; reset to null at the start of every tap.
     */
    String Kfound = null;
    String Kfoundat = null;
    /**
     * The full stored key (name, quantity and discount) of the matched item; edit and delete
     * remove the entry by this key.
     */
    String KExistingItemKey = null;
    String KExistingItemName = null;
    String KExistingItemDiscount = null;
    String KExistingItemQuantity = null;
    /**
     * The matched item's line cost as text, which the editor divides by the quantity.
     */
    String KExistingItemCost = null;
    TextInputEditText Phoness;
    TextView KItemCost;
    TextView KItemQuantity;


    //a Hashmap stores a collection of items in key and value pair

    HashMap<String, String> cart;
    /**
     * The single progress dialog handle used by VerifySupa, showDialog and DismissDialog.
     */
    ProgressDialog pDialog;
    String promocodeDk = "", MsuperMkt = "", MsuperMktBrn = "", whichShopping = "", Superm = "";

    AlertDialog alertDialog;

    /**
     * Opens the confirmation dialog for attendant phone, name and promotion code. When all three
     * are given and the phone is accepted, it posts them to the confirm endpoint. A "success"
     * reply closes the dialog and calls PostCart; any other reply keeps the dialog open so the
     * user can correct the details.
     */
    public void VerifySupa() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirmsupa);

        Button dialogButton = (Button) dialog.findViewById(R.id.vsupaproceed);
        Button dialogButton2 = (Button) dialog.findViewById(R.id.vsupacancel);
        Phoness = dialog.findViewById(R.id.Vattendphone);
        Mjina = dialog.findViewById(R.id.VattendName);
        PRomoKOde = dialog.findViewById(R.id.vpromocode);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String PHoNews = Phoness.getText().toString();
                String promocodet = PRomoKOde.getText().toString();
                String ATNAme = Mjina.getText().toString();

                // All three fields must be non-empty, otherwise the else branch at the end asks
                // for every field.
                if ((!PHoNews.equalsIgnoreCase("")) && (!promocodet.equalsIgnoreCase("")) && (!ATNAme.equalsIgnoreCase(""))) {
                    VpromotionCode = promocodet;
                    // Cleared on each attempt so that a number accepted on an earlier try is not
                    // sent with a new, rejected one.
                    AttendPhones = "";

                    if (PHoNews.equalsIgnoreCase("")) {

                        App.showToast(ViewCart.this.getApplicationContext(), "Cannot proceed without your phone number. Kindly enter it.");
                    } else if (PHoNews.length() < 4) {
                        // cannot be accepted ; too short
                    } else {
                        // Number starting with 0. The leading 0 is replaced by 254 unless the
                        // third character is 3 to 8.
                        if (PHoNews.substring(0, 1).equalsIgnoreCase("0")) {

                            // Third character of the typed number, e.g. "0712345678" gives "1",
                            // which is accepted.
                            String SUBstringPHo = PHoNews.substring(2, 3);
                            System.out.println("AFTER 7 ::::" + SUBstringPHo);
                            if (SUBstringPHo.equalsIgnoreCase("3") || SUBstringPHo.equalsIgnoreCase("4") || SUBstringPHo.equalsIgnoreCase("5") ||
                                    SUBstringPHo.equalsIgnoreCase("6") || SUBstringPHo.equalsIgnoreCase("7") || SUBstringPHo.equalsIgnoreCase("8")) {
                                App.showToast(ViewCart.this.getApplicationContext(), "Kindly confirm if your phone number is a valid mpesa number");
                                Phoness.setText("");
                            } else {
                                //NOW REPLACING 0
                                String startag = "254";
                                // Drops the leading 0 and adds the prefix, e.g. "0712345678"
                                // becomes "254712345678".
                                String Recare = PHoNews.substring(1);
                                AttendPhones = startag + Recare;
                            }

                        } else {
                            // Number starting with +. Only a 254 prefix followed by 12 digits in
                            // total, with the plus removed, can be accepted.
                            if (PHoNews.substring(0, 1).equalsIgnoreCase("+")) {

                                String SUBstringPHo = PHoNews.substring(1);
                                String substringPHo = SUBstringPHo.substring(0, 3);
                                if (substringPHo.equalsIgnoreCase("254")) {
                                    // A length over 12 is refused with a toast. A length under 12
                                    // passes neither branch and leaves AttendPhones empty for the
                                    // check below.
                                    int thelength = SUBstringPHo.length();
                                    if (thelength > 12) {
                                        App.showToast(ViewCart.this.getApplicationContext(), "Kindly confirm if your phone number is a valid mpesa number");
                                        Phoness.setText("");
                                    } else {
                                        if (thelength == 12) {
                                            // Fifth character after the plus, e.g. "+254712345678"
                                            // gives "254712345678" with "1" at index 4. That is
                                            // accepted and stored without the plus.
                                            String SUBSTRINGHO = SUBstringPHo.substring(4, 5);
                                            System.out.println("AFTER 7 ::::" + SUBSTRINGHO);
                                            if (SUBSTRINGHO.equalsIgnoreCase("3") || SUBSTRINGHO.equalsIgnoreCase("4") || SUBSTRINGHO.equalsIgnoreCase("5") ||
                                                    SUBSTRINGHO.equalsIgnoreCase("6") || SUBSTRINGHO.equalsIgnoreCase("7") || SUBSTRINGHO.equalsIgnoreCase("8")) {
                                                App.showToast(ViewCart.this.getApplicationContext(), "Kindly confirm if your phone number is a valid mpesa number");
                                                Phoness.setText("");
                                            } else {
                                                AttendPhones = SUBstringPHo;
                                            }
                                        }
                                    }

                                }
                            } else {

                                // Number without 0 or +. It must start with 254, be exactly 12
                                // characters long, and have a fifth character outside 3 to 8 to be
                                // used as typed.
                                String SUBstringPHo = PHoNews.substring(0, 1);
                                if (SUBstringPHo.equalsIgnoreCase("2")) {
                                    String substringPHo = PHoNews.substring(0, 3);
                                    if (substringPHo.equalsIgnoreCase("254")) {
                                        int thelength = PHoNews.length();
                                        if (thelength <= 12) {
                                            if (thelength == 12) {
                                                String SUBSTRINGHO = PHoNews.substring(4, 5);
                                                System.out.println("AFTER 7 ::::" + SUBSTRINGHO);
                                                if (SUBSTRINGHO.equalsIgnoreCase("3") || SUBSTRINGHO.equalsIgnoreCase("4") || SUBSTRINGHO.equalsIgnoreCase("5") ||
                                                        SUBSTRINGHO.equalsIgnoreCase("6") || SUBSTRINGHO.equalsIgnoreCase("7") || SUBSTRINGHO.equalsIgnoreCase("8")) {


                                                } else {

                                                    AttendPhones = PHoNews;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }


                    }


                    // A rejected or too short number leaves AttendPhones empty, and nothing is
                    // sent.
                    if (AttendPhones.equalsIgnoreCase("")) {
                        App.showToast(ViewCart.this.getApplicationContext(), "Kindly confirm if your phone number is a valid mpesa number");
                        return;
                    }
                    // Stored only after the phone has been accepted, so the request below always
                    // pairs this name with the normalized phone.
                    AttendNAMES = ATNAme;

                    // Showing progress dialog
                    pDialog = new ProgressDialog(ViewCart.this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(true);
                    pDialog.show();

                    // The reply is compared as a whole with "success" regardless of case, so
                    // "Success" passes but any extra text does not.
                    StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_CODE_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {


                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                Log.d("Promotion check ->", response);
                                if (response.equalsIgnoreCase("success")) {
                                    // The input dialog closes only on success; on any other reply
                                    // it stays open for another try.
                                    dialog.dismiss();

                                    PostCart();
                                } else {

                                    App.showToast(ViewCart.this.getApplicationContext(), "You have entered the Wrong details");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            // Replaces the error with one whose message is the HTTP response body,
                            // so the body is what gets recorded by Crashlytics.
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                error = new VolleyError(new String(error.networkResponse.data));
                            }
                            Crashlytics.logException(error);
                            App.failed(ViewCart.this);

                        }

                    }


                    )

                    {
                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters for the promotion code check
                            Map<String, String> params = new HashMap<>();

                            params.put("attendantphone", AttendPhones);
                            params.put("promotioncode", VpromotionCode);
                            params.put("attendantname", AttendNAMES);
                            params.put("phone", RealmUtils.getPhoneNumber());
                            params.put("supermarket", sharedPreferences.getString("supermarket", ""));
                            params.put("supermarketbranch", sharedPreferences.getString("superbranch", ""));
                            params.put("shoppingtype", sharedPreferences.getString("shoppingtype", ""));


                            return params;
                        }

                    };

                    // A new queue is made for each submission and its cache is cleared before the
                    // request is added.
                    RequestQueue rQuuee = Volley.newRequestQueue(ViewCart.this);
                    rQuuee.getCache().clear();
                    rQuuee.add(strReq);
                    strReq.setShouldCache(false);
                    // Caching is turned off and the initial timeout is set to 50000 ms, with
                    // Volley's default retry count and backoff.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                } else {
                    App.showToast(ViewCart.this.getApplicationContext(), "Kindly fill in all fields");

                }

            }
        });
        // Cancel only closes the dialog; the fields set by an earlier attempt stay as they were.
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Asks for a final confirmation showing the store name. On "Yes" it starts Home, finishes this
     * activity, then queues the save request. The request's callbacks still use this activity's
     * preferences and context after it has finished.
     */
    public void PostCart() {

        alertDialog = new AlertDialog.Builder(ViewCart.this).create();
        alertDialog.setTitle("Demo Savings");
        alertDialog.setMessage("You are Shopping at " + Superm + " \n Do you wish to continue?");
        // "Yes" sits on the neutral button and "No" on the negative one.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                CheckOut.setVisibility(View.GONE);
                App.showToast(ViewCart.this.getApplicationContext(), "Kindly await a notification");
                // Home is started with the clear-top and clear-task flags, and this activity is
                // finished before the request is even created.
                final Intent VvatD = new Intent(ViewCart.this, Home.class);
                VvatD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(VvatD);
                ViewCart.this.finish();

                // CODE TO SEND CART ITEMS TO THE SERVER


                StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.SAVE_CART_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            Log.d("SaveCart Response is ->", response);
                            // Only the exact body "success", compared regardless of case, counts
                            // as a saved cart.
                            if (response.equalsIgnoreCase("success")) {
                                ViewCart.this.chaptersList.clear();
                                // Only a "success" body clears the saved cart and total. commit()
                                // writes synchronously. Any other body, or a network or HTTP
                                // error, leaves the cart stored.
                                ViewCart.this.sharedPreferences.edit().putString("savedData", "").commit();
                                ViewCart.this.sharedPreferences.edit().putString("totalcost", "").commit();
                                App.showToast(getBaseContext(), "Your transaction has been successfully processed.Kindly await an mpesa notification. Thank you for using Demo Savings.");
                                new CountDownTimer(6000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                }.start();// 1000 = 1 second interval

                            } else {

                                // Any other reply clears only the in-memory row list, so the
                                // stored cart stays available for another checkout.
                                ViewCart.this.chaptersList.clear();
                                App.showToast(getBaseContext(), "Your transaction could not be completed as there is a system outage.");
                                new CountDownTimer(8000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                }.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same body-to-message swap as in VerifySupa, so Crashlytics records the
                        // body of the error response.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            error = new VolleyError(new String(error.networkResponse.data));
                        }
                        Crashlytics.logException(error);
                        App.failed(ViewCart.this);
                        VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
                    }


                }

                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Posting the cart items and checkout details
                        Map<String, String> params = new HashMap<String, String>();
                        String savedData = ViewCart.this.sharedPreferences.getString("savedData", "");
                        try {

                            ViewCart.this.arrsA = new JSONArray(savedData);

                            System.out.println("CART ITEMS TO SAVE" + ViewCart.this.arrsA.toString());

                            PurchaseItems = arrsA.length();

                            for (int i = 0; i < ViewCart.this.arrsA.length(); i++) {
                                ViewCart.this.jsonsA = ViewCart.this.arrsA.getJSONObject(i);
                                String kname = ViewCart.this.jsonsA.getString("itemname");
                                // Without a limit, split drops a trailing empty discount, but only
                                // the name and quantity parts are used here, so a two-part result
                                // is enough.
                                String[] separated = kname.split("NYAN87K");
                                String itemn = separated[0];
                                String itemquantity = separated[1];
                                String itemcost = jsonsA.getString("itemprice");
                                Double.parseDouble(jsonsA.getString("itemprice"));

                                // One parameter per item, named by its index. For example, entry 0
                                // with name "Milk", cost "240.0" and quantity "2" becomes
                                // "product0" = "Milk_240.0_2".
                                params.put("product" + i, itemn + "_" + itemcost + "_" + itemquantity);


                            }

                        } catch (Exception e) {
                        }
                        params.put("phone", RealmUtils.getPhoneNumber());
                        params.put("purchaseitemsno", Integer.toString(PurchaseItems));
                        params.put("supermarket", sharedPreferences.getString("supermarket", ""));
                        // The stored total is sent as text, exactly as the edit and delete paths
                        // last wrote it.
                        params.put("amount", sharedPreferences.getString("totalcost", ""));
                        // The admin fee and the rate come from RealmUtils rather than from the
                        // cart preferences.
                        params.put("adminrate", RealmUtils.getShoppingAdvanceAdminFee());
                        params.put("commission", RealmUtils.getShoppingAdvanceInterestRate());
                        params.put("supermarketbranch", sharedPreferences.getString("superbranch", ""));
                        params.put("shoppingtype", sharedPreferences.getString("shoppingtype", ""));
                        params.put("attendantname", AttendNAMES);
                        params.put("attendantphone", AttendPhones);
                        params.put("promotioncode", VpromotionCode);


                        System.out.println(params.toString());

                        return params;
                    }

                };

                // Same queue setup as in VerifySupa: a fresh queue, a cleared cache, caching off
                // and a 50000 ms timeout.
                RequestQueue rQuuee = Volley.newRequestQueue(ViewCart.this);
                rQuuee.getCache().clear();
                rQuuee.add(strReq);
                strReq.setShouldCache(false);
                strReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }

        });

        // "No" only closes the dialog; the checkout button stays visible for another try.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();


            }
        });

        alertDialog.show();
    }


    //LIST VIEW AND HASHMAP
    //Reads the saved cart items into the list backing the list view

    private void BuildCHAPTERsLIST() {


        // Any exception here, such as empty "savedData" or a key without three parts (an empty
        // discount is kept as the third), skips setting the adapter, so the list shows nothing.
        // Rows parsed before the failure stay in chaptersList.
        try {
            // Read once when the activity is created; row taps read the same preference again
            // themselves.
            String savedData = this.sharedPreferences.getString("savedData", "");
            JSONArray arrs = new JSONArray(savedData);
            System.out.println("Array currently " + arrs.toString());

            for (int i = 0; i < arrs.length(); i++) {
                JSONObject jsonsA = arrs.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();

                String kname = jsonsA.getString("itemname");
                // The limit of -1 keeps an empty trailing discount, e.g. "MilkNYAN87K2NYAN87K"
                // gives "Milk", "2" and "".
                String[] separated = kname.split("NYAN87K", -1);
                String itemn = separated[0];
                String itemquantity = separated[1];
                String cashd = separated[2];
                map.put("itemname", itemn);
                System.out.println("THE DISCOUNT IS AS WE FINISH is ::" + cashd);
                map.put("discount", cashd);
                // The stored price is the line cost, so each row's amount shows quantity times
                // unit price, not the unit price.
                map.put("itemprice", jsonsA.getString("itemprice"));
                // A price that does not parse throws here, and the catch then leaves the adapter
                // unset.
                double itemcost = Double.parseDouble(jsonsA.getString("itemprice"));
                map.put("itemquantity", itemquantity);
                this.chaptersList.add(map);
            }

            // Binds the map keys to the row views: itemname to name, itemquantity to qnty,
            // itemprice to pamount and discount to cashback. The tap handler reads these same
            // views back.
            this.ladapter = new SimpleAdapter(this, this.chaptersList, R.layout.cart_item, new String[]{"itemname", "itemquantity", "itemprice", "discount"}, new int[]{R.id.name, R.id.qnty, R.id.pamount, R.id.cashback});
            this.lv.setAdapter(this.ladapter);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    ///SHOPPING ADVANCE POLICY

    private void Disclaimer() {

        // Shows the shopping advance policy dialog: the stored total minus the admin fee, where
        // the fee is the rate times the total.
        final Dialog dialog = new Dialog(ViewCart.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.welcomingv);
        AppCompatButton done = (AppCompatButton) dialog.findViewById(R.id.OkBn);
        TextView LAlertiCaption = (TextView) dialog.findViewById(R.id.welcome01);
        LAlertiCaption.setText("Shopping Advance Policy");

        // The fee is the rate times the total. For example, a rate of "0.1" and a total of "1000"
        // give 100.0, so the dialog shows 900.0.
        double AfteRShopper = (Double.parseDouble(RealmUtils.getShoppingAdvanceAdminFee())) * Double.parseDouble(this.sharedPreferences.getString("totalcost", ""));
        double summs = Double.parseDouble(this.sharedPreferences.getString("totalcost", "")) - AfteRShopper;

        TextView welcome3 = (TextView) dialog.findViewById(R.id.welcome03);
        welcome3.setText(" You will receive a total amount of Ksh. "+Double.toString(summs)+ " as your Shopping Advance. Press Ok to proceed.");

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates a new cancelable "Please Wait..." progress dialog, stores it in pDialog and shows
     * it.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    /**
     * Closes the progress dialog if it is showing and clears the handle, so later null checks on
     * pDialog skip it.
     */
    public void DismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = null;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
