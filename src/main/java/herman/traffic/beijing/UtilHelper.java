package herman.traffic.beijing;

import android.app.Activity;

/**
 * Holds only static helpers, called without an instance.
 */
public class UtilHelper extends Activity{
	/**
	 * Convert a province code to its one-character Chinese abbreviation
	 * @param idx: Int
	 * @return String abbreviation, or empty if the code is unknown
	 */
	public static String indexToString(int idx){
		// A code with no case, such as 99, returns this empty string.
		String strOutput="";
		
		switch(idx){
		// Municipalities
			case 11: strOutput="京"; break;
			case 12: strOutput="津"; break;
			case 31: strOutput="沪"; break;
			
		// 华北
			// Hebei
			case 13: strOutput="冀"; break;
			// Shanxi
			case 14: strOutput="晋"; break;
			// Neimongol
			case 15: strOutput="蒙"; break;
			
		// 东北
			// Liaoning
			case 21: strOutput="辽"; break;
			// Jilin
			case 22: strOutput="吉"; break;
			// Heilongjiang
			case 23: strOutput="黑"; break;
			
		// 华东
			// Shandong
			case 37: strOutput="鲁"; break;
			// Jiangsu
			case 32: strOutput="苏"; break;
			// Anhui
			case 34: strOutput="皖"; break;
			// Zhejiang
			case 33: strOutput="浙"; break;
			// Fujian
			case 35: strOutput="闽"; break;
			// Jiangxi
			case 36: strOutput="赣"; break;
			
		// 华中
			// Henan
			case 41: strOutput="豫"; break;
			// Hubei
			case 42: strOutput="鄂"; break;
			// Hunan
			case 43: strOutput="湘"; break;
			
		// 华南
			// Guangdong
			case 44: strOutput="粤"; break;
			// Guangxi
			case 45: strOutput="桂"; break;
			// Hainan
			case 46: strOutput="琼"; break;
			
		// 西南
			// Sichuan
			case 51: strOutput="川"; break;
			// Guizhou
			case 52: strOutput="贵"; break;
			// Yunnan
			case 53: strOutput="云"; break;
			// Xizang
			case 54: strOutput="藏"; break;
			
		// 西北
			// Shaanxi
			case 61: strOutput="陕"; break;
			// Gansu
			case 62: strOutput="甘"; break;
			// Qinghai
			case 63: strOutput="青"; break;
			// Ningxia
			case 64: strOutput="宁"; break;
			// Xinjiang
			case 65: strOutput="新"; break;
		
			case 71: strOutput="台"; break;
			}
		return strOutput;
	}
	
	/**
	 * Removes literal "&nbsp;" text from scraped cells. Every occurrence of "实施" gets the law's
	 * title appended after it, not just the first.
	 */
	public static String pad(String strInput){
		return strInput.replace("&nbsp;", "").
					  replace("实施", "实施 <中华人民共和国道路交通安全法>");
	}
	
	/**
	 * Only ASCII a-z change, and all other characters pass through unchanged. For example, "粤b12x"
	 * becomes "粤B12X".
	 */
	public static String toUperCase(String strInput){
		String strOutput="";
		
		int count=strInput.length();
		
		for(int i=0;i<count;i++){
			char x=strInput.charAt(i);
			if(x>='a' && x<='z'){
				// Lower and upper ASCII letters differ by 32. For example, 'b' (98) becomes 'B'
				// (66).
				x=(char)(x-'a'+'A');
			}
			strOutput=strOutput+x;
		}
		return strOutput;
	}
}
