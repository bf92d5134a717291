package herman.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.TrafficSites;

/**
 * The app's start (not a test; the README's test command leaves it out): launches
 * herman.traffic.main under Robolectric as Android would, with the sites' stand-in
 * (stubs/java/stubs/TrafficSites.java) up and the JVM's proxy setting pointed at it, writes
 * target/start.png of the screen it shows and prints the texts on that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TrafficSites.start();
		show(Robolectric.buildActivity(main.class).setup().get(), "start");
	}

	/** Writes target/NAME.png of the screen and prints the texts on it. */
	public static void show(Activity screen, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/" + name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + screen.getClass().getName() + " (picture: " + file + ")");
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
