/*
 * Finds emoticon codes and @mentions in chat text with two regular expressions and turns the
 * emoticon codes into inline images. getAtailList collects mention matches and getAtailNames
 * strips their first and last characters; analyzeExpression wraps a message in a SpannableString,
 * and dealExpression lays an ImageSpan over each code for which AceTools supplies an image. All
 * members are static, and the constructor is private.
 */
package synenia.util;

import synenia.android.AceApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则匹配工具类
 */
public class RegexUtil {

	/**
	 * 定义表情格式表式
	 */
	public static final String REGEX_MSG_EXPRESSION = "\\[/[^]]{1,}\\]";
	
	/**
	 * 匹配 "@名字:" 格式
	 */
	public static final String REGEX_A_TAIL = "[@][[^@]*]{1,}?[:]";
	
	/**
	 * 防止通过new操作进行实例化
	 */
	private RegexUtil() {
		new Exception("该类不可实例化");
	}
	
	/**
	 * 获取需要匹配的@语句
	 * @param str
	 * @return
	 */
	public static List<String> getAtailList(String str){
		List<String> aTailList = new ArrayList<String>();
		// The pattern is compiled again on every call, and matches are returned in text order.
		Pattern p = Pattern.compile(REGEX_A_TAIL);
		Matcher m = p.matcher(str);
        while (m.find()) {
            aTailList.add(m.group());
        }
		return aTailList;
	}
	
	public static List<String> getAtailNames(String str){
		List<String> aTailList = getAtailList(str);
		List<String> aTailNames = new ArrayList<String>();
		for (int i = 0; i < aTailList.size(); i++) {
			String nameStr = aTailList.get(i);
			// Drops the leading @ and the trailing colon, e.g. "@Tom:" gives "Tom".
			aTailNames.add(nameStr.subSequence(1, nameStr.length() - 1).toString());
		}
		return aTailNames;
	}
	    /**
	     * Read once when the class loads, so AceApplication.context must already be set by then
	     * for the image spans to get their context.
	     */
	    private static Context context = AceApplication.context;  
	  
		  
	    /** 
	     * 解析 [表情] 到相应的图片 
	     *  
	     * @return 合成图片后的结果字符 
	     */  
		public static SpannableString analyzeExpression(String msg) {
			SpannableString span = new SpannableString(msg);
			// CASE_INSENSITIVE changes nothing here, since the pattern contains no letters.
			Pattern p = Pattern.compile(REGEX_MSG_EXPRESSION, Pattern.CASE_INSENSITIVE);
			try {
				// Starting at 0 means no match is skipped; if an exception is thrown, the spans
				// already set stay in place and the partly converted text is still returned.
				dealExpression(span, p, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return span;
		}
	  
	    /** 
	     * 对表情字符串进行图片转换 
	     *  
	     * @param span 
	     * @param p 
	     * @param start 
	     */  
	    private static void dealExpression(SpannableString span, Pattern p,  
	            int start) throws Exception {  
	        // Sets one image span per match, then keeps scanning from that match's end
	        // in the same loop.
	        Matcher m = p.matcher(span);  
	        while (m.find()) {
	        	String key = m.group();
	        	// Matches that begin before start are ignored, so a caller can begin converting
	        	// partway through the text.
	        	if (m.start() < start) {
					continue;
				}
	        	Bitmap b = AceTools.getExpressionImage(key);
	        	// Codes with no image stay as plain text.
	        	if (b == null) {
					continue;
				}
	        	ImageSpan imageSpan = new ImageSpan(context, b);
	        	int end = m.start() + key.length();
	        	// The span covers exactly the code's characters; with INCLUSIVE_EXCLUSIVE, text
	        	// inserted at its start joins the span and text inserted at its end does not.
	        	span.setSpan(imageSpan, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        	// Scanning stops once a replaced code reaches the end of the text.
	        	if (end < span.length()) {
					continue;
				}
	        	break;
	        }
	    }
}
