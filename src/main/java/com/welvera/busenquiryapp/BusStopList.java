/*
 * Shows the stops of the bus route picked on an earlier screen, reading its inputs from Gdata.
 * onCreate fills the header from Gdata's bus fields and, when hasConnection finds a network,
 * starts FetchTaskUpdates. That task builds the query from Gdata.prid, from_id and to_id, and it
 * stores the trimmed response body in Gdata.line off the UI thread. onPostExecute hides the
 * loading overlay and calls displayListView, which parses Gdata.line as a JSON array into
 * BusStopList1 rows shown by MyCustomAdapter. An empty array, unparseable text or a missing key
 * brings up one dialog, whose OK button opens SelectBusList. The back button and the back key also
 * open SelectBusList.
 */
package com.welvera.busenquiryapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.core.Gdata;
import com.welvera.busenquiryapp.dao.BusStopList1;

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

public class BusStopList extends Activity {
	
	/**
	 * Together with fm_lay this forms the loading overlay, shown in onPreExecute and hidden in
	 * onPostExecute before results appear.
	 */
	ProgressBar pb;
	FrameLayout fm_lay;
	/**
	 * The background reader loop writes this field, and displayListView only logs it; rows are
	 * parsed from Gdata.line instead.
	 */
	String line="";
	MyCustomAdapter dataAdapter = null;
	String ret="";
	JSONArray contacts = null;
	TextView busno,busname,bustype,title;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bus_stop_list);
		
		
		fm_lay = (FrameLayout) findViewById(R.id.FRME_LAYOUT);
		pb = (ProgressBar) findViewById(R.id.P_BAR);
		busno=(TextView) findViewById(R.id.txt_bno);
		busname=(TextView) findViewById(R.id.txt_bname);
		bustype=(TextView) findViewById(R.id.txt_btype);
		back=(Button) findViewById(R.id.BTN_BACK);		
		// The header is set before any fetch, so it shows even when there is no connection.
		busno.setText(Gdata.bus_no);
		busname.setText(Gdata.bus_name);
		bustype.setText(Gdata.bus_type);


	
		// Without a connection only the toast appears: no fetch runs, no list is built and no
		// dialog follows.
		if (hasConnection()) {
		FetchTaskUpdates task = new FetchTaskUpdates();
		task.execute();					
		} else {
			Toast.makeText(getApplicationContext(), "Please check your internet Connectivity!!!",
					Toast.LENGTH_SHORT).show();
		}
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent backpress = new Intent(BusStopList.this,SelectBusList.class);
				// finish() comes before startActivity, so this screen is not kept behind
				// SelectBusList.
				finish();
				startActivity(backpress);			
				
			}
		});



		
		
		
	}
	
	
	
	/**
	 * execute() is called with no arguments, so urls is empty and the query comes from Gdata.
	 * Results travel back through Gdata.line, and the returned String is null.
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
				// For prid 12, from_id 3 and to_id 9, the query part reads
				// prid=12&&splid=3&&eplid=9.
				String req = "http://busservice.example/Getbusshedule.aspx?prid=" + Gdata.prid
						+ "&&splid=" + Gdata.from_id +"&&eplid=" + Gdata.to_id;
		
		
				client   =  new DefaultHttpClient();
				request  =  new HttpGet(req);				
			    HttpResponse response = client.execute(request);

				// Any other status, or a failed request, leaves Gdata.line empty and shows the
				// "not found" dialog after the toast.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  

					// Each body line gets a trailing newline before the joined text is trimmed, so
					// the lines "[" and "]" become "[\n]" with no final newline.
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder str = new StringBuilder();
					while((line = rd.readLine()) != null){
						str.append(line+"\n");  }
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
	 * length 0, and an element lacking "halt" makes getString throw. One bad element discards
	 * every row.
	 */
	private void displayListView() throws JSONException{
	
	

		Log.d("line", "" +line);
	try{	
		JSONArray json = new JSONArray(Gdata.line);
	
	if(json.length()!=0){
			ArrayList<BusStopList1> stopList = new ArrayList<BusStopList1>();
			    for (int i = 0; i < json.length(); i++) {
			    	
			    JSONObject c = json.getJSONObject(i);			
				BusStopList1 stop;
					// Each element must be an object with all five keys, read in the order prid,
					// stopname, arrivaltime, distance, halt.
					stop = new BusStopList1(c.getString("prid"),
				    			c.getString("stopname"),c.getString("arrivaltime"),
				    			c.getString("distance"),c.getString("halt"));
					stopList.add(stop);
					
			    }
			    
				   dataAdapter = new MyCustomAdapter(this,
				   R.layout.forlistallstops, stopList);
				   ListView listView = (ListView) findViewById(R.id.listView_BUS_stop);
					// Assign adapter to ListView
					   listView.setAdapter(dataAdapter);
					   listView.setOnItemClickListener(new OnItemClickListener() {
						   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						    }
						   });
	}
	else{
		// OK cancels the dialog, finishes this screen and opens SelectBusList.
		AlertDialog.Builder alert = new AlertDialog.Builder(BusStopList.this);

		alert.setTitle("Information");
		alert.setMessage("Sorry Data not found for your search");								

		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface di,
							int arg1) {
						di.cancel();
						Intent backpress = new Intent(
								BusStopList.this,
								SelectBusList.class);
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
				AlertDialog.Builder alert = new AlertDialog.Builder(BusStopList.this);
				alert.setTitle("Information");
				alert.setMessage("Sorry Data not found for your search");								

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface di,
									int arg1) {
								di.cancel();
								Intent backpress = new Intent(
										BusStopList.this,
										SelectBusList.class);
								finish();
								startActivity(backpress);
							}
						});

			
				alert.show();
			}
	
	
	}
	
	
	/**
	 * Rows are drawn from stops, a copy made in the constructor, while ArrayAdapter takes its row
	 * count from the list passed to super.
	 */
	public class MyCustomAdapter extends ArrayAdapter<BusStopList1> {

		private ArrayList<BusStopList1> stops = new ArrayList<BusStopList1>();
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<BusStopList1> stopList) {
			super(context, textViewResourceId, stopList);
			stops.addAll(stopList);}
		private class ViewHolder {
			TextView t_stopname,t_arrivaltime,t_departuretime;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));
			ViewHolder holder = null;
			// The three TextViews are inflated and looked up only for a new row view; a recycled
			// view brings back its ViewHolder through its tag.
			if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView= vi.inflate(R.layout.forlistallstops, null);
			
			holder = new ViewHolder();
			holder.t_stopname = (TextView) convertView.findViewById(R.id.F_stopname);		
			holder.t_arrivaltime= (TextView) convertView.findViewById(R.id.F_arrivaltime);
			holder.t_departuretime= (TextView) convertView.findViewById(R.id.F_departuretime);
			convertView.setTag(holder);
			
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The third TextView receives the stop's distance value.
			final BusStopList1 stop = stops.get(position);	
			holder.t_stopname.setText(stop.getStopname().toString());	
			holder.t_arrivaltime.setText(stop.getArrivaltime().toString());
			holder.t_departuretime.setText(stop.getDistance().toString());	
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
	 * open SelectBusList.
	 */
	@Override
	public void onBackPressed() {
		Intent backpress=new Intent(BusStopList.this,SelectBusList.class);
		finish();
		startActivity(backpress);
	}

}
