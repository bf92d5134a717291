/*
 * Shows the saved vehicles from the local database and opens a query screen for the one tapped.
 * onCreate creates the DatabaseHelper and calls getAllCar, which reads every row through
 * sh_selectAll, copies each row into a map and binds the list. With no rows it sends the user to
 * the add-car screen instead. Tapping an item packs the stored district index, plate and type
 * index into a dis=...&carno=...&type=... string carried as intent data. The options menu switches
 * screens, and QUIT closes the database and cursor.
 */
package herman.traffic.shanghai;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.switchCity;

import java.util.ArrayList;
import java.util.HashMap;

public class shanghai_traffic extends Activity {
	EditText etCardNum, etEngineNum;
	Button btSubmmit;
	ListView mainListView;
	TextView txReminder;
	ArrayList<HashMap<String, Object>> listItem;
	//系统菜单
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;	
    private DatabaseHelper trafficDB;
	/**
	 * Kept as a field so getAllCar and the QUIT option can close it, and set back to null after
	 * each close.
	 */
	private Cursor myCursor;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghai_main);		
		
		mainListView = (ListView) findViewById(R.id.mainListView);
		
		trafficDB = new DatabaseHelper(this);
        getAllCar();
        
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {           
            public void onItemClick(AdapterView parent, View view, int position, long id){
                try
                {
                    // The maps store the indexes as Integer and the plate as String; toString
                    // turns each one back into text for the query string.
                    String disIndex  = listItem.get(position).get("DisIndex").toString();
                    String typeIndex = listItem.get(position).get("TypeIndex").toString();
                    String carNum    = listItem.get(position).get("CarIndex").toString();
                    
            		Intent intent = new Intent();
        			intent.setClass(shanghai_traffic.this, shanghai_monitor_detail.class);
        			// These key names and their order make up the format that
        			// shanghai_park_detail.parseWebpage cuts apart at fixed offsets.
        			String strData = "dis=" + disIndex + "&carno=" + carNum + "&type=" + typeIndex;
        			intent.setData(Uri.parse(strData));			
        			shanghai_traffic.this.startActivity(intent);
        			shanghai_traffic.this.finish();
                }
                catch (Exception exp)
                {
                	Log.e("mainListView.setOnItemClickListener", exp.toString());
                }
            }       
        });		
	}
//---------------------------------------------------------------------------------------	 
	//菜单选项
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(Menu.NONE, MANANGE_CAR, Menu.NONE, "管理车辆");
		menu.add(Menu.NONE, RETURN_MENU, 1, "返回主界面");				
		menu.add(Menu.NONE, CITY, 2, "切换城市");
		menu.add(Menu.NONE, QUIT, 3, "退出");

		return super.onCreateOptionsMenu(menu);
	}	
	//选项事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId())
		{

		case MANANGE_CAR:			
			Intent intent = new Intent();
			intent.setClass(shanghai_traffic.this, shanghai_carManage.class);			
			startActivity(intent);
			finish();
			break;

		case CITY:
			Intent intent2 = new Intent();
			intent2.setClass(shanghai_traffic.this, switchCity.class);			
			startActivity(intent2);
			finish();
		case QUIT:
			if (trafficDB != null){
				trafficDB.close();
			}
			if (this.myCursor != null){
				this.myCursor.close();
				this.myCursor = null;
			}
			finish();
			break;
		}//switch
		return super.onOptionsItemSelected(item);
	}	
//---------------------------------------------------------------------------------------	 
	
    private boolean getAllCar(){
        listItem = new ArrayList<HashMap<String, Object>>();
    	HashMap<String, Object> map;
        boolean result = true;
        try
        {
			if (this.myCursor != null){
				this.myCursor.close();
				this.myCursor = null;
			}
        	
        	if (this.trafficDB == null) this.trafficDB = new DatabaseHelper(this);
        	this.myCursor = this.trafficDB.sh_selectAll();
            
            // An empty table opens the add-car activity and finishes this one, so an empty list is
            // never shown.
            int count = myCursor.getCount();
            if (count == 0){
    			Intent intent = new Intent();
    			intent.setClass(shanghai_traffic.this, shanghai_carAdd.class);
    			startActivity(intent);
    			finish();
    			result = false;
            }else {
                    myCursor.moveToFirst();
                    for (int i = 0; i < count; i++){
    	                    map = new HashMap<String, Object>();
    	                    
    		                // Columns are read by position: 1 is the district index, 2 the type
    		                // index, 3 the nickname and 4 the plate number.
    		                int indexDistrict   = myCursor.getInt(1);
    		                int indexType       = myCursor.getInt(2);
                    	    String nickName     = myCursor.getString(3);
                    	    String carNum       = myCursor.getString(4);

                    	    map.put("NickName", nickName);
                    	    map.put("DisIndex", indexDistrict);
                    	    map.put("TypeIndex", indexType);
                    	    map.put("CarIndex", carNum);
                    	    // The plate shown joins the district's text from Shanghai_UtilHelper
                    	    // with the stored number, while CarIndex keeps the bare number for the
                    	    // query.
                    	    map.put("CarNum", Shanghai_UtilHelper.indexToString(indexDistrict) + carNum);
                    	    
                            listItem.add(map);
                            myCursor.moveToNext();                    	
                    }
	                SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
    						R.layout.shanghai_listview, new String[] { "NickName", "CarNum" },
    						new int[] { R.id.tvNickName, R.id.tvCarNum });
    					mainListView.setAdapter(listItemAdapter);
            }             
        }catch (Exception exp) {
            // On any error the list is left unbound and false is returned; onCreate does not check
            // the result.
            result = false;
        }finally{
        	// The database and cursor are closed once the rows have been copied into listItem,
        	// whether the rows were read, the table was empty or an error occurred; the adapter
        	// works from the maps, not the cursor.
        	if (this.trafficDB != null){
        		this.trafficDB.close();
        	}
			if (this.myCursor != null){
				this.myCursor.close();
				this.myCursor = null;
			}
        }
        return result;
    }
}
