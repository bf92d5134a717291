/*
 * Lets the user enter a new vehicle (nickname, plate number, engine number and a plate prefix
 * picked from a spinner) and saves it through DatabaseHelper.bj_insert. The OK button validates
 * with isDataOK, maps the spinner position to a number through the parallel disNames/disValues
 * arrays, upper-cases the plate and, once the insert returns, opens traffic and finishes. The
 * Cancel button and the Quit menu item open traffic only when at least one vehicle is already
 * stored. Problems are reported with showToast, which uses a custom toast layout.
 */
package herman.traffic.beijing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.switchCity;

public class carAdd extends Activity {

	EditText etNickName;
	EditText etCarNum;
	EditText etEngineNum;
	Spinner spDistrict;
	ArrayAdapter<String> adapter;

	/**
	 * Spinner labels. Position i here pairs with disValues[i], so both arrays must keep the same
	 * length and order.
	 */
	private static final String[] disNames = { "京", "津", "冀", "晋", "蒙", "辽", "吉",
			"黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
			"琼", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "台" };
	/**
	 * The value stored for each spinner position: position 0 ("京") stores 11, and position 30
	 * ("台") stores 71.
	 */
	private static final int[] disValues = { 11, 12, 13, 14, 15, 21, 22, 23,
			31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 51, 52, 53, 54,
			61, 62, 63, 64, 65, 71 };

	static final int DATE_DIALOG_ID = 0;

	private DatabaseHelper trafficDB;
	private Cursor myCursor;

	/**
	 * Option menu ids built from Menu.FIRST. onOptionsItemSelected switches on them, so each must
	 * stay distinct.
	 */
	final static public int MANANGE_CAR = Menu.FIRST + 0;
	final static public int RETURN_MENU = Menu.FIRST + 1;
	final static public int CITY = Menu.FIRST + 2;
	final static public int QUIT = Menu.FIRST + 3;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.beijing_caradd);

		// One helper serves the whole activity. The click handlers and the Quit item call close()
		// on it in their finally blocks.
		trafficDB = new DatabaseHelper(this);

		etNickName = (EditText) findViewById(R.id.etNickName);
		etCarNum = (EditText) findViewById(R.id.etCarNum);
		etEngineNum = (EditText) findViewById(R.id.etEngineNum);

		Button btCancel = (Button) findViewById(R.id.btCancel);
		Button btOK = (Button) findViewById(R.id.btOK);

		spDistrict = (Spinner) findViewById(R.id.spDistrict);

		// disNames feeds the spinner, so getSelectedItemPosition() later indexes straight into
		// disValues.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, disNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDistrict.setAdapter(adapter);

		btCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
					// The row count decides the outcome. With one or more saved vehicles the
					// traffic screen starts; with none, this activity only finishes.
					myCursor = trafficDB.bj_selectAll();
					int i = myCursor.getCount();
					if (i > 0) {
						Intent intent = new Intent();
						intent.setClass(carAdd.this, traffic.class);
						startActivity(intent);
					}
				} catch (Exception e) {

				} finally {
					// Runs whether or not the query threw: the database and cursor are closed and
					// the activity finishes in every case.
					if (trafficDB != null) {
						trafficDB.close();
					}
					if (myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
					finish();
				}

			}
		});
		btOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// isDataOK already shows a toast for the first empty field, so a false result
					// needs nothing more here.
					boolean isOK = isDataOK();
					if (isOK) {
						try {
							// Maps the selected position through disValues; for example, the third
							// item ("冀") stores 13.
							int disIndex = disValues[spDistrict
									.getSelectedItemPosition()];
							String strNickName = etNickName.getText()
									.toString();

							String strCarNum = etCarNum.getText().toString();
							String strEngineNum = etEngineNum.getText()
									.toString();
							// Only the plate number is upper-cased. The nickname and engine number
							// are saved as typed.
							strCarNum = UtilHelper.toUperCase(strCarNum);
							trafficDB.bj_insert(disIndex, strNickName,
									strCarNum, strEngineNum);
							// The traffic screen opens only after bj_insert returns. If the insert
							// throws, the inner catch shows the failure toast and the form stays
							// open for another try.
							Intent intent = new Intent();
							intent.setClass(carAdd.this, traffic.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							showToast("添加车辆失败，请重新输入!");
						}

					}
				} catch (Exception e) {
					showToast("添加车辆失败，请重新输入!");
				} finally {

					// Closes the database after every OK press, whether validation failed, the
					// insert succeeded or an exception was caught.
					if (trafficDB != null) {
						trafficDB.close();
					}
					if (myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
				}

			}
		});
		// Each text field selects all of its content when it gains focus, so typing replaces the
		// old value.
		etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etNickName.selectAll();
			}
		});
		etCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etCarNum.selectAll();
			}
		});
		etEngineNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etEngineNum.selectAll();
			}
		});
	}

	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}

	/**
	 * Puts tips into the message TextView of the custom panel layout and shows that view as a
	 * short toast in place of the default one.
	 */
	protected void showToast(String tips) {
		View view = inflateView(R.layout.beijing_incoming_message_panel);
		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(tips);
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Checks the plate number first and stops at the first empty field, so at most one toast
	 * appears. The nickname may be left empty, and a value made only of spaces has a nonzero
	 * length and passes.
	 */
	private boolean isDataOK() {
		boolean isOK = true;
		try {
			String strMeter = etCarNum.getText().toString();
			if (strMeter == null || strMeter.length() <= 0) {
				isOK = false;
				showToast("请输入车牌号!");
				return isOK;
			}
			else
			{
				String engineNum = etEngineNum.getText().toString();
				if (engineNum == null || engineNum.length() <= 0) {
					isOK = false;
					showToast("请输入发动机号!");
					return isOK;
				}
			}

		} catch (Exception e) {
			// Any exception while the fields are read counts as invalid input and shows a generic
			// message.
			isOK = false;
			showToast("数据格式不对，请重新输入!");
		}
		return isOK;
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
		// Each navigation item starts its screen and finishes this one, so Back does not return to
		// the form.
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
			break;
		// Quit follows the same rule as the Cancel button: open traffic only if a vehicle is
		// stored, then close everything and finish.
		case QUIT:
			try {
				if (myCursor != null) {
					myCursor.close();
					myCursor = null;
				}
				myCursor = trafficDB.bj_selectAll();
				int i = myCursor.getCount();
				if (i > 0) {
					Intent intent = new Intent();
					intent.setClass(this, traffic.class);
					startActivity(intent);
				}
			} catch (Exception e) {

			} finally {
				if (trafficDB != null) {
					trafficDB.close();
				}
				if (myCursor != null) {
					myCursor.close();
					myCursor = null;
				}
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
