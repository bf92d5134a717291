/*
 * Runs Beijing registration and violation queries against the server from TrafficSites. That
 * server starts before each test and stops after it, so the JVM proxy setting always names a live
 * port while a query runs. Each query screen fills in later on the main looper. Screens.answered
 * therefore waits until the result panel or the reminder is shown before any assert.
 */
package herman.traffic.beijing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import herman.traffic.R;
import herman.traffic.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TrafficSites;

/** Jobs 8 and 9: a Beijing car's registration, then its open violations, from the site. */
@RunWith(RobolectricTestRunner.class)
public class BeijingQueryTest {
	private TrafficSites sites;

	@Before
	public void startSites() throws Exception {
		sites = TrafficSites.start();
	}

	@After
	public void stopSites() {
		sites.stop();
	}

	/** main → 北京 → add the car → tap it in the list → its registration, once the site answered. */
	static carDetail registration(int district, String plate, String engine) throws Exception {
		// Adds one car to the empty list, so row 0 is that car.
		traffic list = BeijingCarsTest.add(BeijingCarsTest.addFormFromStart(), "我的车", district, plate, engine);
		((ListView) list.findViewById(R.id.mainListView)).performItemClick(null, 0, 0);
		return Screens.answered(Screens.next(list, carDetail.class));
	}

	@Test
	public void showsTheRegistrationThenEachOpenViolationWithItsDetails() throws Exception {
		// The plate is typed in lowercase; the screen shows A12345 as read from the registration
		// page.
		carDetail detail = registration(0, "a12345", "E100");
		assertEquals("A12345", Screens.text(detail, R.id.tvCarNum));
		assertEquals("小型汽车", Screens.text(detail, R.id.tvCarCategory));
		assertEquals("白", Screens.text(detail, R.id.tvCarColor));
		assertEquals("2015-05-31", Screens.text(detail, R.id.tvValidDate));
		assertEquals("正常", Screens.text(detail, R.id.tvCarState));

		detail.findViewById(R.id.btAccident).performClick();
		accidentDetail violations = Screens.answered(Screens.next(detail, accidentDetail.class));
		assertEquals(View.VISIBLE, violations.findViewById(R.id.llMain).getVisibility());
		// Three open records are expected. Row 2 must show all nine fields, from serial number to
		// payment status, matched pairwise with fields.
		assertEquals(3, Screens.rows(violations, R.id.mainListView));
		int[] fields = { R.id.tvSerial, R.id.tvAcciTime, R.id.tvAcciPlace, R.id.tvAcciBehavior, R.id.tvAcciCode,
				R.id.tvAcciLaw, R.id.tvAcciScore, R.id.tvAcciFine, R.id.tvAcciStatus };
		String[] third = { "3", "2010-07-21 22:10", "西直门外大街", "违反禁止标线指示的", "1345",
				"《中华人民共和国道路交通安全法》第三十八条", "3", "200", "未缴款" };
		for (int i = 0; i < fields.length; i++)
			assertEquals(third[i], Screens.row(violations, R.id.mainListView, 2, fields[i]));
	}

	@Test
	public void aCarWithNoOpenViolationIsToldSo() throws Exception {
		carDetail detail = registration(2, "C11111", "E300");
		assertEquals("黑", Screens.text(detail, R.id.tvCarColor));
		detail.findViewById(R.id.btAccident).performClick();
		accidentDetail violations = Screens.answered(Screens.next(detail, accidentDetail.class));
		assertEquals(View.VISIBLE, violations.findViewById(R.id.tvReminder).getVisibility());
		assertEquals("您没有未接受处理的违章记录，谢谢！", Screens.text(violations, R.id.tvReminder));
	}

	@Test
	public void aCarTheSiteDoesNotKnowIsRefused() throws Exception {
		// The engine number matches no known car, so no registration comes back: llMain stays
		// hidden and the reminder is shown.
		carDetail detail = registration(0, "A12345", "WRONG");
		assertEquals(View.GONE, detail.findViewById(R.id.llMain).getVisibility());
		assertEquals("您没有输入完整的车牌号和发动机号。", Screens.text(detail, R.id.tvReminder));
	}

	@Test
	public void anUnreachableSiteIsANetworkError() throws Exception {
		// Stopping the server first leaves the proxy setting naming a closed port, so the request
		// fails and the screen shows the network-error reminder.
		sites.stop();
		carDetail detail = registration(0, "A12345", "E100");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvReminder).getVisibility());
		assertEquals("网络错误，请重试。", Screens.text(detail, R.id.tvReminder));
	}
}
