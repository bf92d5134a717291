/*
 * Walks the Beijing screens as a user would, from main through the car list traffic, the add form
 * carAdd, the manage list carManage and the modify form carModify. Along the way it checks toasts,
 * list rows and the rows that DatabaseHelper.bj_selectAll returns. The helpers chain Screens.next
 * calls, so each one must run on the screen that has just started the next. add and
 * addFormFromStart are public because BeijingQueryTest builds its cars the same way.
 */
package herman.traffic.beijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Jobs 3 to 7: the Beijing car list, its add, manage, modify and delete screens. */
@RunWith(RobolectricTestRunner.class)
public class BeijingCarsTest {

	/** main → 北京 → the empty list, which opens the add form. */
	public static carAdd addFormFromStart() {
		main chooser = Robolectric.buildActivity(main.class).setup().get();
		chooser.findViewById(R.id.btBeijing).performClick();
		// Screens.next asserts the class of each started screen, so this fails at once if the list
		// started anything other than carAdd.
		return Screens.next(Screens.next(chooser, traffic.class), carAdd.class);
	}

	/**
	 * Sets the fields without clicking OK, so tests can check refusals; district is a spinner
	 * position, not the value stored.
	 */
	static void fill(Activity form, String nick, int district, String plate, String engine) {
		((EditText) form.findViewById(R.id.etNickName)).setText(nick);
		((Spinner) form.findViewById(R.id.spDistrict)).setSelection(district);
		((EditText) form.findViewById(R.id.etCarNum)).setText(plate);
		((EditText) form.findViewById(R.id.etEngineNum)).setText(engine);
	}

	/** Adds a car through the form and returns the list that OK opens. */
	public static traffic add(carAdd form, String nick, int district, String plate, String engine) {
		fill(form, nick, district, plate, engine);
		form.findViewById(R.id.btOK).performClick();
		assertTrue(form.isFinishing());
		return Screens.next(form, traffic.class);
	}

	/** The stored rows, each as "district/nickname/plate/engine". */
	static String storedCars(Context context) {
		return Screens.stored(new DatabaseHelper(context).bj_selectAll());
	}

	@Test
	public void addsCarsThroughListAndManageAndQueriesOnTap() {
		traffic list = add(addFormFromStart(), "家用", 0, "a12345", "e100");
		shadowOf(list).clickMenuItem(traffic.MANANGE_CAR);
		carManage manage = Screens.next(list, carManage.class);
		shadowOf(manage).clickMenuItem(carManage.MANANGE_CAR);
		list = add(Screens.next(manage, carAdd.class), "货车", 2, "b67x90", "E200");

		assertEquals(2, Screens.rows(list, R.id.mainListView));
		assertEquals("家用", Screens.row(list, R.id.mainListView, 0, R.id.tvNickName));
		// The list shows the plate upper-cased behind a district prefix: position 0 gives 京A12345
		// for a12345, and on the next check position 2 gives 冀B67X90 for b67x90.
		assertEquals("京A12345", Screens.row(list, R.id.mainListView, 0, R.id.tvCarNum));
		assertEquals("e100", Screens.row(list, R.id.mainListView, 0, R.id.tvEngineNum));
		assertEquals("冀B67X90", Screens.row(list, R.id.mainListView, 1, R.id.tvCarNum));

		((ListView) list.findViewById(R.id.mainListView)).performItemClick(null, 1, 0);
		// Tapping a row starts the registration query with data built from the stored car:
		// position 2 goes out as sf=13, with the upper-cased plate and the engine number as typed.
		assertEquals("sf=13&carno=B67X90&fdjh=E200",
				shadowOf(list).getNextStartedActivity().getData().toString());
	}

	@Test
	public void emptyPlateThenEmptyEngineNumberAreRefused() {
		carAdd form = addFormFromStart();
		// First the plate is empty with a valid engine number, then the engine number is empty
		// with a plate set, so each toast is tested on its own.
		fill(form, "家用", 0, "", "e100");
		form.findViewById(R.id.btOK).performClick();
		assertEquals("请输入车牌号!", Screens.lastToast());
		fill(form, "家用", 0, "A12345", "");
		form.findViewById(R.id.btOK).performClick();
		assertEquals("请输入发动机号!", Screens.lastToast());
		assertFalse(form.isFinishing());
		assertEquals("", storedCars(form));
	}

	@Test
	public void cancelWithNoCarOnlyCloses() {
		carAdd form = addFormFromStart();
		form.findViewById(R.id.btCancel).performClick();
		assertTrue(form.isFinishing());
		// Cancel with no car stored finishes the form and starts no other screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** The list → 管理车辆 → the first car's modify form. */
	static carModify modifyFormOfFirstCar(traffic list) {
		shadowOf(list).clickMenuItem(traffic.MANANGE_CAR);
		carManage manage = Screens.next(list, carManage.class);
		((ListView) manage.findViewById(R.id.mainListView)).performItemClick(null, 0, 0);
		return Screens.next(manage, carModify.class);
	}

	@Test
	public void modifyShowsTheCarRefusesAnEmptyPlateAndChangesIt() {
		carModify form = modifyFormOfFirstCar(add(addFormFromStart(), "家用", 3, "A12345", "e100"));
		assertEquals("A12345", Screens.text(form, R.id.etCarNum));
		assertEquals("e100", Screens.text(form, R.id.etEngineNum));
		assertEquals(3, ((Spinner) form.findViewById(R.id.spDistrict)).getSelectedItemPosition());

		fill(form, "新车", 8, "", "E9");
		form.findViewById(R.id.btOK).performClick();
		assertEquals("请输入车牌号!", Screens.lastToast());
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
		// The refused OK leaves the row as added; position 3 is kept as 14, and the row reads
		// district/nickname/plate/engine.
		assertEquals("14/家用/A12345/e100;", storedCars(form));

		fill(form, "新车", 8, "c777", "E9");
		form.findViewById(R.id.btOK).performClick();
		traffic list = Screens.next(form, traffic.class);
		assertNull(shadowOf(form).getNextStartedActivity());
		// Position 8 is stored as 31, and c777 is upper-cased to C777. The list then shows it with
		// the 沪 prefix.
		assertEquals("31/新车/C777/E9;", storedCars(form));
		assertEquals("新车", Screens.row(list, R.id.mainListView, 0, R.id.tvNickName));
		assertEquals("沪C777", Screens.row(list, R.id.mainListView, 0, R.id.tvCarNum));
		assertEquals("E9", Screens.row(list, R.id.mainListView, 0, R.id.tvEngineNum));
	}

	@Test
	public void deleteThroughTheDialogRemovesTheCar() {
		carModify form = modifyFormOfFirstCar(add(addFormFromStart(), "家用", 0, "A12345", "e100"));
		form.findViewById(R.id.btDelete).performClick();
		// Only the dialog's positive button deletes. idle runs the main looper so that work posted
		// by the click finishes before the table is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", storedCars(form));
		// With no car left, the list it returns to opens the add form again.
		Screens.next(Screens.next(form, traffic.class), carAdd.class);
	}
}
