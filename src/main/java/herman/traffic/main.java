/*
 * Start screen that remembers which of two cities the user picked and routes to that city's
 * activity. On creation it reads the city table through DatabaseHelper, and a stored "ShangHai" or
 * "BeiJing" starts shanghai_traffic or traffic and finishes this screen. Otherwise the two buttons
 * save the chosen name, updating the first row or inserting one, then start the matching activity.
 * The helper and the cursor field are shared by onCreate, both listeners and onDestroy, and each
 * closes any cursor it finds before replacing it.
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

public class main extends Activity {
	Button btBeijing,btShanghai;
    private DatabaseHelper trafficDB = null;
	/**
	 * Shared by onCreate and both click listeners; each nulls it after closing so that onDestroy
	 * does not close it twice.
	 */
	private Cursor myCursor = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        btBeijing = (Button)findViewById(R.id.btBeijing);
        btShanghai = (Button)findViewById(R.id.btShanghai);
        
    	trafficDB = new DatabaseHelper(this);
	    try{
			if(myCursor!=null)
			{
				myCursor.close();
				myCursor = null;
			}
			if(trafficDB==null)
				trafficDB = new DatabaseHelper(this);
			myCursor = trafficDB.city_selectAll();
			int count = myCursor.getCount();
			// A city was chosen before: go straight to its screen
			if(count>0)
			{
		        myCursor.moveToFirst();
		        // Index 1 is cicy_name because city_selectAll lists _id first and the name second.
		        String cityname = myCursor.getString(1);
		        // Any other stored value, such as an empty string, matches neither branch, so this
		        // screen stays up and the buttons decide.
		        if(cityname.equals("ShangHai"))
		        {
					Intent intent_sh = new Intent();
					intent_sh.setClass(main.this, shanghai_traffic.class);
					startActivity(intent_sh);
					// finish removes this screen from the back stack, so Back from the city screen
					// does not return here.
					finish();
		        }
		        else if(cityname.equals("BeiJing"))
		        {
					Intent intent_bj = new Intent();
					intent_bj.setClass(main.this, traffic.class);
					startActivity(intent_bj);
					finish();
		        }
				if (trafficDB != null) 
					trafficDB.close();
				if(myCursor!=null)
				{
					myCursor.close();
					myCursor = null;
				}
			}
        }catch(Exception e){
        	
        }
        
        
        
        // Keeps a single city row: when a row exists, its _id from column 0 is reused and its name
        // becomes "BeiJing", so (1, "ShangHai") becomes (1, "BeiJing"); when none exists, a row is
        // inserted. The next launch of main then opens the Beijing screen directly.
        btBeijing.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
			    try{
			    	String id;
					if(myCursor!=null)
					{
						myCursor.close();
						myCursor = null;
					}
					myCursor = trafficDB.city_selectAll();
					int count = myCursor.getCount();
					if(count>0)
					{
				        myCursor.moveToFirst();
				        int textIndex = myCursor.getInt(0);
		    			id = String.valueOf(textIndex);
		    			trafficDB.city_updateById(id, "BeiJing");
					}
					else
						trafficDB.city_insert("BeiJing");
					Intent intent = new Intent();
					intent.setClass(main.this, traffic.class);
					startActivity(intent);
					finish();
			        if (trafficDB != null) 
			        	trafficDB.close();
					if(myCursor!=null)
					{
						myCursor.close();
						myCursor = null;
					}
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
    		}
    	});
        
        // Mirror of the Beijing listener: it writes "ShangHai" into the first row, or inserts it,
        // and then opens shanghai_traffic.
        btShanghai.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
			    try{
			    	String id;
					if(myCursor!=null)
					{
						myCursor.close();
						myCursor = null;
					}
					myCursor = trafficDB.city_selectAll();
					int count = myCursor.getCount();
					if(count>0)
					{
				        myCursor.moveToFirst();
				        int textIndex = myCursor.getInt(0);
		    			id = String.valueOf(textIndex);
		    			trafficDB.city_updateById(id, "ShangHai");
					}
					else
						trafficDB.city_insert("ShangHai");
					Intent intent = new Intent();
					intent.setClass(main.this, shanghai_traffic.class);
					startActivity(intent);
					finish();
			        if (trafficDB != null) 
			        	trafficDB.close();
					if(myCursor!=null)
					{
						myCursor.close();
						myCursor = null;
					}
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
    		}
    	});
    }

    /**
     * Releases the helper's connection and any cursor still held when the activity ends without
     * taking one of the paths above.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if (trafficDB != null) 
        	trafficDB.close();
		if(myCursor!=null)
		{
			myCursor.close();
			myCursor = null;
		}
    }
}
