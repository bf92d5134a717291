/*
 * Shows the unprocessed traffic-violation records for one query on a Beijing traffic site.
 * onCreate takes the query string from the launching Intent and starts DownloadFilesTask, which
 * shows a progress dialog and then calls getAccidentDetail off the UI thread. getAccidentDetail
 * downloads the results table, fetches a detail page for each linked cell, and hands each row's
 * collected texts to addDataToList, which stores them in listItem. If it fails, it leaves a
 * message in reminder instead. onPostExecute then binds listItem through displayAccDetail or shows
 * reminder, closes the dialog and shows the back button again.
 */
package herman.traffic.beijing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import herman.traffic.R;
import herman.traffic.switchCity;

import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class accidentDetail extends Activity{
	
	/**
	 * Id passed to showDialog in onPreExecute and matched in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 0;
	/**
	 * Length of the array returned by doInBackground; only slot 0 is used, and it holds
	 * getAccidentDetail's result.
	 */
	private static final int DIMENSION = 1;
	
	/**
	 * Menu item ids are consecutive from Menu.FIRST and are matched in onOptionsItemSelected.
	 */
	public static final int MANANGE_CAR = Menu.FIRST;
	public static final int RETURN_MENU = Menu.FIRST + 1;
	public static final int CITY = Menu.FIRST + 2;
	public static final int QUIT = Menu.FIRST + 3;
	
	public String test;
	
	
	private Intent myIntent;
	LinearLayout llMain;
	TextView tvReminder;
	ListView mainListView;
	Button btMain;
	ProgressDialog dialog;
	/**
	 * One map per record row, filled on the background thread by addDataToList and bound to the
	 * list only after the load finishes.
	 */
	private ArrayList<HashMap<String, String>> listItem;
	// The message for tvReminder, set by the background load and shown by onPostExecute.
	private String reminder;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		setContentView(R.layout.beijing_accidentdetail);
		
		myIntent = getIntent();
		// The Intent data is the query string that getAccidentDetail appends after "?"; with no
		// data set, getData() returns null and this call throws.
		String parmURL= myIntent.getData().toString();
		
		listItem = new ArrayList<HashMap<String, String>>();
		mainListView = (ListView) findViewById(R.id.mainListView);
		tvReminder = (TextView) findViewById(R.id.tvReminder);
		btMain = (Button) findViewById(R.id.btMain);
		
		// DO task in background
		new DownloadFilesTask().execute(parmURL);
		
		// The button returns to the traffic screen and finishes this one; onPreExecute hides it
		// while loading.
		btMain.setOnClickListener(
				new Button.OnClickListener(){
					public void onClick(View v){
						try{
							Intent intent=new Intent();
							intent.setClass(accidentDetail.this, traffic.class);
							startActivity(intent);
							finish();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
		);
	}
	
	/** Fetch the accident records and their details */
	private boolean getAccidentDetail(String parmURL)
	{		
		// Reused for every row: it is cleared at the start of each row, then gets each cell's text
		// followed by the texts from that cell's detail page, and addDataToList reads it by fixed
		// index.
		Vector<StringBuffer> vectorDetail = new Vector<StringBuffer>();

		// define html Cleaner
		HtmlCleaner cleaner = new HtmlCleaner();
		CleanerProperties props = cleaner.getProperties();
		props.setAllowHtmlInsideAttributes(true);
		props.setAllowMultiWordAttributes(true);
		props.setRecognizeUnicodeChars(true);
		props.setOmitComments(true);
		
		String myURL = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp";
		myURL = myURL+"?"+parmURL;
		
		try {
			URL listURL = new URL(myURL);
			
			URLConnection listConn = listURL.openConnection();
			// Connection timeout 3 seconds, read timeout 30 seconds; either one raises the
			// SocketTimeoutException handled below.
			listConn.setConnectTimeout(3000);
			listConn.setReadTimeout(30000);
			// The pages are decoded as GB2312 before HtmlCleaner parses them into a tag tree.
			InputStreamReader inSR = new InputStreamReader( listConn.getInputStream(), "GB2312" );
			TagNode node = cleaner.clean(inSR);
			inSR.close();
			
			// Takes the first table with this border colour; if none matches, indexing [0] throws
			// and the general catch reports a network error.
			TagNode tableNode = (TagNode) node.evaluateXPath("//table[@bordercolor='#C2C2C2']")[0];
			
			Object[] listTR = tableNode.evaluateXPath("//tr");

			// The first two rows are headers, so more than two rows means there is at least one
			// record.
			if(listTR.length>2){
				// get detail accident info
				int countTR = 0;
				for(Object listON : listTR)
				{
					countTR++;
					// as the first two TR are title, will not display
					if(countTR>=3)
					{
						TagNode listNode = (TagNode)listON;
						// Each cell's text is added in order, so the cell positions decide which
						// map key each value gets.
						Object[] listObj = listNode.evaluateXPath("//td");

						vectorDetail.clear();
						int countTD = 0;
						for(Object list: listObj)
						{
							TagNode tdList = (TagNode)list;
							vectorDetail.add(tdList.getText());
							countTD++;
							
							TagNode aNode = tdList.findElementByName("a", true);
							if(aNode!=null)
							{
								String attrA = aNode.getAttributeByName("onClick");
								// Cuts the code out of the link's onClick text: it starts 5
								// characters after "wzdm", skipping the name and one separator,
								// and ends at the next quote, so "...wzdm=123'..." gives "123".
								int indexStart = attrA.indexOf("wzdm");
								int indexEnd = attrA.indexOf("'",indexStart);
								String wzdm = attrA.substring(indexStart+5, indexEnd);

								// get detail info
								String queryDetailURL = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzxwxxxx.jsp";
								queryDetailURL = queryDetailURL + "?wzdm=" + wzdm;

								// A separate blocking request with the same timeouts is made for
								// each linked cell, one after another.
								URL detailURL = new URL(queryDetailURL);
								URLConnection detailConn = detailURL.openConnection();
								detailConn.setConnectTimeout(3000);
								detailConn.setReadTimeout(30000);
								InputStreamReader detailSR = new InputStreamReader( detailConn.getInputStream(), "GB2312" );
								TagNode detailNode = cleaner.clean(detailSR);
								detailSR.close();
								Object[] detailNS = detailNode.evaluateXPath("//span[@class='font121']");
								for(Object detailON : detailNS)
								{
									TagNode acciNode = (TagNode)detailON;

									// UtilHelper.pad removes "&nbsp;" and appends the law's title
									// after each "实施".
									StringBuffer sb = new StringBuffer( UtilHelper.pad(acciNode.getText().toString()) );
									vectorDetail.add(sb);
								}
							}
						}
						
						// A row with at most one cell stops the whole load with the "no records"
						// message, so rows already added to listItem are not displayed.
						if(countTD>1)
						{
							addDataToList(vectorDetail);
						}
						else
						{
							reminder = "您没有未接受处理的违章记录，谢谢！";
							return false;
						}
					}
				}	
			}
			else 
			{
				reminder = "您没有未接受处理的违章记录，谢谢！";
				return false;
			}
			// Reached only when every data row had more than one cell.
			return true;
				
		} catch (MalformedURLException mue) {
			reminder = "网络错误，请重试。";
			return false;
		} catch (SocketTimeoutException se) {
			reminder = "查询超时，请重试。";
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			reminder = "网络错误，请重试。";
			return false;
		}
	}
	
	/**
	 * Reads entries 0 to 9, so a row with fewer than ten entries throws inside getAccidentDetail's
	 * try and ends as a network error; the keys must match the ones displayAccDetail binds.
	 */
	private boolean addDataToList(Vector<StringBuffer> vectorDetail){
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Serial", vectorDetail.get(0).toString());
		map.put("AcciTime", vectorDetail.get(1).toString());
		map.put("AcciPlace", vectorDetail.get(2).toString());
		map.put("AcciBehavior", vectorDetail.get(3).toString());
		map.put("AcciCode", vectorDetail.get(4).toString());
		// index 5 is skipped
		map.put("AcciLaw", vectorDetail.get(6).toString());
		map.put("AcciScore", vectorDetail.get(7).toString());
		map.put("AcciFine", vectorDetail.get(8).toString());
		map.put("AcciStatus", vectorDetail.get(9).toString());
		listItem.add(map);

		return true;
	}
	
	private boolean displayAccDetail(){
		// The key array and the view-id array are paired by position, so each key fills the
		// TextView at the same index.
		SimpleAdapter listItemAdapter = new SimpleAdapter( this, 
													 listItem,
													 R.layout.beijing_acclistview,
													 new String[]{ "Serial", "AcciTime", "AcciPlace", "AcciBehavior",
															       "AcciCode", "AcciLaw", "AcciScore", "AcciFine", "AcciStatus" },
													 new int[]{ R.id.tvSerial, R.id.tvAcciTime, 
																R.id.tvAcciPlace, R.id.tvAcciBehavior,
																R.id.tvAcciCode, R.id.tvAcciLaw, R.id.tvAcciScore, 
																R.id.tvAcciFine, R.id.tvAcciStatus} );
		mainListView.setAdapter(listItemAdapter);
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			// Stores the dialog in the field that onPostExecute later cancels.
			dialog = new ProgressDialog(accidentDetail.this);
			dialog.setMessage("正在查询，请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}
	
	// Start to create the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		{
			// manage car
			menu.add( 0, MANANGE_CAR, 0, "管理车辆");
			// return main page
			menu.add( 0, RETURN_MENU, 1, "返回主界面");
			// Switch city
			menu.add( 0, CITY, 2, "切换城市");
			// Quit
			menu.add( 0, QUIT, 3, "退出");
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation case starts the target activity and finishes this one.
		switch (item.getItemId()) {
			case MANANGE_CAR:
			{
				Intent intent = new Intent();
				intent.setClass(accidentDetail.this, carManage.class);
				startActivity(intent);
				finish();
			}
			break;
			case RETURN_MENU:
			{
				Intent intent = new Intent();
				intent.setClass(accidentDetail.this, traffic.class);
				startActivity(intent);
				finish();
			}
			break;
			case CITY:
			{
				Intent intent=new Intent();
				intent.setClass(accidentDetail.this, switchCity.class);
				startActivity(intent);
				finish();
			}
			case QUIT:
			{
				finish();
			}
			break;
		}
		// The base class handles any item id not listed above.
		return super.onOptionsItemSelected(item);
	}
	

	
	/***********************	start of the class ***********************************/
	// A nested class that loads the records in the background
	private class DownloadFilesTask extends
	AsyncTask<String, Integer, boolean[]> {
		@Override
		protected void onPreExecute() {
			// The first showDialog call creates the dialog through onCreateDialog, which sets the
			// dialog field.
			showDialog(PROGRESS_DIALOG);
			
			tvReminder = (TextView) findViewById(R.id.tvReminder);
			llMain = (LinearLayout) findViewById(R.id.llMain);
			// Hidden while loading; onPostExecute makes it visible again whatever the result.
			btMain.setVisibility(View.GONE);
		}
		
		// The part will be executed in the background
		@Override
		protected boolean[] doInBackground(String... URL) {
			// initialize parameter URL, get input
			String parmURL = URL[0];
			
			boolean status[] = new boolean[DIMENSION];
			
			// The network work runs here, on the background thread; reminder is set here and read
			// later in onPostExecute.
			status[0]=getAccidentDetail(parmURL);
			
			return status;
		}
		
		// when finished, execute
		protected void onPostExecute(boolean status[]) {
			// Display the result 
			if( status[0] )
			{
				// The list is shown and the message hidden only when the load succeeded.
				displayAccDetail();
				tvReminder.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);		
				dialog.cancel();	
			}
			else
			{
				// On failure, reminder holds the "no records", timeout or network-error message.
				tvReminder.setText(reminder);
				tvReminder.setVisibility(View.VISIBLE);
				llMain.setVisibility(View.GONE);
				dialog.cancel();
			}
			
			btMain.setVisibility(View.VISIBLE);
		}
	}
	
/***********************	end of the class ***********************************/
	
}
