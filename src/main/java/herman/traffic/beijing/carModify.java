/*
 * Edits or deletes one stored car record whose id arrives as the launching intent's data URI
 * string. onCreate finds the views, builds the district spinner and calls initTheRecordByData,
 * which loads the row through DatabaseHelper and fills the nickname, plate and engine fields and
 * the spinner selection. OK validates the input with isDataOK, turns the spinner position into a
 * number through the parallel disValues array, updates the row and opens the traffic list. Delete
 * asks for confirmation in a dialog before removing the row. Each handler closes the helper and
 * any cursor in its finally block once its work is done.
 */
package herman.traffic.beijing;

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

public class carModify extends Activity{
	static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Menu item ids. Display order comes from the separate order argument in onCreateOptionsMenu,
	 * so the ids only need to be distinct.
	 */
	final static public int MANANGE_CAR = Menu.FIRST;
	final static public int CITY = Menu.FIRST + 2;
	final static public int RETURN_MENU = Menu.FIRST + 1;
	final static public int QUIT = Menu.FIRST + 3;
	
	/**
	 * Parallel to disNames: spinner position i stores disValues[i] as the district, so both arrays
	 * must keep the same length (31) and order. For example, position 0 stores 11 and position 30
	 * stores 71.
	 */
	private static final int[] disValues = new int[]{11, 12, 13, 14, 15, 21, 22, 23,
		31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 51, 52, 53, 54,
		61, 62, 63, 64, 65, 71};
	/**
	 * Spinner labels, in the same order as disValues. initTheRecordByData finds the spinner
	 * position by matching UtilHelper.indexToString(district) against these strings, so that
	 * helper's output must appear here exactly.
	 */
	private static final String[] disNames = new String[]{"京", "津", "冀", "晋",
		"蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫",
		"鄂", "湘", "粤", "桂", "琼", "川", "贵", "云", "藏", "陕", "甘", "青",
		"宁", "新", "台"};
	
	private DatabaseHelper trafficDB;
	/**
	 * Holds only the short-lived result of bj_selectById. It is closed and set to null after each
	 * use, so the finally blocks can test it for null.
	 */
	private Cursor myCursor;
	
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	
	private Intent myIntent;
	/**
	 * Row id taken from the intent's data URI string and passed unchanged to the select, update
	 * and delete calls.
	 */
	private String recordID;
	
