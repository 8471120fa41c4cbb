/*
 * Starts the app from its launcher intent and follows each started screen with next() until home,
 * checking the order of splash screens. It then prints the visible texts, with a hint in brackets
 * for an empty box, and draws the home window into target/home.png. Native graphics mode makes
 * that drawing real pixels.
 */
package com.welvera.busenquiryapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Also README's start: prints the texts of the home screen and draws it into target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends Phone {

	@Test
	public void launcherRunsTheSplashesToTheHomeScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A start from the application context, not an activity, needs FLAG_ACTIVITY_NEW_TASK.
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		List<Class<?>> screens = new ArrayList<Class<?>>();
		Activity screen;
		do {
			screen = next();
			screens.add(screen.getClass());
		} while (!(screen instanceof HomeFragmentActivity));
		assertEquals(Arrays.asList(MotorVehicleLogo.class, FrontPage.class, CreditSplashScreen.class,
				WelveraPage.class, HomeFragmentActivity.class), screens);
		Spinner busTypes = (Spinner) screen.findViewById(R.id.ED_BUS_TYPE);
		// Waiting for the bus types puts them in the printout and the picture.
		waitFor(() -> busTypes.getCount() > 1);
		assertEquals("--All--", busTypes.getSelectedItem().toString());

		View window = screen.getWindow().getDecorView();
		print(window);
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	static void print(View view) {
		// isShown skips views that are hidden themselves or inside a hidden parent.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		// The ViewGroup test comes before each cast, so leaf views end the recursion.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
