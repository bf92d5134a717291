/*
 * Drives the city chooser (main) and the menu's switchCity screen, then checks the city row that
 * DatabaseHelper keeps. Screens.next takes the intent a screen last started, so each call must
 * follow the click that asked for it. Whether a fresh main asks for a city or finishes at once
 * depends only on that stored row.
 */
package herman.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import herman.traffic.beijing.carAdd;
import herman.traffic.beijing.traffic;
import herman.traffic.shanghai.shanghai_traffic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the city chosen at first start, and switching it later. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	/**
	 * Returns column 1 of every stored city row in cursor order. An empty table gives an empty
	 * array, which the first test checks after dropTable.
	 */
	private static String[] storedCities(android.content.Context context) {
		Cursor cursor = new DatabaseHelper(context).city_selectAll();
		String[] names = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
			names[i] = cursor.getString(1);
		cursor.close();
		return names;
	}

	@Test
	public void firstStartStoresTheChoiceAndLaterStartsOpenItsList() {
		main chooser = Robolectric.buildActivity(main.class).setup().get();
		chooser.findViewById(R.id.btBeijing).performClick();
		assertTrue(chooser.isFinishing());
		Screens.next(chooser, traffic.class);
		assertEquals("BeiJing", storedCities(chooser)[0]);

		// With a row stored, main finishes without waiting for a click and starts that city's list
		// directly.
		main again = Robolectric.buildActivity(main.class).setup().get();
		assertTrue(again.isFinishing());
		Screens.next(again, traffic.class);

		// dropTable empties the stored choice, so the next start asks again.
		new DatabaseHelper(again).dropTable();
		assertEquals(0, storedCities(again).length);
		assertFalse(Robolectric.buildActivity(main.class).setup().get().isFinishing());
	}

	@Test
	public void switchingCityFromTheMenuRewritesTheStoredRow() {
		main chooser = Robolectric.buildActivity(main.class).setup().get();
		chooser.findViewById(R.id.btBeijing).performClick();
		carAdd form = Screens.next(Screens.next(chooser, traffic.class), carAdd.class);
		shadowOf(form).clickMenuItem(carAdd.CITY);

		// Choosing Shanghai here rewrites the single stored row instead of adding one, so the
		// table still holds one row.
		switchCity switcher = Screens.next(form, switchCity.class);
		switcher.findViewById(R.id.btShanghai).performClick();
		assertTrue(switcher.isFinishing());
		Screens.next(switcher, shanghai_traffic.class);
		String[] cities = storedCities(switcher);
		assertEquals(1, cities.length);
		assertEquals("ShangHai", cities[0]);
	}
}
