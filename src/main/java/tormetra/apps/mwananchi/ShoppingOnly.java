/*
 * Lets a customer search products on a server and put chosen ones into a shopping cart kept in
 * SharedPreferences. A search posts the term and the customer's phone number, and the returned
 * products fill a list that can then be filtered locally. Tapping a row reloads the saved cart,
 * checks whether any key begins with that product's name, and opens either an add dialog or an
 * edit dialog for the existing line. Both dialogs store a line under a key that joins name,
 * quantity and discount with "NYAN87K", with price times quantity as the value, then rewrite the
 * whole saved cart and its total. The tap handler fills shared fields that the dialog listeners
 * read later, so those listeners depend on the tap that opened them.
 */
package tormetra.apps.mwananchi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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

/**
 * Holds the search results, the in-memory cart and the dialog state for one screen. The cart
 * outlives the screen only through the preferences file "counterone", which onCreate opens and
 * which every add or edit rewrites.
 */
public class ShoppingOnly extends AppCompatActivity{
    /**
     * The activity itself, used where dialogs need a context from inside nested listeners.
     */
    final Context context = this;
    ListView lv;
    EditText inputSearch,TAFUTA_ITEMS;
    SharedPreferences.Editor editor;
    ProgressDialog pDialog;
    FloatingActionButton nes,KUshop;

    CardView FRONTSS;
    AlertDialog alertDialogUP;
    AlertDialog alertDialog;
    String MHS="";
    /**
     * Rows of the current search result, one map per product with keys stockname, stockid,
     * quantity and discount. Each server reply clears it, and each confirmed add removes one row.
     */
    ArrayList<HashMap<String, String>> chaptersList;
    ArrayList<HashMap<String, String>> chaptersListChecker;
    ArrayList<HashMap<String, String>> CodeList;
    EditText ShopOffer;
    HashMap<String, String> cartChecker;
    /**
     * Working copy of the cart. Each key is name, quantity and discount joined by "NYAN87K", and
     * each value is that line's cost as text. Every row tap rebuilds it from the saved JSON before
     * reading or changing it.
     */
    HashMap<String, String> cart;
    HashMap<String, String> CheckExisting;
    String gdiscount="";
    String PDTDISCOUNT="";
    JSONArray center = null;
    /**
     * The SimpleAdapter built in GetLoadProducts. It stays null until the first reply is parsed,
     * and the search filter checks for that before using it.
     */
    BaseAdapter Dadapter;
    InputMethodManager imm;
    ListAdapter ladapter;
    String ExistingItemDiscount="";
    SharedPreferences sharedPreferences;
    ArrayAdapter<String> adapter;

    /**
     * Closes the keyboard for the window that holds the focused view. It needs a focused view,
     * because the token comes from getCurrentFocus(), which returns null when nothing has focus.
     * The callers here check imm.isAcceptingText() first.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Opens the cart screen. It has the public void method shape with one View parameter that a
     * layout's onClick attribute requires.
     */
    public void viewCartShop(View view){
        Intent intent = new Intent(ShoppingOnly.this,ShopOnly_Cart.class);
        startActivity(intent);
    }
    JSONArray arr=null;
    JSONArray arrChecker=null;
    String type=null;
    String estate=null;
    String statname=null;
    double totalbei=0.0;
    String PDTNAME=null;
    String PDTQTY=null;
    String PDTCOST=null;
    /**
     * The ExistingItem fields are set by the tap handler when a cart key matches the tapped
     * product, and the edit dialog's listeners read them later. They describe the last match
     * found. If several keys start with the same name, HashMap iteration order decides which one
     * is kept.
     */
    String ExistingItemName=null;
    String ExistingItemCost=null;
    String ExistingItemQuantity=null;
    String ExistingItemKey=null;


