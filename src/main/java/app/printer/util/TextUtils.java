/*
 * String helpers on top of Apache Commons Lang StringUtils: emptiness checks and left zero
 * padding.
 */
package app.printer.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 文本处理工具
 */
public class TextUtils extends StringUtils {
	
	/**
	 * 检查空值
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * 检查非空值
	 */
	public static boolean hasText(String str) {
		return !isNullOrEmpty(str);
	}

	/**
	 * 不足位数补零.
	 * 
	 * @param len 附0后的长度。
	 */
	public static String padLeft(String text, int len) {
		// Text of length len or longer comes back unchanged. "6f" padded to 4 gives "006f".
		StringBuffer sb = new StringBuffer(text);

		int count = len - text.length();

		for (int i = 0; i < count; i++) {
			sb.insert(0, "0");
		}

		return sb.toString();
	}
	
}
