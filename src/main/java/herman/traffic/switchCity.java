/*
 * Lets the user pick Beijing or Shanghai and saves the choice in the city table through
 * DatabaseHelper. Each button's handler reads all city rows, overwrites the first row's city (its
 * id comes from column 0) or inserts a row if the table is empty. It then opens that city's
 * traffic screen, finishes this activity and closes the database helper and cursor. Both handlers
 * share myCursor and close any earlier cursor before querying again.
 */
package herman.traffic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import herman.traffic.beijing.traffic;
import herman.traffic.shanghai.shanghai_traffic;

public class switchCity extends Activity{
	
	Button btBeijing;
	Button btShanghai;
	
	/**
	 * Shared by both click handlers; it is closed and cleared before each new query and after
	 * navigation.
	 */
	private Cursor myCursor;
	private DatabaseHelper trafficDB;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		btBeijing = (Button) findViewById(R.id.btBeijing);
		btShanghai = (Button) findViewById(R.id.btShanghai);
		
		trafficDB = new DatabaseHelper(this);
		
		btBeijing.setOnClickListener(
				new Button.OnClickListener(){
					public void onClick(View v){
						try{
							if(myCursor!=null){
								myCursor.close();
								myCursor=null;
							}
							
							myCursor=trafficDB.city_selectAll();
							
							int record_count=myCursor.getCount();
							
							// Only the first row is updated, so the table keeps one current city
							// once a row exists.
							if(record_count>0){
								myCursor.moveToFirst();
								
								int id=myCursor.getInt(0);
								trafficDB.city_updateById(String.valueOf(id), "BeiJing");
							}else{
								trafficDB.city_insert("BeiJing");
							}
							
							Intent intent=new Intent();
							intent.setClass(switchCity.this, traffic.class);
							startActivity(intent);
							finish();
							
							// The helper is closed after the activity switch, because this screen
							// is finishing.
							if(trafficDB!=null){
								trafficDB.close();
							}
							
							if(myCursor!=null){
								myCursor.close();
								myCursor=null;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
		);
		
		btShanghai.setOnClickListener(
				new Button.OnClickListener(){
					public void onClick(View v){
						try{
							if(myCursor!=null){
								myCursor.close();
								myCursor=null;
							}
							
							myCursor=trafficDB.city_selectAll();
							
							int record_count=myCursor.getCount();
							
							if(record_count>0){
								myCursor.moveToFirst();
								
								int id=myCursor.getInt(0);
								// The same logic as the Beijing handler, except it stores
								// "ShangHai" and opens shanghai_traffic.
								trafficDB.city_updateById(String.valueOf(id), "ShangHai");
							}else{
								trafficDB.city_insert("ShangHai");
							}
							
							Intent intent=new Intent();
							intent.setClass(switchCity.this, shanghai_traffic.class);
							startActivity(intent);
							finish();
							
							if(trafficDB!=null){
								trafficDB.close();
							}
							
							if(myCursor!=null){
								myCursor.close();
								myCursor=null;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
		);
		
	}
}
