/*
 * Shows the shopping-only cart kept in the "counterone" preferences, lets the user edit or delete
 * its lines, and submits it once the server accepts the attendant and promotion-code details. The
 * cart is stored under "savedDataSHOPPINGONLY" as a JSON array. In each element, "itemname" joins
 * name, quantity and discount with the NYAN87K separator, and "itemprice" holds the line total;
 * "totalcostshopo" holds the sum of those totals. onCreate builds the list from that store. Each
 * row tap reloads the store into the cart map, changes it, and writes the whole array and total
 * back. Check out opens VerifySupa, which sets the attendant fields that both POST bodies read and
 * calls SubmitVerified only after a "success" reply; SubmitVerified posts every line and then
 * empties the store.
 */
package tormetra.apps.mwananchi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ShopOnly_Cart extends AppCompatActivity {
   
	ListView lv;
    Date date;
    DateFormat dateFormat;
	ProgressDialog pDialog;
    AlertDialog alertDialog;

    ArrayAdapter<String> adapter;
    /**
     * Preferences file "counterone" holding the stored cart, its total, and the supermarket,
     * branch and shopping type sent with both requests.
     */
    SharedPreferences sharedPreferences;
    TextView CHECKEDSUBMIT;
    AppCompatButton CheckOut;
	/**
	 * Cart array parsed inside SubmitVerified's getParams each time the request body is built.
	 */
	JSONArray arrsA;

    /**
     * Keys are the packed "name NYAN87K quantity NYAN87K discount" strings and values are line
     * totals as text. The map is refilled from preferences on every row tap, then edited and
     * written back by the EDIT and DELETE handlers.
     */
    HashMap<String, String> cart;
	JSONObject jsonsA;

    BaseAdapter ladapter ;
    HashMap<String, String> hash;
    /**
     * Row maps backing the SimpleAdapter, one per stored cart element, in stored order. DELETE
     * removes rows from chaptersList by list position, and check out refuses to start while it is
     * empty.
     */
    ArrayList<HashMap<String, String>> chaptersList,chaptersListChecker;
    ArrayList<HashMap<String, String>> CodeList;
    HashMap<String, String> cartChecker;
    EditText inputSearch;

    TextInputEditText PROMOtKode,AttendNAme,AttendSIMU;
    TextInputEditText Phoness,Mjina,PRomoKOde;

    LinearLayout DsPromoKode,DAttendant,DAttendantNN;

    final Context context = this;
	protected int _splashTime = 5000;
    private Thread splashTread;
    TextView KItemQuantity,KItemCost;

    String itemjina="";
    String itemquantity="";
    String enteredAttendantPhone="";
    String enteredAttendantName="";
    String cashdiscount="";
    /**
     * Attendant phone normalised to a 254-prefixed form by VerifySupa; it stays empty when the
     * number is rejected, and both request bodies read it.
     */
    String AttendPhones="";
    String VpromotionCode="";
    String AttendNAMES="";
    String Priced="";
    double cartTotal=0;
    private Handler mHandler = new Handler();

    String Turudishe="";
    /**
     * Number of cart elements found when SubmitVerified's body is built; it keeps its previous
     * value if the stored cart fails to parse.
     */
    int PurchaseItems = 0;

	JSONArray center = null;
    String type = null;
    String estate = null;
	String statname = null;
	double totalbei = 0.0;

	/**
	 * Total-cost label, refreshed with the new sum whenever the stored cart is rewritten.
	 */
	TextView costyote =null;

	/**
	 * Set to "1" only when a row tap finds a matching cart entry; the tap handler resets it to
	 * null before each search.
	 */
	String Kfound=null;
	String Kfoundat=null;
	/**
	 * Details of the tapped entry, written by the row-tap search and read later by the EDIT and
	 * DELETE dialog handlers, so they always describe the most recent tap.
	 */
	String KExistingItemKey=null;
	String KExistingItemName=null;
	String KExistingItemDiscount=null;

	String KExistingItemQuantity =null;
	String KExistingItemCost=null;

	String DDshoppingTYpe="";
	String promocodeDk="";

	String MsuperMkt="";
	String MsuperMktBrn="";
	String gdiscount="";

	String whichShopping="";

	String tree="";
	String counteds="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_only__cart);

        Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        date = new Date();
        sharedPreferences =getSharedPreferences("counterone", Context.MODE_PRIVATE);

		lv = (ListView)findViewById(R.id.list_view_shoponly_cart);
		costyote=(TextView)findViewById(R.id.totalcost_shoponly);
		// Shows the stored total as saved text, or nothing when no total is stored.
		costyote.setText(sharedPreferences.getString("totalcostshopo", ""));

        MsuperMkt = sharedPreferences.getString("supermarket", "");

        MsuperMktBrn = sharedPreferences.getString("superbranch", "");
        DsPromoKode=(LinearLayout)findViewById(R.id.PkCode_shoponly);
        DAttendant=(LinearLayout)findViewById(R.id.attendlyt);
        DAttendantNN=(LinearLayout)findViewById(R.id.attendlyts);

        PROMOtKode =(TextInputEditText)findViewById(R.id.edtPromoKode_shoponly);
        AttendNAme =(TextInputEditText)findViewById(R.id.edtattendantname);
        AttendSIMU =(TextInputEditText)findViewById(R.id.edtattendantnamej);

		CHECKEDSUBMIT=(TextView) findViewById(R.id.BtnCheckedSubmit_shoponly);
		chaptersList = new ArrayList<HashMap<String, String>>();
		cart = new HashMap<String, String>();

		// Must run after chaptersList is created and lv is found, because it fills that list and
		// attaches the adapter to lv.
		BuildCHAPTERsLIST();


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// getting values from selected ListItem

				 KItemQuantity = (TextView)   view.findViewById(R.id.qnty_shoponlys);
				KItemCost = (TextView)  view.findViewById(R.id.pamount_shoponlys);
				TextView KItemKg =(TextView) view.findViewById(R.id.qnty_cashback);

				TextView KItemName = (TextView)   view.findViewById(R.id.name_shoponlys);
	            // The hidden pid and other row texts come from the row views that the
	            // SimpleAdapter filled from chaptersList.
	            String pid = ((TextView)   view.findViewById(R.id.pid_shoponlys))
		                    .getText().toString();
		            final String jina = ((TextView)   view
		                    .findViewById(R.id.name_shoponlys)).getText()
		                    .toString();
		            String ADAPTERquantity = ((TextView)   view
		                    .findViewById(R.id.qnty_shoponlys)).getText()
		                    .toString();
		            String sector = ((TextView)   view
		                    .findViewById(R.id.qnty_cashback)).getText()
		                    .toString();
		            String cost = ((TextView)   view
		                    .findViewById(R.id.pamount_shoponlys)).getText()
		                    .toString();


		            //Instantiate the clickedAdapterView
					final AdapterView[] myAdapterView = new AdapterView[1];
		   			// Single-slot holders keep the tapped parent and row position so the DELETE
		   			// listener can reach them later.
		   			final int[] myPosition = new int[1];

		   			myAdapterView[0] = parent;
		   			myPosition[0] = position;
					cart.clear(); //the cart is exactly the stored one
					String  shoping = sharedPreferences.getString("savedDataSHOPPINGONLY",""); //getting stored cart
		            // Only a non-empty stored string is parsed; otherwise the user is sent back to
		            // ShoppingOnly and the search below finds nothing.
		            if ((shoping.length() != 0) && (!shoping.isEmpty()) && (!shoping.equalsIgnoreCase(""))) {
						try {
							JSONArray arraSP = new JSONArray(shoping);
							for (int i = 0; i < arraSP.length(); i++) {
								JSONObject jsonObj;
								String Pname;
								String Pquantity;
								String Pdiscount;
								jsonObj = arraSP.getJSONObject(i);

								// The -1 limit keeps trailing empty parts, so a key ending in an
								// empty discount still splits into three elements, the last one
								// "".
								String [] xn=jsonObj.getString("itemname").split("NYAN87K", -1);
								Pname=xn[0];
								Pquantity=xn[1];
								Pdiscount=xn[2];

								cart.put(jsonObj.getString("itemname"), jsonObj.getString("itemprice"));
							}
							Log.d("Progress",cart.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						App.showToast(getApplicationContext(),
								"Your cart is empty.Please add some items.");
						Intent inthomeSer = new Intent(ShopOnly_Cart.this,ShoppingOnly.class);
						startActivity(inthomeSer);
					}
					Kfound=null; //set below only when an entry of the stored cart matches this tap
					// Matching on the name plus the separator avoids taking a longer name that
					// merely begins with the same text. If several entries share that name, the
					// last one the map's iteration visits is kept.
					for (HashMap.Entry<String, String> entry : cart.entrySet())
					{

                        //find the cart entry whose key's name part is the selected item name
						if (entry.getKey().startsWith(jina + "NYAN87K"))
						{
							String [] x=entry.getKey().split("NYAN87K", -1);
							 KExistingItemName=x[0];
							KExistingItemQuantity=x[1];
							KExistingItemDiscount=x[2];
	 						KExistingItemCost=entry.getValue();

							KExistingItemKey=entry.getKey();
							Kfoundat=entry.getKey();
							Kfound="1";
						}

					}
					// Also reached when the stored cart was empty, since the map was cleared and
					// nothing could match.
					if (Kfound == null) { //the row's item was deleted on another cart screen
						App.showToast(getApplicationContext(), "This item is no longer in your cart.");
						return;
					}


					// This adapter is the SimpleAdapter from BuildCHAPTERsLIST; it is captured
					// here so the update handler can refresh the list.
					final Adapter adapter = parent.getAdapter();
					alertDialog = new AlertDialog.Builder(ShopOnly_Cart.this)
							.create();
					alertDialog.setTitle(" Makupa ");
					alertDialog.setMessage("You have selected " + jina + ".");

					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "EDIT",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								{


									final Dialog EdiTdialog = new Dialog(context);
									EdiTdialog.setContentView(R.layout.shoponly_pdt_editor);
									EdiTdialog.setTitle(" Editing Product ");

									// Name and discount are shown read-only, so an update rebuilds
									// the key with the same name and discount and only a new
									// quantity.
									TextInputEditText  Epdtname =(TextInputEditText)EdiTdialog.findViewById(R.id.Epdtname_shoponly);
									Epdtname.setFocusableInTouchMode(false);
									Epdtname.setText(KExistingItemName);

									TextInputEditText  EpdtDiscl =(TextInputEditText)EdiTdialog.findViewById(R.id.EpdtDisco_shoponly);
									EpdtDiscl.setFocusableInTouchMode(false);
									EpdtDiscl.setText(KExistingItemDiscount);

									TextInputEditText Epdtquantity = (TextInputEditText)EdiTdialog.findViewById(R.id.Epdtqnty_shoponly);
									Epdtquantity.setText(KExistingItemQuantity);

									TextInputEditText  Epdtprice =(TextInputEditText)EdiTdialog.findViewById(R.id.Epdtprice_shoponly);
									// The stored value is a line total, so the unit price shown is
									// total divided by quantity; for example, a total of 300.0 for
									// quantity 3 shows 100.0.
									Epdtprice.setText(Double.toString( Double.parseDouble(KExistingItemCost)/Double.parseDouble(KExistingItemQuantity)));

									//button Updates
									Button buttonUdpate = (Button) EdiTdialog.findViewById(R.id.EUpdatebtn_shoponly);
									buttonUdpate.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											String Mjinaa, Mquantityy,Mpricee,MDiscl;

											Mjinaa=Epdtname.getText().toString();
											Mquantityy=Epdtquantity.getText().toString();
											Mpricee=Epdtprice.getText().toString();
											MDiscl= EpdtDiscl.getText().toString();
											if ((Mjinaa.equalsIgnoreCase(""))|| (Mquantityy.equalsIgnoreCase(""))|| (Mpricee.equalsIgnoreCase(""))){
												App.showToast(getApplicationContext(),
														"Kindly provide the required details");
											}
											else {
												if ((Mquantityy.length() == 0) || (Mquantityy.equalsIgnoreCase(""))) {
													Epdtquantity.setError("Quantity is required.");
												} else if ((Mpricee.length() == 0) || Mpricee.equalsIgnoreCase("")) {
													Epdtprice.setError("Price is required.");
												} else {
													App.showToast(getApplicationContext(),
															"Shopping cart succesfully updated.");
													//remove the previous item key
													cart.remove(KExistingItemKey);


													//get new Total after update
													double MyITemtotalCost;
													try {
														// The new line total is unit price times quantity;
														// for example, price 120 and quantity 2 store
														// "240.0" under the key with quantity 2.
														MyITemtotalCost = Double.parseDouble(Mpricee) * Double.parseDouble(Mquantityy);
													} catch (NumberFormatException e) {
														App.showToast(getApplicationContext(),
																"Kindly provide the required details");
														return;
													}

													//put the updated item into the cart map
													cart.put(Mjinaa+"NYAN87K"+Mquantityy+"NYAN87K"+MDiscl, Double.toString(MyITemtotalCost));

													//rebuild the JSON array from the cart
													try {
														// The whole array is rebuilt from the map in the
														// map's iteration order, so the stored order can
														// differ from the order of the rows.
														JSONArray arrs = new JSONArray();
														double total = 0;
														for (HashMap.Entry<String, String> entry : cart.entrySet()) {
															System.out.println(entry.getKey() + ", " + entry.getValue());
															JSONObject jsons = new JSONObject();
															jsons.put("itemname", entry.getKey().toString());
															jsons.put("itemprice", entry.getValue().toString());
															arrs.put(jsons);
															// The cart total is the sum of every line total; for
															// example, lines of 240.0 and 100.0 give 340.0.
															total = total + Double.parseDouble(entry.getValue().toString());
														}

														sharedPreferences.edit().putString("savedDataSHOPPINGONLY",arrs.toString()).apply();

														double kwisha= Double.parseDouble(sharedPreferences.getString("totalcostshopo", ""));
														sharedPreferences.edit().putString("totalcostshopo", Double.toString(total)).apply();

														costyote.setText(Double.toString(total));

														// SimpleAdapter is a BaseAdapter, so the notify
														// branch is the one taken with the adapter set in
														// BuildCHAPTERsLIST.
														if (adapter instanceof BaseAdapter) {
															((BaseAdapter) adapter).notifyDataSetChanged();
														} else {
															throw new RuntimeException("Unexpected adapter");
														}
														// A fresh instance of this screen is started so its
														// list is rebuilt from the array just written.
														Intent inthomeSer = new Intent(ShopOnly_Cart.this, ShopOnly_Cart.class);
														startActivity(inthomeSer);
													}
													catch (JSONException e) {
														System.out.println(e.toString());
													}
												}

											}
											// Runs after every outcome except a price or quantity
											// that cannot be parsed, where the earlier return
											// leaves the dialog open.
											EdiTdialog.dismiss();
										}
									});

									Button  buttonCancel = (Button) EdiTdialog.findViewById(R.id.EdialogButtonNo_shoponly);
									buttonCancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											EdiTdialog.dismiss();
											App.showToast(ShopOnly_Cart.this, "Shopping cart was not modified.");
										}
									});
									EdiTdialog.show();


								}
								}
							});

					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "DELETE",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									System.out.println(chaptersList.toString());

                                    //remove item keys
                                    cart.remove(KExistingItemKey);

									// Same rewrite as in the EDIT update: the stored array and
									// total are replaced from what is left in the map.
									try {
										JSONArray arrs = new JSONArray();
										double total = 0;
										for (HashMap.Entry<String, String> entry : cart.entrySet()) {
											System.out.println(entry.getKey() + ", " + entry.getValue());
											JSONObject jsons = new JSONObject();
											jsons.put("itemname", entry.getKey().toString());
											jsons.put("itemprice", entry.getValue().toString());
											arrs.put(jsons);
											total = total + Double.parseDouble(entry.getValue().toString());
										}

										sharedPreferences.edit().putString("savedDataSHOPPINGONLY",arrs.toString()).apply();

										double kwisha= Double.parseDouble(sharedPreferences.getString("totalcostshopo", ""));
										Log.d("Total cost before::",Double.toString(kwisha));
										sharedPreferences.edit().putString("totalcostshopo", Double.toString(total)).apply();
										costyote.setText(Double.toString(total));

										Log.d("Current cost after::",Double.toString(total));
									} catch (JSONException e) {
										e.printStackTrace();
									}




									// The row is removed by the tapped position; this matches the
									// entry because chaptersList is the adapter's own data, one
									// row per element.
									final Adapter adapter = myAdapterView[0].getAdapter();
		                            if (adapter instanceof BaseAdapter) {
			           			     chaptersList.remove(myPosition[0]);
			           			     ((BaseAdapter) adapter).notifyDataSetChanged();
		                            } else {
			           				throw new RuntimeException("Unexpected adapter");
		                            }
									
								}
							});

					alertDialog.show();





				}
		        });

        CheckOut=(AppCompatButton) findViewById(R.id.BtnCheckOut_shoponly);
        // The button is hidden while the verification dialog is open, which stops a second dialog;
        // the dialog's cancel listener and the submit reply show it again.
        CheckOut.setVisibility(View.VISIBLE);


        CheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if (chaptersList.isEmpty()) {
                    App.showToast(getApplicationContext(),
                            "Kindly Check if you have added any items in the shoppingCart.");
                }
                else {
                    //show details page to enter attendant data
                    CheckOut.setVisibility(View.GONE);
                    VerifySupa();
                }
            }
        });

    }



    //submit validated Purchaded shopping
	private void SubmitVerified() {

        // Cancelable progress dialog; the success and error listeners dismiss it only if it is
        // still showing.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(true);
        pDialog.show();

	    StringRequest stringRequest = new StringRequest(Request.Method.POST,
		    		EndPoints.SUBMIT_SHOPPING_ONLY,
	                new Response.Listener<String>() {

	                    @Override
	                    public void onResponse(String response) {
	                        try {
	                            if (pDialog != null && pDialog.isShowing()) {
	                                pDialog.dismiss();
	                            }
                                // After a saved submission the verification views are hidden and
                                // check out is offered again.
                                CHECKEDSUBMIT.setVisibility(View.GONE);
	                            CheckOut.setVisibility(View.VISIBLE);

                                DsPromoKode.setVisibility(View.GONE);
                                DAttendant.setVisibility(View.GONE);
                                DAttendantNN.setVisibility(View.GONE);
	                            Log.d("SaveCart Response is ->",response);

	                            //empty the SHOPPING DATA : clear the cart already stored here

                                sharedPreferences.edit().putString("savedDataSHOPPINGONLY", "").commit();
                                sharedPreferences.edit().putString("totalcostshopo", "").commit();
                                chaptersList.clear();

                                App.showToast(getBaseContext(),
                                        "Your Shopping was successfully saved. Thank you for using Makupa.");
	                                        CountDownTimer countDown = new CountDownTimer(8000, 1000) {

	                                            @Override
	                                            public void onTick(long millisUntilFinished) {
                                                }

                                                @Override
                                                public void onFinish() {
	                                            }
                                                };
	                                        countDown.start();

			                                // After the cart has been cleared the user goes to
			                                // Home, and this screen finishes.
			                                Intent intent = new Intent(ShopOnly_Cart.this, Home.class);
			                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			                                startActivity(intent);
                                            finish();
	                        }

		                        catch (Exception e) {
		                            e.printStackTrace();
		                        }

		                    }
		                }, new Response.ErrorListener() {

		            @Override
		            public void onErrorResponse(VolleyError error) {
		                if (pDialog != null && pDialog.isShowing()) {
		                    pDialog.dismiss();
		                }

		                // When the server sent a body, the error is replaced by one whose message
		                // is that body, so Crashlytics and the log record the server's text.
		                if (error.networkResponse != null && error.networkResponse.data != null) {
		                    error = new VolleyError(new String(error.networkResponse.data));
		                }

		                Crashlytics.logException(error);
						App.failed(ShopOnly_Cart.this);
		                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());

		            }

		        }) {
		            @Override
		            protected Map<String, String> getParams() {

		                Map<String, String> map = new HashMap<String, String>();

		                try {

		                	 String  shoping = sharedPreferences.getString("savedDataSHOPPINGONLY",""); //getting stored cart
		                	 arrsA = new JSONArray(shoping);
		                    System.out.println("CART ITEMS TO SAVE"+arrsA.toString());
		                    PurchaseItems=arrsA.length();
	                            for (int i = 0; i < arrsA.length(); i++) {

	                            	jsonsA = arrsA.getJSONObject(i);
	                        	//Pname
			                         String  PItemName =jsonsA.getString("itemname");
								     // This split has no -1 limit, so an empty trailing discount
								     // is dropped, but the name and quantity stay at indexes 0 and
								     // 1.
								     String [] Allpurch = PItemName.split("NYAN87K");
								     PItemName=Allpurch[0];
			                        //KG/Litres
			            	         String Quantity=Allpurch[1];
										String  PItemPrice = jsonsA.getString("itemprice");
										double FloatPrice = Double.parseDouble(jsonsA.getString("itemprice"));

	                                   // Each line becomes "product" plus its index; for example,
	                                   // element 0 stored with quantity 2 and total 100.0 sends
	                                   // name_100.0_2.
	                                   map.put( "product"+i, PItemName + "_" + PItemPrice + "_" + Quantity);
			                              
							         
	                                  
	                            }   //end for

				    		}catch (Exception e) {
			    		}



		           // Attendant phone, name and promotion code are the values VerifySupa saved
		           // before it called this method.
		           map.put("attendantphone", AttendPhones);
		           map.put("promotioncode", VpromotionCode);
      		       map.put("attendantname", AttendNAMES);
		           map.put("phone", RealmUtils.getPhoneNumber());
                   map.put("purchaseitemsno", Integer.toString(PurchaseItems));
                   map.put("supermarket", sharedPreferences.getString("supermarket", ""));
                   map.put("supermarketbranch", sharedPreferences.getString("superbranch", ""));
                   map.put("shoppingtype", sharedPreferences.getString("shoppingtype", ""));

		            System.out.println(map.toString());
		                return map;
		            }

		        };

	        // A new queue is created for each submission and its cache is cleared; the request is
	        // also marked not to be cached.
	        RequestQueue rQueue = Volley.newRequestQueue(this);
	        rQueue.getCache().clear();
	        rQueue.add(stringRequest);
	        stringRequest.setShouldCache(false);

	        int socketTimeout = 50000;// 50 seconds

	        // Uses a 50 second initial timeout with Volley's default retry count and backoff
	        // multiplier.
	        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
	                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
	                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	        stringRequest.setRetryPolicy(policy);

	    }


	/**
	 * Parses the stored cart into one row map per element for the list. If the stored string is
	 * empty or invalid, the swallowed exception leaves the list empty and attaches no adapter.
	 */
	private void BuildCHAPTERsLIST() {

		try {

            String  shoping = sharedPreferences.getString("savedDataSHOPPINGONLY",""); //getting stored cart
			JSONArray arra = new JSONArray(shoping);
            System.out.println("Array currently "+arra.toString());

			 for (int i = 0; i < arra.length(); i++) {
				 JSONObject jsonObj;
				 System.out.println("START PROCESS:::START");
				 jsonObj = arra.getJSONObject(i);
				 hash = new HashMap<String, String>();

				 String  pdtdescrup = jsonObj.getString("itemname");
				 // Each row gets the name, quantity and discount parts of the packed key, plus the
				 // line total as its price.
				 String [] x = pdtdescrup.split("NYAN87K", -1);
				 itemjina=x[0]; //itemName
				 itemquantity=x[1]; //item quantity
				 cashdiscount=x[2]; //itemdiscount

			     Priced=jsonObj.getString("itemprice");                             
	                 

			     hash.put("itemname", itemjina);
			     hash.put("discount", cashdiscount);
			     hash.put("itemquantity",itemquantity);
			     hash.put("itemprice", Priced);
                 //adding data into chapterlist
                 chaptersList.add(hash);
			     cartTotal += Double.parseDouble(Priced);

            }

			 // The from-keys and view ids are paired by position, so itemname, itemquantity,
			 // itemprice and discount fill the name, quantity, amount and discount views.
			 ladapter = new SimpleAdapter(ShopOnly_Cart.this,//context
				        chaptersList, R.layout.shop_only_carta, new String[] {   
                          "itemname" ,"itemquantity",  "itemprice","discount"
				        	}, new int[] { R.id.name_shoponlys, R.id.qnty_shoponlys,R.id.pamount_shoponlys,R.id.qnty_cashback});
		        lv.setAdapter(ladapter);


	        }
		catch (Exception e) {
			}
	    }







    /**
     * Reads the inline promotion-code and attendant fields and opens the verification dialog only
     * when all three are non-empty. The View argument is not used.
     */
    public void proceedPost(View view) {

        promocodeDk= PROMOtKode.getText().toString();
        enteredAttendantPhone= AttendSIMU.getText().toString();
        enteredAttendantName= AttendNAme.getText().toString();

		if ((promocodeDk!=null && !promocodeDk.equalsIgnoreCase("")) && (enteredAttendantPhone!=null && !enteredAttendantPhone.equalsIgnoreCase("")) && (enteredAttendantName!=null && !enteredAttendantName.equalsIgnoreCase(""))){
			VerifySupa();
		}
		else {
            App.showToast(getApplicationContext(),
                    "You need to enter the promotion code and the attendant details so that you can post transaction");

        }

    }

    /**
     * Calls the fixed number only when CALL_PHONE is already granted; otherwise it returns
     * silently without asking for the permission.
     */
    public void callExecutive(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + "0700000000"));

        if (ActivityCompat.checkSelfPermission(ShopOnly_Cart.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        getApplicationContext().startActivity(intent);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
			finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

/**
 * Opens the verification dialog, which collects the attendant phone, attendant name and promotion
 * code. It checks the code with the server and calls SubmitVerified only on a "success" reply.
 */
public  void VerifySupa() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.confirmsupa);

    Button updateDp = (Button) dialog.findViewById(R.id.vsupaproceed);
     Button canceldp = (Button) dialog.findViewById(R.id.vsupacancel);


    TextView detaill01 = (TextView) dialog.findViewById(R.id.vsupa0001);
    TextView detaill02 = (TextView) dialog.findViewById(R.id.vsupa0003);
    TextView detaill03 = (TextView) dialog.findViewById(R.id.vsupa0004);
    TextView detaill04 = (TextView) dialog.findViewById(R.id.vsupa0006);


    Phoness = (TextInputEditText)dialog.findViewById(R.id.Vattendphone);
    Mjina = (TextInputEditText)dialog.findViewById(R.id.VattendName);
    PRomoKOde = (TextInputEditText)dialog.findViewById(R.id.vpromocode);

    updateDp.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String phoneNumber, promoCode, AttendantName;
            phoneNumber = Phoness.getText().toString();

            promoCode = PRomoKOde.getText().toString();
            AttendantName = Mjina.getText().toString();
            if (phoneNumber.equalsIgnoreCase("") || promoCode.equalsIgnoreCase("") || AttendantName.equalsIgnoreCase("")) {
                App.showToast(getApplicationContext(),
                        "Kindly fill in all fields");
            } else {

                    VpromotionCode = promoCode;
                    // Cleared on each attempt so that a number accepted on an earlier try cannot
                    // be sent with a rejected one.
                    AttendPhones = "";


                    String countryNum = "254";
                //phone number checker
                    if (phoneNumber.equalsIgnoreCase("")) {
                        App.showToast(getApplicationContext(),
                                "Cannot proceed without your phone number. Kindly enter it.");
                    } else if (phoneNumber.length() < 4) {
                        //cannot be accepted ; too short
                    } else if (phoneNumber.substring(0, 1).equalsIgnoreCase("0")) {

                        String SafNumber = phoneNumber.substring(2, 3);
                        System.out.println("AFTER 7 ::::" + SafNumber);
                        // Digits 3 to 8 at that position are rejected, and the field is cleared.
                        // AttendPhones stays empty, so the check below also stops the request.
                        if (SafNumber.equalsIgnoreCase("3") || SafNumber.equalsIgnoreCase("4") || SafNumber.equalsIgnoreCase("5") || SafNumber.equalsIgnoreCase("6") || SafNumber.equalsIgnoreCase("7") || SafNumber.equalsIgnoreCase("8")) {
                            //cannot be accepted ; not a safaricom number
                            App.showToast(getApplicationContext(),
                                    "Kindly confirm if your phone number is a valid mpesa number");
                            Phoness.setText("");
                        } else {
                            //proceed to format the number to start with 254

                        AttendPhones = countryNum + phoneNumber.substring(1);

                        }
                    } else if (phoneNumber.substring(0, 1).equalsIgnoreCase("+")) {
                    /* phone number +25472...
                     */

                        String fixednumber = phoneNumber.substring(1);
                        String code = fixednumber.substring(0, 3);
                        if (code.equalsIgnoreCase(countryNum)) {

                        if (fixednumber.length() > 12) {
                            App.showToast(getApplicationContext(),
                                "Kindly confirm if your phone number is a valid mpesa number");
                            Phoness.setText("");

                        } else if (fixednumber.length() == 12) {
                            String SafNumber = fixednumber.substring(4, 5);
                            System.out.println("AFTER 7 ::::" + SafNumber);
                            if (SafNumber.equalsIgnoreCase("3") || SafNumber.equalsIgnoreCase("4") || SafNumber.equalsIgnoreCase("5") || SafNumber.equalsIgnoreCase("6") || SafNumber.equalsIgnoreCase("7") || SafNumber.equalsIgnoreCase("8")) {
                                //cannot be accepted ; not a safaricom number
                                App.showToast(getApplicationContext(),
                                        "Kindly confirm if your phone number is a valid mpesa number");
                                Phoness.setText("");
                            } else {
                                AttendPhones = fixednumber;
                            }

                        }

                    }

                } else if ((phoneNumber.substring(0, 1).equalsIgnoreCase("2"))) {
                    /* no +; startwith 2
                                     */
                    String code = phoneNumber.substring(0, 3);
                    if (code.equalsIgnoreCase(countryNum)) {
                        if (phoneNumber.length() > 12) {
                            //cannot be accepted ; too long
                        } else if (phoneNumber.length() < 12) {
                            //cannot be accepted ; too short
                        } else if (phoneNumber.length() == 12) {

                            String SafNumber = phoneNumber.substring(4, 5);
                            System.out.println("AFTER 7 ::::" + SafNumber);
                            if (SafNumber.equalsIgnoreCase("3") || SafNumber.equalsIgnoreCase("4") || SafNumber.equalsIgnoreCase("5") || SafNumber.equalsIgnoreCase("6") || SafNumber.equalsIgnoreCase("7") || SafNumber.equalsIgnoreCase("8")) {
                                //cannot be accepted ; not a safaricom number

                            } else {
                                AttendPhones = phoneNumber;
                            }

                        }
                    }
                }

                //a rejected or too short number leaves AttendPhones empty : nothing is sent
                if (AttendPhones.equalsIgnoreCase("")) {
                    App.showToast(getApplicationContext(),
                            "Kindly confirm if your phone number is a valid mpesa number");
                    return;
                }
                AttendNAMES = AttendantName;


                System.out.println("phone number is  ::::" + AttendPhones);
                pDialog = new ProgressDialog(ShopOnly_Cart.this);
                pDialog.setMessage("Please Wait...");
                pDialog.setCancelable(true);
                pDialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        EndPoints.CONFIRM_CODE_URL,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                try {

                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }


                                    Log.d("Promotion check ->",response);


                                // Only a reply equal to "success", ignoring case, counts as
                                // verified; any other text only shows a toast and leaves the
                                // dialog open.
                                if  (response.equalsIgnoreCase("success")) {


                                        // dismiss() does not fire the cancel listener, so check
                                        // out stays hidden while SubmitVerified runs.
                                        dialog.dismiss();

                                 SubmitVerified();


                                    } else {
                                        App.showToast(getApplicationContext(),
                                                "You have entered the Wrong details");

                                    }

                                }
                                catch (Exception e) {

                                        e.printStackTrace();

                                }


                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }


                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            error = new VolleyError(new String(error.networkResponse.data));
                        }
                        VolleyLog.d("Vaerify", "Error: " + error.getMessage());

                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> map = new HashMap<String, String>();

                        map.put("attendantphone", AttendPhones);
                        map.put("promotioncode", VpromotionCode);
                        map.put("attendantname", AttendNAMES);
                        map.put("phone", RealmUtils.getPhoneNumber());
                        map.put("supermarket", sharedPreferences.getString("supermarket", ""));
                        map.put("supermarketbranch", sharedPreferences.getString("superbranch", ""));
                        map.put("shoppingtype", sharedPreferences.getString("shoppingtype", ""));


                        return map;
                    }

                };

                RequestQueue rQueue = Volley.newRequestQueue(ShopOnly_Cart.this);
                rQueue.getCache().clear();
                rQueue.add(stringRequest);
                stringRequest.setShouldCache(false);

                int socketTimeout = 50000;// 50 seconds

                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                stringRequest.setRetryPolicy(policy);

            }
        }

    });

    canceldp.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            dialog.cancel();

        }

    });

    //a cancelled check out can be taken again
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            CheckOut.setVisibility(View.VISIBLE);
        }

    });

    dialog.show();
}

 /**
  * A freshly created dialog is not yet showing, so each call sets the message and shows a new
  * progress dialog stored in pDialog.
  */
 public void showDialog() {
	        pDialog = new ProgressDialog(this);
	        if (!pDialog.isShowing()) {
	            pDialog.setMessage("Please Wait...");
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }
	    }

	    public void DismissDialog() {
	        pDialog = new ProgressDialog(this);
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	        }
	        pDialog = null;
	        


	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	    }

	    @Override
	    public void onStop() {

	        super.onStop();

	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();

	    }
}
