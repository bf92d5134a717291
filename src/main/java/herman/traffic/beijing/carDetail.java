/*
 * Fetches and shows the registration details of one vehicle. onCreate takes a query string from
 * the Intent's data and hands it to DownloadFilesTask. The task shows a progress dialog, runs
 * getCarDetail off the UI thread to download and parse the result page, and then either fills the
 * detail views or shows the reminder text. getCarDetail also builds queryListURL, which the
 * accident button passes on to accidentDetail. The background step writes reminder and
 * queryListURL, and the UI thread reads them afterwards.
 */
package herman.traffic.beijing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import herman.traffic.R;
import herman.traffic.switchCity;

import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class carDetail extends Activity {

	TextView tvNickName;
	TextView tvCarNum;
	TextView tvCarCategory;
	TextView tvCarColor;
	TextView tvValidDate;
	TextView tvCarState;

	Button btAccident;
	Button btMain;

	/**
	 * The query string received from the Intent. It is also appended to the result page request.
	 */
	private String parmURL;
	/**
	 * Parameters for the accident list. They are built only when getCarDetail succeeds, and the
	 * field stays null until then.
	 */
	private String queryListURL;

	private Intent myIntent;

	/**
	 * Created in onCreateDialog and cancelled in onPostExecute on both of its branches.
	 */
	ProgressDialog dialog;

	private static final int PROGRESS_DIALOG = 0;

	final static public int MANANGE_CAR = Menu.FIRST + 0;
	final static public int RETURN_MENU = Menu.FIRST + 1;
	final static public int CITY = Menu.FIRST + 2;
	final static public int QUIT = Menu.FIRST + 3;

	TextView tvReminder;
	LinearLayout llMain;
	// The message for tvReminder, set by the background query and shown by onPostExecute.
	private String reminder;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		setContentView(R.layout.beijing_cardetail);

		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		tvCarCategory = (TextView) findViewById(R.id.tvCarCategory);
		tvCarColor = (TextView) findViewById(R.id.tvCarColor);
		tvValidDate = (TextView) findViewById(R.id.tvValidDate);
		tvCarState = (TextView) findViewById(R.id.tvCarState);
		btAccident = (Button) findViewById(R.id.btAccident);
		btMain = (Button) findViewById(R.id.btMain);

		myIntent = getIntent();
		// The Intent's data must be present and must hold the query string itself, in the layout
		// that getCarDetail splits.
		parmURL = myIntent.getData().toString();
		new DownloadFilesTask().execute(parmURL);

		btAccident.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(carDetail.this, accidentDetail.class);
					// Passes queryListURL on as the new Intent's data, for accidentDetail to read.
					intent.setData(Uri.parse(queryListURL));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(carDetail.this, traffic.class);
					// Opens traffic without finishing this activity, unlike the accident button.
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 获取车牌信息 */
	private Vector<StringBuffer> getCarDetail(String parmURL) {
		// Runs on the background thread through doInBackground. Returns the text of each result
		// cell in page order, or null after setting reminder to the message to show.
		Vector<StringBuffer> vectorDetail = new Vector<StringBuffer>();

		HtmlCleaner cleaner = new HtmlCleaner();
		CleanerProperties props = cleaner.getProperties();
		// These settings let the cleaner accept loosely formed markup and drop comments before the
		// XPath queries run.
		props.setAllowHtmlInsideAttributes(true);
		props.setAllowMultiWordAttributes(true);
		props.setRecognizeUnicodeChars(true);
		props.setOmitComments(true);

		// Query List parameters
		String hpzl = "";
		// Parameters are cut out at fixed offsets from the first and second '&'. parmURL must
		// therefore start with a three-character name such as "sf=" and keep its parameter order;
		// for "sf=11&...", sf becomes "11".
		int first = parmURL.indexOf("&");
		String sf = parmURL.substring(3, first);
		int second = parmURL.indexOf("&", first + 1);
		String hphm = parmURL.substring(first + 7, second);

		// fdjh runs from six characters past the second '&' to the end of the string.
		String fdjh = parmURL.substring(second + 6, parmURL.length());

		String myURL = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_preview.jsp";
		myURL = myURL + "?" + parmURL;

		try {
			URL url = new URL(myURL);
			URLConnection conn = url.openConnection();
			// A connection may take up to 3 s and each read up to 30 s. A timeout goes to the
			// SocketTimeoutException branch.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(30000);

			InputStreamReader inSR = new InputStreamReader(
					conn.getInputStream(), "GB2312");
			TagNode node = cleaner.clean(inSR);
			inSR.close();

			// Each td with class font121 becomes one entry, in document order. displayCarDetail
			// reads the first five entries by position.
			Object[] ns = node.evaluateXPath("//td[@class='font121']");
			// No matching cells means no record was found, and that is reported as incomplete
			// input.
			if (ns.length > 0) {
				for (Object on : ns) {
					TagNode n = (TagNode) on;
					vectorDetail.add(n.getText());
				}

				ns = node.evaluateXPath("//script[@language='javascript']");
				for (Object on : ns) {
					TagNode n = (TagNode) on;
					String str = n.getText().toString();
					// hpzl is the two characters 12 to 14 places past the match in the script
					// text. If several scripts contain "hpzl" the last one wins; if none do, hpzl
					// stays empty.
					int index = str.indexOf("hpzl");
					if (index != -1)
						hpzl = str.substring(index + 12, index + 14);
				}

			} else {
				reminder = "您没有输入完整的车牌号和发动机号。";
				// onPostExecute treats null as failure.
				return null;
			}
			// Built after parsing, so accidentDetail gets the same sf, hphm and fdjh plus the hpzl
			// read from the page.
			queryListURL = "sf=" + sf + "&hpzl=" + hpzl + "&hphm=" + hphm
					+ "&fdjh=" + fdjh;
		} catch (MalformedURLException e) {
			reminder = "网络错误，请重试。";
			return null;
		} catch (SocketTimeoutException e) {
			reminder = "查询超时，请重试。";
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			reminder = "网络错误，请重试。";
			return null;
		}

		return vectorDetail;
	}

	/** 显示汽车详细资料 */
	private boolean displayCarDetail(Vector<StringBuffer> vectorDetail) {

		// Any exception, such as fewer than five entries, leaves isSuccess false, and fields
		// already set keep their new text.
		boolean isSuccess = false;
		try {
			tvCarNum.setText(vectorDetail.get(0));
			tvCarCategory.setText(vectorDetail.get(1));
			tvCarColor.setText(vectorDetail.get(2));
			tvValidDate.setText(vectorDetail.get(3));
			tvCarState.setText(vectorDetail.get(4));
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:

			// Kept in a field so that onPostExecute can cancel it.
			dialog = new ProgressDialog(carDetail.this);

			dialog.setMessage("正在查询，请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		}
		// Only PROGRESS_DIALOG is handled here. Any other id gets no dialog.
		return null;
	}

	private class DownloadFilesTask extends
			AsyncTask<String, Integer, Vector<StringBuffer>> {

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
			// These views are looked up before doInBackground starts, because onPostExecute
			// writes to tvReminder and toggles both.
			tvReminder = (TextView) findViewById(R.id.tvReminder);
			llMain = (LinearLayout) findViewById(R.id.llMain);
		}

		@Override
		protected Vector<StringBuffer> doInBackground(String... URL) {
			String parmURL = URL[0];
			Vector<StringBuffer> vectorDetail = getCarDetail(parmURL);
			return vectorDetail;
		}

		@Override
		protected void onPostExecute(Vector<StringBuffer> vectorDetail) {
			// A null result shows the reminder and the main button and hides the detail layout. A
			// non-null result does the reverse. The dialog is cancelled on both paths.
			if (vectorDetail != null) {
				displayCarDetail(vectorDetail);
				tvReminder.setVisibility(View.GONE);
				btMain.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
				dialog.cancel();
			} else {
				tvReminder.setText(reminder);
				tvReminder.setVisibility(View.VISIBLE);
				btMain.setVisibility(View.VISIBLE);
				llMain.setVisibility(View.GONE);
				dialog.cancel();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MANANGE_CAR, 0, "管理车辆");
		menu.add(0, RETURN_MENU, 1, "返回主界面");
		menu.add(0, CITY, 2, "切换城市");
		menu.add(0, QUIT, 3, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MANANGE_CAR: {
			Intent intent = new Intent();
			intent.setClass(this, carManage.class);
			startActivity(intent);
			finish();
		}
			break;
		case RETURN_MENU: {
			Intent intent = new Intent();
			intent.setClass(this, traffic.class);
			startActivity(intent);
			finish();
		}
			break;
		case CITY: {
			Intent intent = new Intent();
			intent.setClass(this, switchCity.class);
			startActivity(intent);
			finish();
		}
		case QUIT:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
