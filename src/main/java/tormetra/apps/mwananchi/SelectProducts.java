/*
 * Lets a customer search the server's product list, pick products from the results and keep a
 * shopping cart that survives between screens in the "counterone" preferences. searchProduct reads
 * the search field and calls GetLoadProducts, which posts the phone number and search text, turns
 * the JSON reply into row maps in chaptersList and binds them to the list through a SimpleAdapter.
 * Tapping a row rebuilds the in-memory cart from "savedData", then opens either an edit dialog for
 * an item already in the cart or an add dialog. Each change re-serialises the whole cart back to
 * "savedData" and stores the summed cost under "totalcost". Cart keys join name, quantity and
 * discount with "NYAN87K", and each value is that line's total cost as a string.
 */
package tormetra.apps.mwananchi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class SelectProducts extends AppCompatActivity {
    /**
     * Held so the anonymous listeners can build Dialogs on this activity rather than on the
     * listener object.
     */
    final Context context = this;
    /**
     * NIkiShop opens the help dialog and Hided is the continue button. GetLoadProducts shows Hided
     * and hides NIkiShop after a successful search, and reloaded swaps them back.
     */
    FloatingActionButton NIkiShop, Hided;
    ListView lv;
    EditText ShopOffer;
    CardView Fronted;
    /**
     * One preference file is shared by the whole screen: "offeramount" (spending limit),
     * "savedData" (cart as a JSON array), "totalcost" (sum of line costs) and "advicers" (whether
     * help was seen).
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String ExistingItemDiscount = "0";
    /**
     * Maps "name NYAN87K quantity NYAN87K discount" to the line cost. For example, 3 units at 100
     * with discount 5 become "SugarNYAN87K3NYAN87K5" mapped to "300.0".
     */
    HashMap<String, String> cart;
    InputMethodManager imm;
    EditText TAFUTA_ITEMS, inputSearch;
    BaseAdapter Dadapter;
    ProgressDialog pDialog;
    String Fdicounts = "0";
    /**
     * chaptersList holds one map per product returned by the last search, with the keys stockname,
     * stockid, quantity and discount that the list adapter binds to row views.
     */
    ArrayList<HashMap<String, String>> chaptersList, CodeList;
    /**
     * center keeps the "products" array from the last successful reply, and arr keeps the last
     * array the edit flow wrote to "savedData".
     */
    JSONArray center = null, arr = null;
    String type = null, estate = null, statname = null;
    double totalbei = 0;
    TextView T1, Tt1, T2, T3, T4, T5;
    LinearLayout L21, L22;
    ArrayAdapter<String> adapter;
    AlertDialog alertDialog, alertDialogUP;
    /**
     * Copies of the last values entered in the add dialog, set on every OK press before
     * validation.
     */
    String PDTNAME = null, PDTQTY = null, PDTCOST = null;
    AssetManager am;
    JSONArray arrChecker;
    ListAdapter ladapter;
    ArrayList<HashMap<String, String>> chaptersListChecker;
    HashMap<String, String> cartChecker, CheckExisting;
    /**
     * Filled by the cart lookup in the row-click handler and then read by the edit dialog, so they
     * describe the matched cart entry only while that dialog is in use.
     */
    String ExistingItemName = null, ExistingItemCost = null, ExistingItemQuantity = null, ExistingItemKey = null;
    /**
     * Spending limit parsed once in onCreate from "offeramount" and compared with the cart total
     * after each add.
     */
    double offeredamount = 0;
    /**
     * Cart total minus the limit after the last add; a positive value means the limit was passed.
     */
    double excessiveamount = 0;

    /**
     * Hides the keyboard attached to the window of whichever view has focus. The callers first
     * check isAcceptingText, so it only runs while an input method is active.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Wires up the toolbar, views and listeners. The result list stays empty until searchProduct
     * triggers GetLoadProducts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_products);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout resizes around the keyboard, and the keyboard opens on entry so the search
        // field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.sharedPreferences = this.getSharedPreferences("counterone", Context.MODE_PRIVATE);
        Hided = findViewById(R.id.ContinueShopp);
        // The continue button stays hidden until a search succeeds.
        Hided.setVisibility(View.GONE);
        lv = findViewById(R.id.list_view);
        inputSearch = findViewById(R.id.inputSearch);
        Fronted = findViewById(R.id.FrontPage);
        Fronted.setVisibility(View.VISIBLE);
        NIkiShop = findViewById(R.id.fabHelp);
        NIkiShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowTo();
            }
        });
        ShopOffer = findViewById(R.id.shopamount);

        /*THE SHOP OFFER*/
        ShopOffer.setText("Kshs. " + this.sharedPreferences.getString("offeramount", ""));
        // Requires "offeramount" to have been saved as a number before this screen opens, since an
        // empty or non-numeric value makes parseDouble throw here. For example, "250" shows "Kshs.
        // 250" and sets the limit to 250.0.
        offeredamount = Double.parseDouble(this.sharedPreferences.getString("offeramount", ""));
        /*SEARCH BAR*/
        TAFUTA_ITEMS = findViewById(R.id.SearchItem);


        T1 = findViewById(R.id.tvSHPL1);
        Tt1 = findViewById(R.id.toolbar_titsecP);
        T2 = findViewById(R.id.tvSHPL2);
        T3 = findViewById(R.id.tvSHPL3);
        T4 = findViewById(R.id.tvSHPL4);
        T5 = findViewById(R.id.tvSHPL5);
        // The filter field is hidden until results arrive, because it only narrows an already
        // loaded list.
        inputSearch.setVisibility(View.GONE);
        // initialize the chaptersList
        chaptersList = new ArrayList<HashMap<String, String>>();
        cart = new HashMap<>();
        CheckExisting = new HashMap<>();

        // On a row tap, the product's id, name, quantity and discount are read from that row's
        // TextViews. The cart is then reloaded from the saved one, and either the edit flow (item
        // already in the cart) or the add flow starts.
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent,
                                    android.view.View view, final int position, long id) {


                // The row's pid, name, pamount and discounty views are filled by the SimpleAdapter
                // from the stockid, stockname, quantity and discount values.
                TextView pro = ((TextView) view.findViewById(R.id.pid));
                final String PRODUCT_IDS = pro.getText().toString();
                final String jname = ((TextView) view.findViewById(R.id.name)).getText().toString();
                final TextView j_name = ((TextView) view.findViewById(R.id.name));
                final String Q_st = ((TextView) view.findViewById(R.id.pamount)).getText().toString();
                final String jdDiscount = ((TextView) view.findViewById(R.id.discounty)).getText().toString();
                // Cleared first, so only what was last saved to "savedData" is matched against.
                SelectProducts.this.cart.clear();
                final String A_ARRAY = SelectProducts.this.sharedPreferences.getString("savedData", "");
                System.out.println("ARRAY TUKIWA HAPA::::" + A_ARRAY);
                /**TRANSFORMING THE SAVED ARRAY TO A USABLE ARRAY..*/
                if (!A_ARRAY.isEmpty() && !A_ARRAY.equals("") && A_ARRAY.length() != 0) {
                    JSONArray savedJsonArray = null;
                    try {
                        savedJsonArray = new JSONArray(A_ARRAY);
                        for (int i = 0; i < savedJsonArray.length(); i++) {
                            JSONObject obj = savedJsonArray.getJSONObject(i);
                            String itemname = obj.getString("itemname");
                            // Saved keys are expected to hold three parts joined by "NYAN87K":
                            // name, quantity and discount (kept when empty). A key with fewer
                            // parts throws ArrayIndexOutOfBoundsException here, and the
                            // JSONException catch below does not handle it.
                            String[] i_name = itemname.split("NYAN87K", -1);
                            String firstname = i_name[0];
                            String Quantity = i_name[1];
                            String DisCount = i_name[2];
                            // Every saved entry is put back into the emptied in-memory cart
                            // before the lookup below, so the cart is exactly what "savedData"
                            // holds, and an item deleted on the cart screen is not written back.
                            cart.put(obj.getString("itemname"), obj.getString("itemprice"));
                        }
                        Log.d("Progress", cart.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("SELECTED PDT", jname);

                // Stays null unless some cart key belongs to the tapped product, and that choice
                // decides between the edit flow and the add flow.
                String foundKey = null;
                String found = "null";
                // A row counts as already in the cart when a cart key's name part is the row's
                // name.
                for (Map.Entry<String, String> entry : SelectProducts.this.cart.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    /*COMPARING THAT IF THE LAST PRESSED PDT MATCHES ANY
                     * THE ALREADY ADDED TO THE CART*/
                    if (key.startsWith(jname + "NYAN87K")) {
                        String[] splited = key.split("NYAN87K", -1);
                        ExistingItemName = splited[0];
                        ExistingItemQuantity = splited[1];
                        ExistingItemDiscount = splited[2];
                        ExistingItemCost = value;
                        ExistingItemKey = key;
                        foundKey = key;
                        found = "1";
                    }
                }
                // The check rests on foundKey alone. The variable found starts as "null" and is never
                // empty, so its test always passes.
                if (!found.equalsIgnoreCase("") && foundKey != null && !foundKey.equalsIgnoreCase("")) {
                    System.out.println("We found the Item at " + foundKey);
                    // Asks whether to edit the existing entry; "Yes" opens the editor and "No"
                    // just closes.
                    alertDialogUP = new AlertDialog.Builder(SelectProducts.this).create();
                    alertDialogUP.setTitle("Makupa");
                    alertDialogUP.setIcon(R.drawable.makupa);
                    alertDialogUP.setMessage("This item " + ExistingItemName + " already exists in your shopping cart." +
                            "Do you wish to editImage the product?");

                    alertDialogUP.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            final Dialog EdiTdialog = new Dialog(context);
                            EdiTdialog.setContentView(R.layout.producteditor);
                            EdiTdialog.setTitle(" Editing Product ");
                            final TextInputEditText Epdtname = EdiTdialog.findViewById(R.id.Epdtname);
                            // Name and discount are shown read-only, so an edit can change only
                            // the quantity and the unit price.
                            Epdtname.setFocusableInTouchMode(false);
                            Epdtname.setText(ExistingItemName);
                            final TextInputEditText EpdtcDisc = EdiTdialog.findViewById(R.id.EpdDdDisco);
                            EpdtcDisc.setFocusableInTouchMode(false);
                            EpdtcDisc.setText(ExistingItemDiscount);
                            final TextInputEditText Epdtquantity = EdiTdialog.findViewById(R.id.Epdtqnty);
                            Epdtquantity.setText(ExistingItemQuantity);
                            final TextInputEditText Epdtprice = EdiTdialog.findViewById(R.id.Epdtprice);
                            // The cart stores only the line total, so the unit price is recovered
                            // by division. For example, a cost of "300.0" with quantity "3" shows
                            // 100.0.
                            double unitPrice = Double.parseDouble(ExistingItemCost) / Double.parseDouble(ExistingItemQuantity);
                            Log.d("Item Price", Double.toString(unitPrice));
                            Epdtprice.setText(Double.toString(unitPrice));
                            ((Button) EdiTdialog.findViewById(R.id.EUpdatebtn)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    final String Epdtname_G = Epdtname.getText().toString();
                                    final String Epdtqtyn_G = Epdtquantity.getText().toString();
                                    final String Epdtprice_G = Epdtprice.getText().toString();
                                    final String Ediscoyy = EpdtcDisc.getText().toString();
                                    System.out.println("THE DISCOUNT ISSS::::" + Ediscoyy);
                                    // Empty fields only raise a toast, and the dialog is still
                                    // dismissed at the end of this handler.
                                    if (Epdtname_G.equalsIgnoreCase("") || Epdtqtyn_G.equalsIgnoreCase("") || Epdtprice_G.equalsIgnoreCase("")) {

                                        App.showToast(getApplicationContext(), "Kindly provide the required details");
                                    } else {

                                        if (Epdtqtyn_G.length() == 0 || Epdtqtyn_G.equalsIgnoreCase("")) {

                                            Epdtquantity.setError("Quantity is required.");
                                        } else {

                                            if (Epdtprice_G.length() == 0 || Epdtprice_G.equalsIgnoreCase("")) {

                                                Epdtprice.setError("Price is required.");
                                            } else {
                                                App.showToast(getApplicationContext(), "Shopping cart succesfully updated.");
                                                // The old key is removed before the new values are
                                                // parsed. If parsing then fails, the early return
                                                // skips the save, so "savedData" keeps the old entry
                                                // and the next row tap restores it into memory.
                                                SelectProducts.this.cart.remove(ExistingItemKey);
                                                double COST;
                                                try {
                                                    // Line cost is the unit price times the quantity.
                                                    // For example, price "100" and quantity "4" give
                                                    // 400.0, stored as "400.0".
                                                    COST = Double.parseDouble(Epdtprice_G) * Double.parseDouble(Epdtqtyn_G);
                                                } catch (NumberFormatException e) {
                                                    App.showToast(getApplicationContext(), "Kindly provide the required details");
                                                    return;
                                                }
                                                // The key is rebuilt with the edited quantity and
                                                // the unchanged discount, so the entry is found
                                                // again by name on the next tap.
                                                SelectProducts.this.cart.put(Epdtname_G + "NYAN87K" + Epdtqtyn_G + "NYAN87K" + Ediscoyy, Double.toString(COST));
                                                //Save the arraylist again
                                                try {
                                                    // The whole cart is rewritten rather than patched,
                                                    // and the running sum becomes the new "totalcost".
                                                    arr = new JSONArray();
                                                    double total = 0;
                                                    for (Map.Entry<String, String> entry : SelectProducts.this.cart.entrySet()) {
                                                        System.out.println(entry.getKey() + ", " + entry.getValue());
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("itemname", entry.getKey().toString());
                                                        obj.put("itemprice", entry.getValue().toString());
                                                        arr.put(obj);
                                                        total += Double.parseDouble(entry.getValue().toString());
                                                    }
                                                    SelectProducts.this.editor = SelectProducts.this.sharedPreferences.edit();
                                                    SelectProducts.this.editor.putString("savedData", arr.toString()).apply();
                                                    // Reads the earlier "totalcost" as a number, so that
                                                    // key must already hold a numeric value when an edit
                                                    // is saved.
                                                    Log.d("Total cost before::", Double.toString(Double.parseDouble(SelectProducts.this.sharedPreferences.getString("totalcost", ""))));
                                                    Log.d("Current cost after::", Double.toString(total));
                                                    SelectProducts.this.sharedPreferences.edit().putString("totalcost", Double.toString(total)).apply();
                                                } catch (JSONException e) {
                                                    System.out.println(e.toString());
                                                }
                                            }
                                        }
                                    }
                                    // Reached on the success path and on the empty-field path. The
                                    // NumberFormatException path returns early, so the editor
                                    // stays open for correction.
                                    EdiTdialog.dismiss();
                                }
                            });

                            ((Button) EdiTdialog.findViewById(R.id.EdialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EdiTdialog.dismiss();
                                    App.showToast(SelectProducts.this, "Shopping cart was not modified.");
                                }
                            });
                            EdiTdialog.show();
                        }
                    });

                    alertDialogUP.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialogUP.show();
                } else {
                    // No cart key matched this product, so offer to add it as a new line.
                    alertDialog = new AlertDialog.Builder(SelectProducts.this).create();
                    alertDialog.setTitle("Makupa");
                    alertDialog.setMessage("You have selected " + jname + ".");

                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ADD TO CART",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, int which) {

                                    final Dialog cdialog = new Dialog(context);
                                    cdialog.setContentView(R.layout.custom);
                                    cdialog.setTitle("Product Purchase Details");

                                    final TextInputEditText pdtname = cdialog.findViewById(R.id.pdtname);
                                    pdtname.setText(jname);

                                    final TextInputEditText pdtXDisc = cdialog.findViewById(R.id.XDiscount);
                                    // The row's discount is prefilled but can be changed, and the
                                    // value in the field is what goes into the cart key.
                                    pdtXDisc.setText(jdDiscount);

                                    final TextInputEditText pdtquantity = cdialog.findViewById(R.id.pdtqnty);
                                    final TextInputEditText pdtprice = cdialog.findViewById(R.id.pdtprice);

                                    ((Button) cdialog.findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            final String pdtname_G = pdtname.getText().toString();
                                            PDTNAME = pdtname_G;
                                            final String pdtqtyn_G = pdtquantity.getText().toString();
                                            PDTQTY = pdtqtyn_G;
                                            final String pdtprice_G = pdtprice.getText().toString();
                                            PDTCOST = pdtprice_G;
                                            final String mdiscoyy = pdtXDisc.getText().toString();
                                            Fdicounts = mdiscoyy;

                                            // Returning here leaves the dialog open so the user
                                            // can fill in the missing fields.
                                            if (pdtname_G.equalsIgnoreCase("") || pdtqtyn_G.equalsIgnoreCase("") || pdtprice_G.equalsIgnoreCase("")) {

                                                App.showToast(getApplicationContext(), "Kindly provide the required details");
                                                return;
                                            } else {

                                                if (pdtqtyn_G.length() == 0 || pdtqtyn_G.equalsIgnoreCase("")) {

                                                    pdtquantity.setError("Quantity is required.");
                                                } else {

                                                    if (pdtprice_G.length() == 0 || pdtprice_G.equalsIgnoreCase("")) {

                                                        pdtprice.setError("Price is required.");
                                                    } else {

                                                        double COST;
                                                        try {
                                                            // For example, price "50" and quantity "2" give a
                                                            // line cost of 100.0.
                                                            COST = Double.parseDouble(pdtprice_G) * Double.parseDouble(pdtqtyn_G);
                                                        } catch (NumberFormatException e) {
                                                            App.showToast(getApplicationContext(), "Kindly provide the required details");
                                                            return;
                                                        }
                                                        // A key identical to an existing one replaces that
                                                        // entry's cost instead of adding a second line.
                                                        SelectProducts.this.cart.put(pdtname_G + "NYAN87K" + pdtqtyn_G + "NYAN87K" + Fdicounts, Double.toString(COST));
                                                        App.showToast(SelectProducts.this.getBaseContext(),
                                                                "Successfully added " + pdtname_G + " to your shopping cart. Use the +  button to add another item.");
                                                        // Runs for 6000 ms with a tick each 1000 ms; both
                                                        // callbacks are empty, so it changes nothing on
                                                        // screen.
                                                        new CountDownTimer(6000, 1000) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {

                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                            }
                                                        }.start();
                                                        double total = 0;
                                                        try {
                                                            JSONArray arr = new JSONArray();
                                                            for (Map.Entry<String, String> entry : SelectProducts.this.cart.entrySet()) {
                                                                System.out.println(entry.getKey() + ", " + entry.getValue());
                                                                JSONObject obj = new JSONObject();
                                                                obj.put("itemname", entry.getKey().toString());
                                                                obj.put("itemprice", entry.getValue().toString());
                                                                total += Double.parseDouble(entry.getValue().toString());
                                                                arr.put(obj);
                                                            }
                                                            // The item is saved even when over the limit, and
                                                            // the user is only warned. For example, a limit of
                                                            // 250.0 and a total of 300.0 give 50.0, so the toast
                                                            // appears.
                                                            excessiveamount = total - offeredamount;
                                                            if (excessiveamount > 0) {
                                                                App.showToast(SelectProducts.this.getBaseContext(), "You have exceeded your shopping limit of " + Double.toString(offeredamount) + " Kindly go to your shopping cart and editImage your items to fit your shopping limit amount. Thank you.");
                                                            }
                                                            SelectProducts.this.editor = SelectProducts.this.sharedPreferences.edit();
                                                            SelectProducts.this.editor.putString("savedData", arr.toString()).apply();
                                                            SelectProducts.this.editor.putString("totalcost", Double.toString(total)).apply();
                                                            System.out.println("AFTER ADD CART" + SelectProducts.this.sharedPreferences.getString("savedData", arr.toString()));
                                                        } catch (JSONException e) {

                                                        }
                                                        /*GET THE TOTAL INFO..*/
                                                        double cartTotal = 0;
                                                        for (Map.Entry<String, String> entry : SelectProducts.this.cart.entrySet()) {
                                                            cartTotal += Double.parseDouble(entry.getValue().toString());
                                                        }
                                                        System.out.println("bei yetu " + cartTotal);

                                                        SelectProducts.this.sharedPreferences.edit().putString("totalcost", Double.toString(cartTotal)).apply();
                                                    }
                                                }
                                            }

                                            // Once all fields are given, the clicked row (the
                                            // adapter's item at the tapped position, which is not
                                            // chaptersList's index while a filter is on) is removed
                                            // from the result list so it cannot be chosen again
                                            // from this search. Only a BaseAdapter can be told to
                                            // refresh; GetLoadProducts always installs a
                                            // SimpleAdapter, which is one.
                                            Adapter adapter = parent.getAdapter();
                                            if (!(adapter instanceof BaseAdapter)) {
                                                throw new RuntimeException("Unexpected adapter");
                                            }
                                            // List.remove(Object) drops the first map equal to the
                                            // tapped row. The row comes from the adapter by
                                            // position, so the right map is removed even while a
                                            // filter is active.
                                            SelectProducts.this.chaptersList.remove(parent.getItemAtPosition(position));
                                            ((BaseAdapter) adapter).notifyDataSetChanged();

                                            cdialog.dismiss();
                                        }
                                    });

                                    ((Button) cdialog.findViewById(R.id.dialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cdialog.dismiss();
                                            App.showToast(SelectProducts.this, "Adding item to cart cancelled.");
                                        }
                                    });
                                    cdialog.show();
                                    // The first chooser closes only after the detail dialog is
                                    // shown, so one of the two dialogs stays on screen throughout.
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            }
        });

        // Typing in this field filters the loaded results and does not start a new server search;
        // the keyboard is hidden on each change.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (SelectProducts.this.imm.isAcceptingText()) {
                    hideSoftKeyboard(SelectProducts.this);
                }
                if (Dadapter != null) {
                    ((SimpleAdapter) Dadapter).getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (SelectProducts.this.imm.isAcceptingText()) {
                    hideSoftKeyboard(SelectProducts.this);
                }
            }

        });

    }

    /**
     * Posts the search, then rebuilds chaptersList and the list adapter from the reply. The
     * progress dialog shown here is closed by dismissDialog in both the success and the error
     * callbacks.
     */
    public void GetLoadProducts(final String ITEM_S) {
        pDialog = new ProgressDialog(SelectProducts.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, EndPoints.PRODUCTS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                // Old results are cleared before parsing, so a failed or empty search never leaves
                // stale rows behind.
                chaptersList.clear();
                Log.d("Response is ->", response);
                try {
                    // With "||", this passes for any non-empty reply. Only an empty body reaches
                    // the toast about the search string.
                    if (!response.isEmpty() || !response.equalsIgnoreCase("")) {
                        JSONObject strQuestion = new JSONObject(response);
                        // Only success equal to 1 loads rows and switches from the front page to
                        // the results view. Any other value leaves chaptersList empty.
                        if (strQuestion.getInt("success") == 1) {
                            SelectProducts.this.inputSearch.setVisibility(View.VISIBLE);
                            SelectProducts.this.Fronted.setVisibility(View.GONE);
                            SelectProducts.this.Hided.setVisibility(View.VISIBLE);
                            SelectProducts.this.NIkiShop.setVisibility(View.GONE);
                            SelectProducts.this.center = strQuestion
                                    .getJSONArray("products");
                            for (int a = 0; a < SelectProducts.this.center.length(); a++) {
                                JSONObject json = SelectProducts.this.center
                                        .getJSONObject(a);
                                String stockid = json.getString("stockid");
                                String stockname = json.getString("stockname");
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("stockname", stockname);
                                map.put("stockid", stockid);
                                map.put("discount", json.getString("discount"));
                                // The server's "stockquantity" is stored under "quantity" to match
                                // the adapter's from-keys below.
                                map.put("quantity", json.getString("stockquantity"));
                                SelectProducts.this.chaptersList.add(map);
                            }
                        } else {
                            App.showToast(SelectProducts.this, "No matching product was found. Try again");
                        }
                        // The adapter is rebuilt even when success is not 1, so the list then
                        // shows no rows.
                        SelectProducts.this.Dadapter = null;
                        SelectProducts.this.Dadapter = new SimpleAdapter(SelectProducts.this, chaptersList, R.layout.list_item,
                                new String[]{"stockname", "stockid", "quantity",
                                        "discount"}, new int[]{
                                R.id.name, R.id.pid, R.id.pamount,
                                R.id.discounty});
                        SelectProducts.this.lv.setAdapter(Dadapter);
                    } else {
                        App.showToast(SelectProducts.this, "Either your search string was too short or no matching product was found." +
                                "Kindly try again using at least 3 characters.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply, or one missing an expected key, is reported through
                    // App.error instead of loading a partial list.
                    App.error(e, SelectProducts.this);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissDialog();
                App.error(e, SelectProducts.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<>();
                // Form fields of the POST body: the customer's phone number from RealmUtils and
                // the raw search text.
                params.put("customerphone", RealmUtils.getPhoneNumber());
                params.put("searchitem", ITEM_S);
                return params;
            }
        };
        // A new queue is made on each search, and its cache is cleared so an earlier reply is
        // never reused.
        RequestQueue requestQueue = Volley.newRequestQueue(SelectProducts.this);
        Cache cache = requestQueue.getCache();
        cache.clear();
        requestQueue.add(sr);
        sr.setShouldCache(false);
        // Sets a 50000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows the help dialog on every resume until its OK button has stored the "advicers" flag.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (!this.sharedPreferences.getString("advicers", "").equalsIgnoreCase("displayedalready")) {
            this.HowTo();
        }
    }

    private void HowTo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.shophowto);
        ((AppCompatButton) dialog.findViewById(R.id.OkBn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // commit writes the flag synchronously, so it is saved before the next onResume
                // reads it.
                SelectProducts.this.sharedPreferences.edit().putString("advicers", "displayedalready").commit();
            }
        });
        dialog.show();
    }

    public void viewCart(View v) {

        startActivity(new Intent(this, ViewCart.class));
    }

    /**
     * Undoes the view swap made by a successful search. The loaded results and the filter field
     * are left as they are.
     */
    public void reloaded(View v) {
        Hided.hide();
        NIkiShop.show();
        Fronted.setVisibility(View.VISIBLE);
    }

    /**
     * Only an empty search is rejected here; any other text is sent to the server unchanged.
     */
    public void searchProduct(View view) {
        if (imm.isAcceptingText()) {
            hideSoftKeyboard(SelectProducts.this);
        }
        final String pdtsearch = TAFUTA_ITEMS.getText().toString();
        if (pdtsearch.equalsIgnoreCase("")) {
            App.showToast(this, "Kindly enter an item name");
        } else {
            GetLoadProducts(pdtsearch);
        }

    }

    /**
     * The up arrow closes this screen. Every item is reported as handled, because true is returned
     * in all cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    /**
     * Builds a new ProgressDialog and replaces the reference that dismissDialog later clears.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(SelectProducts.this);
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    /**
     * Nulling the reference after dismissing makes a second call harmless.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        pDialog = null;
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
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
