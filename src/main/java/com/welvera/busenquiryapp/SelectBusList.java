/*
 * Lists the buses running between the chosen start and end places, fetched once per search and
 * then cached in Gdata.stat_bus. onCreate reads that field: "0" means no answer is held yet, so
 * FetchTaskUpdates asks the transit service in the background and stores the response body there;
 * any other value is taken as a stored JSON answer and listed at once. displayListView turns that
 * JSON array into AvailableBus1 rows for MyCustomAdapter, or shows a "no bus found" dialog that
 * returns home. Tapping a row puts the chosen bus in Gdata and opens BusStopList; back clears the
 * search fields and stat_bus before returning home.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.core.Gdata;
import com.welvera.busenquiryapp.dao.AvailableBus1;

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

public class SelectBusList extends Activity {
	
    Button back;
	ProgressBar pb;
	FrameLayout fm_lay;
	TextView title;
	/**
	 * Holds each line of the response while it is read, then the whole trimmed body; it is written
	 * on the background thread.
	 */
	String line="";
	MyCustomAdapter dataAdapter = null;
	String ret = "";
	JSONArray contacts = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_select_bus_list);
	
	fm_lay           = (FrameLayout) findViewById(R.id.FRME_LAYOUT);
	
	pb = (ProgressBar) findViewById(R.id.P_BAR);
	back = (Button) findViewById(R.id.BTN_BACK);
	
	// "0" is the value the back handlers set, so only a fresh search reaches the network; any
	// other value is reused without a request.
	if(Gdata.stat_bus.equalsIgnoreCase("0"))
	{
	if (hasConnection()) {
		FetchTaskUpdates task = new FetchTaskUpdates();
		task.execute();
	 } else {
		// With no connection no task starts, so displayListView never runs and neither a list nor
		// the no-bus dialog appears.
		Toast.makeText(getApplicationContext(),
		"Please check your internet Connectivity!!!", Toast.LENGTH_SHORT)
				.show();
	  }
	}
	else{
		
		// The loading overlay is hidden at once because the cached answer needs no fetch.
		fm_lay.setVisibility(View.GONE);
		
		pb.setVisibility(View.GONE);
		try {
			displayListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	back.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent backpress = new Intent(SelectBusList.this,HomeFragmentActivity.class);
			
			// Clearing these fields and setting stat_bus back to "0" makes the next visit fetch
			// fresh data instead of listing this answer again.
			Gdata.from_id="";
			
			Gdata.to_id="";
			
			Gdata.from_place="";
			
			Gdata.to_place="";
			
			Gdata.stat_bus="0";
			
			finish();
			
			startActivity(backpress);
			
		}
	});
}

/**
 * Parses Gdata.stat_bus, not the line field. Example: "[]" has length 0 and gives the dialog in
 * the else branch; "0", left in place when a fetch fails, makes the JSONArray constructor throw
 * and reaches the catch, which shows the same dialog.
 */
private void displayListView() throws JSONException {
	Log.d("line", ""+line);
	
	
	try{
		JSONArray json =new JSONArray(Gdata.stat_bus);
		
		if(json.length()!=0)
		{
		
		ArrayList<AvailableBus1> busList = new ArrayList<AvailableBus1>();
		
		// Each object needs all eight keys. getString throws on a missing one, which jumps to the
		// catch and drops every row already built.
		for (int i=0;i<json.length();i++){
			JSONObject c = json.getJSONObject(i);
			AvailableBus1 bus = new AvailableBus1(
				c.getString("BusNo"),
				c.getString("BusName"),
				c.getString("RouteName"),
				c.getString("comingfrom"),
				c.getString("goingto"),
				c.getString("bustype"),
				c.getString("PR_id"),
				c.getString("Time")
				);
				busList.add(bus);
		}

		// The layout id only goes to ArrayAdapter; getView inflates forbusname itself.
		dataAdapter = new MyCustomAdapter(this, R.layout.forbusname,
		busList);
		ListView listView = (ListView) findViewById(R.id.listView_BUS);
		
		listView.setAdapter(dataAdapter);
		
		// Row taps are handled by the listeners set on each row's views in getView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				}
		});
	} else{
		// A valid but empty array means the search matched no bus; OK closes the dialog and
		// returns home.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Information");
		alert.setMessage("Sorry no bus found.Please change the time limit and try again.We will be updating this soon.");
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di,
							int arg1) {
						di.cancel();
						Intent backpress = new Intent(SelectBusList.this,HomeFragmentActivity.class);
						finish();
						startActivity(backpress);
						
					}
				});
		alert.show();
	}
  }
	
	
	catch (Exception e1) {
		
		// Reached when stat_bus is not a JSON array, such as "0" after a failed fetch, or when an
		// entry lacks a key.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Information");
		alert.setMessage("Sorry no bus found.Please change the time limit and try again.We will be updating this soon.");
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di,
							int arg1) {
						di.cancel();
						Intent backpress = new Intent(SelectBusList.this,HomeFragmentActivity.class);
						finish();
						startActivity(backpress);
						
					}
				});
		alert.show();
	}
	
}

