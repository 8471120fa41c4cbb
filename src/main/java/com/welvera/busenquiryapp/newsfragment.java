/*
 * Downloads the news list each time the screen is created and shows each item's text in a list.
 * onCreate starts FetchTaskUpdates when hasConnection finds a network; the task fills Gdata.line
 * with the response body on a 200 answer, then on the UI thread hides the loading overlay and
 * calls displayListView. That method parses Gdata.line as a JSON array of ID/NEWS objects into
 * News1 rows for MyCustomAdapter. Back, by button or key, finishes this screen and opens
 * HomeFragmentActivity.
 */
package com.welvera.busenquiryapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvera.busenquiryapp.core.Gdata;
import com.welvera.busenquiryapp.dao.News1;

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

public class newsfragment extends Activity {
	public ImageButton SubmitButton;
	public AlertDialog.Builder alertbox;
	Spinner spinner;
	Context mContext;
	Button back;
	ListView listview;
	/**
	 * Read buffer for the response, then the whole trimmed body.
	 */
	String line = "";
	JSONArray contacts = null;
	MyCustomAdapter dataAdapter = null;
	String ret = "";
	FrameLayout fm_lay;
	ProgressBar pb;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getappt);
		
		listview = (ListView) findViewById(R.id.listView_NEWS);
		
		fm_lay           = (FrameLayout) findViewById(R.id.FRME_LAYOUT);
		pb = (ProgressBar) findViewById(R.id.P_BAR);
		
		back = (Button) findViewById(R.id.BTN_BACK);
		back.setVisibility(View.VISIBLE);
		
		// With no connection only a toast appears; no task runs, so displayListView is never
		// called and the list stays empty.
		if (hasConnection()) {
			FetchTaskUpdates task = new FetchTaskUpdates();
			task.execute();
	 } else {
		Toast.makeText(this,
		"Please check your internet Connectivity!!!", Toast.LENGTH_SHORT)
				.show();
	  }
		
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No Gdata fields are reset here; this screen only finishes and goes home.
				Intent backpress = new Intent(newsfragment.this,HomeFragmentActivity.class);

				finish();
				
				startActivity(backpress);
			}
		});
	}
	
	
	
///////////  Network connectivity////
 
    public boolean hasConnection()
    {
        // The same three-step check as the bus list screen, except that the active network also
        // counts while it is still connecting.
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
            // isConnectedOrConnecting also accepts a network that is not up yet, so true here does
            // not mean the request will reach the server.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) 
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

	private void displayListView() throws JSONException {
		
		// Every exception from parsing or adapter setup ends here silently with no adapter set, so
		// nothing reaches the JSONException handler in onPostExecute.
		try{
		// If the fetch failed, Gdata.line is empty. An answer whose objects lack ID or NEWS
		// makes parsing throw, and nothing is shown.
		contacts = new JSONArray(Gdata.line);
		ArrayList<News1> newsList = new ArrayList<News1>();
		for (int i=0;i<contacts.length();i++){
			JSONObject  c = contacts.getJSONObject(i);
			News1 news = new News1(
				c.getString("ID"),
				c.getString("NEWS")
				);

			newsList.add(news);
			
		}
		
		dataAdapter = new MyCustomAdapter(this, R.layout.fornews,
		newsList);
		
		// Taps on a row do nothing; rows only show text.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				}
		});
		listview.setAdapter(dataAdapter);
		}
		 catch (Exception e) {
		  	}

	  }
	
//Adaptor
	
public class MyCustomAdapter extends ArrayAdapter<News1> {

	/**
	 * The adapter's own copy of the rows; getView reads from it.
	 */
	private ArrayList<News1> newsItems = new ArrayList<News1>();

	public MyCustomAdapter(Context context, int textViewResourceId, 
			ArrayList<News1> newsList) {
		super(context, textViewResourceId, newsList);
		this.newsItems.addAll(newsList);
	}

	private class ViewHolder {
		
		TextView t_news;
		ImageView t_bullet;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.v("ConvertView", String.valueOf(position));

		ViewHolder holder = null;

		// A null convertView means no recycled row: inflate one and keep its views in a ViewHolder
		// on the tag so recycled rows skip findViewById.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.fornews, null);

			holder = new ViewHolder();

			holder.t_news = (TextView) convertView.findViewById(R.id.TXT_FORNEWS);
			// The bullet is looked up but nothing is set on it, so it shows what the row layout
			// gives.
			holder.t_bullet= (ImageView) convertView.findViewById(R.id.imageView_bullet);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Only the NEWS text is shown; the ID is not displayed.
		final News1 news = newsItems.get(position);
		
		
		holder.t_news.setText(news
				.getNEWS());
		

		return convertView;

	}

}

//////////// AsyncTask
	 
	 private class FetchTaskUpdates extends AsyncTask<String, Void, String> {
		 
	         TextView tv;
	       
	    @Override
	    protected String doInBackground(String... urls) {
			
			// Emptied first, so a failed fetch lists no earlier answer.
			Gdata.line = "";
			try {
				// A fixed address with no query parameters, so every fetch asks for the same list.
				String req="http://transit-api.example/Getnews.aspx";
				
				HttpClient client = new DefaultHttpClient();
				
				HttpGet request = new HttpGet(req);

				HttpResponse response = client.execute(request);
				
				// On a non-200 status, or a failed request, Gdata.line stays empty, so the list
				// stays empty after the toast.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					
					BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

					StringBuilder str = new StringBuilder();
					
					// Lines are rejoined with "\n" before trim removes the final newline and outer
					// whitespace.
					while ((line = rd.readLine()) != null) {
						str.append(line + "\n");
					}
					
					line = str.toString().trim();
					
					Log.d("result",line);
					
					// Gdata.line is also written by the bus list fetch; this screen reads it right
					// after its own fetch, in onPostExecute.
					Gdata.line=line;
					
					Log.d("wrote................", line);
				}
				else{
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(newsfragment.this, "Connection Error..", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
				// Releases the client's connections once the body has been read.
				client.getConnectionManager().shutdown();
				
				
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(newsfragment.this, "Connection Error..", Toast.LENGTH_SHORT).show();
					}
				});
			}

			// The result is unused because onPostExecute reads Gdata.line.
			return null;

		}


	    /**
	     * Runs on the UI thread after every fetch, whether it succeeded or not, so the overlay is
	     * hidden each time.
	     */
	    @Override
	    protected void onPostExecute(String result) {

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
			// The overlay is shown on the UI thread before the request starts.
			fm_lay.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			
		  }
		
		}
	 
		/**
		 * The back key does the same as the back button.
		 */
		@Override
		public void onBackPressed() {
			
			Intent backpress = new Intent(newsfragment.this,HomeFragmentActivity.class);
			
	        
	        finish();
		startActivity(backpress);
	}
	

}
