/*
 * Shows a list of parking-violation records for one vehicle, scraped from a web form reply.
 * onCreate reads the query string from the launching intent and starts DownloadFilesTask. Its
 * onPreExecute shows the progress dialog that onCreateDialog builds, doInBackground calls
 * parseWebpage on a worker thread, and onPostExecute either binds listItemPark to the list through
 * displayParkAccDetail or shows a message. parseWebpage posts the form, cleans the HTML reply,
 * walks table rows in groups of eight and hands each group's eleven cell texts to
 * addParkDataToList, which appends one map to listItemPark. The buttons and options menu open
 * other screens and finish this one.
 */
package herman.traffic.shanghai;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import herman.traffic.R;
import herman.traffic.switchCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.CleanerTransformations;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.TagTransformation;

public class shanghai_park_detail extends Activity {
	/**
	 * Assigned by onCreateDialog when showDialog(PROGRESS_DIALOG) first builds the dialog;
	 * onPostExecute cancels it through this field on both of its branches.
	 */
	ProgressDialog dialog;	
	/**
	 * Dialog id passed to showDialog in onPreExecute and matched in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 0;
	//系统菜单
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;
	
	TextView tvReminder;
	LinearLayout llMain;
	// The message of a failed query, set by the background task and shown by onPostExecute.
	private String reminder;
	ImageButton btMain, btPark;
	
	ListView parkListView;
	
	public String result = "";				//存放结果	
    
	private Intent myIntent;
	private String parmURL;
	
	/**
	 * Adapter rows, one map per record, keyed by the names displayParkAccDetail binds; filled on
	 * the worker thread by addParkDataToList and read on the UI thread in onPostExecute after the
	 * task ends.
	 */
	private ArrayList<HashMap<String, String>> listItemPark;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghai_park_detail);
		
		listItemPark = new ArrayList<HashMap<String, String>>(); 
		
		parkListView = (ListView) findViewById(R.id.parkListView);		
		
		tvReminder = (TextView) findViewById(R.id.tvReminder);
	    btMain = (ImageButton)findViewById(R.id.btMain);
	    btPark = (ImageButton)findViewById(R.id.btPark);
		
	    parkListView.setVerticalScrollBarEnabled(false);

		myIntent = getIntent();
		// The intent data is the string built by shanghai_traffic in the form
		// dis=<index>&carno=<plate>&type=<index>; parseWebpage cuts it apart at fixed offsets, so
		// the key names and their order must stay as they are.
		parmURL = myIntent.getData().toString();	//记录从上一个Activity中传递过来的参数
		
		// The download runs off the UI thread, and its result reaches the views only through
		// onPostExecute.
		new DownloadFilesTask().execute(parmURL);
		
	    btMain.setOnClickListener(new View.OnClickListener() {
	    	
    		@Override
			public void onClick(View v) {
	    		try{
					Intent intent = new Intent();
					intent.setClass(shanghai_park_detail.this, shanghai_traffic.class);
					shanghai_park_detail.this.startActivity(intent);
					shanghai_park_detail.this.finish();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
       });	    
	    
	    btPark.setOnClickListener(new View.OnClickListener() {
	    	
    		@Override
			public void onClick(View v) {
    			try{
    				Intent intent = new Intent();
    				intent.setClass(shanghai_park_detail.this, shanghai_monitor_detail.class);
    				// The same query string is passed on so the other screen queries the same
    				// vehicle.
    				intent.setData(Uri.parse(parmURL));			
    				shanghai_park_detail.this.startActivity(intent);
    				shanghai_park_detail.this.finish();
    			}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
       });	    
	    

	}
	
	/**
	 * The result is a one-element array holding parseWebpage's success flag; it stays false, its
	 * default, if an IOException reaches doInBackground.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, boolean[]> {
		@Override
        protected void onPreExecute() {
			//启动线程，让 ProgressDialog Bar 显示
			showDialog(PROGRESS_DIALOG);
			tvReminder = (TextView) findViewById(R.id.tvReminder);
			// llMain is first assigned here, before onPostExecute changes its visibility.
			llMain = (LinearLayout) findViewById(R.id.llMain);
		}
        //这里是非UI线程 
		//doInBackground ---传过来的参数 进行后台操作 
	    protected boolean[] doInBackground(String... parmURL) {
	    	boolean[] returnBln = new boolean[1];
	    	try {
				returnBln[0] = parseWebpage(parmURL[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	        return returnBln;
	    }
	    //update ui
	    protected void onPostExecute(boolean[] returnBln) {
	    	// A failed fetch and an empty result take the same branch, but a failed fetch shows its
	    	// own message. The dialog is cancelled on either branch.
	    	if(returnBln[0] && !listItemPark.isEmpty()) {
	    		displayParkAccDetail();
	    		tvReminder.setVisibility(View.GONE);
    			llMain.setVisibility(View.VISIBLE);
	    		dialog.cancel();
	    	}
	        else {
    			tvReminder.setText(returnBln[0] ? "目前在本市没有违法停车记录！" : reminder);
    			tvReminder.setVisibility(View.VISIBLE);
	    		llMain.setVisibility(View.GONE);
    			dialog.cancel();    			
	        }
   	
	    }
	}	

	/**
	 * 解析网页
	 * 
	 * @param parmURL	传接进来的参数
	 * @throws IOException
	 */	
	private boolean parseWebpage(String parmURL) throws IOException{
        // Collects the cell texts of one record in page order and is cleared after each complete
        // record.
        Vector<StringBuffer> vectorDetail = new Vector<StringBuffer>();
    	// HTML 变量定义
        CleanerProperties props;
        CleanerTransformations transformations;   
        TagTransformation head; 
        TagTransformation script;
        TagTransformation tr_div;
        TagTransformation tr_tr;
        TagTransformation tr_td;

        // HTML 初始化
        HtmlCleaner cleaner = new HtmlCleaner();        
        props = cleaner.getProperties();
        props.setAllowHtmlInsideAttributes(true);
        props.setAllowMultiWordAttributes(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);        
        // 转换的标签规则
        transformations = new CleanerTransformations();
        // The head, script and div rules have no target tag. tr and td keep their own names with
        // source attributes not preserved (the false argument), and the listed attributes get
        // rules of their own.
        head = new TagTransformation("head");
        transformations.addTransformation(head);
        script = new TagTransformation("script");
        transformations.addTransformation(script);
        tr_div = new TagTransformation("div");
        transformations.addTransformation(tr_div);        
        tr_tr = new TagTransformation("tr", "tr",false);        
        tr_tr.addAttributeTransformation("bgcolor"); 
        transformations.addTransformation(tr_tr);        
        tr_td = new TagTransformation("td", "td",false);        
        tr_td.addAttributeTransformation("bgcolor");tr_td.addAttributeTransformation("width");
        tr_td.addAttributeTransformation("height");tr_td.addAttributeTransformation("class");
        transformations.addTransformation(tr_td);
        // 设定转换规则
        cleaner.setTransformations(transformations);        
        
        URLConnection conn;
        OutputStreamWriter wr;
        TagNode node;
        BufferedReader rd;
	    try {			    	
			// Start Parse
	    	int index01 = parmURL.indexOf("&");
	    	int index01_dis = Integer.valueOf(parmURL.substring(4, index01));
	    	int index02 = parmURL.indexOf("&", index01+1);
	    	// 车牌号部分包含前导的 "="
	    	String index02_carNo = parmURL.substring(index01+6, index02);
	    	int index03_type = Integer.valueOf(parmURL.substring(index02+6,parmURL.length()));
			// Shanghai_UtilHelper turns the district and type indexes into form values, and these
			// are encoded as GB2312. The plate text is appended as it is, carrying its own leading
			// "=".
			String data = URLEncoder.encode("cardqz", "gb2312") + "=" + URLEncoder.encode(Shanghai_UtilHelper.indexToString(index01_dis), "gb2312");
			data += "&" + "carnumber" + index02_carNo;
			data += "&" + URLEncoder.encode("type1", "gb2312") + "=" + URLEncoder.encode(Shanghai_UtilHelper.indexToType(index03_type), "gb2312");
			data += "&" + URLEncoder.encode("act", "gb2312") + "=" + URLEncoder.encode("search", "gb2312");
			
			// Send data
			URL url = new URL("http://www.shjtaq.com/zwfg/dzjc_new.asp");
    		conn = url.openConnection();
    		conn.setDoOutput(true);
    		// Connect timeout is 3 s and read timeout 30 s; a timeout surfaces as
    		// SocketTimeoutException and selects the timeout message below.
    		conn.setConnectTimeout(3000);
    		conn.setReadTimeout(30000);
    		// Writing to the connection's output stream sends the form body as the request
    		// content.
    		wr = new OutputStreamWriter(conn.getOutputStream());
    		wr.write(data);
    		wr.flush();

			// Get the response
    		rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "GBK"));
    		node = cleaner.clean(rd);
    		wr.close();
    		rd.close();
    		// Only the third table with this class is read for records; the earlier matches are
    		// counted and passed over.
    		Object[] table_Detail = node.evaluateXPath("//table[@class='chinses1']");
    		int countTable = 0;
    		for(Object currentTable : table_Detail){
	    		countTable++;
	    		TagNode trNode = (TagNode) currentTable;
	    		Object[] tr_Detail = trNode.evaluateXPath("//tr");
	    		if(countTable == 3){
	    	    	// The counter starts at -4 and is incremented before the modulo, so the first
	    	    	// three rows give -3, -2 and -1 (Java's % keeps the sign) and are skipped.
	    	    	// From the fourth row on, the counter cycles 0 to 7, one cycle per record.
	    	    	int countTR = -4;
	    			vectorDetail.clear();
		    		for(Object currentTR : tr_Detail){
			    		countTR += 1;
			    		countTR = countTR % 8;				    		
			    		if (countTR == -3 || countTR == -2 || countTR == -1) continue; 
			    		trNode = (TagNode) currentTR;
			    		// Row 0 yields cells 1, 3 and 5 (serial, time, district) and row 2 yields
			    		// cells 2 and 4. Rows 1 and 3 to 7 yield cell 2 each, so 3+1+2+5 = 11
			    		// texts fill indexes 0 to 10 as addParkDataToList reads them.
			    		switch(countTR){
			    			case 0:
			    				Object[] td_Detail0 = trNode.evaluateXPath("//td");
			    				int countTD0 = 0;
			    				for(Object currentTD0 : td_Detail0){
			    					switch(++countTD0){
			    						case 1:// 序号
			    							TagNode tdNode1_0 = (TagNode) currentTD0;
			    					    	vectorDetail.add(tdNode1_0.getText());
			    							break;
			    						case 3:// 时间
			    							TagNode tdNode2_0 = (TagNode) currentTD0;
			    					    	vectorDetail.add(tdNode2_0.getText());
			    							break;
			    						case 5:// 区域
			    							TagNode tdNode3_0 = (TagNode) currentTD0;
			    					    	vectorDetail.add(tdNode3_0.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 1:
			    				Object[] td_Detail1 = trNode.evaluateXPath("//td");
			    				int countTD1 = 0;
			    				for(Object currentTD1 : td_Detail1){
			    					switch(++countTD1){
			    						case 2:
			    							TagNode tdNode1_1 = (TagNode) currentTD1;
			    					    	vectorDetail.add(tdNode1_1.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 2:
			    				Object[] td_Detail2 = trNode.evaluateXPath("//td");
			    				int countTD2 = 0;
			    				for(Object currentTD2 : td_Detail2){
			    					switch(++countTD2){
			    						case 2:
			    							TagNode tdNode1_2 = (TagNode) currentTD2;
			    					    	vectorDetail.add(tdNode1_2.getText());
			    							break;
			    						case 4:
			    							TagNode tdNode2_2 = (TagNode) currentTD2;
			    					    	vectorDetail.add(tdNode2_2.getText());
			    							break;
			    						default: 
			    					}
			    				}
			    				break;
			    			case 3:
			    				Object[] td_Detail3 = trNode.evaluateXPath("//td");
			    				int countTD3 = 0;
			    				for(Object currentTD3 : td_Detail3){
			    					switch(++countTD3){
			    						case 2:
			    							TagNode tdNode1_3 = (TagNode) currentTD3;
			    					    	vectorDetail.add(tdNode1_3.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 4:
			    				Object[] td_Detail4 = trNode.evaluateXPath("//td");
			    				int countTD4 = 0;
			    				for(Object currentTD4 : td_Detail4){
			    					switch(++countTD4){
			    						case 2:
			    							TagNode tdNode1_4 = (TagNode) currentTD4;
			    					    	vectorDetail.add(tdNode1_4.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 5:
			    				Object[] td_Detail5 = trNode.evaluateXPath("//td");
			    				int countTD5 = 0;
			    				for(Object currentTD5 : td_Detail5){
			    					switch(++countTD5){
			    						case 2:
			    							TagNode tdNode1_5 = (TagNode) currentTD5;
			    					    	vectorDetail.add(tdNode1_5.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 6:
			    				Object[] td_Detail6 = trNode.evaluateXPath("//td");
			    				int countTD6 = 0;
			    				for(Object currentTD6 : td_Detail6){
			    					switch(++countTD6){
			    						case 2:
			    							TagNode tdNode1_6 = (TagNode) currentTD6;
			    					    	vectorDetail.add(tdNode1_6.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			case 7:
			    				Object[] td_Detail7 = trNode.evaluateXPath("//td");
			    				int countTD7 = 0;
			    				for(Object currentTD7 : td_Detail7){
			    					switch(++countTD7){
			    						case 2:
			    							TagNode tdNode1_7 = (TagNode) currentTD7;
			    					    	vectorDetail.add(tdNode1_7.getText());
			    							break;
			    						default:
			    					}
			    				}
			    				break;
			    			default:
			    		}			    		
			    		// True only at row 7, the last row of a record, so each full record is
			    		// emitted once; row 0 fails the countTR > 1 test.
			    		if (countTR > 1 && countTR % 7 == 0){
			    			addParkDataToList(vectorDetail);
			    			vectorDetail.clear();
			    		}
			    	} 			    	
			    }		    	
		    }

	   	    // A page that was fetched and parsed counts as success even when no records were
	   	    // found; onPostExecute tells that case apart by the empty list.
	   	    return true;
		} catch (MalformedURLException e) {
			// Each failure path sets reminder, which onPostExecute shows when this method returns
			// false.
			reminder = "网络错误，请重试。";
		} catch (SocketTimeoutException e) { 
			reminder = "查询超时，请重试。";
		} catch (Exception e) { 
			e.printStackTrace();
			reminder = "网络错误，请重试。";
		}
	    
	    return false;
	}
	
	
	/**
	 * Maps the eleven texts to the list keys by position, and the last five pass through
	 * Shanghai_UtilHelper.trimText. toString copies each text out, which matters because the
	 * caller clears the vector right after.
	 */
	private boolean addParkDataToList(Vector<StringBuffer> vectorDetail) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("Serial", vectorDetail.get(0).toString());
		map.put("AcciTime", vectorDetail.get(1).toString());
		map.put("District", vectorDetail.get(2).toString());
		
		map.put("AcciCode", vectorDetail.get(3).toString());
		map.put("AcciPlace", vectorDetail.get(4).toString());
		map.put("AcciIns", vectorDetail.get(5).toString());
		map.put("AcciBehavior", Shanghai_UtilHelper.trimText(vectorDetail.get(6).toString()));
		map.put("AcciLaw", Shanghai_UtilHelper.trimText(vectorDetail.get(7).toString()));
		
		map.put("AcciAccord", Shanghai_UtilHelper.trimText(vectorDetail.get(8).toString()));
		map.put("AcciMoney", Shanghai_UtilHelper.trimText(vectorDetail.get(9).toString()));
		map.put("AcciOther", Shanghai_UtilHelper.trimText(vectorDetail.get(10).toString()));
		
		listItemPark.add(map);
		return true;
    }
	private boolean displayParkAccDetail() {

		// Keys and view ids are paired by position, so both arrays must keep the same order and
		// length.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItemPark,				// 数据源
					R.layout.shanghai_park_acclistview,									 // listitem的XML实现
					new String[] {"Serial", "AcciTime", "District",						// 数据项
								  "AcciCode", "AcciPlace", "AcciIns",
								  "AcciBehavior", "AcciLaw", "AcciAccord", 
								  "AcciMoney", "AcciOther"},
					new int[] { R.id.tvSerial, R.id.tvAcciTime, R.id.tvDistrict,		// 控件ID
								R.id.tvAcciCode, R.id.tvAcciPlace, R.id.tvAcciIns, 
								R.id.tvAcciBehavior, R.id.tvAcciLaw, R.id.tvAcciAccord, 
								R.id.tvAcciMoney, R.id.tvAcciOther}
				);

		parkListView.setAdapter(listItemAdapter);
		return true;
    }
	//进度条
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			// Kept in the field so onPostExecute can cancel it. Being cancelable lets the user
			// dismiss it while the download goes on.
			dialog = new ProgressDialog(this); 	
			dialog.setMessage("正在查询，请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}

	//菜单选项
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Item ids come from the constants above and are matched in onOptionsItemSelected; the
		// third argument sets the display order.
		menu.add(Menu.NONE, MANANGE_CAR, Menu.NONE, "管理车辆");
		menu.add(Menu.NONE, RETURN_MENU, 1, "返回主界面");		
		menu.add(Menu.NONE, CITY, 2, "切换城市");
		menu.add(Menu.NONE, QUIT, 3, "退出");
		
		return super.onCreateOptionsMenu(menu);
	}
	//选项事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Every choice but QUIT opens another screen and then finishes this activity.
		switch(item.getItemId())
		{
		case MANANGE_CAR:			
			Intent intent = new Intent();
			intent.setClass(shanghai_park_detail.this, shanghai_carManage.class);			
			startActivity(intent);
			finish();
			break;
		case RETURN_MENU:
			Intent intent2 = new Intent();
			intent2.setClass(shanghai_park_detail.this, shanghai_traffic.class);
			shanghai_park_detail.this.startActivity(intent2);
			finish();
			break;
		case CITY:
			Intent intent3 = new Intent();
			intent3.setClass(shanghai_park_detail.this, switchCity.class);			
			startActivity(intent3);
			finish();
		case QUIT:
			finish();
			break;
		}//switch
		return super.onOptionsItemSelected(item);
	}

}