/**
 * onPreExecute shows the overlay on the UI thread, doInBackground runs the blocking GET, and
 * onPostExecute hides the overlay and builds the list from Gdata.
 */
private class FetchTaskUpdates extends AsyncTask<String, Void, String> {

     ProgressBar pblarge;
     TextView tv;
   
@Override
protected String doInBackground(String... urls) {
	
	try {
		
		// The query takes the start and end place ids, bus type id and hours that earlier screens
		// stored in Gdata.
		String req="http://transit-api.example/Getbus.aspx?splace="+Gdata.from_id+"&&eplace="+Gdata.to_id+"&&btype="+Gdata.bus_type_id+"&&hours="+Gdata.time;
	
		Log.d("req", req);
		
		HttpClient client = new DefaultHttpClient();
	
		HttpGet request = new HttpGet(req);
		
		HttpResponse response = client.execute(request);
		
		// Only a 200 answer is read; any other status leaves stat_bus unchanged, so a fresh search
		// then ends in the no-bus dialog.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			
			BufferedReader rd = new BufferedReader(
			new InputStreamReader(response.getEntity().getContent()));
			StringBuilder str = new StringBuilder();
			
			// Lines are rejoined with "\n", and trim then drops the final newline and any outer
			// whitespace.
			while ((line = rd.readLine()) != null) {
				
				str.append(line + "\n");
			}
			
			line = str.toString().trim();
			
	// From here on stat_bus is no longer "0", so a recreated activity shows this cached list. A
	// screen already left by back has reset it to "0" for the next search, and keeps that.
	if (!isFinishing())
	Gdata.stat_bus=line;
	
			 Log.d("result",line);

			 Log.d("wrote................", line);
			Log.d("line", ""+line);
			// Also copied to Gdata.line, which newsfragment writes and reads too, so it holds
			// whichever fetch finished last.
			Gdata.line=line;
			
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
		// Releases the client's connections after the body has been read.
		client.getConnectionManager().shutdown();
	
	} catch (Exception e) {
		// Any failure in the request or while reading lands here, with stat_bus left as it was.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Connection Error..", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// The result is unused because onPostExecute reads Gdata instead.
	return null;

}



@Override
protected void onPostExecute(String result) {
	
	// Runs on the UI thread after every fetch, including failed ones, so the overlay is always
	// removed. A screen already left by back shows nothing.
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
	super.onPreExecute();
	// The overlay is shown on the UI thread before the background request starts.
	fm_lay.setVisibility(View.VISIBLE);
	
	pb.setVisibility(View.VISIBLE);
}

}
/**
 * Keeps its own copy of the rows in buses, and getView reads from that copy.
 */
public class MyCustomAdapter extends ArrayAdapter<AvailableBus1> {

	private ArrayList<AvailableBus1> buses = new ArrayList<AvailableBus1>();

	public MyCustomAdapter(Context context, int textViewResourceId,
			ArrayList<AvailableBus1> busList) {
		super(context, textViewResourceId, busList);
		this.buses.addAll(busList);
	}

	private class ViewHolder {
		LinearLayout ly1;
		TextView t_busno;
		TextView t_busname;
		TextView t_routename;
		TextView t_arrival;
		TextView t_departure;
		TextView t_time;
		ImageView t_next;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.v("ConvertView", String.valueOf(position));

