/*
 * Tests the search path. A stop box opens PlaceList, and a picked row returns a new home with the
 * box and Gdata id set. Search then opens SelectBusList, and a bus row opens BusStopList. Each
 * screen is reached with next(), and the lists come from the server Phone started with its clock
 * at 06:00, so times and waits are fixed.
 */
package com.welvera.busenquiryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvera.busenquiryapp.core.Gdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends Phone {

	/** Types the text into a box of home and taps its search button. */
	static Activity findStop(Activity home, int box, int button, String text) throws Exception {
		((EditText) home.findViewById(box)).setText(text);
		home.findViewById(button).performClick();
		// The button starts PlaceList; next() builds it from that intent.
		return next();
	}

	/** The texts that the list's rows show in the given view of each row. */
	static List<String> rows(Activity screen, int list, int view) throws Exception {
		ListView rows = (ListView) screen.findViewById(list);
		// The adapter is set only once the fetch's answer is posted back, which waitFor brings
		// about.
		waitFor(() -> rows.getAdapter() != null);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			texts.add(text(row(screen, list, i), view));
		}
		return texts;
	}

	static View row(Activity screen, int list, int i) {
		ListView rows = (ListView) screen.findViewById(list);
		// A null convertView makes the adapter inflate a fresh row; it is not in the list, but its
		// click listeners still fire.
		return rows.getAdapter().getView(i, null, rows);
	}

	/** Finds both stops through PlaceList, taking the first match of each. */
	static Activity chooseStops(String from, String to) throws Exception {
		Activity home = pickFirst(findStop(home(), R.id.ED_FRM_STOP, R.id.btn_get_placef, from));
		// The second search starts from the home that the first pick opened, which already holds
		// the first stop.
		return pickFirst(findStop(home, R.id.ED_TO_STOP, R.id.btn_getplacet, to));
	}

	/** Taps the first stop that PlaceList lists; the screen it goes back to. */
	static Activity pickFirst(Activity places) throws Exception {
		// Called only to wait until the places are listed.
		rows(places, R.id.listView_PLACES, R.id.txt_palce);
		row(places, R.id.listView_PLACES, 0).findViewById(R.id.ly_palce).performClick();
		return next();
	}

	@Test
	public void homeLoadsTheBusTypesAllFirst() throws Exception {
		Activity home = home();
		Spinner types = (Spinner) home.findViewById(R.id.ED_BUS_TYPE);
		// More than one entry means fetched types have joined "--All--".
		waitFor(() -> types.getCount() > 1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.getCount(); i++) {
			names.add(types.getItemAtPosition(i).toString());
		}
		assertEquals(Arrays.asList("--All--", "Ordinary", "Fast Passenger", "Super Fast"), names);
		Spinner hours = (Spinner) home.findViewById(R.id.ED_BUS_TIME);
		assertEquals(12, hours.getCount());
		// There are twelve hour choices, the last being "24".
		assertEquals("24", hours.getItemAtPosition(11));
		assertTrue(home.findViewById(R.id.txt_marquee).getAnimation() != null);
	}

	@Test
	public void aChosenStopFillsItsBoxAndId() throws Exception {
		Activity places = findStop(home(), R.id.ED_FRM_STOP, R.id.btn_get_placef, "railway");
		assertEquals(Arrays.asList("Railway Station"), rows(places, R.id.listView_PLACES, R.id.txt_palce));
		Activity home = pickFirst(places);
		assertEquals("Railway Station", text(home, R.id.ED_FRM_STOP));
		// Picking sets the stop's id from the listed record as well as its name.
		assertEquals("2", Gdata.from_id);

		places = findStop(home, R.id.ED_TO_STOP, R.id.btn_getplacet, "Lake");
		assertEquals(Arrays.asList("Lake View"), rows(places, R.id.listView_PLACES, R.id.txt_palce));
		home = pickFirst(places);
		assertEquals("Railway Station", text(home, R.id.ED_FRM_STOP));
		assertEquals("Lake View", text(home, R.id.ED_TO_STOP));
		assertEquals("4", Gdata.to_id);
	}

	@Test
	public void aTwoWordNameIsFoundAndKeptAsTyped() throws Exception {
		Activity places = findStop(home(), R.id.ED_FRM_STOP, R.id.btn_get_placef, "Bus Stand");
		assertEquals(Arrays.asList("Central Bus Stand", "Harbour Bus Stand"),
				rows(places, R.id.listView_PLACES, R.id.txt_palce));
		places.findViewById(R.id.BTN_BACK).performClick();
		// Back from PlaceList returns home with the text still as typed, not replaced by a match.
		assertEquals("Bus Stand", text(next(), R.id.ED_FRM_STOP));
	}

	@Test
	public void searchListsTheBusesLeavingWithinTheHours() throws Exception {
		Activity home = chooseStops("Central", "Market");
		home.findViewById(R.id.BTN_SEARCH).performClick();
		Activity buses = next();
		assertEquals(Arrays.asList("KL-01-A-1001", "KL-01-B-2002"), rows(buses, R.id.listView_BUS, R.id.F_busno));
		View first = row(buses, R.id.listView_BUS, 0);
		assertEquals("Hill Rider", text(first, R.id.F_busname));
		assertEquals("Central - Hill Top", text(first, R.id.F_routename));
		assertEquals("Central Bus Stand", text(first, R.id.F_arrival));
		assertEquals("Hill Top", text(first, R.id.F_departure));
		// The trip leaves the from stop at 06:30, 30 minutes after the server's 06:00 clock, which
		// is within the chosen hours × 60. Arrival and departure show the trip's first and last
		// stops, not the chosen ones.
		assertEquals("06:30", text(first, R.id.F_time));

		buses.findViewById(R.id.BTN_BACK).performClick();
		home = next();
		// Back from the bus list empties both boxes and both ids.
		assertEquals("", text(home, R.id.ED_FRM_STOP) + text(home, R.id.ED_TO_STOP) + Gdata.from_id + Gdata.to_id);
	}

	@Test
	public void searchKeepsToTheChosenBusType() throws Exception {
		Activity home = chooseStops("Central", "Market");
		Spinner types = (Spinner) home.findViewById(R.id.ED_BUS_TYPE);
		waitFor(() -> types.getCount() > 1);
		// Position 1 is the first fetched type after "--All--"; the server keeps only trips of
		// that type.
		types.setSelection(1);
		home.findViewById(R.id.BTN_SEARCH).performClick();
		assertEquals(Arrays.asList("City Link"), rows(next(), R.id.listView_BUS, R.id.F_busname));
	}

	@Test
	public void aBusShowsItsStopsBetweenTheChosenOnes() throws Exception {
		Activity home = chooseStops("Railway", "Lake");
		home.findViewById(R.id.BTN_SEARCH).performClick();
		Activity buses = next();
		rows(buses, R.id.listView_BUS, R.id.F_busno);
		row(buses, R.id.listView_BUS, 0).findViewById(R.id.ly_bus_name).performClick();
		Activity stops = next();
		assertEquals("KL-01-A-1001", text(stops, R.id.txt_bno));
		assertEquals("Hill Rider", text(stops, R.id.txt_bname));
		assertEquals("Fast Passenger", text(stops, R.id.txt_btype));
		assertEquals(Arrays.asList("Railway Station", "Market Road", "Lake View"),
				rows(stops, R.id.listView_BUS_stop, R.id.F_stopname));
		assertEquals(Arrays.asList("06:45", "07:10", "07:40"), rows(stops, R.id.listView_BUS_stop, R.id.F_arrivaltime));
		// The server counts distances from the from stop, so the first is 0 km; this column shows
		// distance.
		assertEquals(Arrays.asList("0 km", "9 km", "22 km"), rows(stops, R.id.listView_BUS_stop, R.id.F_departuretime));

		// Back shows the kept list; its arrow opens the bus as the row does.
		stops.findViewById(R.id.BTN_BACK).performClick();
		buses = next();
		row(buses, R.id.listView_BUS, 0).findViewById(R.id.B_next).performClick();
		// The arrow opens the same bus as tapping its row.
		assertEquals("KL-01-A-1001", text(next(), R.id.txt_bno));
	}

	@Test
	public void aBusListLeftBeforeItsAnswerKeepsNoneForTheNextSearch() throws Exception {
		Activity home = chooseStops("Central", "Market");
		home.findViewById(R.id.BTN_SEARCH).performClick();
		// Back is tapped while the bus fetch is still queued; the waitFor below runs it after the
		// screen is gone.
		next().findViewById(R.id.BTN_BACK).performClick();
		waitFor(() -> !fetches.hasQueuedTasks());
		assertEquals("0", Gdata.stat_bus);
		// The answer came after Back, so no bus count was kept and no dialog shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opens the screen while the server answers 500, then not at all: it says so and lists no earlier answer. */
	static void failsShowingNoEarlierAnswer(Class<? extends Activity> screen) throws Exception {
		// Status 500 makes port 80 answer every request with that status; 0 leaves nothing
		// listening.
		for (int status : new int[] { 500, 0 }) {
			serverFails(status);
			// Clearing dialogs first makes dialog() wait for this screen's own.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(screen).setup();
			assertEquals("Sorry Data not found for your search", dialog());
			assertEquals("Connection Error..", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aFailedStopSearchListsNoEarlierPlaces() throws Exception {
		// A successful search runs first, so a list kept from it would show through the failure.
		rows(findStop(home(), R.id.ED_FRM_STOP, R.id.btn_get_placef, "railway"), R.id.listView_PLACES, R.id.txt_palce);
		failsShowingNoEarlierAnswer(PlaceList.class);
	}

	@Test
	public void aFailedScheduleListsNoEarlierStops() throws Exception {
		// Gdata is set as choosing bus 101 between stops 2 and 4 would leave it.
		Gdata.prid = "101";
		Gdata.from_id = "2";
		Gdata.to_id = "4";
		rows(Robolectric.buildActivity(BusStopList.class).setup().get(), R.id.listView_BUS_stop, R.id.F_stopname);
		failsShowingNoEarlierAnswer(BusStopList.class);
	}

	@Test
	public void clearEmptiesBothStops() throws Exception {
		Activity home = chooseStops("Central", "Market");
		home.findViewById(R.id.BTN_CLEAR).performClick();
		assertEquals("", text(home, R.id.ED_FRM_STOP) + text(home, R.id.ED_TO_STOP));
		// Clear empties the stored places and ids as well as the boxes.
		assertEquals("", Gdata.from_id + Gdata.to_id + Gdata.from_place + Gdata.to_place);
	}

	@Test
	public void stopSearchWantsThreeLetters() throws Exception {
		Activity home = home();
		home.findViewById(R.id.btn_get_placef).performClick();
		assertEquals("Please type any place name to search", dialog());
		((EditText) home.findViewById(R.id.ED_TO_STOP)).setText("Ce");
		home.findViewById(R.id.btn_getplacet).performClick();
		// Two letters fail; an empty box gets the other message above.
		assertEquals("Type atleast 3 characters", dialog());
		// Neither refusal started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noMatchingStopSaysSoAndGoesHome() throws Exception {
		findStop(home(), R.id.ED_FRM_STOP, R.id.btn_get_placef, "Nowhere");
		assertEquals("Sorry Data not found for your search", dialog());
		ok();
		// OK on the no-data dialog starts home.
		assertTrue(next() instanceof HomeFragmentActivity);
	}

	@Test
	public void searchWantsBothStopsChosen() throws Exception {
		Activity home = home();
		home.findViewById(R.id.BTN_SEARCH).performClick();
		assertEquals("Inputs cannot be null", dialog());
		((EditText) home.findViewById(R.id.ED_FRM_STOP)).setText("Central Bus Stand");
		((EditText) home.findViewById(R.id.ED_TO_STOP)).setText("Market Road");
		home.findViewById(R.id.BTN_SEARCH).performClick();
		// Names typed without picking leave the ids empty, which the search refuses.
		assertEquals("Please Search and Select Places", dialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noBusSaysSoAndGoesHome() throws Exception {
		Activity home = chooseStops("Hill Top", "Harbour");
		home.findViewById(R.id.BTN_SEARCH).performClick();
		// The bus list opens and shows the no-bus dialog itself before sending the rider home.
		next();
		assertTrue(dialog().startsWith("Sorry no bus found."));
		ok();
		assertTrue(next() instanceof HomeFragmentActivity);
	}
}
