/*
 * Shows the journey search form, with origin and destination text fields, a bus type spinner and a
 * time spinner, and sends the rider on to place lookup or bus results. Values pass between screens
 * through static Gdata fields, which refill the fields when the view is rebuilt and carry the
 * chosen ids forward. Bus types are downloaded once by FetchTaskUpdates and cached as raw JSON in
 * Gdata.bustype. fillbustypespinner then parses that JSON and may start a places request. The task
 * reads its URL and request kind from the req1 and id fields, so both must be set just before each
 * execute call.
 */
package com.welvera.busenquiryapp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.PlaceList;
import com.welvera.busenquiryapp.R;
import com.welvera.busenquiryapp.SelectBusList;
import com.welvera.busenquiryapp.core.Gdata;
import com.welvera.busenquiryapp.dao.BusType1;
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

public class livesearchfragment extends Fragment {
	EditText from_stop;
	EditText to_stop;
	TextView WelveraBanner;
	Spinner time_limit;
	String s_from = "";
	String s_to = "";

	Button clear;
	Button search, from_place, to_place;
/**
 * URL for the next FetchTaskUpdates run, overwritten before each execute.
 */
String req1 = "";
/**
 * Request kind read by the task: "1" for bus types, "2" for places. Only "1" stores the body and
 * fills the spinner.
 */
String id = "";
String fromstop_id = "";
String tostop_id = "";
/**
 * Id of the bus type chosen in the spinner, copied into Gdata.bus_type_id on search. It stays ""
 * until the spinner reports a selection.
 */
String bustype_id = "";
String from_place1 = "";
String to_place1 = "";
/**
 * Written by the background thread while reading the response, and holds the trimmed body
 * afterward.
 */
String line = "";

Spinner bus_type;
ArrayList<BusType1> busTypeList;
ArrayList<PlaceNames1> placeList;
ArrayAdapter<String> dataAdapter;
ArrayAdapter<BusType1> adapter;
ArrayAdapter<BusType1> dataAdapter_bustype;
ArrayAdapter<PlaceNames1> dataAdapter_placelist;
ProgressBar p_from,p_to,p_bus_type;
Button backButton;
/**
 * Choices for the time spinner: twelve even values from 2 to 24. The selected string is stored
 * unchanged in Gdata.time.
 */
final String[] time = { "2", "4", "6", "8", "10", "12", "14", "16", "18","20","22","24"};
JSONArray contacts = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
View view = inflater.inflate(R.layout.activity_home, container, false);
	
WelveraBanner = (TextView) view.findViewById(R.id.welvera_banner);
from_stop = (EditText) view.findViewById(R.id.ED_FRM_STOP);
to_stop = (EditText) view.findViewById(R.id.ED_TO_STOP);
bus_type = (Spinner) view.findViewById(R.id.ED_BUS_TYPE);
time_limit = (Spinner) view.findViewById(R.id.ED_BUS_TIME);
p_bus_type = (ProgressBar) view.findViewById(R.id.pb_bus_type);
clear = (Button) view.findViewById(R.id.BTN_CLEAR);
search = (Button) view.findViewById(R.id.BTN_SEARCH);
from_place = (Button) view.findViewById(R.id.btn_get_placef);
to_place = (Button) view.findViewById(R.id.btn_getplacet);
TextView marquee = (TextView) view.findViewById(R.id.txt_marquee);
// The marquee text animates from the R.anim.marquee resource as soon as the view is built.
Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.marquee);
marquee.startAnimation(animation);

		dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, time);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		time_limit.setAdapter(dataAdapter);
		
WelveraBanner.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		// Opens the banner's web address in whatever app handles ACTION_VIEW for that URL.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("http://www.vendor.example/"));
		startActivity(i);
	}
});

// Fresh lists are made each time the view is built, because fillbustypespinner appends to
// busTypeList and an old list would get a second All entry.
busTypeList = new ArrayList<BusType1>();
placeList = new ArrayList<PlaceNames1>();
// Hidden until onPreExecute shows it for a bus type request. The view is also the UI-thread handle
// the task posts its toasts through.
p_bus_type.setVisibility(View.GONE);