		ViewHolder holder = null;

		// A null convertView means no recycled row: inflate one and keep its views in a ViewHolder
		// on the tag, so recycled rows skip findViewById.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.forbusname, null);

			holder = new ViewHolder();
			
			holder.t_busno = (TextView) convertView.findViewById(R.id.F_busno);
			holder.t_busname = (TextView) convertView.findViewById(R.id.F_busname);
			holder.t_routename = (TextView) convertView.findViewById(R.id.F_routename);
			holder.t_arrival = (TextView) convertView.findViewById(R.id.F_arrival);
			holder.t_departure = (TextView) convertView.findViewById(R.id.F_departure);
			holder.t_time=(TextView) convertView.findViewById(R.id.F_time);
			holder.t_next = (ImageView)convertView.findViewById(R.id.B_next);
			holder.ly1=(LinearLayout)convertView.findViewById(R.id.ly_bus_name);

			

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// final so the click listeners capture this row's bus; the listeners are set again on
		// every bind, so a recycled row never keeps an earlier bus.
		final AvailableBus1 bus = buses.get(position);
		
		
		holder.t_busno.setText(bus.getBusNo()
				.toString());
		
		holder.t_busname.setText(bus
				.getBusName().toString());
		
		holder.t_routename.setText(bus
				.getRouteName().toString());
		
		holder.t_arrival.setText(bus
				.getComingfrom().toString());
		
		holder.t_departure.setText(bus
				.getGoingto().toString());
	
		holder.t_time.setText(bus
		.getTime().toString());
		
		// The row and the arrow image do the same thing: store the PR id, type, number and name in
		// Gdata for BusStopList, then finish. stat_bus is not reset, so a later visit lists this
		// answer again without a fetch.
		holder.ly1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent bus_stop= new Intent(SelectBusList.this,BusStopList.class);

				Gdata.prid=bus
						.getPR_id().toString();
				
				Gdata.bus_type=bus
				.getBustype().toString();
				
				Gdata.bus_no=bus
				.getBusNo().toString();
				
				Gdata.bus_name=bus
				.getBusName().toString();
				
				finish();
				startActivity(bus_stop);
				
			}
		});
		
		holder.t_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent bus_stop= new Intent(SelectBusList.this,BusStopList.class);

				Gdata.prid=bus
						.getPR_id().toString();
				
				Gdata.bus_type=bus
				.getBustype().toString();
				
				Gdata.bus_no=bus
				.getBusNo().toString();
				
				Gdata.bus_name=bus
				.getBusName().toString();
				
				finish();
				startActivity(bus_stop);
				
			}
		});

		return convertView;

	}

}  

///////////  Network connectivity////
	 
	    public boolean hasConnection()
	    {
	        // Returns true if Wi-Fi is connected, else if the active network is, else if mobile
	        // data is; false only when all three checks fail.
	        boolean status=true;
	        ConnectivityManager cm = (ConnectivityManager) 
	        getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	        //Wifi
	        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (wifiNetwork != null && wifiNetwork.isConnected()) 
	        {
	            Log.d("CON", "Wifi");
	        }
	        else
	        {
	        	//Active n/w
	            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	            if (activeNetwork != null && activeNetwork.isConnected()) 
	            {
	            	Log.d("CON", "Active");
	 
	            }
	            else
	            {
	            	//Mobile
	                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	                if (mobileNetwork != null && mobileNetwork.isConnected()) 
	                {
	                	Log.d("CON", "Mobile");
	 
	                }
	                else
	                	status=false;
	            }
	            
	        }
	       return status; 
	    }

	    
	    /**
	     * The same reset as the back button, so the key and the button behave alike.
	     */
	    @Override
		public void onBackPressed() {
				
				Intent backpress = new Intent(SelectBusList.this,HomeFragmentActivity.class);
		        
		        Gdata.from_id="";
				
				Gdata.to_id="";
				
				Gdata.from_place="";
				
				Gdata.to_place="";
				
				Gdata.stat_bus="0";
		        
		        finish();
			startActivity(backpress);
		}
		
}
