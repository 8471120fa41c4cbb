/*
 * Lets the user pick a place for the from side or the to side of a search, as chosen by
 * Gdata.place_id. onCreate builds the query from the matching place text in Gdata and, when a
 * network is found, starts FetchTaskUpdates. That task stores the trimmed response body in
 * Gdata.line off the UI thread. onPostExecute hides the overlay, and displayListView parses that
 * text as a JSON array into PlaceNames1 rows. Tapping a row copies its Name and Id into Gdata's
 * from or to fields and returns to HomeFragmentActivity. An empty or unparseable answer shows a
 * dialog that also leads back there.
 */
package com.welvera.busenquiryapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.core.Gdata;
import com.welvera.busenquiryapp.dao.PlaceNames1;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceList extends Activity {
	
	/**
	 * Together with fm_lay this forms the loading overlay, shown in onPreExecute and hidden in
	 * onPostExecute.
	 */
	ProgressBar pb;
	FrameLayout fm_lay;
	/**
	 * The background reader loop writes this field, and displayListView only logs it; rows are
	 * parsed from Gdata.line instead.
	 */
	String line="";
	MyCustomAdapter dataAdapter = null;
	/**
	 * req holds the query URL chosen in onCreate, and doInBackground reads it after execute().
	 */
	String ret="",req="";
	JSONArray contacts = null;
	TextView busno,busname,bustype,title;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_place_list);
		

		
		fm_lay = (FrameLayout) findViewById(R.id.FRME_LAYOUT);
		pb = (ProgressBar) findViewById(R.id.P_BAR);

		back=(Button) findViewById(R.id.BTN_BACK);		
		


	
		// Without a connection only the toast appears: no fetch runs and no dialog follows.
		if (hasConnection()) {
			// the place name is user text, so it is encoded before going into the query
			if(Gdata.place_id.equals("1")){
			// Uri.encode percent-escapes the text, so a from_place of "New Town" is sent as
			// New%20Town.
			req= "http://busservice.example/getplaces.aspx?splace=" + Uri.encode(String.valueOf(Gdata.from_place));
			}
			else if(Gdata.place_id.equals("2")){
				req="http://busservice.example/getplaces.aspx?splace=" + Uri.encode(String.valueOf(Gdata.to_place));
			}
		// Any other place_id leaves req unset before the fetch.
		FetchTaskUpdates task = new FetchTaskUpdates();
		task.execute();					
		} else {
			Toast.makeText(getApplicationContext(), "Please check your internet Connectivity!!!",
					Toast.LENGTH_SHORT).show();
		}
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent backpress = new Intent(PlaceList.this,HomeFragmentActivity.class);
				// finish() comes before startActivity, so this screen is not kept behind
				// HomeFragmentActivity.
				finish();
				startActivity(backpress);			
				
			}
		});



		
		
		
	}
	
	
	
	/**
	 * execute() is called with no arguments, so urls is empty. Results travel back through
	 * Gdata.line, and the returned String is null.
	 */
	private class FetchTaskUpdates extends AsyncTask<String, Void, String> {
		TextView tv;
		ProgressBar pblarge;

		@Override
		protected String doInBackground(String... urls) { 
			HttpClient client;  // HTTP stuff
			HttpGet request;
			// Emptied first, so a failed fetch lists no earlier answer.
			Gdata.line = "";
			try {
				// execute() is called with no arguments, so the URL comes from req, which is set
				// in onCreate.
		
		
				client   =  new DefaultHttpClient();
				request  =  new HttpGet(req);				
			    HttpResponse response = client.execute(request);

				// Any other status, or a failed request, leaves Gdata.line empty and shows the
				// "not found" dialog after the toast.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  

					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder str = new StringBuilder();
					while((line = rd.readLine()) != null){
						// Lines are rejoined with "\n" and trimmed.
						str.append(line+"\n");  }
					 // For example, the body lines "[" and "]" become "[\n]" with no final
					 // newline.
					 line =str.toString().trim();
					Log.d("result",line);
					Log.d("wrote................",line);
					Log.d("line", "" + line);
					Gdata.line = line;
				}	
				
				else{	
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Connection Error..", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// This is reached after both the OK branch and the error-toast branch.
				client.getConnectionManager().shutdown();

			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Connection Error..", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. The progress overlay is hidden before the list or the dialog
			// appears. A screen already left by back shows nothing.
			if (isFinishing()) return;
			fm_lay.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
		
			try {
				displayListView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the overlay covers the screen while
			// the request is in flight.
			super.onPreExecute();
			fm_lay.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
		}
	
	}
	
	
	/**
	 * Three inputs all end in the dialog: "" makes the JSONArray constructor throw, "[]" has
	 * length 0, and an element lacking "RTO" makes getString throw. One bad element discards every
	 * row.
	 */
	private void displayListView() throws JSONException{
	
	

		Log.d("line", "" +line);
	try{	
		JSONArray json = new JSONArray(Gdata.line);
	
	if(json.length()!=0){
			ArrayList<PlaceNames1> placeList = new ArrayList<PlaceNames1>();
			    for (int i = 0; i < json.length(); i++) {
			    	
			    JSONObject c = json.getJSONObject(i);			
				PlaceNames1 place;
					// Each element must be an object holding Name, Id and RTO, which are passed in
					// that order.
					place = new PlaceNames1(c.getString("Name"),
				    			c.getString("Id"),c.getString("RTO"));
					placeList.add(place);
					
			    }
			    
				   // The adapter takes its own copy of placeList and draws each row from it.
				   dataAdapter = new MyCustomAdapter(this,
				   R.layout.forplaces, placeList);
				   ListView listView = (ListView) findViewById(R.id.listView_PLACES);
					// Assign adapter to ListView
					   listView.setAdapter(dataAdapter);
					   listView.setOnItemClickListener(new OnItemClickListener() {
						   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						    }
						   });
	}
	else{
		// OK cancels the dialog, finishes this screen and opens HomeFragmentActivity.
		AlertDialog.Builder alert = new AlertDialog.Builder(PlaceList.this);

		alert.setTitle("Information");
		alert.setMessage("Sorry Data not found for your search");								

		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface di,
							int arg1) {
						di.cancel();
						Intent backpress = new Intent(
								PlaceList.this,
								HomeFragmentActivity.class);
						finish();
						startActivity(backpress);
					}
				});

	
		alert.show();
	}
					}
			catch(Exception e){
				// This repeats the empty-array dialog for any exception during parsing, so both
				// copies must change together.
				AlertDialog.Builder alert = new AlertDialog.Builder(PlaceList.this);
				alert.setTitle("Information");
				alert.setMessage("Sorry Data not found for your search");								

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface di,
									int arg1) {
								di.cancel();
								Intent backpress = new Intent(
										PlaceList.this,
										HomeFragmentActivity.class);
								finish();
								startActivity(backpress);
							}
						});

			
				alert.show();
			}
	
	
	}
	
	
	/**
	 * Rows are drawn from places, a copy made in the constructor, while ArrayAdapter takes its row
	 * count from the list passed to super.
	 */
	public class MyCustomAdapter extends ArrayAdapter<PlaceNames1> {

		private ArrayList<PlaceNames1> places = new ArrayList<PlaceNames1>();
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<PlaceNames1> placeList) {
			super(context, textViewResourceId, placeList);
			places.addAll(placeList);}
		private class ViewHolder {
			TextView t_placename;
			LinearLayout ly;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));
			ViewHolder holder = null;
			// The TextView and row layout are inflated and looked up only for a new row view; a
			// recycled view brings back its ViewHolder through its tag.
			if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView= vi.inflate(R.layout.forplaces, null);
			
			holder = new ViewHolder();
			holder.t_placename = (TextView) convertView.findViewById(R.id.txt_palce);		
			holder.ly= (LinearLayout) convertView.findViewById(R.id.ly_palce);
			convertView.setTag(holder);
			
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PlaceNames1 place = places.get(position);	
			holder.t_placename.setText(place.getName().toString());
			
			// A new listener is attached on every bind, so a recycled row view acts on the place
			// it now shows rather than the one it first showed.
			holder.ly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// place_id picks which Gdata pair is written. "1" sets from_place and from_id,
					// and "2" sets to_place and to_id.
					if(Gdata.place_id.equals("1")){
						 Gdata.from_place=place.getName().toString();
						Gdata.from_id=place.getId().toString();
						Intent  backpress = new Intent(PlaceList.this,HomeFragmentActivity.class);
						// finish() comes before startActivity, so the picker is not kept behind
						// HomeFragmentActivity.
						finish();				
						startActivity(backpress);
					}
					else if(Gdata.place_id.equals("2")){
						 Gdata.to_place=place.getName().toString();
						Gdata.to_id=place.getId().toString();
						Intent  backpress = new Intent(PlaceList.this,HomeFragmentActivity.class);
						finish();				
						startActivity(backpress);
					}
					
				}
			});
			
		
			return convertView;
			}
			}

	
	/**
	 * Checks Wi-Fi first, then the active network, then mobile, and queries each only if the
	 * earlier checks found nothing connected. It returns true if any check succeeded. For example,
	 * with Wi-Fi off and mobile active, the active-network check succeeds and mobile is not
	 * queried.
	 */
	public boolean hasConnection() {
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;
		boolean activeAvailable = false;

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wiFiNetwork = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wiFiNetwork != null) {
			if (wiFiNetwork.isConnected()) {
				wifiAvailable = true;
				Log.d("CON", "Wifi");
			}

		}

		if (!wifiAvailable) {
			NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.isConnected()) {
					activeAvailable = true;
					Log.d("CON", "Active");
				}

			}
		}

		if (!wifiAvailable && !activeAvailable) {
			NetworkInfo mobileNetwork = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null) {
				if (mobileNetwork.isConnected()) {
					mobileAvailable = true;
					Log.d("CON", "Mobile");
				}

			}
		}

		if (wifiAvailable || mobileAvailable || activeAvailable) {
			return true;
		} else {
			return false;
		}

	}

	
	
	
	/**
	 * Replaces the default return to the screen below with the back button's route: finish, then
	 * open HomeFragmentActivity.
	 */
	@Override
	public void onBackPressed() {
		Intent backpress=new Intent(PlaceList.this,HomeFragmentActivity.class);
		finish();
		startActivity(backpress);
	}

}
