/*
 * Walks the Shanghai screens from main through shanghai_traffic, shanghai_carAdd,
 * shanghai_carManage and shanghai_carModify. It checks toasts, list rows and the rows that
 * DatabaseHelper.sh_selectAll returns. Unlike the Beijing form, this one takes a plate-type
 * spinner and no engine number. Both spinner positions are stored as numbers that differ from the
 * position. The helpers chain Screens.next, so each must run on the screen that has just started
 * the next; add and addFormFromStart are shared with ShanghaiQueryTest.
 */
package herman.traffic.shanghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.Screens;
import herman.traffic.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 to 14: the Shanghai car list, its add, manage, modify and delete screens. */
@RunWith(RobolectricTestRunner.class)
public class ShanghaiCarsTest {

	/**
	 * Spinner positions: 蒙, stored as 6; 苏, stored as 10; 警用摩托号牌, past 领馆摩托车号牌,
	 * stored as 24.
	 */
	static final int MENG = 5, SU = 9, POLICE_MOTORBIKE = 23;

	/** main → 上海 → the empty list, which opens the add form. */
	public static shanghai_carAdd addFormFromStart() {
		main chooser = Robolectric.buildActivity(main.class).setup().get();
		chooser.findViewById(R.id.btShanghai).performClick();
		return Screens.next(Screens.next(chooser, shanghai_traffic.class), shanghai_carAdd.class);
	}

	/**
	 * district and type are spinner positions, not the numbers stored or sent.
	 */
	static void fill(Activity form, String nick, int district, int type, String plate) {
		((EditText) form.findViewById(R.id.etNickName)).setText(nick);
		((Spinner) form.findViewById(R.id.spDistrict)).setSelection(district);
		((Spinner) form.findViewById(R.id.spType)).setSelection(type);
		((EditText) form.findViewById(R.id.etCarNum)).setText(plate);
	}

	/** Adds a car through the form and returns the list that OK opens. */
	public static shanghai_traffic add(shanghai_carAdd form, String nick, int district, int type, String plate) {
		fill(form, nick, district, type, plate);
		form.findViewById(R.id.btOK).performClick();
		assertTrue(form.isFinishing());
		return Screens.next(form, shanghai_traffic.class);
	}

	/** The stored rows, each as "district/type/nickname/plate". */
	static String storedCars(Context context) {
		return Screens.stored(new DatabaseHelper(context).sh_selectAll());
	}

	@Test
	public void addsCarsThroughListAndManageAndQueriesOnTap() {
		shanghai_traffic list = add(addFormFromStart(), "家用", 0, 0, "A12345");
		shadowOf(list).clickMenuItem(shanghai_traffic.MANANGE_CAR);
		shanghai_carManage manage = Screens.next(list, shanghai_carManage.class);
		shadowOf(manage).clickMenuItem(shanghai_carManage.MANANGE_CAR);
		// The second car arrives through the manage screen's own menu, with position 9 for
		// district and 23 for type.
		list = add(Screens.next(manage, shanghai_carAdd.class), "摩托", SU, POLICE_MOTORBIKE, "B678");

		assertEquals(2, Screens.rows(list, R.id.mainListView));
		assertEquals("家用", Screens.row(list, R.id.mainListView, 0, R.id.tvNickName));
		assertEquals("沪A12345", Screens.row(list, R.id.mainListView, 0, R.id.tvCarNum));
		// District position 0 shows the 沪 prefix and SU shows 苏, each in front of the plate as
		// typed.
		assertEquals("苏B678", Screens.row(list, R.id.mainListView, 1, R.id.tvCarNum));

		((ListView) list.findViewById(R.id.mainListView)).performItemClick(null, 1, 0);
		// The tap sends the stored numbers, not the positions: SU goes out as dis=10 and
		// POLICE_MOTORBIKE as type=24, with the plate.
		assertEquals("dis=10&carno=B678&type=24",
				shadowOf(list).getNextStartedActivity().getData().toString());
	}

	@Test
	public void emptyPlateIsRefused() {
		shanghai_carAdd form = addFormFromStart();
		fill(form, "家用", 0, 0, "");
		form.findViewById(R.id.btOK).performClick();
		assertEquals("请输入车牌号!", Screens.lastToast());
		// The refused OK keeps the form open and writes no row.
		assertFalse(form.isFinishing());
		assertEquals("", storedCars(form));
	}

	/** The list → 管理车辆 → the first car's modify form. */
	static shanghai_carModify modifyFormOfFirstCar(shanghai_traffic list) {
		shadowOf(list).clickMenuItem(shanghai_traffic.MANANGE_CAR);
		shanghai_carManage manage = Screens.next(list, shanghai_carManage.class);
		((ListView) manage.findViewById(R.id.mainListView)).performItemClick(null, 0, 0);
		return Screens.next(manage, shanghai_carModify.class);
	}

	@Test
	public void modifyShowsTheStoredDistrictAndTypeAndChangesThem() {
		shanghai_carModify form = modifyFormOfFirstCar(
				add(addFormFromStart(), "摩托", MENG, POLICE_MOTORBIKE, "B678"));
		assertEquals("B678", Screens.text(form, R.id.etCarNum));
		// The form turns the stored numbers back into positions, so MENG and POLICE_MOTORBIKE are
		// selected again.
		assertEquals(MENG, ((Spinner) form.findViewById(R.id.spDistrict)).getSelectedItemPosition());
		assertEquals(POLICE_MOTORBIKE, ((Spinner) form.findViewById(R.id.spType)).getSelectedItemPosition());

		fill(form, "轿车", 2, 10, "C99");
		form.findViewById(R.id.btOK).performClick();
		shanghai_traffic list = Screens.next(form, shanghai_traffic.class);
		// Positions 2 and 10 are stored as 3 and 11. The car is changed in place, so one row
		// remains, read as district/type/nickname/plate.
		assertEquals("3/11/轿车/C99;", storedCars(form));
		// District position 2 shows the 津 prefix.
		assertEquals("津C99", Screens.row(list, R.id.mainListView, 0, R.id.tvCarNum));
	}

	@Test
	public void deleteThroughTheDialogRemovesTheCar() {
		shanghai_carModify form = modifyFormOfFirstCar(add(addFormFromStart(), "家用", 0, 0, "A12345"));
		form.findViewById(R.id.btDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the main looper so the dialog's delete finishes before sh_selectAll reads the
		// table.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", storedCars(form));
		// With no car left, the list opens the add form again.
		Screens.next(Screens.next(form, shanghai_traffic.class), shanghai_carAdd.class);
	}
}
