/*
 * Shows the saved car records as a list and sends the user on to the edit, add or navigation
 * screens. onCreate fills the list through getAllCar, which copies every row from
 * DatabaseHelper.sh_selectAll into a map and binds the maps with a SimpleAdapter. The click
 * handler later reads that same listItem by position, so list rows and listItem entries share
 * positions. A tapped row passes its record Index to shanghai_carModify as intent data, and this
 * screen finishes.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.switchCity;

import java.util.ArrayList;
import java.util.HashMap;

public class shanghai_carManage extends Activity {
	
	ListView mainListView;	
	private DatabaseHelper trafficDB;
	private Cursor myCursor;
	/**
	 * Holds one map per cursor row, in cursor order; the click handler reads it by adapter
	 * position, so it must be the same list that was given to the adapter.
	 */
	ArrayList<HashMap<String, Object>> listItem;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shanghai_carmanage);
		

		mainListView = (ListView) findViewById(R.id.mainListView);
		trafficDB = new DatabaseHelper(this);

		// 属性 ：一嗑到列表项，读物该选项中的条目的ID，然后转到相应的修改界面
		getAllCar();		
		// getAllCar has already rebuilt listItem by this point, so any position the listener
		// receives maps to an entry there.
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				try {
					// Index is stored as an Integer; its text travels as the intent's data Uri,
					// e.g. 7 becomes "7", and shanghai_carModify reads it back with
					// getData().toString().
					String record = listItem.get(position).get("Index").toString();
					Intent intent = new Intent();
					intent.setClass(shanghai_carManage.this, shanghai_carModify.class);
					intent.setData(Uri.parse(record));
					
					startActivity(intent);
					finish();
					
				} catch (Exception exp) {
					Log.e("mainListView.setOnItemClickListener", exp.toString());
				}
			}// public void onItemClick(AdapterView parent, View view, int
		});// mainListView.setOnItemClickListener(new

	}
	/**
	 * Rebuilds listItem and rebinds the adapter, returning true when every row was read and bound.
	 * If any step throws it returns false, and the adapter is left unbound if the failure came
	 * before setAdapter. An empty table yields an empty list and still returns true.
	 */
	private boolean getAllCar() {
		boolean bResult = false;
		listItem = new ArrayList<HashMap<String, Object>>();
		try {
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (trafficDB == null) {
				trafficDB = new DatabaseHelper(this);
			}
			myCursor = trafficDB.sh_selectAll();
			int rowIndex = 0;
			int rowNumber = myCursor.getCount();
			myCursor.moveToFirst();
			// The loop runs by row count rather than on moveToNext's result. Columns are read by
			// position 0 to 4, so the column order of sh_selectAll must match.
			while (rowIndex < rowNumber) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				int nIndex = myCursor.getInt(0);//Index
				int nDisIndex = myCursor.getInt(1);//End District Index
				int nTypeIndex = myCursor.getInt(2);//Type Index
				String strNickName = myCursor.getString(3);//Nick Name
				String strCarIndex = myCursor.getString(4);//End Car Plate Index
				map.put("Index", nIndex);
				map.put("NickName", strNickName);
				map.put("DisIndex", nDisIndex);
				map.put("TypeIndex", nTypeIndex);
				map.put("CarIndex", strCarIndex);
				// The displayed plate is the district prefix from indexToString followed by the
				// stored plate suffix.
				String strCarNum = Shanghai_UtilHelper.indexToString(nDisIndex)+strCarIndex;
				map.put("CarNum", strCarNum);

				listItem.add(map);
				myCursor.moveToNext();
				rowIndex++;
			}// while(rowIndex < rowNumber)
			// Only NickName and CarNum are shown in each row; the other keys stay in the map so
			// the click handler can read Index.
			SimpleAdapter listItemAdapter = new SimpleAdapter(this,
					listItem,// 需要绑定的数据
					R.layout.shanghai_listview,// 每一行的布局
					// 动态数组中的数据源的键对应到定义布局的View中
					new String[] {"NickName","CarNum" },
					new int[] {
							R.id.tvNickName,
							R.id.tvCarNum
							});
			// 为ListView绑定适配器
			mainListView.setAdapter(listItemAdapter);
			bResult = true;
		} catch (Exception exp) {
			bResult = false;
		} finally {
			// Each value was already copied into the maps, so closing the cursor and the database
			// here leaves the list contents intact.
			if (trafficDB != null) {
				trafficDB.close();
			}
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
		}
		return bResult;
	}
	/**
	 * Consecutive IDs starting at Menu.FIRST keep the four menu items distinct in
	 * onOptionsItemSelected.
	 */
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MANANGE_CAR, 0, "新增车辆");
		menu.add(0, RETURN_MENU, 1, "返回主界面");
		menu.add(0, CITY, 2, "切换城市");
		menu.add(0, QUIT, 3, "退出");
	
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
	
		
		case MANANGE_CAR: {
			intent.setClass(shanghai_carManage.this, shanghai_carAdd.class);
			startActivity(intent);
			finish();
			
			if (trafficDB != null) {
				trafficDB.close();
			}
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}	
			break;
		}
		case RETURN_MENU: {
			intent.setClass(shanghai_carManage.this, shanghai_traffic.class);
			startActivity(intent);
			finish();
			break;
		}
		case CITY: {
			intent.setClass(shanghai_carManage.this, switchCity.class);
			startActivity(intent);
			finish();
		}

		case QUIT:
			finish();
			break;

		}// switch(item.getItemId())
		return super.onOptionsItemSelected(item);
	}// public boolean onOptionsItemSelected(MenuItem item) 
}
