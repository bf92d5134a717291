/*
 * Screen for adding a vehicle: two spinners pick a region code and a plate-type code, and two text
 * fields take a nickname and a plate number. OK checks the plate through isDataOK, stores the four
 * values with DatabaseHelper.sh_insert, then opens shanghai_traffic. Cancel and the Quit menu item
 * query sh_selectAll and open shanghai_traffic only when at least one record exists; either way
 * the screen finishes. The handlers share the trafficDB and myCursor fields, and each handler
 * closes the cursor and nulls it in a finally block after use.
 */
package herman.traffic.shanghai;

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

public class shanghai_carAdd extends Activity{
	
	/**
	 * These ids start at Menu.FIRST and go up by one. onCreateOptionsMenu registers them and
	 * onOptionsItemSelected switches on the same constants.
	 */
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;
	
	EditText etCarNum;
	EditText etNickName;
	Spinner spDistrict;
	Spinner spType;
	ArrayAdapter<String> adapter;
	
	private DatabaseHelper trafficDB;
	private Cursor myCursor;
	
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Position i stores code i+1, which Shanghai_UtilHelper.indexToString turns back into a label,
	 * so this order must match that switch.
	 */
	private static final String[] disNames = {"沪","京","津","冀","晋","蒙","辽","吉",
		"黑","苏","浙","皖","闽","赣","鲁","豫",
		"鄂","湘","粤","桂","琼","川","贵","云",
		"藏","陕","甘","青","宁","新","台","港","渝","澳"};
	
	 /**
	  * disValues[i] is always i+1, so a spinner position becomes the code that indexToString
	  * expects; for example, position 0 gives 1.
	  */
	 private static final int[] disValues = {1,2,3,4,5,6,7,8,9,10,11,12,
			 13,14,15,16,17,18,19,20,21,22,23,24,
			 25,26,27,28,29,30,31,32,33,34};  
	 
	 private static final String[] typeNames = {"小型汽车号牌","大型汽车号牌","使馆汽车号牌","领馆汽车号牌","境外汽车号牌","外籍汽车号牌",
				"两、三轮摩托车号牌","轻便摩托车号牌","使馆摩托车号牌","领馆摩托车号牌","境外摩托车号牌","外籍摩托车号牌",
				"农用运输车号牌","拖拉机号牌","挂车号牌","教练汽车号牌","教练摩托车号牌","试验汽车号牌","试验摩托车号牌",
				"临时入境汽车号牌","临时入境摩托车号牌","临时行驶车号牌","警用汽车号牌","警用摩托号牌"};
	 
