/*
 * Removes every network so none is active, then opens each screen that fetches and submits a
 * complaint. After each one it checks for the no-connectivity toast and that no fetch was queued.
 */
package com.welvera.busenquiryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.welvera.busenquiryapp.core.Gdata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoNetworkTest extends Phone {

	static void saysNoNetwork() {
		assertEquals("Please check your internet Connectivity!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(!fetches.hasQueuedTasks());
		// Clearing the toast keeps the next check from passing on this screen's message.
		ShadowToast.reset();
	}

	@Test
	public void everyScreenThatFetchesSaysSoAndFetchesNothing() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).clearAllNetworks();
		shadowOf(network).setActiveNetworkInfo(null);

		Activity home = home();
		saysNoNetwork();
		// No bus types were fetched, so the spinner stays empty.
		assertEquals(0, ((Spinner) home.findViewById(R.id.ED_BUS_TYPE)).getCount());
		// Gdata is set as a chosen place would leave it before the list screens open.
		Gdata.place_id = "1";
		Gdata.from_place = "Central";
		Robolectric.buildActivity(PlaceList.class).setup();
		saysNoNetwork();
		Robolectric.buildActivity(SelectBusList.class).setup();
		saysNoNetwork();
		Robolectric.buildActivity(BusStopList.class).setup();
		saysNoNetwork();
		Robolectric.buildActivity(newsfragment.class).setup();
		saysNoNetwork();
		Activity page = NewsComplaintCreditsTest.complaintPage();
		// Every box is filled, so only the network check can stop this post.
		NewsComplaintCreditsTest.fill(page, "Asha", "12 Hill Road", "asha@mail.example", "98765", "Late bus");
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		saysNoNetwork();
	}
}
