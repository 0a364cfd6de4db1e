/*
 * Lets the user pick a supermarket and then one of its branches from lists loaded from the server,
 * then saves both choices and opens the next screen. onCreate starts LoadSupas, whose response
 * fills chaptersList and binds a SimpleAdapter to the supermarket list. Tapping a row copies its
 * name into inputSearch and calls LoadSupaBranches, which posts that name, rebuilds chaptersList
 * and binds the branch list. Dadapter holds whichever adapter was bound last, and the ShopOffers
 * box filters it. Tapping a branch hides both lists and shows the summary layouts; SelectGoods
 * then stores the choice in the "counterone" preferences and routes onward.
 */
package tormetra.apps.mwananchi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class SelectSupermarket extends AppCompatActivity{
    String supermakt=null,kbranch=null;
      /**
       * Rows for whichever list is being shown; each map has the keys stockname, stockid and
       * quantity, which the SimpleAdapters bind to nameA, pid and pamountA.
       */
      ArrayList<HashMap<String, String>> chaptersList;
	  ListView lv,lvBranch; AppCompatButton goods;	
	  SharedPreferences sharedPreferences;
	  AlertDialog alertDialog;
	  // Create a  reference to your editText
	  EditText inputSearch,ShopOffers,KaBranch;
	  LinearLayout lbn,lbnSUPA,lbnBRANCH;
	  TextView tbh;TextView DECS;
	  ProgressDialog pDialog;
	  JSONArray supacenter = null;
	  JSONArray branchcenter = null;
	  /**
	   * Name of the supermarket last tapped in the first list.
	   */
	  String Homing="";
	  Spinner supa,supabranch,paydrop;
	  /**
	   * Adapter most recently bound by LoadSupas or LoadSupaBranches; it stays null until the
	   * first response arrives.
	   */
	  BaseAdapter Dadapter;
	  InputMethodManager imm;
	  String ORIGINPAGE="";
    /**
     * Hides the soft keyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses the window token of the currently focused view, so it expects the activity to have
        // a focused view when called.
        InputMethodManager inputMethodManager =
                (InputMethodManager)  activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_select_supermarket);
		   Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	       setSupportActionBar(toolbar);
	        //---use the getSupportActionBar() method---
	        ActionBar actionBar;
	        actionBar = getSupportActionBar();	        
	        actionBar.setDisplayHomeAsUpEnabled(true); 
            setTitle("");
		   imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		   sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);
		   // Shows the progress dialog and starts the supermarket request; its response later
		   // fills chaptersList and binds lv.
		   LoadSupas();
		     inputSearch = (EditText) findViewById(R.id.edtSsupermarkets); 
		     KaBranch = (EditText) findViewById(R.id.edtSsupermarketBranch);
		     // ShopOffers is the filter box used for both the supermarket list and the branch
		     // list.
		     ShopOffers = (EditText) findViewById(R.id.inputSearchB); ShopOffers.setVisibility(View.VISIBLE);
		     tbh= (TextView) findViewById(R.id.BnPrDs);
		     DECS=(TextView) findViewById(R.id.descr001);
		     DECS.setVisibility(View.VISIBLE);
		     tbh.setVisibility(View.GONE);
		    // Find View by Id for ListView
		  
		    chaptersList = new ArrayList<HashMap<String,String>>();
            lv = (ListView) findViewById(R.id.list_view_supa);
            lv.setVisibility(View.VISIBLE);
            lvBranch = (ListView) findViewById(R.id.list_view_supabranches);
            lvBranch.setVisibility(View.GONE);
		     DECS.setText("Filter the Supermarket using the name and select on the Specific Supermarket.");
		    // set the no data layout
		     lbn=(LinearLayout)findViewById(R.id.layout0021);
		     lbnSUPA=(LinearLayout)findViewById(R.id.lytsupa);
		     lbnBRANCH=(LinearLayout)findViewById(R.id.lytsupabranch);
		     // lbn stays visible while the user is choosing; lbnSUPA and lbnBRANCH only appear
		     // after a branch is picked in lvBranch's click handler.
		     lbn.setVisibility(View.VISIBLE);
		     lbnBRANCH.setVisibility(View.GONE);
		     lbnSUPA.setVisibility(View.GONE);
		    // Second step of the flow: the nameA text of the tapped row becomes the chosen
		    // supermarket.
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		        @Override  
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				   TextView clickData = (TextView) arg1.findViewById(R.id.nameA);				   
		           // Get listview checked item
				   final String name=((TextView) arg1.findViewById(R.id.nameA)).getText().toString();
				    App.showToast(getApplicationContext(),"You have selected "+name + " Supermarket /Outlet");
		             Homing=name;
		            // inputSearch must hold the name before the branch request is sent, because
		            // LoadSupaBranches' getParams posts inputSearch's text as supaname.
		            inputSearch.setText(name); 
				      lv.setVisibility(View.GONE); 
				      lvBranch.setVisibility(View.VISIBLE);
				      LoadSupaBranches();		     	  
				      // Clearing the box fires onTextChanged, so the adapter still bound at this
				      // moment is filtered with an empty string before the branch response
				      // replaces it.
				      ShopOffers.setText("");
				      DECS.setText("Filter the Branch using the name and select on the Specific Branch.");  
		        }
		    });
		    
		    // Final step: the chosen branch name goes into KaBranch, and the screen swaps the list
		    // and filter views for the summary views tbh, lbnSUPA and lbnBRANCH.
		    lvBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					String name=((TextView) arg1.findViewById(R.id.nameA)).getText().toString();
					KaBranch.setText(name);				
					lvBranch.setVisibility(View.GONE); 
					ShopOffers.setVisibility(View.GONE);
					DECS.setVisibility(View.GONE);
					lbn.setVisibility(View.GONE);
					tbh.setVisibility(View.VISIBLE);
					lbnBRANCH.setVisibility(View.VISIBLE);
					lbnSUPA.setVisibility(View.VISIBLE);
		        }
		    });  
		  
		    // Each change hides the keyboard if it is open, then filters the adapter that is
		    // currently bound.
		    ShopOffers.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (imm.isAcceptingText() ){
	                // calling here previous created function to hide keyboard
					hideSoftKeyboard(SelectSupermarket.this);
	            }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
		    	
		    	if (imm.isAcceptingText() ){
		                // calling here previous created function to hide keyboard
						hideSoftKeyboard(SelectSupermarket.this);
		        }
		    	// Dadapter is null only before either load has returned, so this toast covers
		    	// typing before any list exists.
		    	if(Dadapter == null){
		    		App.showToast(getApplicationContext(),"No item with that name.Kindly search another  again.");   		
		    	}else {  
		    		((SimpleAdapter) Dadapter).getFilter().filter(cs);   		
		    	}  
		    }
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		   // The up arrow enabled in onCreate arrives as android.R.id.home and only closes this
		   // screen.
		   switch (item.getItemId()) {
		   case android.R.id.home:
		      finish();
		      return true;
		   default:
		      return super.onOptionsItemSelected(item);
		   }
		}
    public void SelectGoods(View view) {
    	// The toast appears only when both fields are empty, so a supermarket with no branch
    	// chosen still passes.
    	if(inputSearch.getText().toString().isEmpty() && KaBranch.getText().toString().isEmpty() ){
    		App.showToast(getApplicationContext(), "You need to select the supermarket you are purchasing from");
    	} else {
    		// Both values go into the counterone preferences under supermarket and superbranch;
    		// apply writes them asynchronously.
    		sharedPreferences.edit().putString("supermarket", inputSearch.getText().toString()).apply();		
    		sharedPreferences.edit().putString("superbranch", KaBranch.getText().toString()).apply();	
			String areyoushopping=sharedPreferences.getString("shoppinghadid", "");
			// A shoppinghadid value of SHOPPINGONLY, in any letter case, opens ShoppingOnly; any
			// other value, including the empty default when the key is missing, opens
			// SelectProducts.
			if (areyoushopping.equalsIgnoreCase("SHOPPINGONLY")){
				Intent intent = new Intent(SelectSupermarket.this, ShoppingOnly.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(SelectSupermarket.this, SelectProducts.class);
				startActivity(intent);
			}
    	}
    }
    
  /**
   * Posts the phone number and the chosen supermarket name to SUPA_BRANCH_URL, then replaces
   * chaptersList with that supermarket's branches.
   */
  public void LoadSupaBranches() {
      showDialog();
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
              EndPoints.SUPA_BRANCH_URL, new Response.Listener<String>() {
          @Override
          public void onResponse(String  response) {
              dismissDialog();
              try {
                  Log.d("Response is ->", response);
              	// Clearing first makes the branch rows replace the supermarket rows instead of
              	// being added after them.
              	chaptersList.clear();
                  JSONObject obj = new JSONObject(response);
					// "branches" is read before success is checked, so a response without that
					// array throws into the catch; rows are added only when success is 1.
					branchcenter = obj.getJSONArray("branches");
					final String[] names = new String[branchcenter.length()];
					if(obj.getInt("success") == 1){
						for (int i = 0; i < branchcenter.length(); i++) {
							JSONObject c = branchcenter.getJSONObject(i);
							HashMap<String, String> managerList = new HashMap<String, String>();              						             						
							// Branch names and ids are upper-cased for display; quantity is left
							// empty, so the pamountA view shows nothing.
							managerList.put("stockname", c.getString("supermarketbranch").toUpperCase());
							managerList.put("stockid", c.getString("supaid").toUpperCase());
							managerList.put("quantity", "");
		
							chaptersList.add(managerList);
						}
					}
			    } catch (Exception e) {
			          e.printStackTrace();
			    }
                  // The adapter is rebuilt even after a parse failure, so lvBranch then shows
                  // whatever rows were collected, possibly none.
                  Dadapter = null;
                  Dadapter = new SimpleAdapter(SelectSupermarket.this, chaptersList,
        	                R.layout.maplist, new String[] {
        				"stockname", "stockid","quantity"},
        	                new int[] {
        					R.id.nameA,R.id.pid,R.id.pamountA});
        	        	// updating listview
                    	
                    	lvBranch.setAdapter(Dadapter);                    	
                 	
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
            	  dismissDialog();
                  // When the server sent a body, the error is replaced by one whose message is
                  // that body text, so the Crashlytics entry and the log show the server's reply.
                  if(error.networkResponse != null && error.networkResponse.data != null)
                  {
                      error = new VolleyError(new String(error.networkResponse.data));
                  }              	
                  Crashlytics.logException(error);
                  App.failed(SelectSupermarket.this);
                  VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
              }
          }) {
              @Override
              protected Map<String, String> getParams() {
                  // Posting parameters to the url
                  Map<String, String> params = new HashMap<String, String>();
                  params.put("phone", RealmUtils.getPhoneNumber());
                  // Read when the request is sent, after the supermarket click handler has set it.
                  params.put("supaname", inputSearch.getText().toString());
                  return  params;
              }
          };
          // Cache
          RequestQueue requestQueue = App.requestQueue();
	        // Each call clears the app queue's cache, and the request itself is marked not to
	        // cache.
	        requestQueue.getCache().clear();
	        requestQueue.add(stringRequest);
	        stringRequest.setShouldCache(false);
	        // The first attempt times out after 50 seconds; the single retry gets 50000 + 50000 ×
	        // 1.0 = 100 seconds, so a stalled connection can hold the dialog for about two and a
	        // half minutes.
	        stringRequest.setRetryPolicy(new
	        		DefaultRetryPolicy(50000, 1, 1.0f));
      }

  /**
   * Posts the phone number to SUPA_URL and adds one row per supermarket; it does not clear
   * chaptersList first, so each call appends to the rows already there.
   */
  public void LoadSupas() {
	      showDialog();
	      StringRequest stringRequest = new StringRequest(Request.Method.POST,
	              EndPoints.SUPA_URL, new Response.Listener<String>() {
	          @Override
	          public void onResponse(String  response) {
	              try {
	            	  // Placed inside the try but before anything that can throw, so every
	            	  // successful response closes the dialog.
	            	  dismissDialog();
	                  Log.d("Supas Response is ->", response);
	                  JSONObject obj = new JSONObject(response);
						supacenter = obj.getJSONArray("supermarkets");
						final String[] names = new String[supacenter.length()];
						if(obj.getInt("success") == 1){
							for (int i = 0; i < supacenter.length(); i++) {
								JSONObject c = supacenter.getJSONObject(i);
								HashMap<String, String> managerList = new HashMap<String, String>();              						             						
								managerList.put("stockname", c.getString("supermarketname").toUpperCase());
								managerList.put("stockid", c.getString("supaid").toUpperCase());
								managerList.put("quantity", "");
			
								chaptersList.add(managerList);
							}
						}else{
						    // The list is still bound below, with no new rows, when success is not
						    // 1.
						    App.showToast(getApplicationContext(),"No Supermarkets or Outlets available at the moment. Please try again later");
                       
						}
				    } catch (Exception e) {
				          e.printStackTrace();
				    }
                    // As in LoadSupaBranches, the adapter is bound even when parsing failed, and
                    // Dadapter now points at the supermarket adapter that ShopOffers filters.
                    Dadapter = null;
              Dadapter = new SimpleAdapter(SelectSupermarket.this, chaptersList,
    	                R.layout.maplist, new String[] {
    				"stockname", "stockid","quantity"},
    	                new int[] {
    					R.id.nameA,R.id.pid,R.id.pamountA});
    	        	// updating listview
    	                lv.setAdapter(Dadapter); 
	                 	
	          }
	              
	              
	          }, new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError error) {
	            	  dismissDialog();
	                  if(error.networkResponse != null && error.networkResponse.data != null)
	                  {
	                      error = new VolleyError(new String(error.networkResponse.data));
	                  }
	                  Crashlytics.logException(error);
	        		  App.failed(SelectSupermarket.this);
	                  VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
	              }
	          }) {
	              @Override
	              protected Map<String, String> getParams() {
	                  // Posting parameters to the url
	                  Map<String, String> params = new HashMap<String, String>();
	                  // Only the phone number is posted; the supermarket list does not depend on
	                  // any selection.
	                  params.put("phone", RealmUtils.getPhoneNumber());
	                  return params;
	              }
	          };

	         
	          // Cache
	          RequestQueue requestQueue = App.requestQueue();
		        requestQueue.getCache().clear();
		        requestQueue.add(stringRequest);
		        // Same cache and retry settings as LoadSupaBranches.
		        stringRequest.setShouldCache(false);
		        stringRequest.setRetryPolicy(new
		        		DefaultRetryPolicy(50000, 1, 1.0f));
	      }
  
  // progress dialog
  public void showDialog() {
		// A fresh dialog is created on each call and replaces the pDialog reference; the back key
		// can cancel it, but touches outside it cannot.
		pDialog = new ProgressDialog(SelectSupermarket.this);		      
	       	pDialog.setMessage("Please Wait...");
	        pDialog.setCancelable(true);
	        pDialog.setCanceledOnTouchOutside(false);
	        pDialog.show();        		    		
	}
    
  public void dismissDialog() {	   	
	   	// The null and isShowing checks let both response paths call this even when the dialog was
	   	// already cancelled with back or never created.
	   	if (pDialog != null && pDialog.isShowing())
		         pDialog.dismiss();		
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