// Restores typed place names kept in Gdata, since this screen finishes its activity before
// launching other screens.
from_stop.setText(Gdata.from_place);
to_stop.setText(Gdata.to_place);
// "0" means the bus types have not been downloaded yet
if (Gdata.bustype.equalsIgnoreCase("0")) {
	// Without a connection the spinner gets no adapter, and no request is tried again until the
	// view is rebuilt.
	if (hasConnection()) {
		req1 = "http://service.example/getbustype.aspx";
		id = "1";
		FetchTaskUpdates task = new FetchTaskUpdates();
		task.execute();
	} else {
		Toast.makeText(getActivity(),
				"Please check your internet Connectivity!!!",
				Toast.LENGTH_SHORT).show();
	}

} else {
	try {
		// The cached body is parsed again rather than downloaded. A JSONException leaves the
		// spinner without an adapter.
		fillbustypespinner();
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

from_place.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {
		from_place1 = from_stop.getText().toString();
		// Empty input is rejected first, then anything shorter than three characters, so "ab" gets
		// the length message.
		if (from_place1.equals(null) || from_place1.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Invalid Input!!");
			alert.setMessage("Please type any place name to search");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.cancel();
			    }
			});
			alert.show();
		}else if(from_place1.length()<3){
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Invalid Input!!");
			alert.setMessage("Type atleast 3 characters");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.cancel();
			    }
			});
			alert.show();
		} else {
			// "&" becomes "and", so "Main & Park" is stored as "Main and Park"; PlaceList
			// encodes it for the query. place_id "1" marks the origin field.
			Gdata.from_place = from_place1.toString().replace("&","and");
			Gdata.place_id = "1";
			Intent i = new Intent(getActivity(),
					PlaceList.class);
			// The hosting activity is finished before PlaceList starts, so this form is not kept
			// on the back stack. When it is shown again, its text comes from Gdata.
			getActivity().finish();
			startActivity(i);
		}
	}
});

to_place.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		to_place1 = to_stop.getText().toString();
		if (to_place1.equals(null) || to_place1.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Invalid Input!!");
			alert.setMessage("Please type any place name to search");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.cancel();
			    }
			});
			alert.show();
		}else if(to_place1.length()<3){
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Invalid Input!!");
			alert.setMessage("Type atleast 3 characters");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.cancel();
			    }
			});
			alert.show();
		} else {
			Gdata.to_place = to_place1.toString().replace("&","and");
			// place_id "2" marks the destination field, mirroring the origin button's "1".
			Gdata.place_id = "2";
			Intent i = new Intent(getActivity(),
					PlaceList.class);
			getActivity().finish();
			startActivity(i);
		}
	}
});

bus_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		// The adapter is built over busTypeList, so the selected position indexes it directly.
		// Position 0 gives id "0", the "All" entry.
		int selection = arg0.getSelectedItemPosition();
		bustype_id = busTypeList.get(selection).getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
});

search.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {
		s_from = from_stop.getText().toString();
		s_to = to_stop.getText().toString();
		// Only emptiness is checked here, because a place must also have been picked, which the
		// next check enforces.
		if (s_from.equals("") || s_from.equals(null) || s_to.equals("")
				|| s_to.equals(null)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle("Invalid Input!!");
			alert.setMessage("Inputs cannot be null");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.cancel();
			    }
			});
			alert.show();
		} else {
			// Typed text alone is not enough: Gdata.from_id and Gdata.to_id must both be
			// non-empty. The clear button resets both to "".
			if(Gdata.from_id.equals("") || Gdata.to_id.equals("")){
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Information!!");
				alert.setMessage("Please Search and Select Places");
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				        dialog.cancel();
				    }
				});
				alert.show();
			}else{
				Intent bus_avail = new Intent(getActivity(),
						SelectBusList.class);
				Gdata.bus_type_id = bustype_id;
				// The selected item is a string from time, for example "6" for the third entry.
				Gdata.time = time_limit.getSelectedItem().toString();
				Gdata.stat_bus = "0";

				getActivity().finish();
				startActivity(bus_avail);
			}

		}
	}
});

