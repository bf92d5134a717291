/*
 * Edits or deletes one stored car record, found by the record id that shanghai_carManage passes as
 * intent data. onCreate fills the district and type spinners from the parallel name arrays.
 * initTheRecordByData then loads the row by id and selects the matching spinner entries and text.
 * Saving checks the plate field, maps each spinner position to its stored value and updates the
 * row by id; deleting first asks for confirmation through a managed dialog. Every successful save
 * or delete, and every cancel, opens shanghai_traffic and finishes this screen.
 */
package herman.traffic.shanghai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class shanghai_carModify extends Activity {	

	static final int DATE_DIALOG_ID = 0;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	EditText etNickName, etCarNum;
	Spinner spDistrict, spType;
	ArrayAdapter<String> adapterDis,adapterType;
	private DatabaseHelper trafficDB;
	private Cursor myCursor;

	/**
	 * Record id as text, taken from the intent data Uri and used by the select, update and delete
	 * calls.
	 */
	private String recordID;
	private Intent myIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghai_carmodify);
		trafficDB = new DatabaseHelper(this);

		myIntent = getIntent();
		// Needs the launching intent to carry data; shanghai_carManage sets it to the row's Index.
		recordID = myIntent.getData().toString();

		etNickName = (EditText) findViewById(R.id.etNickName);
		etCarNum = (EditText) findViewById(R.id.etCarNum);
		Button btCancel = (Button) findViewById(R.id.btCancel);
		Button btOK = (Button) findViewById(R.id.btOK);
		Button btDelete = (Button) findViewById(R.id.btDelete);
		spDistrict = (Spinner) findViewById(R.id.spDistrict);
		spType = (Spinner) findViewById(R.id.spType);
		// Spinner positions line up with array indexes, which is what lets the OK handler turn a
		// position into a disValues or typeValues entry.
		adapterDis = new ArrayAdapter<String>(shanghai_carModify.this,
				android.R.layout.simple_spinner_item, disNames);
		adapterDis
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDistrict.setAdapter(adapterDis);	
		adapterType = new ArrayAdapter<String>(shanghai_carModify.this,
				android.R.layout.simple_spinner_item, typeNames);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spType.setAdapter(adapterType);	
		
		// Must run after both adapters are set, because it looks up spinner positions in them.
		initTheRecordByData();

		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					Intent intent = new Intent();
					intent.setClass(shanghai_carModify.this, shanghai_traffic.class);
					startActivity(intent);
					finish();

				} catch (Exception exp) {
				} finally {
					if (trafficDB != null) {
						trafficDB.close();
					}
					if (myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
				}
			}// public void onClick(View v)
		});

		btDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The delete itself runs only from the dialog's positive button in onCreateDialog.
				showDialog(DIALOG_YES_NO_MESSAGE);				
			}
		});


		btOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					boolean status = isDataOK();
					if (status) {
						try {
							// Position p selects value p + 1, e.g. the first district entry is
							// stored as 1 and the fifth type as 5.
							int nDistrict = disValues[spDistrict.getSelectedItemPosition()];
							int nType = typeValues[spType.getSelectedItemPosition()];
							String strNickName = etNickName.getText()
									.toString();
							String strCarNum = etCarNum.getText()
									.toString();
							// Writes the chosen codes and the raw text of both fields to the row
							// matching recordID.
							trafficDB.sh_updateById(recordID, nDistrict,nType,strNickName,strCarNum);
							Intent intent = new Intent();
							intent.setClass(shanghai_carModify.this,
									shanghai_traffic.class);
							startActivity(intent);
							finish();

						} catch (Exception exp) {
							showToast("数据更新失败，请重新输入!");
						}// try
					}// if(status)
				} catch (Exception exp) {
					showToast("数据更新失败，请重新输入!");
				} finally {
					if (trafficDB != null) {
						trafficDB.close();
					}
					if (myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
				}// finally
			}// public void onClick(View v)
		});

		// 属性 ：EditText 获得焦点时，选中文本框中所有数据
		etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Selecting all text on focus lets typing replace the loaded value at once.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etNickName.selectAll();
				}
			}
		});

		// 属性 ：EditText 获得焦点时，选中文本框中所有数据
		etCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etCarNum.selectAll();
				}
			}
		});

	}

	/**
	 * Only DIALOG_YES_NO_MESSAGE produces a dialog; any other id returns null. The Activity's
	 * managed-dialog mechanism calls this on the first showDialog for that id.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(shanghai_carModify.this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.alert_dialog_title)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										// A delete counts as done only when the call returns
										// exactly 1. Any other result shows a failure toast and
										// keeps this screen open.
										boolean status = trafficDB
												.sh_deleteById(recordID) == 1;
										if (!status) {
											showToast("删除记录失败！");
										} else {
											Intent intent = new Intent();
											intent.setClass(shanghai_carModify.this,
													shanghai_traffic.class);
											startActivity(intent);
											finish();
										}

									} catch (Exception exp) {
										showToast("删除记录失败！");
									} finally {
										if (trafficDB != null) {
											trafficDB.close();
										}
									}

								}
							}).setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {

								// Does nothing beyond the dialog's own dismissal, so the record is
								// kept.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		}
		return dialog;
	}

	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent view, since Toast.setView attaches it.
		return vi.inflate(resource, null);
	}

	/**
	 * Shows tips in the custom message panel layout instead of the default toast view, for the
	 * short duration.
	 */
	protected void showToast(String tips) {
		View layout = inflateView(R.layout.shanghai_incoming_message_panel);
		TextView tv0 = (TextView) layout
				.findViewById(R.id.message);
		tv0.setText(tips);
		Toast toast = new Toast(shanghai_carModify.this);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Only the plate field is checked: a non-empty value passes, and an empty one shows a prompt
	 * and fails. The nickname may be empty.
	 */
	private boolean isDataOK() {
		boolean dataOK = false;
		String strMeter;
		try {
			strMeter = etCarNum.getText().toString();
			if ((strMeter != null) && (strMeter.length() > 0)) {
				dataOK = true;
			} else {
				showToast("请输入车牌号!");
			}

		} catch (Exception exp) {
			dataOK = false;
			showToast("数据格式不对，请重新输入!");
		}
		return dataOK;
	}

	/**
	 * Loads the row for recordID and fills the form. When no row matches, the fields keep their
	 * defaults and false is returned.
	 */
	private boolean initTheRecordByData() {
		boolean flag = false;

		if (trafficDB == null) {
			trafficDB = new DatabaseHelper(this);
		}

		try {

			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			myCursor = trafficDB.sh_selectById(recordID);
			int i = myCursor.getCount();
			if (i > 0) {
				myCursor.moveToFirst();
				
				int nDisIndex = myCursor.getInt(1);//End District Index
				int nTypeIndex = myCursor.getInt(2);//Type Index
				String strNickName = myCursor.getString(3);
				String strCarNum = myCursor.getString(4);
				etNickName.setText(strNickName);
				String strDistrict = Shanghai_UtilHelper.indexToString(nDisIndex);
				// Spinners are positioned by matching text, so indexToString and indexToCleanType
				// must return strings identical to entries of disNames and typeNames for the
				// stored value to be selected.
				int posDis = adapterDis.getPosition(strDistrict);
				String strType = Shanghai_UtilHelper.indexToCleanType(nTypeIndex);
				int posType = adapterType.getPosition(strType);
				spDistrict.setSelection(posDis);
				spType.setSelection(posType);
				etCarNum.setText(strCarNum);		
				flag = true;
			}
		} catch (Exception exp) {
			showToast("数据初始化失败!");
			flag = true;
		} finally {
			if (trafficDB != null) {
				trafficDB.close();
			}
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
		}
		return flag;
	}

	/**
	 * These are the same IDs as on the list screen; here the first item goes back to
	 * shanghai_carManage.
	 */
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MANANGE_CAR, 0, "管理车辆");
		menu.add(0, RETURN_MENU, 1, "返回主界面");
		menu.add(0, CITY, 2, "切换城市");
		menu.add(0, QUIT, 3, "退出");

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		switch (item.getItemId()) {
		case MANANGE_CAR: {
			intent.setClass(shanghai_carModify.this, shanghai_carManage.class);
			startActivity(intent);
			finish();
			break;
		}
		case RETURN_MENU: {
			intent.setClass(shanghai_carModify.this, shanghai_traffic.class);
			startActivity(intent);
			finish();
			break;
		}
		case CITY: {
			intent.setClass(shanghai_carModify.this, switchCity.class);
			startActivity(intent);
			finish();
		}

		case QUIT:
			finish();
			break;

		}// switch(item.getItemId())
		return super.onOptionsItemSelected(item);
	}// public boolean onOptionsItemSelected(MenuItem item)	

	
	/**
	 * Index-aligned with disNames: the name at position i is stored as disValues[i], which is i +
	 * 1. Both arrays hold 34 entries, so adding a name needs a matching value.
	 */
	private final static int disValues[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
		13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,32,33,34 };
	/**
	 * Index-aligned with typeNames, 24 entries each, with value i + 1 for position i.
	 */
	private final static int typeValues[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,
		12, 13, 14, 15, 16, 17, 18, 19,20, 21, 22, 23, 24 };
	
	/**
	 * Labels shown in the district spinner; initTheRecordByData also matches against these strings
	 * through the adapter.
	 */
	private final static String disNames[] = { "沪", "京", "津", "冀", "晋", "蒙", "辽",
			"吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
			"琼", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "台", "港", "渝","澳" };
	private final static String typeNames[] = { "小型汽车号牌", "大型汽车号牌", "使馆汽车号牌", "领馆汽车号牌", "境外汽车号牌",
		"外籍汽车号牌", "两、三轮摩托车号牌", "轻便摩托车号牌", "使馆摩托车号牌", "领馆摩托车号牌", "境外摩托车号牌", "外籍摩托车号牌",
		"农用运输车号牌", "拖拉机号牌", "挂车号牌", "教练汽车号牌", "教练摩托车号牌", "试验汽车号牌", "试验摩托车号牌", "临时入境汽车号牌"
		, "临时入境摩托车号牌","临时行驶车号牌",
		"警用汽车号牌", "警用摩托号牌"};	
}
