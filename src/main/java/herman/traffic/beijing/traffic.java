/*
 * Lists every stored car from DatabaseHelper.bj_selectAll in a ListView and opens carDetail for
 * the tapped car, passing district, plate and engine number as a query-style data URI. When no
 * cars are stored, getAllCar starts carAdd and finishes this activity instead. The options menu
 * moves to car management or city switching, or closes the database and finishes. parseWebpage
 * fetches a chain of query pages, cleans the GB2312 HTML with HtmlCleaner and appends XPath
 * matches to txReminder.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import herman.traffic.DatabaseHelper;
import herman.traffic.R;
import herman.traffic.switchCity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class traffic extends Activity{
	
	final static public int MANANGE_CAR = Menu.FIRST;
	final static public int RETURN_MENU = Menu.FIRST + 1;
	final static public int CITY = Menu.FIRST + 2;
	final static public int QUIT = Menu.FIRST + 3;
	
	EditText etCardNum, etEngineNum;
	Button btSubmmit;	
	
	TextView txReminder;
	
	private DatabaseHelper trafficDB;
	private Cursor myCursor;
	/**
	 * Backing data for the list adapter. onItemClick reads the same maps by position, so each map
	 * must keep the DisIndex, CarIndex and EngineNum keys.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	ListView mainListView;
	
	/**
	 * Static and reassigned by each page parse inside parseWebpage, so it holds the most recently
	 * cleaned document.
	 */
	private static TagNode node; 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beijing_main);
        
        mainListView = (ListView)findViewById(R.id.mainListView);
        trafficDB = new DatabaseHelper(this);
        
        // Must run after mainListView is found, because it attaches the adapter. When the table is
        // empty it may also finish this activity in favour of carAdd.
        getAllCar();
        ///////////////////////////////////////////////////////////
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 			
    		public void onItemClick(AdapterView parent, View view,
    				int position, long id) {
    			try{
    				// DisIndex holds the numeric district and CarIndex the bare plate, not the
    				// display string CarNum, which has the district label in front.
    				String disIndex = listItem.get(position).get("DisIndex").toString();
    				String carNum = listItem.get(position).get("CarIndex").toString();
    				String engineNum = listItem.get(position).get("EngineNum").toString();
    				    				    				   	
    				Intent intent = new Intent();  
    				intent.setClass(traffic.this, carDetail.class);  
    				//////////////////////////
    				String strData = "sf=" + disIndex + "&carno=";
    				strData += carNum + "&fdjh=" + engineNum;
    				
    				intent.setData(Uri.parse(strData));    				
    				traffic.this.startActivity(intent); 
    			}
    			catch(Exception exp){
    				// Any failure while building or starting the intent is only logged; the tap
    				// then has no effect.
    				Log.e("mainListView.setOnItemClickListener", exp.toString());
    			}    			
    		}    		
    	});
        ///////////////////////////////////////////////////////////
        
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MANANGE_CAR, 0, "管理车辆");
        menu.add(0, RETURN_MENU, 1, "返回主界面");
        menu.add(0, CITY, 2, "切换城市");
	    menu.add(0, QUIT, 3, "退出");
	    return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MANANGE_CAR: {
        	Intent intent = new Intent();
            intent.setClass(traffic.this, carManage.class);
            startActivity(intent);
            finish();
        }
        	break;
        // This screen is already the main one, so this entry does nothing.
        case RETURN_MENU:        	
        	break;
        case CITY: {
        	Intent intent = new Intent();
            intent.setClass(traffic.this, switchCity.class);
            startActivity(intent);
            finish();
        }
        case QUIT:
        	if(trafficDB != null) {
    			trafficDB.close();
    		}
    		
    		if(myCursor != null) {
    			myCursor.close();
    			myCursor = null;
    		}
    		finish();
        	break;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Reads all rows into listItem and binds them to mainListView. Returns true on success.
     * Returns false when the table is empty (after starting carAdd) or when any exception occurs.
     * The for(;;) loop runs once so the empty case can break out before any binding.
     */
    private boolean getAllCar() {
    	int disIndex, i;
    	String nickName, carNum, engineNum;
    	// Recreated on each call, so a reload starts from an empty list.
    	listItem = new ArrayList<HashMap<String, Object>>();
    	boolean result = false;
    	
    	for(;;) {
	    	try {
				if(myCursor != null) {
					myCursor.close();
					myCursor = null;
				}
				
				if(trafficDB == null) {
	    			trafficDB = new DatabaseHelper(this);
	    		}
				
				myCursor = trafficDB.bj_selectAll();
				int count = myCursor.getCount();
				
				if(count == 0) {
					// The helper and cursor are closed before leaving for carAdd; the finally
					// block runs after the break as well.
					if(trafficDB != null) {
		    			trafficDB.close();
		    		}
		    		
		    		if(myCursor != null) {
		    			myCursor.close();
		    			myCursor = null;
		    		}
		    		
		    		Intent intent = new Intent();
		            intent.setClass(traffic.this, carAdd.class);
		            startActivity(intent);
		            finish();
		            break;
				}
				
				myCursor.moveToFirst();
				// Walks exactly count rows starting from the first row, building one map per row.
				// Column 1 is read as an int and columns 2 to 4 as strings.
				for(i=0;i<count;i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();					
					
					disIndex = myCursor.getInt(1);
					nickName = myCursor.getString(2);
			        carNum = myCursor.getString(3);
			        engineNum = myCursor.getString(4);			        
			        
			        map.put("NickName", nickName);
			        map.put("DisIndex", disIndex);
			        map.put("CarIndex", carNum);
			        // The display string is the district label from UtilHelper.indexToString
			        // followed by the plate. For example, label L and plate A1 give LA1.
			        map.put("CarNum", UtilHelper.indexToString(disIndex) + carNum);			        
					map.put("EngineNum", engineNum);
					
					listItem.add(map);
					myCursor.moveToNext();
				}
				
				// Only NickName, CarNum and EngineNum are bound to the row layout's three text
				// views. DisIndex and CarIndex stay in the maps for onItemClick to use.
				SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
						R.layout.beijing_listview,
						new String[] {"NickName", "CarNum", "EngineNum"},
						new int[] {R.id.tvNickName, R.id.tvCarNum, R.id.tvEngineNum}
						);
				mainListView.setAdapter(listItemAdapter);
				result = true;
			} catch (Exception exp) {
				result = false;
			} finally {
				// The cursor can be closed right after the loop because SimpleAdapter reads from
				// listItem, not from the cursor.
				if(trafficDB != null) {
	    			trafficDB.close();
	    		}
	    		
	    		if(myCursor != null) {
	    			myCursor.close();
	    			myCursor = null;
	    		}
			}
	    	    			    	
	    	break;
    	}    	
    	    	
    	return result;    	    	   	
    }
    
    /**
     * Runs three dependent page fetches in order. The first is a preview page whose script
     * supplies a two-character value (default 01). The second is a result page whose links supply
     * an id. The third is a detail page for that id. Each response is cleaned into node before the
     * XPath queries, and the extracted text is appended to txReminder. An IOException from the
     * first fetch propagates to the caller; failures in the later steps are caught and printed.
     */
    private void parseWebpage() throws IOException{    	
    	
    	HtmlCleaner cleaner = new HtmlCleaner();
    	CleanerProperties props = cleaner.getProperties();
        //重新设置HtmlCleaner的一些属性  
        //设置引号内是否允许有HTML标签  
        props.setAllowHtmlInsideAttributes(true);
        // 设置属性中是否可以出现多个词汇（空格串起来）
        props.setAllowMultiWordAttributes(true);
        //设置是否识别Unicode字符
        props.setRecognizeUnicodeChars(true);
        // 设置是否忽略开始标签和结束标签之间的注释
        props.setOmitComments(true);
        String uriAPI = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_preview.jsp"; 
        HttpPost httppost = new HttpPost(uriAPI);  
        //设置请求参数  
        List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (1);  
        nameValuePairs.add(new BasicNameValuePair("sf", "11"));   
        nameValuePairs.add(new BasicNameValuePair("carno", etCardNum.getText().toString()));  
        nameValuePairs.add(new BasicNameValuePair("fdjh", etEngineNum.getText().toString()));  
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
        
        //下载网页数据  
        URL myURL;  
        
        URLConnection conn = null;  
        InputStreamReader inSR = null;  
      
        String myURL1 = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_preview.jsp";  
        // The query string joins the field texts directly after fixed parameter names, with sf set
        // to 11.
        myURL1=myURL1+"?sf="+"11"+"&carno="+etCardNum.getText().toString()+"&fdjh="+etEngineNum.getText().toString();  
        myURL = new URL(myURL1);  
        conn = myURL.openConnection();  
        // The response bytes are decoded as GB2312 before HtmlCleaner parses them.
        inSR = new InputStreamReader(conn.getInputStream(), "GB2312");           
      
        
        node = cleaner.clean(inSR);  
        
        try {  
        	Object[] ns = node.evaluateXPath("//td[@class='font121']");
        	
            
            for(Object on : ns){     
            	TagNode n = (TagNode)on;
                
                txReminder.append(n.getText() + "\n");  
            } 
            
            ns = node.evaluateXPath("//script[@language='javascript']");             
            String hpzl = "01";  
            
            for(Object on : ns){     
            	TagNode n = (TagNode)on;
                String sNode = n.getText().toString();  
                int iBegin;  
                // Takes the two characters starting 12 past the first occurrence of hpzl in each
                // matching script. A later script containing the marker overwrites the value from
                // an earlier one, and 01 remains if none matches.
                iBegin=sNode.indexOf("hpzl");  
                if(iBegin!=-1){    
                	hpzl=sNode.substring(iBegin+12, iBegin+14);  
                	txReminder.append(hpzl+"\n");  
                }  
            }
            
            String lawNum = "";  
            
            String queryListURL = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp";  
            queryListURL=queryListURL+"?sf="+"11"+"&hpzl="+hpzl+"&hphm="+  
            etCardNum.getText().toString()+"&fdjh="+etEngineNum.getText().toString();  
            URL queryListURL1;  
            queryListURL1 = new URL(queryListURL);  
            URLConnection conn2=null;  
            InputStreamReader inSR2=null;  
            conn2 = queryListURL1.openConnection();  
            inSR2 = new InputStreamReader(conn2.getInputStream(), "GB2312");     
            node = cleaner.clean(inSR2);
            // Rows are selected by an exact match on their inline style attribute value.
            ns = node.evaluateXPath("//tr[@style='BACKGROUND-COLOR: #FFFFFF']"); 
            for(Object on : ns){     
            	TagNode tdNode = (TagNode)on;
                Object[] tdObj = tdNode.evaluateXPath("//td");  
                for(Object td : tdObj){ 
                	TagNode tdDetail = (TagNode)td;
                    TagNode aNode = tdDetail.findElementByName("a", true);  
                    if(aNode!=null){  
                        String attrA = aNode.getAttributeByName("onClick");  
                        txReminder.append(attrA+"\n");  
                        int indexStart, indexEnd;  
                        // lawNum starts 5 characters after the start of wzdm, skipping those four
                        // letters and one more character, and ends before the next single quote.
                        // For example, an onClick containing wzdm=X1' yields X1. If no quote
                        // follows, substring throws and the catch ends the parse.
                        indexStart = attrA.indexOf("wzdm");  
                        indexEnd = attrA.indexOf("'", indexStart);  
                        lawNum = attrA.substring(indexStart + 5, indexEnd);  
                        txReminder.append(lawNum + "\n");  
                    }  
                    
                    txReminder.append(tdDetail.getText() + "\n");                     
                }  
            }
            
            String queryDetailURL = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzxwxxxx.jsp";  
            // Uses the lawNum set by the last anchor the loops met; it stays empty if no anchor
            // was found.
            queryDetailURL=queryDetailURL+"?wzdm="+lawNum;  
            URL queryDetailURL1;  
            queryDetailURL1 = new URL(queryDetailURL);  
            URLConnection conn3=null;  
            InputStreamReader inSR3=null;  
            conn3 = queryDetailURL1.openConnection();  
            inSR3 = new InputStreamReader(conn3.getInputStream(), "GB2312");  
            node = cleaner.clean(inSR3);  
            ns = node.evaluateXPath("//span[@class='font121']");              
            for(Object on : ns){  
            	TagNode tdNode = (TagNode)on;
                txReminder.append(tdNode.getText() + "\n");                     
            } 

        }   
        catch(Exception e) {  
            e.printStackTrace();  
        } 
    }
}
