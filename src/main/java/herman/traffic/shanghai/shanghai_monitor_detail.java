/*
 * Looks up camera-recorded traffic violations for one vehicle and shows them as a list. onCreate
 * reads the query string from the launching Intent's data and starts DownloadFilesTask. The task
 * shows a progress dialog, posts the form through parseWebpage on a worker thread, then either
 * binds the collected records or shows a message. parseWebpage fills the shared listItemMonitor
 * with one map per record via addMonitoryDataToList and leaves a failure text in reminder; both
 * are read only after the task finishes. The two buttons and the options menu open other screens
 * and finish this one.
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

public class shanghai_monitor_detail extends Activity {

	/**
	 * Set by onCreateDialog when onPreExecute shows PROGRESS_DIALOG; onPostExecute cancels it
	 * through this field in both of its branches.
	 */
	ProgressDialog dialog; 
	ListView monitorListView;
	public String result="";
	private static final int PROGRESS_DIALOG = 0; 
	/**
	 * Length of the array doInBackground returns; only index 0, the outcome of parseWebpage, is
	 * read.
	 */
	private static final int DIMENSION = 1;
    /**
     * Ids count up from Menu.FIRST, so each item added in onCreateOptionsMenu matches exactly one
     * case in onOptionsItemSelected.
     */
    public static final int MANANGE_CAR = Menu.FIRST;
    public static final int RETURN_MENU = Menu.FIRST+1;
    public static final int CITY = Menu.FIRST+2;
    public static final int QUIT = Menu.FIRST+3;
	/**
	 * One map per violation record, filled on the worker thread and read afterwards on the UI
	 * thread; its keys must match the key array in displayMonitorAccDetail.
	 */
	private ArrayList<HashMap<String, String>> listItemMonitor;
	/**
	 * Parsed by position in parseWebpage and handed unchanged to the park screen by btPark.
	 */
	private String parmURL;
	private Intent myIntent = null;
	TextView tvReminder;
	ImageButton btMain;
	ImageButton btPark;
	LinearLayout llMain;
	// The message of a failed query, set by the background task and shown by onPostExecute.
	private String reminder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanghai_monitor_detail);
		listItemMonitor = new ArrayList<HashMap<String, String>>();
		monitorListView = (ListView) findViewById(R.id.monitorListView);
    	tvReminder=(TextView) findViewById(R.id.tvReminder);
    	btMain=(ImageButton) findViewById(R.id.btMain);
    	btPark=(ImageButton) findViewById(R.id.btPark);
        monitorListView.setVerticalScrollBarEnabled(false);
		
		myIntent = getIntent();
		// getData must be non-null here; its string form carries the three query fields
		// parseWebpage cuts out.
		parmURL=myIntent.getData().toString();
		
		// Started once per creation; the network work runs off the UI thread while the buttons
		// below are being wired.
		new DownloadFilesTask().execute(parmURL);
		
    	btMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
		        	Intent intent=new Intent();
			        intent.setClass(shanghai_monitor_detail.this,shanghai_traffic.class);
			        startActivity(intent);			        
		            shanghai_monitor_detail.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	
    	btPark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
			        Intent intent=new Intent();
			        intent.setClass(shanghai_monitor_detail.this,shanghai_park_detail.class);
			        // The park screen receives the same query data this screen was started with.
			        intent.setData(Uri.parse(parmURL));
			        startActivity(intent);			            
		            shanghai_monitor_detail.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) { 
	    switch (id) { 
	        case PROGRESS_DIALOG: 
	            dialog = new ProgressDialog(shanghai_monitor_detail.this); 
	            dialog.setMessage("正在查询，请稍候...");
	            dialog.setIndeterminate(true); 
	            dialog.setCancelable(true); 
	            return dialog; 
	        default: 
	            return null; 
	    } 
	}  	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. So
	 * listItemMonitor and reminder, written by the worker, are read only once it is done.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, boolean[]> {
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
			tvReminder=(TextView) findViewById(R.id.tvReminder);
			// llMain is first looked up here rather than in onCreate; onPostExecute shows either
			// it or tvReminder.
			llMain=(LinearLayout) findViewById(R.id.llMain);
		}
		
		protected boolean[] doInBackground(String... URL) {
			String parmURL = URL[0];
			boolean[] result = new boolean[DIMENSION];

			// If an IOException escapes, result[0] keeps Java's default false, so onPostExecute
			// takes the failure branch.
			try {
				result[0] = parseWebpage(parmURL);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void onPostExecute(boolean[] result) {
			// An empty list takes the same branch as a failed query; a query that failed shows its
			// own message instead of the no-records one.
			if (result[0] && (!listItemMonitor.isEmpty())) 	{						
				displayMonitorAccDetail();
		        tvReminder.setVisibility(View.GONE);
		        llMain.setVisibility(View.VISIBLE);
				dialog.cancel();
			} else {
				tvReminder.setText(result[0] ? "目前在本市没有被电子监控拍到过！" : reminder);
		        tvReminder.setVisibility(View.VISIBLE);
				llMain.setVisibility(View.GONE);

				dialog.cancel();
			}					
		}
	} 

	/**
	 * Posts the query and scrapes the result table into listItemMonitor. Returns true once request
	 * and parse finish, even with zero records. On any caught failure it sets reminder and returns
	 * false, including a malformed query string, which gets the network error text.
	 */
	private boolean parseWebpage(String parmURL) throws IOException {
		Vector<StringBuffer>vectorDetail= new Vector<StringBuffer>();
        HtmlCleaner cleaner = new HtmlCleaner();
        CleanerProperties props = cleaner.getProperties();

        props.setAllowHtmlInsideAttributes(true);
        props.setAllowMultiWordAttributes(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);
        CleanerTransformations transformations = new CleanerTransformations();
		TagTransformation head = new TagTransformation("head");
		transformations.addTransformation(head);
		TagTransformation script = new TagTransformation("script");
		transformations.addTransformation(script);
        
        TagTransformation tr_div = new TagTransformation("div");
        transformations.addTransformation(tr_div);
        
		TagTransformation tr_tr = new TagTransformation(
				"tr", "tr", false);
		tr_tr.addAttributeTransformation("bgcolor");
		transformations.addTransformation(tr_tr);

		TagTransformation tr_td = new TagTransformation(
				"td", "td", false);
		tr_td.addAttributeTransformation("bgcolor");
		tr_td.addAttributeTransformation("width");
		tr_td.addAttributeTransformation("height");
		tr_td.addAttributeTransformation("class");
		transformations.addTransformation(tr_td);

        // The table tag has no transformation, so its class attribute survives for the XPath query
        // below.
        cleaner.setTransformations(transformations);
		
		try {
			// parmURL carries the plate prefix index, the plate number and the vehicle type
			int index1=parmURL.indexOf("&");
			// Fields are cut by fixed offsets: four characters before the first value, six after
			// each ampersand. E.g. "xxx=3&xxxx=A1234&xxxx=2" gives index1=5, dis=3, index2=16,
			// carno="A1234" and type=2.
			int dis = Integer.valueOf(parmURL.substring(4, index1));
			int index2=parmURL.indexOf("&", (index1+1));
			String carno = parmURL
					.substring(index1+6, index2);
			int type = Integer.valueOf(parmURL.substring(index2+6,
					parmURL.length()));
			// The prefix and type indexes are mapped to strings by Shanghai_UtilHelper, and form
			// names and values are URL-encoded as GB2312.
			String urlPara = URLEncoder.encode("cardqz", "gb2312") + "="
					+ URLEncoder.encode(Shanghai_UtilHelper.indexToString(dis), "gb2312");
			urlPara += "&carnumber" + carno;
			urlPara += "&" + URLEncoder.encode("type1", "gb2312") + "="
					+ URLEncoder.encode(Shanghai_UtilHelper.indexToType(type), "gb2312");
            urlPara+="&"+URLEncoder.encode("act","gb2312")+"="+URLEncoder.encode("search", "gb2312");

			URL url = new URL("http://www.shjtaq.com/zwfg/dzjc_new.asp");

				URLConnection conn = url.openConnection();
				// Enabling output makes the connection send the written form as the request body,
				// which an HTTP connection sends as a POST.
				conn.setDoOutput(true);
				// Connect waits 3 s and reads wait 30 s; either expiring raises
				// SocketTimeoutException, which gets the timeout text below.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(30000);
				OutputStreamWriter wr = new OutputStreamWriter(conn
						.getOutputStream());
				wr.write(urlPara);
				wr.flush();
              // The response is decoded as GBK and passed straight to HtmlCleaner; the writer is
              // closed only after the whole page has been read.
              BufferedReader rd = new BufferedReader(new InputStreamReader(
                      conn.getInputStream(),"GBK"));

                      TagNode node = cleaner.clean(rd);
                      wr.close();
                      rd.close();

                      Object[] body=node.evaluateXPath("//table[@class='chinses1']");
                      int countTable = 0;
                      // Only the second matching table holds records; the others are counted and
                      // skipped before their rows are walked.
                      for(Object p : body){
                    	  countTable ++;
                          TagNode bn = (TagNode)p;

                          Object[] trObj=bn.evaluateXPath("//tr");
                          if (countTable!=2) {continue;}
                          // Skip the three header rows, then read each record from a group of seven rows
                          int countTR = -4;
                          vectorDetail.clear();
                          for (Object pTR : trObj) {
                          	countTR++;
                          	// Java's remainder keeps the sign, so rows 1 to 3 give -3, -2 and -1
                          	// and are skipped. Row 4 gives 0, and later rows cycle 0 to 6, e.g.
                          	// row 11 gives 7 % 7 = 0, starting the next record.
                          	countTR %=7;
                          	if(countTR==-3||countTR==-2||countTR==-1){continue;}
                        	TagNode bnTR = (TagNode)pTR;
                        	switch (countTR) {
                    		// First row of a record: cells 1, 3 and 5 become items 0 to 2.
                    		case 0:
                			{
                            	Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 1:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}                                				
            						case 3:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						case 5:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }
                    		break;}
                    		// Second row: cells 2 and 4 become items 3 and 4.
                    		case 1:{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
									 case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
									 case 4:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}                                				
            						}
                                }
                    			break;}
                    		// Rows 2 to 6 each add only their second cell, as items 5 to 9, so a
                    		// full record holds ten items.
                    		case 2:		{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }                   			
                    			break;
                    		}
                    		case 3:{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }
                    		break;}
                    		case 4:{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }
                    		break;                    			
                    		}
                    		case 5:{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }                   			
                    			break;
                    		}
                    		case 6:{
                    			Object[] tdObj=bnTR.evaluateXPath("//td");
                            	int countTD = 0;
                                for(Object pTD : tdObj){                            	
                                	countTD ++;
                                    switch (countTD) {
            						case 2:{TagNode bnTD = (TagNode)pTD;vectorDetail.add(bnTD.getText());break;}
            						}
                                }
                    		break;
                    		}
                            }
                            // Only countTR 6, the last row of a group, passes this test, so a
                            // record is stored once its ten items are in. A trailing incomplete
                            // group is never stored.
                            if (countTR>1&&countTR%6==0){
                            	addMonitoryDataToList(vectorDetail);
                            	vectorDetail.clear();
                            	}
                          }
                      }
				}catch (MalformedURLException e) {
					reminder = "网络错误，请重试。";
					return false;
				} catch (SocketTimeoutException e) {
					reminder = "查询超时，请重试。";
					return false;  
				} catch (Exception e) {
					e.printStackTrace();
					reminder = "网络错误，请重试。";
					return false;
				}
		return true;
		
	}	


	/**
	 * Relies on the ten-item order built in parseWebpage. With fewer items, Vector.get throws
	 * ArrayIndexOutOfBoundsException, which parseWebpage's general catch turns into the network
	 * error text. The last five fields pass through Shanghai_UtilHelper.trimText.
	 */
	private boolean addMonitoryDataToList(Vector<StringBuffer>monitorItem) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Serial", monitorItem.get(0).toString());
        map.put("AcciTime", monitorItem.get(1).toString());
        map.put("AcciCode", monitorItem.get(2).toString());
        map.put("AcciPlace", monitorItem.get(3).toString());
        map.put("AcciIns", monitorItem.get(4).toString());
        map.put("AcciBehavior", Shanghai_UtilHelper.trimText(monitorItem.get(5).toString()));
        map.put("AcciLaw", Shanghai_UtilHelper.trimText(monitorItem.get(6).toString()));
        map.put("AcciAccord", Shanghai_UtilHelper.trimText(monitorItem.get(7).toString()));
        map.put("AcciMoney", Shanghai_UtilHelper.trimText(monitorItem.get(8).toString()));
        map.put("AcciOther", Shanghai_UtilHelper.trimText(monitorItem.get(9).toString()));

        listItemMonitor.add(map);
		return true;
	}

	/**
	 * Called only from onPostExecute on the UI thread. Keys and view ids are matched by position,
	 * so the tenth key fills tvAcciOther and both arrays must stay in step.
	 */
	private boolean displayMonitorAccDetail() {
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItemMonitor,
				R.layout.shanghai_monitory_acclistview,
                new String[] {"Serial", "AcciTime",
                              "AcciCode",
                              "AcciPlace",
                              "AcciIns",
                              "AcciBehavior",
                              "AcciLaw",
                              "AcciAccord",
                              "AcciMoney",
                              "AcciOther"
                },
                new int[] {R.id.tvSerial, 
                           R.id.tvAcciTime, 
                           R.id.tvAcciCode,
                           R.id.tvAcciPlace,
                           R.id.tvAcciIns,
                           R.id.tvAcciBehavior,
                           R.id.tvAcciLaw,
                           R.id.tvAcciAccord,
                           R.id.tvAcciMoney,
                           R.id.tvAcciOther
                           }
		);

		monitorListView.setAdapter(listItemAdapter);
        return true;
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The third argument sets the display order, so the items appear in the order they are
        // added.
        menu.add(0, MANANGE_CAR, 0, "管理车辆");
        menu.add(0, RETURN_MENU, 1, "返回主界面");
        menu.add(0, CITY, 2, "切换城市");
        menu.add(0, QUIT, 3, "退出");

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    switch(item.getItemId()) {
    case MANANGE_CAR:{
        Intent intent=new Intent();
        intent.setClass(shanghai_monitor_detail.this,shanghai_carManage.class);
        startActivity(intent);
        shanghai_monitor_detail.this.finish();
        break;
	      }
    case RETURN_MENU:{
        Intent intent=new Intent();
        intent.setClass(shanghai_monitor_detail.this,shanghai_traffic.class);
        startActivity(intent);
        shanghai_monitor_detail.this.finish();
        break;
    	}
    case CITY:{
        Intent intent=new Intent();
        intent.setClass(shanghai_monitor_detail.this,switchCity.class);
        startActivity(intent);
        shanghai_monitor_detail.this.finish();
    	}
    case QUIT:
        this.finish();
        break;
    }
    return super.onOptionsItemSelected(item);
    }
}