clear.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {
		// Clears the Gdata copies as well as the fields, so a rebuilt view does not restore them
		// and search asks for new place selections.
		from_stop.setText("");
		to_stop.setText("");
		Gdata.from_id = "";
		Gdata.to_id = "";
		Gdata.from_place = "";
		Gdata.to_place = "";
	}
});

return view;
	}
	/**
	 * Parses Gdata.bustype as a JSON array of objects with "Id" and "Name" and puts an "--All--"
	 * entry with id "0" at position 0. Spinner positions therefore match busTypeList indexes. A
	 * malformed body throws JSONException before the adapter is set.
	 */
	public void fillbustypespinner() throws JSONException {
		// For example, [{"Id":"3","Name":"Express"}] yields the list --All--, Express with ids "0"
		// and "3".
		JSONArray json = new JSONArray(Gdata.bustype);
		BusType1 all=new BusType1("0","All");
		all.setId("0");
		// The display name becomes "--All--", while the id stays "0".
		all.setName("--"+"All"+"--");
		busTypeList.add(all);
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			BusType1 busType=new BusType1(jsonObject.getString("Id"), jsonObject.getString("Name"));
			busTypeList.add(busType);
		}
		dataAdapter_bustype = new ArrayAdapter<BusType1>(
				getActivity(), android.R.layout.simple_spinner_item,
				busTypeList);
		dataAdapter_bustype
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bus_type.setAdapter(dataAdapter_bustype);
		// The places request starts only after the bus type adapter is set, and it reuses req1 and
		// id for its own URL and kind.
		if (Gdata.places.equalsIgnoreCase("0")) {
			if (hasConnection()) {
				req1 = "http://service.example/getplaces.aspx";
				id = "2";
				FetchTaskUpdates task = new FetchTaskUpdates();
				task.execute();
			} else {
				Toast.makeText(getActivity(),
						"Please check your internet Connectivity!!!",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Checks Wi-Fi, then the active network, then mobile data, and returns true at the first one
	 * reported connected. It returns false when none is connected, counting a null lookup as not
	 * connected.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			Log.d("CON", "Wifi");
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			Log.d("CON", "Active");
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			Log.d("CON", "Mobile");
			return true;
		}

		return false;
	}
	/**
	 * Runs one HTTP GET of req1 off the UI thread. The body is read line by line, rejoined with
	 * newlines and trimmed. For id "1" the body replaces Gdata.bustype, and onPostExecute then
	 * hides the progress bar and fills the spinner. A non-200 status or an exception only shows a
	 * toast, and doInBackground returns null in every case, so onPostExecute ignores its argument.
	 */
	private class FetchTaskUpdates extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(req1);
				HttpResponse response = client.execute(request);
				// Only a 200 status reads the body. Any other status leaves Gdata.bustype as it
				// was.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuilder str = new StringBuilder();
					line = "";

					while ((line = rd.readLine()) != null) {
						str.append(line + "\n");
					}

					line = str.toString().trim();
					if(id.equals("1")){
						// Replacing the "0" marker here stops later views from downloading the bus
						// types again.
						Gdata.bustype = line;
					}

					Log.d("result", line);
				} else {
					// Toasts must be shown from the UI thread; through this page's view, which
					// drops the toast once the rider has left the page.
					p_bus_type.post(new Runnable() {
						public void run() {
							Toast.makeText(p_bus_type.getContext(), "Connection Error..",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Releases the client's connections after the response has been handled.
				client.getConnectionManager().shutdown();
			 } catch (Exception ex) {
				// Any failure here, from a bad URL to lost network, shows the same toast as a
				// non-200 status.
				p_bus_type.post(new Runnable() {
					public void run() {
						Toast.makeText(p_bus_type.getContext(), "Connection Error..",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so the spinner can be filled from the
			// body just stored.
			if(id.equals("1")){
				try {
					p_bus_type.setVisibility(View.GONE);
					fillbustypespinner();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is shown only for bus type requests, matching the hide in
			// onPostExecute.
			if(id.equals("1")){
				p_bus_type.setVisibility(View.VISIBLE);
			}
		}
	}


}
