package com.welvera.busenquiryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvera.busenquiryapp.core.Gdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric is the phone: screens open each other as on a device, the app's fetches go to the
 * stand-in server of stubs/ (started here once, its clock at 06:00) through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	static PausedExecutorService fetches;
	static HttpServer failing;

	static {
		serverUp();
	}

	static void serverUp() {
		if (!listening()) {
			try {
				Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
						"-Dclock=06:00", "stubs/BusServer.java").inheritIO().start();
				Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
				for (int i = 0; i < 300 && !listening(); i++) {
					Thread.sleep(100);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Stops the stand-in server: port 80 then answers every request with the status, or is closed for 0. */
	static void serverFails(int status) throws Exception {
		if (failing != null) {
			failing.stop(0);
		}
		for (ProcessHandle child : ProcessHandle.current().children().toList()) {
			child.destroy();
			child.onExit().join();
		}
		if (status != 0) {
			failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			failing.createContext("/", exchange -> {
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			});
			failing.start();
		}
	}

	@After
	public void serverBack() {
		if (failing != null) {
			failing.stop(0);
			failing = null;
		}
		serverUp();
	}

	static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Gdata lives as long as the app; each test starts as a fresh app does. */
	@Before
	public void freshApp() {
		fetches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		Gdata.bustype = "0";
		Gdata.from_place = Gdata.to_place = Gdata.from_id = Gdata.to_id = "";
		Gdata.stat_bus = "0";
	}

	/** Runs the fetches and what they post back, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			fetches.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the screen never got there");
	}

	/** The screen that the app opens next, created as the system would create it. */
	static Activity next() throws Exception {
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Class<? extends Activity> screen = Class.forName(opened[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, opened[0]).setup().get();
	}

	/** Home, once its fetches are done, as a rider waits for the bus types. */
	static HomeFragmentActivity home() throws InterruptedException {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitFor(() -> !fetches.hasQueuedTasks());
		return home;
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String dialog() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
