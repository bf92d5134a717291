package herman.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Follows the app from screen to screen as Android would start them. */
public final class Screens {
	private Screens() {
	}

	/** Starts the screen that {@code from} asked for last, checking that it is {@code cls}. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a query screen shows its result (llMain) or its message (tvReminder). */
	public static <T extends Activity> T answered(T screen) throws InterruptedException {
		waitFor(() -> screen.findViewById(R.id.llMain).getVisibility() == View.VISIBLE
				|| screen.findViewById(R.id.tvReminder).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The message of the last toast the app showed through its message panel. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null
				: ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** How many rows the list {@code listId} of the screen holds. */
	public static int rows(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	/** The text of view {@code field} in row {@code position} of the list {@code listId}. */
	public static String row(Activity activity, int listId, int position, int field) {
		ListView list = (ListView) activity.findViewById(listId);
		return text(list.getAdapter().getView(position, null, list), field);
	}

	/** Closes the cursor and gives its rows, each as its columns after the id joined by '/'. */
	public static String stored(Cursor cursor) {
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int column = 1; column < cursor.getColumnCount(); column++)
				rows.append(column > 1 ? "/" : "").append(cursor.getString(column));
			rows.append(';');
		}
		cursor.close();
		return rows.toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
