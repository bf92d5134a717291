/*
 * Runs Shanghai violation queries against the server from TrafficSites, which starts before each
 * test and stops after it. Two screens show the results. shanghai_monitor_detail lists
 * camera-recorded records, and shanghai_park_detail lists parking ones. Their btPark buttons move
 * between the two screens, and btMain goes back to the car list. Screens.answered waits for each
 * screen's result panel or reminder before the asserts.
 */
package herman.traffic.shanghai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** Jobs 15 and 16: a Shanghai car's camera-recorded and parking violations, from the site. */
@RunWith(RobolectricTestRunner.class)
public class ShanghaiQueryTest {
	private TrafficSites sites;

	@Before
	public void startSites() throws Exception {
		sites = TrafficSites.start();
	}

	@After
	public void stopSites() {
		sites.stop();
	}

	/** main → 上海 → add the car → tap it in the list → its camera-recorded violations. */
	static shanghai_monitor_detail monitor(int district, int type, String plate) throws Exception {
		// The car is the only one in the list, so tapping row 0 opens its camera-record screen.
		shanghai_traffic list = ShanghaiCarsTest.add(ShanghaiCarsTest.addFormFromStart(), "我的车", district, type, plate);
		((ListView) list.findViewById(R.id.mainListView)).performItemClick(null, 0, 0);
		return Screens.answered(Screens.next(list, shanghai_monitor_detail.class));
	}

	/**
	 * Compares the row field by field, with values in the same order as fields. Extra values are
	 * ignored; fewer values than fields throw.
	 */
	static void assertRow(Activity screen, int list, int position, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++)
			assertEquals(values[i], Screens.row(screen, list, position, fields[i]));
	}

	@Test
	public void listsBothKindsOfRecordsWithEveryFieldInPlace() throws Exception {
		shanghai_monitor_detail monitor = monitor(ShanghaiCarsTest.SU, ShanghaiCarsTest.POLICE_MOTORBIKE, "E55555");
		// Two camera records come back; row 1, the second one, is checked in full and shows serial
		// 2.
		assertEquals(2, Screens.rows(monitor, R.id.monitorListView));
		assertRow(monitor, R.id.monitorListView, 1,
				new int[] { R.id.tvSerial, R.id.tvAcciTime, R.id.tvAcciCode, R.id.tvAcciPlace, R.id.tvAcciIns,
						R.id.tvAcciBehavior, R.id.tvAcciLaw, R.id.tvAcciAccord, R.id.tvAcciMoney, R.id.tvAcciOther },
				"2", "2010-07-02 21:20", "1019", "内环高架路武宁路", "普陀交警支队", "不按规定车道行驶",
				"《道路交通安全法》第三十六条", "《道路交通安全法》第九十条", "100元", "记2分");

		monitor.findViewById(R.id.btPark).performClick();
		shanghai_park_detail park = Screens.answered(Screens.next(monitor, shanghai_park_detail.class));
		// The parking list also holds two records, and its rows carry a district field after the
		// time.
		assertEquals(2, Screens.rows(park, R.id.parkListView));
		assertRow(park, R.id.parkListView, 1,
				new int[] { R.id.tvSerial, R.id.tvAcciTime, R.id.tvDistrict, R.id.tvAcciCode, R.id.tvAcciPlace,
						R.id.tvAcciIns, R.id.tvAcciBehavior, R.id.tvAcciLaw, R.id.tvAcciAccord, R.id.tvAcciMoney,
						R.id.tvAcciOther },
				"2", "2010-08-27 11:25", "长宁区", "1039", "延安西路镇宁路", "长宁交警支队", "违反规定停放",
				"《道路交通安全法》第五十六条", "《道路交通安全法》第九十三条", "200元", "已拖移");

		park.findViewById(R.id.btMain).performClick();
		// btMain on the parking screen returns to the Shanghai car list.
		Screens.next(park, shanghai_traffic.class);
	}

	@Test
	public void aCarWithNoRecordsIsToldSoOnBothScreens() throws Exception {
		shanghai_monitor_detail monitor = monitor(0, 0, "C00001");
		assertEquals("目前在本市没有被电子监控拍到过！", Screens.text(monitor, R.id.tvReminder));
		// With no records, the reminder replaces the result panel, which stays GONE.
		assertEquals(View.GONE, monitor.findViewById(R.id.llMain).getVisibility());

		monitor.findViewById(R.id.btPark).performClick();
		shanghai_park_detail park = Screens.answered(Screens.next(monitor, shanghai_park_detail.class));
		assertEquals("目前在本市没有违法停车记录！", Screens.text(park, R.id.tvReminder));

		park.findViewById(R.id.btPark).performClick();
		monitor = Screens.answered(Screens.next(park, shanghai_monitor_detail.class));
		// btPark on the parking screen leads back to the camera screen with the same query:
		// positions 0 and 0 are sent as dis=1 and type=1.
		assertEquals("dis=1&carno=C00001&type=1", monitor.getIntent().getData().toString());
		monitor.findViewById(R.id.btMain).performClick();
		Screens.next(monitor, shanghai_traffic.class);
	}

	@Test
	public void anUnreachableSiteIsANetworkErrorOnBothScreens() throws Exception {
		// With the server stopped, both screens show the network-error reminder.
		sites.stop();
		shanghai_monitor_detail monitor = monitor(0, 0, "A12345");
		assertEquals("网络错误，请重试。", Screens.text(monitor, R.id.tvReminder));
		monitor.findViewById(R.id.btPark).performClick();
		shanghai_park_detail park = Screens.answered(Screens.next(monitor, shanghai_park_detail.class));
		assertEquals("网络错误，请重试。", Screens.text(park, R.id.tvReminder));
	}
}
