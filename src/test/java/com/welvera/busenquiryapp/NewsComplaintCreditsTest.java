/*
 * Tests the news, complaint and credits screens through Phone's helpers, which build activities,
 * click views and run queued fetches against the local server. Complaint tests read the dialogs,
 * the toast and the last line the server appended to target/complaints.txt. One test stops the
 * server midway, and Phone's @After brings it back.
 */
package com.welvera.busenquiryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.welvera.busenquiryapp.core.CommonUtilities;
import com.welvera.busenquiryapp.fragments.compliantfragment;
import com.welvera.busenquiryapp.fragments.creditsfragment;
import com.welvera.busenquiryapp.fragments.livesearchfragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsComplaintCreditsTest extends Phone {
	/**
	 * Box order matters: fill pairs it with its arguments, and form reads the boxes back in the
	 * same order.
	 */
	static final int[] FORM = { R.id.ED_COM_NAME, R.id.ED_COM_ADDRESS, R.id.ED_COM_MAIL, R.id.ED_COM_PHONE,
			R.id.ED_COM_COMPLAINT };

	static Activity complaintPage() throws Exception {
		Activity home = home();
		home.findViewById(R.id.BTN_HOME_COMPLAINT).performClick();
		// The fragment commit runs on the main looper, so the name box exists only after waitFor
		// idles it.
		waitFor(() -> home.findViewById(R.id.ED_COM_NAME) != null);
		return home;
	}

	static void fill(Activity page, String... values) {
		for (int i = 0; i < FORM.length; i++) {
			((EditText) page.findViewById(FORM[i])).setText(values[i]);
		}
	}

	static String form(Activity page) {
		String all = "";
		for (int field : FORM) {
			// All five texts are joined, so an empty result means every box is empty.
			all += text(page, field);
		}
		return all;
	}

	@Test
	public void newsListsTheNewsAndBackGoesHome() throws Exception {
		home().findViewById(R.id.BTN_HOME_NEWS).performClick();
		Activity news = next();
		assertEquals(Arrays.asList("A new fast passenger service runs from Central Bus Stand to Hill Top.",
				"Market Road stop is closed for repairs until Friday."),
				SearchTest.rows(news, R.id.listView_NEWS, R.id.TXT_FORNEWS));
		news.findViewById(R.id.BTN_BACK).performClick();
		assertTrue(next() instanceof HomeFragmentActivity);
	}

	@Test
	public void aComplaintIsPostedKeptAndTheFormEmptied() throws Exception {
		Activity page = complaintPage();
		fill(page, "Asha Menon", "12 Hill Road", "asha@mail.example", "9876543210", "Late bus & rude driver");
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		assertEquals("Complaint posted successfully", dialog().trim());
		ok();
		assertEquals("", form(page));
		// The file is appended to on every run, so only its last line belongs to this post; the
		// typed "&" is expected back as "and".
		List<String> kept = Files.readAllLines(Paths.get("target/complaints.txt"));
		assertEquals("Asha Menon\t12 Hill Road\tasha@mail.example\t9876543210\tLate bus and rude driver",
				kept.get(kept.size() - 1));
	}

	@Test
	public void aComplaintLostOnTheWayIsNotShownAsPosted() throws Exception {
		Activity page = complaintPage();
		String[] complaint = { "Asha Menon", "12 Hill Road", "asha@mail.example", "9876543210", "Late bus" };
		fill(page, complaint);
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		assertEquals("Complaint posted successfully", dialog().trim());
		ok();
		// With status 0 nothing listens on port 80 any more, so the second post can't connect.
		serverFails(0);
		fill(page, complaint);
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		// The post's fetch is still queued here, so clearing dialogs now leaves only what the
		// failed post could show.
		ShadowAlertDialog.reset();
		waitFor(() -> "Connection Error..".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aComplaintNeedsEveryField() throws Exception {
		Activity page = complaintPage();
		fill(page, "Asha Menon", "12 Hill Road", "", "9876543210", "Late bus");
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		assertEquals("Inputs cannot be null", dialog());
		// An empty field is refused before any request is queued.
		assertTrue(!fetches.hasQueuedTasks());

		// Blanks pass the form but not the server.
		fill(page, "Asha Menon", "12 Hill Road", "  ", "9876543210", "Late bus");
		page.findViewById(R.id.BTN_COM_SUBMIT).performClick();
		// The earlier dialog is still the latest; clearing it makes dialog() wait for the server's
		// answer.
		ShadowAlertDialog.reset();
		assertEquals("Failed to post complaint", dialog());
		ok();
		page.findViewById(R.id.BTN_COM_CLEAR).performClick();
		assertEquals("", form(page));
	}

	@Test
	public void creditsShowAndEveryBannerOpensTheVendorsPage() throws Exception {
		HomeFragmentActivity home = home();
		Object[] pages = { R.id.BTN_HOME_SEARCH, livesearchfragment.class, R.id.BTN_HOME_COMPLAINT,
				compliantfragment.class, R.id.BTN_HOME_CREDITS, creditsfragment.class };
		// pages holds button ids and fragment classes in pairs, hence the step of two.
		for (int i = 0; i < pages.length; i += 2) {
			Class<?> shown = (Class<?>) pages[i + 1];
			home.findViewById((Integer) pages[i]).performClick();
			waitFor(() -> shown.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.FRAGMENT_CONTAINER)));
			home.findViewById(R.id.welvera_banner).performClick();
			// getNextStartedActivity takes the intent off the record, so each pass reads the one
			// its own banner tap started.
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://www.vendor.example/", browser.getDataString());
		}
	}

	@Test
	public void displayMessageBroadcastsTheText() {
		Application app = RuntimeEnvironment.getApplication();
		CommonUtilities.displayMessage(app, "Bus 101 is late");
		// The first broadcast recorded in this test is the one displayMessage sent.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, sent.getAction());
		assertEquals("Bus 101 is late", sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