	 /**
	  * typeValues works the same way for plate types: position 3 stores code 4, which
	  * indexToCleanType turns back into typeNames[3].
	  */
	 private static final int[] typeValues = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,
		 21,22,23,24};
	
	 
	 public void onCreate(Bundle icicle) {      
		    super.onCreate(icicle);        
		    // The layout must be set before the findViewById calls below, or they return null.
		    setContentView(R.layout.shanghai_caradd);
		    
		   trafficDB = new DatabaseHelper(this);
		   etNickName = (EditText)findViewById(R.id.etNickName);
		   etCarNum = (EditText)findViewById(R.id.etCarNum);
		   Button btCancel = (Button)findViewById(R.id.btCancel);
		   Button btOK = (Button)findViewById(R.id.btOK);
		   spDistrict = (Spinner) findViewById(R.id.spDistrict);
		   spType = (Spinner) findViewById(R.id.spType);
		 
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, disNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDistrict.setAdapter(adapter);
			
			
			// Reassigning the adapter field does not affect spDistrict, because that spinner
			// already holds the first adapter.
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spType.setAdapter(adapter);
		   
		    btCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
			    		if(myCursor != null){
			    			myCursor.close();
			    			myCursor = null;
			    		}
			    		// The row count decides where Cancel leads: with zero saved vehicles no
			    		// new screen starts, and finish() just closes this form.
			    		myCursor = trafficDB.sh_selectAll();
			    		int recordNum = myCursor.getCount();
			    		if (recordNum > 0){
			    			Intent intent = new Intent();
			    			intent.setClass(shanghai_carAdd.this,shanghai_traffic.class);
			    			startActivity(intent);	
			    		
			    		}
			    	}catch(Exception e){
			    		
			    	}finally{
			    		// This finally block runs whether or not the query failed, so the cursor
			    		// is always released and the screen always closes.
			    		if(trafficDB != null){trafficDB.close();}
			    		if(myCursor != null){
			    			myCursor.close();
			    			myCursor = null;
			    		}
			    		finish();
			    	}
					
				}
			});
		    
		    btOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
					
					// On failure, isDataOK has already shown its own toast, so this branch adds
					// nothing and the form stays open.
					boolean status = isDataOK();
					if (status == true){
					try{
					// A spinner with a non-empty adapter starts at position 0, so leaving both
					// untouched stores district 1 and type 1. Any exception while reading or
					// inserting shows the failure toast instead.
					int dist = disValues[spDistrict.getSelectedItemPosition()];
					int type = typeValues[spType.getSelectedItemPosition()];
					String nickName = etNickName.getText().toString();
					String car_num = etCarNum.getText().toString();
					
					// Only the plate number was checked, so an empty nickname is stored as "".
					trafficDB.sh_insert(dist,type,nickName,car_num);
					//Back to traffic
					Intent intent = new Intent();
					intent.setClass(shanghai_carAdd.this, shanghai_traffic.class);
					startActivity(intent);	
					finish();

				}catch(Exception e){
					showToast("添加车辆失败，请重新输入!");
				}
				}	
				}catch(Exception e){
					showToast("添加车辆失败，请重新输入!");
				}finally{
			    		// This finally block also runs when validation fails and the form stays
			    		// open.
			    		if(trafficDB != null){trafficDB.close();}
			    		if(myCursor != null){
			    			myCursor.close();
			    			myCursor = null;
			    		}
					}
				}
			});
		    
		    
		    // Selecting the whole text on focus means the next thing typed replaces the old value.
		    etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						etNickName.selectAll();
					}
					
				}
			});
		    
		    etCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if(hasFocus){
						etCarNum.selectAll();
					}
					
				}
			});
	 }
	 
	 /**
	  * The null parent makes inflate return the layout's root view unattached, and showToast then
	  * hands that view to the Toast.
	  */
	 private View inflateView(int resource) {
			return ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(resource, null);
		}
	 
	 /**
	  * The inflated layout must contain a TextView with id message, or setText throws
	  * NullPointerException.
	  */
	 protected void showToast(String showMsg) {
			View layout = inflateView(R.layout.shanghai_incoming_message_panel);
			TextView tvToast = ((TextView)layout.findViewById(R.id.message));
			tvToast.setText(showMsg);

			Toast toast = new Toast(this);
			toast.setView(layout);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();		
		}
	 
	 
	 /**
	  * Only emptiness is tested: a plate made only of spaces passes, and the nickname is never
	  * checked.
	  */
	 private boolean isDataOK(){
		 boolean dataOK = true;
		 
		 try{
			String strMeter = etCarNum.getText().toString();
			    if (strMeter != null && strMeter.length() > 0){
			    	dataOK = true;			    	
			    }else{
			    	showToast("请输入车牌号!");
				    dataOK = false;
			    }
		    	
		     }catch(Exception e){
		    	showToast("数据格式不对，请重新输入!");
			    dataOK = false;
		    }
		    
		    return dataOK;
	 }
	 
	 public boolean onCreateOptionsMenu(Menu menu){
			
			// The fourth argument sets the display order, so the items appear in the same order as
			// their ids.
			menu.add(0, MANANGE_CAR,0,"管理车辆");
			menu.add(0, RETURN_MENU,1,"返回主界面");
			menu.add(0, CITY,2,"切换城市");
			menu.add(0, QUIT,3,"退出");
			return super.onCreateOptionsMenu(menu);	
		}
	    
		public boolean onOptionsItemSelected(MenuItem item){
			switch(item.getItemId()){
			case QUIT:
		   	 	try{
			   		if(myCursor != null){
			   			myCursor.close();
			   			myCursor = null;
			   		}
			   		// This repeats Cancel's rule: shanghai_traffic opens only when records exist,
			   		// and the finally block closes this screen in every case.
			   		myCursor = trafficDB.sh_selectAll();
			   		int recordNum = myCursor.getCount();
			   		if (recordNum > 0){
			   			Intent intent = new Intent();
			    		intent.setClass(shanghai_carAdd.this, shanghai_traffic.class);
			    		startActivity(intent);
			   		}
		    	}catch(Exception e){
		    		
		    	}finally{
		    		if(trafficDB != null){trafficDB.close();}
		    		if(myCursor != null){
		    			myCursor.close();
		    			myCursor = null;
		    		}
		    		finish();
		    	}	
		   break;
			case MANANGE_CAR:
				// Switch cases share one scope, so the later cases reuse this intent variable by
				// assigning it without declaring it again.
				Intent intent = new Intent();
	    		intent.setClass(this, shanghai_carManage.class);
	    		startActivity(intent);
	    		finish();
				break;
				
			case RETURN_MENU:
				intent = new Intent();
				intent.setClass(this, shanghai_traffic.class);
				startActivity(intent);
				finish();
				break;
				
			case CITY:
				intent = new Intent();
				intent.setClass(this, switchCity.class);
				startActivity(intent);
				finish();
				break;

			}
		
			// The superclass result is returned for every item, including the ones handled above.
			return super.onOptionsItemSelected(item);	
		}
	 
	 
}
