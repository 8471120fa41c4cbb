/*
 * Shows this page's layout for two seconds on a background thread, then finishes and opens
 * HomeFragmentActivity; an interruption cuts the wait short but still navigates.
 */
package com.welvera.busenquiryapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class WelveraPage  extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welvera_page);
		
		
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					while (waited < 2000) {
						sleep(2000);
						waited += 2000;
					}

				} catch (InterruptedException e) {
					// do nothing
				} finally {
					
					Intent myIntent = new Intent(WelveraPage.this,
							HomeFragmentActivity.class);
					finish();
					startActivity(myIntent);
				}
			}
		};
		splashThread.start();
	}

}
