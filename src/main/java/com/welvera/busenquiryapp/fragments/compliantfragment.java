/*
 * Complaint form screen: onCreateView inflates the form, wires a banner link, a clear button and a
 * submit button. Submit reads the five fields, rejects any empty one with an alert, checks the
 * network with hasConnection, then runs FetchTaskUpdates. The task shows a progress dialog, sends
 * the fields as a GET query on a worker thread, stores the server's reply in the shared line field
 * and Gdata.line, and onPostExecute turns a reply of "0" or "1" into a failure or success alert.
 */
package com.welvera.busenquiryapp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.R;
import com.welvera.busenquiryapp.core.Gdata;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class compliantfragment extends Fragment {

	EditText e_name, e_address, e_complaint, e_mailid, e_phone;
	Button submit, clear;
	/**
	 * The *1 fields carry the encoded form values from the submit handler to the background task;
	 * line carries the server reply from doInBackground to onPostExecute.
	 */
	String line = "", name1 = "", address1 = "", mail1 = "", phone1 = "",
			complaint1 = "";
	TextView WelveraBanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_contact_us, container,
				false);

		e_name = (EditText) view.findViewById(R.id.ED_COM_NAME);
		e_address = (EditText) view.findViewById(R.id.ED_COM_ADDRESS);
		e_mailid = (EditText) view.findViewById(R.id.ED_COM_MAIL);
		e_phone = (EditText) view.findViewById(R.id.ED_COM_PHONE);
		e_complaint = (EditText) view.findViewById(R.id.ED_COM_COMPLAINT);
		WelveraBanner = (TextView) view.findViewById(R.id.welvera_banner);

		submit = (Button) view.findViewById(R.id.BTN_COM_SUBMIT);
		clear = (Button) view.findViewById(R.id.BTN_COM_CLEAR);

		// Opens a fixed web address with an ACTION_VIEW intent; the system picks the app that
		// shows it.
		WelveraBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.vendor.example/")));

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// values go into the request query string, so they are URL-encoded
				name1 = Uri.encode(e_name.getText().toString()
						.replace("&", "and"));
				address1 = Uri.encode(e_address.getText().toString()
						.replace("&", "and"));
				mail1 = Uri.encode(e_mailid.getText().toString()
						.replace("&", "and"));
				phone1 = Uri.encode(e_phone.getText().toString()
						.replace("&", "and"));
				complaint1 = Uri.encode(e_complaint.getText().toString()
						.replace("&", "and"));
				// Only empty fields are caught; text of spaces still passes, because it encodes to
				// a non-empty string such as "%20".
				if (name1.equals("") || name1.equals(null) || address1.equals("")
						|| address1.equals(null) || mail1.equals("")
						|| mail1.equals(null) || phone1.equals("")
						|| phone1.equals(null) || complaint1.equals("")
						|| complaint1.equals(null)) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle("Invalid Input!!");
					alert.setMessage("Inputs cannot be null");
					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int arg1) {
									dialog.cancel();

								}
							});

					alert.show();
				} else {
					if (hasConnection()) {
						FetchTaskUpdates se = new FetchTaskUpdates();
						// The one-element array is ignored by doInBackground, which reads the form
						// values from the fragment's fields instead.
						se.execute(new String[1]);
					} else {
						Toast.makeText(
								getActivity(),
								"Please check your internet Connectivity!!!",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		// Empties all five inputs without touching the stored encoded values; they are read again
		// on the next submit.
		clear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				e_name.setText("");
				e_address.setText("");
				e_complaint.setText("");
				e_mailid.setText("");
				e_phone.setText("");

			}
		});
		return view;
	}

	/**
	 * Runs in three steps on different threads: onPreExecute on the UI thread shows the dialog,
	 * doInBackground does the network call, and onPostExecute on the UI thread dismisses the
	 * dialog and reports the outcome.
	 */
	private class FetchTaskUpdates extends AsyncTask<String, Void, String> {
		TextView tv;
		ProgressDialog pb;

		@Override
		protected String doInBackground(String... params) {
			String req = "";
			// Emptied first, so a failed post shows no earlier answer.
			line = "";
			try {
				// Each value was already encoded, so a name "A & B" becomes "A and B" and then
				// "A%20and%20B", which keeps it from splitting the query; parameters are joined
				// with "&&".
				req = "http://api.example/setcomplaints.aspx?name="
						+ name1 + "&&addrs=" + address1 + "&&mail=" + mail1
						+ "&&phone=" + phone1 + "&&compt=" + complaint1;
				Log.d("req", "" + req);
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(req);
				HttpResponse response = client.execute(request);
				// Only a 200 status body is read; any other status leaves line empty, so no result
				// alert follows the toast.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));

					StringBuilder str = new StringBuilder();
					// The loop ends with line set to null, so the next step must reassign it
					// before onPostExecute calls equals on it.
					while ((line = rd.readLine()) != null)
						str.append(line + "\n");
					line = str.toString().trim();
					Log.d("result", line);
					Gdata.line = line;
					Log.d("wrote................", line);

				}

				else {
					// Toasts must be shown from the UI thread; the progress dialog keeps this
					// fragment on screen until the post ends.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "Connection Error..",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Reached only when no exception was thrown; the catch path skips this shutdown.
				client.getConnectionManager().shutdown();

			} catch (Exception e) {
				// Any failure, from building the request to reading the body, ends here with a
				// toast; line then stays empty, so onPostExecute shows no alert.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "Connection Error..",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			pb.dismiss();
			// Only the exact trimmed replies "0" and "1" produce an alert; any other body just
			// closes the progress dialog.
			if (line.equals("0")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Information");
				alert.setMessage("Failed to post complaint");
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.cancel();

							}
						});
				alert.show();
			} else if (line.equals("1")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Information");
				alert.setMessage("Complaint posted successfully ");
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								// The form is cleared only after the user confirms the success
								// alert, so a failed post keeps what was typed.
								e_name.setText("");
								e_address.setText("");
								e_complaint.setText("");
								e_mailid.setText("");
								e_phone.setText("");
								dialog.cancel();

							}
						});
				alert.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and dismissed first in onPostExecute.
			pb = ProgressDialog
					.show(getActivity(), null, "Poasting complaint.....");

		}

	}

	/**
	 * Checks Wi-Fi first, then the active network, which also counts while it is still connecting,
	 * then mobile data, and returns true at the first match; false means none of the three reports
	 * a connection.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			Log.d("CON", "Wifi");
			return true;
		}

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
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

}
