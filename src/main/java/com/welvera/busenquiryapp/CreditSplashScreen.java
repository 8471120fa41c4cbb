package com.welvera.busenquiryapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CreditSplashScreen extends Activity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facilitiesfragment);
		// Waits two seconds off the UI thread, then opens WelveraPage. An interruption cuts the wait
		// short but still navigates.
		Thread welveraThread = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						wait(2000);
					}
				} catch (Exception e) {
				} finally {
					Intent mainIntent = new Intent(
							CreditSplashScreen.this,
							WelveraPage.class);
					startActivity(mainIntent);
					finish();
				}
			}
		};
		welveraThread.start();
	}
	

}