	EditText etNickName, etCarNum, etEngineNum;
	ArrayAdapter<String> adapter;
	Spinner spDistrict;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beijing_carmodify);
        
        trafficDB = new DatabaseHelper(this);
        
        myIntent = getIntent();
        // getData() must be non-null. A launch without a data URI throws here, before any view is
        // set up.
        recordID = myIntent.getData().toString();
        
        etNickName = (EditText)findViewById(R.id.etNickName);
        etCarNum = (EditText)findViewById(R.id.etCarNum);
        etEngineNum = (EditText)findViewById(R.id.etEngineNum);
        
        Button btCancel = (Button)findViewById(R.id.btCancel);
        Button btOK = (Button)findViewById(R.id.btOK);
        Button btDelete = (Button)findViewById(R.id.btDelete);
        
        spDistrict = (Spinner)findViewById(R.id.spDistrict);
        adapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item,
    			disNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDistrict.setAdapter(adapter);
        
        // Must run after the adapter is attached, because it sets the spinner selection by adapter
        // position.
        initTheRecordByData();
        
        /////////////////////////////////////////////////////////////////
        
        btCancel.setOnClickListener(new Button.OnClickListener() {    				
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
			        intent.setClass(carModify.this, traffic.class);
			        startActivity(intent);
			        finish();
				} catch (Exception exp) {
				} finally {
					// Runs even when startActivity throws, because the empty catch swallows that
					// exception and the finally block still executes.
					if(trafficDB != null) {
						trafficDB.close();
					}
					
					if(myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
				}
				
			}
		});
        
        btDelete.setOnClickListener(new Button.OnClickListener() {    				
			public void onClick(View v) {
				showDialog(DIALOG_YES_NO_MESSAGE);
			}
		});
        
        btOK.setOnClickListener(new Button.OnClickListener() {    				
			public void onClick(View v) {
				boolean status;
				try {
					// isDataOK shows its own toast when input is missing, so a false result simply
					// skips the update and leaves the form open.
					status = isDataOK();
					if(status == true) {
						try {
							// The spinner position indexes disValues directly. This works only
							// because the adapter was built from disNames in the same order.
							int district = carModify.disValues[spDistrict.getSelectedItemPosition()];
							String nickName = etNickName.getText().toString();
							String carNum = etCarNum.getText().toString();
							String engineNum = etEngineNum.getText().toString();
							// Only the plate is passed through UtilHelper.toUperCase before
							// storing; the nickname and engine number are saved as typed.
							carNum = UtilHelper.toUperCase(carNum);
							
							trafficDB.bj_updateById(recordID, district, nickName, carNum, engineNum);
							
					        
							Intent intent = new Intent();
					    	intent.setClass(carModify.this, traffic.class);
					    	startActivity(intent);
					    	finish();
						} catch (Exception exp) {
							showToast("数据更新失败，请重新输入!");
						}
					}
				} catch (Exception exp) {
					showToast("数据更新失败，请重新输入!");
				} finally {
			    	if(trafficDB != null) {
						trafficDB.close();
					}
					
					if(myCursor != null) {
						myCursor.close();
						myCursor = null;
					}
				}
				
			}
		});
    
        etNickName.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etNickName.selectAll();
			}        	
        });
        
        etCarNum.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etCarNum.selectAll();
			}        	
        });
        
        etEngineNum.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					etEngineNum.selectAll();
			}        	
        });
    }
    
    /**
     * Builds the delete confirmation for DIALOG_YES_NO_MESSAGE; any other id yields null.
     * Android's showDialog calls this once per id and then reuses the dialog it returns.
     */
    protected Dialog onCreateDialog(int id) {
    	
        Dialog dialog;
        switch(id) {
        case DIALOG_YES_NO_MESSAGE:
        	
            dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.alert_dialog_title)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
				    	try {
				    		// bj_deleteById returns the number of rows removed. Anything other
				    		// than exactly 1 is reported as a failure, and the user stays on this
				    		// screen.
				    		int count = trafficDB.bj_deleteById(recordID);
				    		if(count != 1) {
				    			showToast("删除记录失败！");
				    		} else {
				    	        
				    			Intent intent = new Intent();
				    	    	intent.setClass(carModify.this, traffic.class);
				    	    	startActivity(intent);
				    	    	finish();
				    		}
				    		 
				 		} catch (Exception exp) {
				 			showToast("删除记录失败！");
				 		} finally {
				 			if(trafficDB != null) {
				 				trafficDB.close();
				 			}
					    }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
            break;
        default:
        	dialog = null;
        	break;
        }
        return dialog;
    }

    private View inflateView(int resource) {
        LayoutInflater vi =
        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes a Toast's content, not part of this
        // activity's layout.
        return vi.inflate(resource, null);
	}
    
    /**
     * Shows tips in a short toast whose view comes from the message panel layout instead of the
     * default toast look.
     */
    protected void showToast(String tips) {    	
		View view = inflateView(R.layout.beijing_incoming_message_panel);
		
		TextView tv = (TextView)view.findViewById(R.id.message);
		
		tv.setText(tips);        
		
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
    
    /**
     * Checks only that the plate and then the engine number are non-empty, and reports the first
     * one that is missing; the nickname may be blank. The for(;;) loop runs once so that break can
     * jump straight to the return while status is still false.
     */
    private boolean isDataOK() {
    	String strMeter;
    	boolean status = false;
    	
    	for(;;) {	
    		try {
        		strMeter = etCarNum.getText().toString();
    			if(strMeter == null || strMeter.length() <= 0) {
    				showToast("请输入车牌号!");
    				break;
    			}
    			
    			strMeter = etEngineNum.getText().toString();
    			if(strMeter == null || strMeter.length() <= 0) {
    				showToast("请输入发动机号!");
    				break;
    			}
    			
    			status = true;
    		} catch (Exception exp) {
    			showToast("数据格式不对，请重新输入!");
    		}
    		
    		break;
    	}
    	
    	return status;
    }
    
    /**
     * Loads the row for recordID and copies column 1 (as an int) into the spinner and columns 2 to
     * 4 into the three text fields. Returns false only when no row matches; if an exception is
     * thrown, it shows a toast and still returns true.
     */
    private boolean initTheRecordByData() {
    	if(trafficDB == null) {
			trafficDB = new DatabaseHelper(this);
		}
    	
    	try {
    		if(myCursor != null) {
    			myCursor.close();
    			myCursor = null;
    		}
    		myCursor = trafficDB.bj_selectById(recordID);				
			
			int count = myCursor.getCount();
			if(count <= 0) {
				return false;
			}
			
			// Only the first row is read, even if several rows match.
			myCursor.moveToFirst();
			int district = myCursor.getInt(1);
			String strNickName = myCursor.getString(2);
			String strCarNum =  myCursor.getString(3);
	        String strEngineNum = myCursor.getString(4);
	        
	        etNickName.setText(strNickName);
	        
	        // Maps the stored number back to a label and looks it up among the adapter's disNames.
	        // For example, if indexToString returns the first label, pos is 0.
	        // ArrayAdapter.getPosition returns -1 when the label is absent.
	        int pos = adapter.getPosition(UtilHelper.indexToString(district));
	        spDistrict.setSelection(pos);
	        
	        etCarNum.setText(strCarNum);
	        etEngineNum.setText(strEngineNum);
		} catch (Exception exp) {
			showToast("数据初始化失败!");
		} finally {
			if(trafficDB != null) {
				trafficDB.close();
			}
			
			if(myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
		}
    	
    	return true;
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MANANGE_CAR, 0, "管理车辆");
        menu.add(0, RETURN_MENU, 1, "返回主界面");
        menu.add(0, CITY, 2, "切换城市");
	    menu.add(0, QUIT, 3, "退出");
	    // The order arguments 0 to 3 fix the display order as manage, return, city, quit.
	    return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * The navigation entries start their target activity and then finish this one, so the edit
     * screen is not kept behind it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MANANGE_CAR: {
        	Intent intent = new Intent();
            intent.setClass(carModify.this, carManage.class);
            startActivity(intent);
            finish();
        }
        	break;
        case RETURN_MENU: {
        	Intent intent = new Intent();
            intent.setClass(carModify.this, traffic.class);
            startActivity(intent);
            finish();
        }
        	
        	break;
        case CITY: {
        	Intent intent = new Intent();
            intent.setClass(carModify.this, switchCity.class);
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
