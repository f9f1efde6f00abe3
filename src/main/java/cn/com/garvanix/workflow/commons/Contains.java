/*
 * Static helpers used across the workflow code: capitalising a first letter, generating time-based
 * keys, evaluating a two-operand comparison, testing for blank strings and formatting today's
 * date. The key methods are synchronized on the class, which also guards the shared counter used
 * by getStringTableKey.
 */
package cn.com.garvanix.workflow.commons;

import cn.com.garvanix.workflow.exception.ParserException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 常用的一些工具类方法
 */
public final class Contains {
	private static int count = 1;
	private Contains() {
	}

	public static String firstCaptialToUpper(String v) {
		String result = v;
		// Null or blank input comes back unchanged. "abc" gives "Abc", but " abc" is unchanged
		// because its first character is a space.
		if (v != null && v.trim().length() > 0) {
			if (v.trim().length() == 1) {
				result = v.toUpperCase();
			} else {
				result = v.substring(0, 1).toUpperCase() + v.substring(1);
			}
		}
		return result;
	}
	public static synchronized long getLongTableKey(){
		// Two calls in the same millisecond return the same key.
		return System.currentTimeMillis();
	}

	public static synchronized String getStringTableKey() {
		count++;
		SecureRandom rand = new SecureRandom();
		List list = new ArrayList();
		int max = 1000 * 100;
		String r = "001" ;
		// The loop only counts ten iterations; r keeps just the last draw, a number below
		// 10,000,000.
		while (list.size() < 10) {
			list.add(rand.nextInt(max) + "");           
			r= rand.nextInt(max * 100)  +"";
		}
		// The key is milliseconds, then the random number, the incremented counter and a number
		// from 0 to 99. For example, "4567", counter 5 and 42 give millis followed by "4567542".
		r = r+count+new Random().nextInt(100);
		return "" + System.currentTimeMillis() + r;
	}

	public static boolean parseExpression(String v1, String v2, String sign)
			throws ParserException {
		if (isNull(v1)) {
			throw new ParserException(" [ parseException ]\u8868\u8fbe\u5f0f\u5de6\u7aef\u4e3anull");
		}
		if (isNull(v2)) {
			throw new ParserException(" [ parseException ]\u8868\u8fbe\u5f0f\u53f3\u7aef\u4e3anull");
		}
		if (isNull(sign)) {
			throw new ParserException(" [ parseException ]\u8868\u8fbe\u5f0f\u64cd\u4f5c\u7b26\u4e3anull");
		}
		// Equality compares trimmed text, so "01" = "1" is false.
		if (sign.trim().equals("==") || sign.trim().equals("=")) {
			return v1.trim().equals(v2.trim());
		} else if (sign.trim().equals("!=") || sign.trim().equals("<>")) {
			return !v1.trim().equals(v2.trim());
		} else if (sign.trim().equals(">") || sign.trim().equals("&gt")) {
			try {
				if (Long.parseLong(v1.trim()) > Long.parseLong(v2.trim())) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				throw new ParserException("[ parseExpression() ] \u8868\u8fbe\u5f0f\u5305\u542b\u975e\u6cd5\u6570\u5b57\u3002\u8868\u8fbe\u5f0f\u4e3a[ " + v1 + sign + v2 + " ]");
			}
		} else if (sign.trim().equals(">=") || sign.trim().equals("&ge")) {
			try {
				if (Long.parseLong(v1.trim()) >= Long.parseLong(v2.trim())) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				throw new ParserException("[ parseExpression() ] \u8868\u8fbe\u5f0f\u5305\u542b\u975e\u6cd5\u6570\u5b57\u3002\u8868\u8fbe\u5f0f\u4e3a[ " + v1 + sign + v2 + " ]");
			}
		} else if (sign.trim().equals("<") || sign.trim().equals("&lt")) {
			try {
				if (Long.parseLong(v1.trim()) < Long.parseLong(v2.trim())) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				throw new ParserException("[ parseExpression() ] \u8868\u8fbe\u5f0f\u5305\u542b\u975e\u6cd5\u6570\u5b57\u3002\u8868\u8fbe\u5f0f\u4e3a[ " + v1 + sign + v2 + " ]");
			}
		} else if (sign.trim().equals("<=") || sign.trim().equals("&le")) {
			try {
				if (Long.parseLong(v1.trim()) <= Long.parseLong(v2.trim())) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				throw new ParserException("[ parseExpression() ] \u8868\u8fbe\u5f0f\u5305\u542b\u975e\u6cd5\u6570\u5b57\u3002\u8868\u8fbe\u5f0f\u4e3a[ " + v1 + sign + v2
						+ " ]");
			}
		} else {
			// An unknown operator yields false rather than an exception.
			return false;
		}
	}
	public static boolean isNull( String obj) {
		if (obj == null || obj.trim().length() <= 0) {
			return true;
		}
		return false;
	}
	
	public static String getCurrentTime(){
		Calendar c=Calendar.getInstance();
		// Month and day are not zero-padded, so March 5 gives year-3-5.
		return c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DATE);
	}
}
