/*
 * Shows a static screen from the facilities layout whose only behavior is a banner that opens a
 * fixed web address in another app.
 */
package com.welvera.busenquiryapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvera.busenquiryapp.R;

import org.json.JSONArray;

public class creditsfragment extends Fragment {
	boolean notif = false;
	String ret = "", line = "";
	View view;
	JSONArray contacts = null;
	TextView WelveraBanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.facilitiesfragment, container, false);
		WelveraBanner = (TextView) view.findViewById(R.id.welvera_banner);

		// The click starts an ACTION_VIEW intent; if no installed app handles web links,
		// startActivity throws ActivityNotFoundException.
		WelveraBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.vendor.example/")));

			}
		});

		return view;

	}

}
