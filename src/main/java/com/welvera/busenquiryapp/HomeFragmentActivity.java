/*
 * Runs the home screen: onCreate wires four buttons to onClick. For search, complaint or credits,
 * onClick puts a new fragment into one container through show; the news button opens newsfragment
 * as an activity of its own.
 */
package com.welvera.busenquiryapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.welvera.busenquiryapp.fragments.compliantfragment;
import com.welvera.busenquiryapp.fragments.creditsfragment;
import com.welvera.busenquiryapp.fragments.livesearchfragment;

/**
 * The home screen: a row of buttons above the fragment that is shown, the search form first.
 * News is a screen of its own.
 */
public class HomeFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_fragment);
		findViewById(R.id.BTN_HOME_SEARCH).setOnClickListener(this);
		findViewById(R.id.BTN_HOME_COMPLAINT).setOnClickListener(this);
		findViewById(R.id.BTN_HOME_CREDITS).setOnClickListener(this);
		findViewById(R.id.BTN_HOME_NEWS).setOnClickListener(this);
		// On recreation the fragment manager restores the shown fragment, so the search form is
		// added only on a first start.
		if (savedInstanceState == null) {
			show(new livesearchfragment());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.BTN_HOME_SEARCH) {
			show(new livesearchfragment());
		} else if (v.getId() == R.id.BTN_HOME_COMPLAINT) {
			show(new compliantfragment());
		} else if (v.getId() == R.id.BTN_HOME_CREDITS) {
			show(new creditsfragment());
		} else {
			// Only the news button gets here, since onCreate registers just these four.
			startActivity(new Intent(this, newsfragment.class));
		}
	}

	private void show(Fragment fragment) {
		// Replace drops whatever the container held and keeps no back stack, so Back leaves the
		// activity; commit runs later.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FRAGMENT_CONTAINER, fragment).commit();
	}
}