    /**
     * Binds the views, opens the preferences and wires the row-tap and filter listeners. No
     * product is loaded here, so the list stays empty until SearchItems gets a reply. The filter
     * box and continue button start hidden and the front card starts shown.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_only);


        Toolbar t=findViewById(R.id.toolbar);
        setSupportActionBar(t);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The saved cart, its total and the how-to flag all live in this private file.
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard to be shown on entry, and for the layout to shrink around it
        // rather than be covered.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lv = (ListView) findViewById(R.id.list_viewSHOPPINGONLY);
        inputSearch = (EditText) findViewById(R.id.inputSearchB_SH);
        TextView pdts = (TextView)findViewById(R.id.shoponly001);
        ShopOffer = (EditText)findViewById(R.id.shopamountB_SH);
        nes = (FloatingActionButton)findViewById(R.id.ContinueShop);
        KUshop = (FloatingActionButton)findViewById(R.id.fabHowToOn);
        KUshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowTo();
            }
        });
        TAFUTA_ITEMS = (EditText)findViewById(R.id.SearchItemB_SH);
        inputSearch.setVisibility(View.GONE);
        chaptersList = new ArrayList<HashMap<String, String>>();
        cart = new HashMap<String, String>();
        CheckExisting= new HashMap<String, String>();
        FRONTSS = (CardView) findViewById(R.id.FrontedShop);
        FRONTSS.setVisibility(View.VISIBLE);
        nes.setVisibility(View.GONE);
        // The view ids read here are the ones the SimpleAdapter fills. So pid, name, amount and
        // discount hold the row's stockid, stockname, stock quantity and discount text.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                String       PDTid = ((TextView) view.findViewById(R.id.pid_shoponly)).getText().toString();
                final String PDTname = ((TextView) view.findViewById(R.id.name_shoponly)).getText().toString();
                String       PDTcost = ((TextView) view.findViewById(R.id.pamount_shoponly)).getText().toString();
                final String PDTdiscount = ((TextView) view.findViewById(R.id.discount_shoponly)).getText().toString();
                MHS= PDTname;

                // The in-memory map is emptied and the saved cart re-read into it on every tap, so
                // an item deleted on the cart screen is not written back.
                cart.clear();
                String savedCart = sharedPreferences.getString("savedDataSHOPPINGONLY", "");

                // Reload the saved cart so items already in it can be detected
                if (savedCart.length() != 0 && !savedCart.isEmpty() && !savedCart.equalsIgnoreCase("")) {
                    try {
                        // The saved format is a JSON array of objects: itemname holds the cart key
                        // and itemprice holds the line cost. This is the same shape the add and
                        // edit flows write below.
                        JSONArray savedItems = new JSONArray(savedCart);
                        for (int i = 0; i < savedItems.length(); ++i) {
                            JSONObject savedItem = savedItems.getJSONObject(i);
                            String itemName = savedItem.getString("itemname");
                            // Every stored itemname must contain the separator at least twice
                            // (an empty discount after it is kept). With fewer parts, parts[1] or
                            // parts[2] throws ArrayIndexOutOfBoundsException, and the
                            // JSONException handler does not catch it.
                            String[]parts = itemName.split("NYAN87K", -1);
                            String name =  parts[0];
                            String quantity =  parts[1];
                            String discount =  parts[2];
                            // The full key is stored, so the quantity and discount parts stay
                            // available to the match below.
                            cart.put(savedItem.getString("itemname"), savedItem.getString("itemprice"));
                        }
                        Log.d("Progress",cart.toString());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("SELECTED PDT",PDTname);
                String foundKey = null;

                // The loop walks the whole cart without stopping at a match. With two matching
                // keys, the fields keep the values of whichever key comes last in HashMap order.
                for (Map.Entry<String, String> entry : cart.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // A key matches when its name part is PDTname.
                    if(key.startsWith(PDTname + "NYAN87K") ) {
                        // Cart keys are "name NYAN87K quantity NYAN87K discount"
                        String[] keyParts = key.split("NYAN87K", -1);
                        // Example: with PDTname "Sugar", the key "SugarNYAN87K2NYAN87K5" matches
                        // and yields name "Sugar", quantity "2" and discount "5". The key "Sugar
                        // BrownNYAN87K1NYAN87K" does not match, because the separator must follow
                        // the name directly.
                        ExistingItemName = keyParts[0];
                        ExistingItemQuantity = keyParts[1];
                        ExistingItemDiscount = keyParts[2];
                        // This is the line cost, not the unit price; the edit dialog divides it by
                        // the quantity.
                        ExistingItemCost = value;

                        ExistingItemKey = key;
                        foundKey = key;

                    }





                }
                // The add flow runs only when no cart key holds the product name. Otherwise the
                // edit flow below runs.
                if (foundKey == null || foundKey.equalsIgnoreCase("")) {
                    // The first dialog only confirms the choice. ADD TO CART opens a second dialog
                    // with the input fields, and CANCEL closes with a hint.
                    alertDialog= new AlertDialog.Builder(ShoppingOnly.this).create();
                    alertDialog.setTitle("Acme Cooperative");
                    alertDialog.setMessage("You have selected " + PDTname + ".");

                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    App.showToast(getBaseContext(), "You can add another Item by clicking on the + button at " +
                                            "the bottom right corner.");

                                    CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {

                                        }

                                    };
                                    countDownTimer.start();
                                }
                            });

                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ADD TO CART",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The second dialog uses the shop_custom layout. Name and
                                    // discount are prefilled from the tapped row, and the user
                                    // types quantity and price.
                                    final Dialog cdialog = new Dialog(ShoppingOnly.this.context);
                                    cdialog.setContentView(R.layout.shop_custom);

                                    System.out.println("FOUND DISCOUNT AT :::" + PDTdiscount);

                                    cdialog.setTitle("Product Purchase Details");
                                    TextView YYYY = (TextView) cdialog.findViewById(R.id.YYYY);
                                    final TextInputEditText pdt_NAme = (TextInputEditText) cdialog.findViewById(R.id.pdtname_SH);
                                    pdt_NAme.setText(PDTname);
                                    final TextInputEditText DISCOUNT = (TextInputEditText) cdialog.findViewById(R.id.pdtname_discount);
                                    DISCOUNT.setText(PDTdiscount);
                                    final TextInputEditText pdt_qnty = (TextInputEditText) cdialog.findViewById(R.id.pdtqnty_SH);
                                    final TextInputEditText pdt_pp = (TextInputEditText) cdialog.findViewById(R.id.pdtprice_SH);
                                    Button dialogButton = (Button) cdialog.findViewById(R.id.dialogButtonOK_SH);
                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The typed values are also copied into the PDTNAME,
                                            // PDTQTY, PDTCOST and PDTDISCOUNT fields, so the last
                                            // add attempt stays readable after the dialog closes.
                                            String pd_name = pdt_NAme.getText().toString();
                                            PDTNAME = pd_name;
                                            String pd_quantity = pdt_qnty.getText().toString();
                                            PDTQTY = pd_quantity;
                                            String pd_cost = pdt_pp.getText().toString();
                                            PDTCOST = pd_cost;
                                            PDTDISCOUNT = DISCOUNT.getText().toString();

                                            // An empty field, or a price or quantity that is not a
                                            // number, is refused and the dialog stays open.
                                            if (pd_name.equalsIgnoreCase("")|| pd_quantity.equalsIgnoreCase("") || pd_cost.equalsIgnoreCase("")) {
                                                App.showToast(getApplicationContext(),"Kindly provide the required details");
                                                return;

                                            } else {
                                                if (pd_quantity.length() != 0 && !pd_quantity.equalsIgnoreCase("")) {

                                                    if (pd_cost.length() != 0 && !pd_cost.equalsIgnoreCase("")) {

                                                        double lineCost;
                                                        try {
                                                            // Example: price "150" and quantity "2" give 300.0,
                                                            // and "1.5" with "4" gives 6.0. A parse failure
                                                            // returns before the cart is touched.
                                                            lineCost = Double.parseDouble(pd_cost) * Double.parseDouble(pd_quantity);
                                                        } catch (NumberFormatException e) {
                                                            App.showToast(getApplicationContext(),"Kindly provide the required details");
                                                            return;
                                                        }
                                                        // With name "Sugar" and discount "5", the entry
                                                        // becomes "SugarNYAN87K2NYAN87K5" mapped to "300.0".
                                                        // A key equal to an existing one overwrites that
                                                        // cost instead of adding a second line.
                                                        cart.put(pd_name + "NYAN87K" + pd_quantity+"NYAN87K"+PDTDISCOUNT, Double.toString(lineCost));


                                                        App.showToast(getBaseContext(),  "Succesfully added "+pd_name+" to your shopping cart." +
                                                                " Use the +  button to add another item.");

                                                        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
                                                            public void onTick(long millisUntilFinished) {
                                                            }

                                                            public void onFinish() {
                                                            }

                                                        };
                                                        countDownTimer.start();


                                                        // This local hides the totalbei field of the same
                                                        // name, so the field keeps 0.0.
                                                        double totalbei = 0;
                                                        try {
                                                            // The entire cart is written again, not just the new
                                                            // line. The saved JSON is therefore replaced by the
                                                            // map's current entries.
                                                            JSONArray cartJson = new JSONArray();
                                                            double total = 0;
                                                            for (Map.Entry<String, String> entry : cart.entrySet()) {
                                                                System.out.println(entry.getKey() + ", " + entry.getValue());
                                                                JSONObject itemJson = new JSONObject();
                                                                itemJson.put("itemname", entry.getKey().toString());
                                                                itemJson.put("itemprice", entry.getValue().toString());
                                                                // The total is the sum of line costs: lines of 300.0
                                                                // and 6.0 give 306.0.
                                                                total += Double.parseDouble(entry.getValue().toString());
                                                                cartJson.put(itemJson);

                                                            }
                                                            editor = sharedPreferences.edit();
                                                            // apply() saves asynchronously. Each of the two
                                                            // apply calls saves the change made just before it.
                                                            editor.putString("savedDataSHOPPINGONLY", cartJson.toString()).apply();
                                                            editor.putString("totalcostshopo", Double.toString(total)).apply();


                                                        } catch (JSONException e) {
                                                        }
                                                        // Sums the same map again and writes the same total
                                                        // a second time under totalcostshopo.
                                                        for (Map.Entry<String, String> entry : cart.entrySet()) {
                                                            totalbei += Double.parseDouble(entry.getValue().toString());
                                                        }
                                                        System.out.println("bei yetu "+totalbei);
                                                        sharedPreferences.edit().putString("totalcostshopo", Double.toString(totalbei)).apply();


                                                    } else {
                                                        pdt_pp.setError("Price is required.");
                                                    }


                                                } else {
                                                    pdt_qnty.setError("Quantity is required.");
                                                }


                                            }

                                            // Runs after every OK press with all fields given,
                                            // whichever branch above was taken.
                                            Adapter adapter = parent.getAdapter();
                                            // SimpleAdapter extends BaseAdapter, so the cast
                                            // succeeds when the list holds the adapter that
                                            // GetLoadProducts sets. Any other adapter type ends
                                            // the handler with the exception.
                                            BaseAdapter arrayAdapter;

                                            if (adapter instanceof BaseAdapter) {
                                                arrayAdapter = (BaseAdapter) adapter;
                                            } else {
                                                throw new RuntimeException("Unexpected adapter");
                                            }

                                            // Drops the picked row (the adapter's item at its
                                            // click-time position, which is not chaptersList's
                                            // index while a filter is on) and refreshes the list so
                                            // the list matches the data.
                                            chaptersList.remove(parent.getItemAtPosition(position));

                                            // Tells the list to redraw from the adapter's data
                                            // after the removal.
                                            arrayAdapter.notifyDataSetChanged();

                                            cdialog.dismiss();


                                        }
                                    });

                                    // Cancel in the second dialog closes it without changing the
                                    // cart or the list.
                                    Button dialogButtonnoo = (Button) cdialog.findViewById(R.id.dialogButtonNo_SH);
                                    dialogButtonnoo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cdialog.dismiss();
                                            App.showToast(ShoppingOnly.this,"Adding item to cart cancelled.");
                                        }
                                    });
                                    cdialog.show();
                                }
                            });
                    alertDialog.show();

                } else {
                    System.out.println("We found the Item at " + foundKey);

                    // The edit flow appears when the tapped product already has a cart line. Yes
                    // opens an editor prefilled from the ExistingItem fields, and No just closes.
                    alertDialogUP = new AlertDialog.Builder(ShoppingOnly.this).create();
                    alertDialogUP.setTitle("Acme Cooperative");
                    alertDialogUP.setMessage("This item " + ExistingItemName + " already exists in your shopping cart." +
                            "Do you wish to editImage the product?");
                    alertDialogUP.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            final Dialog EdiTdialog = new Dialog(ShoppingOnly.this.context);
                            EdiTdialog.setContentView(R.layout.shoponly_pdt_editor);
                            EdiTdialog.setTitle(" Editing Product ");
                            final TextInputEditText EPDTNAME = (TextInputEditText)EdiTdialog.findViewById(R.id.Epdtname_shoponly);
                            // Name and discount cannot gain focus by touch, so in practice only
                            // quantity and price are edited. The new key then keeps the old name
                            // and discount.
                            EPDTNAME.setFocusableInTouchMode(false);
                            EPDTNAME.setText(ExistingItemName);
                            final TextInputEditText EPDTDiscounted = (TextInputEditText)EdiTdialog.findViewById(R.id.EpdtDisco_shoponly);
                            EPDTDiscounted.setFocusableInTouchMode(false);
                            EPDTDiscounted.setText(ExistingItemDiscount);
                            final TextInputEditText EPDTQTY = (TextInputEditText)EdiTdialog.findViewById(R.id.Epdtqnty_shoponly);
                            EPDTQTY.setText(ExistingItemQuantity);

                            // This looks up the same view id as EPDTDiscounted, so the new
                            // discount is the value prefilled from the existing key.
                            final TextInputEditText EDTPDTDISCO= (TextInputEditText)EdiTdialog.findViewById(R.id.EpdtDisco_shoponly);
                            final TextInputEditText EPDTPRICE = (TextInputEditText)EdiTdialog.findViewById(R.id.Epdtprice_shoponly);
                            // The stored value is the line cost, so the unit price comes from
                            // division: cost "300.0" over quantity "2" shows 150.0. A quantity of
                            // "0" gives Infinity under Java double division.
                            double itemperunitprice = Double.parseDouble(ExistingItemCost)/Double.parseDouble(ExistingItemQuantity);
                            Log.d("Item Price",Double.toString(itemperunitprice));
                            EPDTPRICE.setText(Double.toString(itemperunitprice));

                            Button EePDTdialogButton = (Button)EdiTdialog.findViewById(R.id.EUpdatebtn_shoponly);

                            EePDTdialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String NEWPDTNAME = EPDTNAME.getText().toString();
                                    final String NEWPDTQUANTITY = EPDTQTY.getText().toString();
                                    final String NEWPDTPrice = EPDTPRICE.getText().toString();
                                    final String NEWDISCOUNTED = EDTPDTDISCO.getText().toString();

                                    // Only fully empty fields close the editor unchanged.
                                    // Non-numeric text is refused with the editor left open.
                                    if (NEWPDTNAME.equalsIgnoreCase("")|| NEWPDTQUANTITY.equalsIgnoreCase("") || NEWPDTPrice.equalsIgnoreCase("")) {
                                        App.showToast(getApplicationContext(),"Kindly provide the required details");

                                    } else {
                                        if (NEWPDTQUANTITY.length() != 0 && !NEWPDTQUANTITY.equalsIgnoreCase("")) {

                                            if (NEWPDTPrice.length() != 0 && !NEWPDTPrice.equalsIgnoreCase("")) {

                                                App.showToast(getApplicationContext(), "Shopping cart succesfully updated.");
                                                // The old key is removed before the new one is put.
                                                // Changing quantity from 2 to 3 therefore replaces
                                                // "SugarNYAN87K2NYAN87K5" with
                                                // "SugarNYAN87K3NYAN87K5" instead of keeping both.
                                                // If the parse below fails, the removal exists only
                                                // in memory: the saved JSON is not rewritten, and
                                                // the next tap reloads it.
                                                cart.remove(ExistingItemKey);

                                                double lineCost;
                                                try {
                                                    lineCost = Double.parseDouble(NEWPDTPrice) * Double.parseDouble(NEWPDTQUANTITY);
                                                } catch (NumberFormatException e) {
                                                    App.showToast(getApplicationContext(),"Kindly provide the required details");
                                                    return;
                                                }
                                                // Example: price 150.0 and quantity 3 store "450.0"
                                                // under the new key.
                                                cart.put(NEWPDTNAME + "NYAN87K" + NEWPDTQUANTITY+"NYAN87K"+NEWDISCOUNTED, Double.toString(lineCost));


                                                try {
                                                    // The arr field is reused to hold the rebuilt array.
                                                    // As in the add flow, the whole map is written,
                                                    // replacing the saved cart.
                                                    arr = new JSONArray();
                                                    double total = 0.0;
                                                    for (Map.Entry<String, String> entry : cart.entrySet()) {
                                                        System.out.println(entry.getKey() + ", " + entry.getValue());
                                                        JSONObject itemJson = new JSONObject();
                                                        itemJson.put("itemname", entry.getKey().toString());
                                                        itemJson.put("itemprice", entry.getValue().toString());
                                                        arr.put(itemJson);
                                                        total += Double.parseDouble(entry.getValue().toString());
                                                    }
                                                    editor = sharedPreferences.edit();
                                                    editor.putString("savedDataSHOPPINGONLY", arr.toString()).apply();


                                                  // The earlier total is read only for the log line
                                                  // below, and the new sum replaces it. Example: a
                                                  // cart of 300.0 and 6.0 edited to 450.0 and 6.0
                                                  // moves the total from 306.0 to 456.0.
                                                  String previousTotal = sharedPreferences.getString("totalcostshopo","");

                                                    Log.d("Total cost before::", Double.toString(Double.parseDouble(previousTotal)));
                                                    Log.d("Current cost after::", Double.toString(total));
                                                    sharedPreferences.edit().putString("totalcostshopo", Double.toString(total)).apply();


                                                } catch (JSONException e) {
                                                    System.out.println(e.toString());
                                                }
                                            } else {
                                                EPDTPRICE.setError("Price is required.");
                                            }


                                        } else {
                                            EPDTQTY.setError("Quantity is required.");
                                        }


                                    }


                                    // The editor closes after every press but one with non-numeric
                                    // text, including when a field error was just set.
                                    EdiTdialog.dismiss();


                                }
                            });

                            Button dialogButtonnoo = (Button)EdiTdialog.findViewById(R.id.EdialogButtonNo_shoponly);
                            dialogButtonnoo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Closing here leaves both the in-memory cart and the saved
                                    // JSON as they were.
                                    EdiTdialog.dismiss();
                                    App.showToast(ShoppingOnly.this, "Shopping cart was not modified.");
                                }
                            });
                            EdiTdialog.show();
                        }
                    });

                    // No leaves the cart and the list unchanged.
                    alertDialogUP.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    alertDialogUP.show();
                }
            }
        });

        // Filters the shown rows by the typed text through the SimpleAdapter's own filter. Typing
        // before any search reply does nothing, because Dadapter is still null.
        inputSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // While the keyboard is taking input, it is hidden again on each text change.
                if (imm.isAcceptingText()) {
                    hideSoftKeyboard(ShoppingOnly.this);
                }
                // When user changed the Text
                if (Dadapter != null) {
                    ((SimpleAdapter)Dadapter).getFilter().filter(cs);
                }


            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }
            @Override
            public void afterTextChanged(Editable arg0) {
                if (imm.isAcceptingText()) {
                    hideSoftKeyboard(ShoppingOnly.this);
                }

            }
        });


    }

    /**
     * Shows the how-to dialog on each resume until its OK button has stored the "displayedalready"
     * flag; after that, nothing happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String prefverifier = sharedPreferences.getString("advicers", "");
        if(prefverifier.equalsIgnoreCase("displayedalready")){

        }
        else{
            HowTo();
        }


    }



    /**
     * Posts the search term and the customer's phone number to the products endpoint. On a reply
     * it rebuilds chaptersList and the list's adapter from the response. A progress dialog covers
     * the request and is closed on both the reply path and the error path. Each call builds its
     * own request queue, so calls do not share state there.
     */
    public void GetLoadProducts(final String ITEM_S)
    {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.PRODUCTS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the progress dialog before parsing, so it goes away even when
                        // parsing fails.
                        if(pDialog!=null && pDialog.isShowing()){
                            pDialog.dismiss();
                        }
                        // Old results are dropped first, so each reply replaces the previous
                        // search instead of adding to it.
                        chaptersList.clear();
                        Log.d("Response is ->",response);
                        if(!(response.isEmpty() ) && !(response.equalsIgnoreCase(""))){

                            try {
                                JSONObject responseobj = new JSONObject(response);

                                int success = responseobj.getInt("success");
                                // A success value of 1 switches the screen from the front card to
                                // the results: the filter box and continue button appear and the
                                // how-to button hides. Any other value only shows a toast, though
                                // the adapter is still rebuilt below from the now empty list.
                                if(success == 1) {
                                    inputSearch.setVisibility(View.VISIBLE);
                                    FRONTSS.setVisibility(View.GONE);
                                    nes.setVisibility(View.VISIBLE);
                                    KUshop.setVisibility(View.GONE);
                                    center = responseobj.getJSONArray("products");
                                    // Each product must carry stockid, stockname, discount and
                                    // stockquantity. A missing one throws JSONException, which
                                    // ends the loop, skips the adapter rebuild below, and leaves
                                    // the rows read so far in chaptersList.
                                    for (int i = 0; i < center.length(); i++) {
                                        JSONObject c = center.getJSONObject(i);
                                        String PDTID = c.getString("stockid");
                                        String PDTNAME = c.getString("stockname");

                                        HashMap<String, String> chapters = new HashMap<String, String>();

                                        chapters.put("stockname", PDTNAME);
                                        chapters.put("stockid", PDTID);

                                        chapters.put("discount", c.getString("discount"));
                                        chapters.put("quantity", c.getString("stockquantity"));


                                        chaptersList.add(chapters);

                                    }

                                }else{
                                    App.showToast(ShoppingOnly.this,"No matching product was found. Try again.");
                                }
                                    Dadapter = null;
                                // The from and to arrays pair by position: stockname fills
                                // name_shoponly, stockid fills pid_shoponly, quantity fills
                                // pamount_shoponly and discount fills discount_shoponly. The tap
                                // handler reads those same views back.
                                Dadapter = new SimpleAdapter(
                                            ShoppingOnly.this, chaptersList, R.layout.shop_only_cart, new String[]{"stockname", "stockid", "quantity", "discount"}, new int[]{R.id.name_shoponly, R.id.pid_shoponly, R.id.pamount_shoponly, R.id.discount_shoponly});
                                    lv.setAdapter(Dadapter);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                App.showToast(getApplicationContext(),"Error: "+ e.getMessage());
                            }


                        }else{
                            App.showToast(ShoppingOnly.this,"Either your search string was too short or no matching product was found." +
                                    ""+"Kindly try again using at least 3 characters.");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network or server failure, DismissDialog closes the progress dialog
                        // and the error is passed to App.error.
                        DismissDialog();
                        App.error(error,ShoppingOnly.this);
                    }
                }){


            // Volley sends these as form fields in the POST body. The phone number comes from
            // RealmUtils.getPhoneNumber().
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerphone", RealmUtils.getPhoneNumber());
                params.put("searchitem",ITEM_S);
                return params;
            }
        };

        // A new queue is made per search. Clearing its cache and turning off caching for the
        // request makes each search reach the server.
        RequestQueue requestQueue = Volley.newRequestQueue(ShoppingOnly.this);
        // Clear the Volley cache
        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Allows 50000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));




    }
    /**
     * Brings back the front card and the how-to button and hides the continue button. The search
     * results and filter box are left as they are.
     */
    public void reload(View view){
        nes.hide();
        KUshop.show();
        FRONTSS.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the how-to dialog without a title bar. Only its OK button stores the flag that stops
     * onResume from showing it again.
     */
    private void HowTo(){
        final Dialog CustomDialog = new Dialog(ShoppingOnly.this);
        CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CustomDialog.setContentView(R.layout.shophowto);
        AppCompatButton CloseDialog = (AppCompatButton) CustomDialog.findViewById(R.id.OkBn);

        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog.dismiss();
                // commit() writes synchronously, so the flag is saved before the next onResume
                // reads it.
                sharedPreferences.edit().putString("advicers", "displayedalready").commit();

            }
        });

        CustomDialog.show();
    }

    /**
     * Hides the keyboard, then sends the typed term to GetLoadProducts unless it is empty. Text
     * made only of spaces is not empty and is sent.
     */
    public void SearchItems(View view){
        if (imm.isAcceptingText()) {
            hideSoftKeyboard(ShoppingOnly.this);
        }
        String key = TAFUTA_ITEMS.getText().toString();
        if(key.equalsIgnoreCase("")){
            App.showToast(ShoppingOnly.this,"Kindly enter an item name");
        }else{
            GetLoadProducts(key);

        }


    }

    /**
     * The Up arrow finishes the activity and returns to the previous screen. Every item, handled
     * or not, reports true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                return true;

        }
        return true;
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

    /**
     * Replaces pDialog with a new dialog and shows it, so DismissDialog acts on this newest one.
     */
    public void showDialog(){
        pDialog = new ProgressDialog(this);
        if(!pDialog.isShowing()){
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

    }
    /**
     * Does nothing when pDialog is null or already closed.
     */
    public void  DismissDialog(){
        if(pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }



}
