/*
 * Lists every stored vehicle and opens carModify for the one tapped. getAllCar reads all rows from
 * bj_selectAll into listItem, one map per row. A SimpleAdapter then binds the nickname, prefixed
 * plate and engine number to the list layout. The click handler reads the row id back from the
 * same listItem entry by position and passes it as the Intent's data. The list loads once, in
 * onCreate.
 */
package herman.traffic.beijing;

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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.switchCity;

import java.util.ArrayList;
import java.util.HashMap;

public class carManage extends Activity {
	
	private DatabaseHelper trafficDB;
	private Cursor myCursor;
	ListView mainListView ;

	/**
	 * One map per row, in cursor order. The adapter and the click handler both index it by
	 * position.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	
	final static public int MANANGE_CAR = Menu.FIRST + 0;
	final static public int RETURN_MENU = Menu.FIRST + 1;
	final static public int CITY = Menu.FIRST + 2;
	final static public int QUIT = Menu.FIRST + 3;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.beijing_carmanage);
		
		mainListView = (ListView) findViewById(R.id.mainListView);
		trafficDB = new DatabaseHelper(this);
		getAllCar();
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position,
		            long id) {  
				try
				{
					// The position matches listItem order because the adapter is built from
					// listItem. The id travels as a plain string URI, such as "5".
					Object index=listItem.get(position).get("Index");
					Intent intent = new Intent();
					intent.setClass(carManage.this, carModify.class);
					intent.setData(Uri.parse(index.toString()));
					startActivity(intent);
				}
				catch(Exception exp)
				{
					// Failures only go to the log, and the user stays on the list.
					Log.e("mainListView.setOnItemClickListener", exp.toString());
				}
		    }
		}); 
	}
	private boolean getAllCar()
	{
		// A new list is built on each call, so rows from any earlier load are dropped.
		listItem = new ArrayList<HashMap<String, Object>>();
		try {
			
			if (myCursor != null)
			{
				myCursor.close();
				myCursor=null;
			}
			if(trafficDB==null)
				trafficDB = new DatabaseHelper(this);
			myCursor = trafficDB.bj_selectAll();
			int count = myCursor.getCount();
			myCursor.moveToFirst();
			// Walks exactly getCount() rows after moveToFirst. With zero rows the loop is skipped
			// and an empty adapter is set.
			for (int i = 0; i < count; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Columns are read by position: 0 row id, 1 prefix number, 2 nickname, 3 plate, 4
				// engine number. The query's column order must match.
				int index = myCursor.getInt(0);	
				int indexDistrict = myCursor.getInt(1);
				String nickName = myCursor.getString(2);
				String carNum = myCursor.getString(3);
				String engineNum = myCursor.getString(4);
				
				map.put("Index", index);
				map.put("NickName", nickName);
				map.put("DisIndex",indexDistrict);
				map.put("CarIndex",carNum);
				// The displayed plate joins the text that UtilHelper.indexToString gives for the
				// stored number with the saved plate. CarIndex keeps the plate on its own.
				String fullCarNum=UtilHelper.indexToString(indexDistrict) + carNum;
				map.put("CarNum",fullCarNum);
				map.put("EngineNum", engineNum);
				listItem.add(map);
				myCursor.moveToNext();
			}
			// 生成适配器的Item和动态数组对应的元素
			SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
					R.layout.beijing_listview,// ListItem的XML实现
					// 动态数组与ListItem对应的子项
					new String[] { "NickName", "CarNum","EngineNum"},
					// ListItem的XML文件里面的三个TextView ID
					new int[] { R.id.tvNickName, R.id.tvCarNum,R.id.tvEngineNum });
			// 添加并且显示
			mainListView.setAdapter(listItemAdapter);
			// true means the list was bound. An exception returns false before a new adapter is
			// set.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The finally block runs after the return value is fixed, so the database and cursor
			// are closed on both outcomes.
			if (trafficDB != null) {
				trafficDB.close();
			}
			if (myCursor != null) {
				myCursor.close();
				myCursor=null;
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Here the MANANGE_CAR id carries the add-vehicle label and opens carAdd.
		menu.add(0, MANANGE_CAR, 0, "新增车辆");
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
			intent.setClass(this, carAdd.class);
			startActivity(intent);
			finish();
			// This item also closes the database and cursor; the other navigation items do not.
			if (trafficDB != null) {
				trafficDB.close();
			}
			if (myCursor != null) {
				myCursor.close();
				myCursor=null;
			}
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
		case QUIT:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
