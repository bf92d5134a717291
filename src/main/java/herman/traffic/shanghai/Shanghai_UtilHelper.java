/*
 * Turns the integer codes used by the Shanghai screens into display strings, and strips "&nbsp;"
 * and spacing from text. indexToType and indexToCleanType read the same 1 to 24 plate-type codes:
 * the first puts a two-digit prefix and a slash before each label, and the second returns the bare
 * label. indexToString maps 1 to 34 to a one-character region label. pad and trimText are plain
 * string rewrites, and no method in the class keeps any state.
 */
package herman.traffic.shanghai;

import android.app.Activity;

public class Shanghai_UtilHelper extends Activity{

	/**
	 * Any code outside 1 to 24 matches no case and returns "". Codes 1 and 2 carry the prefixes
	 * "02" and "01", so the prefix equals the code only from 3 to 24; for example, 5 gives
	 * "05/境外汽车号牌".
	 */
	public static String indexToType(int type) {
		String strType = "";
		switch (type) {
		case 1:
			strType = "02/小型汽车号牌";
			break;
		case 2:
			strType = "01/大型汽车号牌";
			break;
		case 3:
			strType = "03/使馆汽车号牌";
			break;
		case 4:
			strType = "04/领馆汽车号牌";
			break;
		case 5:
			strType = "05/境外汽车号牌";
			break;
		case 6:
			strType = "06/外籍汽车号牌";
			break;
		case 7:
			strType = "07/两、三轮摩托车号牌";
			break;
		case 8:
			strType = "08/轻便摩托车号牌";
			break;
		case 9:
			strType = "09/使馆摩托车号牌";
			break;
		case 10:
			strType = "10/领馆摩托车号牌";
			break;
		case 11:
			strType = "11/境外摩托车号牌";
			break;
		case 12:
			strType = "12/外籍摩托车号牌";
			break;
		case 13:
			strType = "13/农用运输车号牌";
			break;
		case 14:
			strType = "14/拖拉机号牌";
			break;
		case 15:
			strType = "15/挂车号牌";
			break;
		case 16:
			strType = "16/教练汽车号牌";
			break;
		case 17:
			strType = "17/教练摩托车号牌";
			break;
		case 18:
			strType = "18/试验汽车号牌";
			break;
		case 19:
			strType = "19/试验摩托车号牌";
			break;
		case 20:
			strType = "20/临时入境汽车号牌";
			break;
		case 21:
			strType = "21/临时入境摩托车号牌";
			break;
		case 22:
			strType = "22/临时行驶车号牌";
			break;
		case 23:
			strType = "23/警用汽车号牌";
			break;
		case 24:
			strType = "24/警用摩托号牌";
			break;

		}
		return strType;
	}
	
	
	/**
	 * Uses the same codes and labels as indexToType but drops the prefix. Its order matches
	 * typeNames in shanghai_carAdd, where position i is stored as code i+1, so code 1 gives
	 * typeNames[0]. Any other code gives "".
	 */
	public static String indexToCleanType(int type) {
		String strType = "";
		switch (type) {
		case 1:
			strType = "小型汽车号牌";
			break;
		case 2:
			strType = "大型汽车号牌";
			break;
		case 3:
			strType = "使馆汽车号牌";
			break;
		case 4:
			strType = "领馆汽车号牌";
			break;
		case 5:
			strType = "境外汽车号牌";
			break;
		case 6:
			strType = "外籍汽车号牌";
			break;
		case 7:
			strType = "两、三轮摩托车号牌";
			break;
		case 8:
			strType = "轻便摩托车号牌";
			break;
		case 9:
			strType = "使馆摩托车号牌";
			break;
		case 10:
			strType = "领馆摩托车号牌";
			break;
		case 11:
			strType = "境外摩托车号牌";
			break;
		case 12:
			strType = "外籍摩托车号牌";
			break;
		case 13:
			strType = "农用运输车号牌";
			break;
		case 14:
			strType = "拖拉机号牌";
			break;
		case 15:
			strType = "挂车号牌";
			break;
		case 16:
			strType = "教练汽车号牌";
			break;
		case 17:
			strType = "教练摩托车号牌";
			break;
		case 18:
			strType = "试验汽车号牌";
			break;
		case 19:
			strType = "试验摩托车号牌";
			break;
		case 20:
			strType = "临时入境汽车号牌";
			break;
		case 21:
			strType = "临时入境摩托车号牌";
			break;
		case 22:
			strType = "临时行驶车号牌";
			break;
		case 23:
			strType = "警用汽车号牌";
			break;
		case 24:
			strType = "警用摩托号牌";
			break;

		}
		return strType;
	}
	
	/**
	 * Codes 1 to 34 map to region abbreviations, and anything else gives "".
	 */
	public static String indexToString(int dis){
		String strDis = "";
		switch(dis){
		case 1:
			strDis = "沪";
			break;
		case 2:
			strDis = "京";
			break;
		case 3:
			strDis = "津";
			break;
		case 4:
			strDis = "冀";
			break;
		case 5:
			strDis = "晋";
			break;
		case 6:
			strDis = "蒙";
			break;
		case 7:
			strDis = "辽";
			break;
		case 8:
			strDis = "吉";
			break;
		case 9:
			strDis = "黑";
			break;
		case 10:
			strDis = "苏";
			break;
		case 11:
			strDis = "浙";
			break;
		case 12:
			strDis = "皖";
			break;
		case 13:
			strDis = "闽";
			break;
		case 14:
			strDis = "赣";
			break;
		case 15:
			strDis = "鲁";
			break;
		case 16:
			strDis = "豫";
			break;
		case 17:
			strDis = "鄂";
			break;
		case 18:
			strDis = "湘";
			break;
		case 19:
			strDis = "粤";
			break;
		case 20:
			strDis = "桂";
			break;
		case 21:
			strDis = "琼";
			break;
		case 22:
			strDis = "川";
			break;
		case 23:
			strDis = "贵";
			break;
		case 24:
			strDis = "云";
			break;
		case 25:
			strDis = "藏";
			break;
		case 26:
			strDis = "陕";
			break;
		case 27:
			strDis = "甘";
			break;
		case 28:
			strDis = "青";
			break;
		case 29:
			strDis = "宁";
			break;
		case 30:
			strDis = "新";
			break;
		case 31:
			strDis = "台";
			break;
		case 32:
			strDis = "港";
			break;
		case 33:
			strDis = "渝";
			break;
		case 34:
			strDis = "澳";
			break;
		}
		return strDis;
	}
	
	/**
	 * Strips "&nbsp;" and adds the law title after every occurrence of "实施", not only the first. A
	 * null str throws NullPointerException.
	 */
	public static String pad(String str) {
		return str.replace("&nbsp;","")
				.replace("实施","实施 <中华人民共和国道路交通安全法>");
	}
	
	/**
	 * Removes "&nbsp;", each "\r\n" pair and every ASCII space, then trim() drops any remaining
	 * leading or trailing characters up to U+0020. For example, " a b\r\n" becomes "ab". A lone
	 * "\n" between words stays, a full-width space stays because trim() does not remove it, and a
	 * null str throws NullPointerException.
	 */
	public static String trimText(String str){
		return str.replace("&nbsp;","")
				.replace("\r\n","")
				.replace(" ","")
				.trim();
	}
}
