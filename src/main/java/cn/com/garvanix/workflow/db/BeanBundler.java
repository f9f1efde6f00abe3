/*
 * Turns query rows, each a map from column name to value, into beans of one class by calling a
 * one-String-argument setter per column. Every value passes through toText first. Beans are
 * collected in row order, and a column with no matching setter is skipped.
 */
package cn.com.garvanix.workflow.db;

import cn.com.garvanix.workflow.commons.Contains;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 把查询结果的行（列名 -> 值）转换成bean：每列调用 set<列名> 方法，值都转为字符串
 */
public class BeanBundler {
	private static final Logger logger = Logger.getLogger(BeanBundler.class.getName());

	private final Class beanClass;

	public BeanBundler(Class beanClass) {
		this.beanClass = beanClass;
	}

	/**
	 * 每行一个bean，不返回null
	 */
	public List handle(List rows) {
		List result = new ArrayList();
		if (rows == null || beanClass == null)
			return result;
		for (int i = 0; i < rows.size(); i++) {
			try {
				// Needs an accessible no-argument constructor. Any failure in this row, including
				// a setter that throws, lands in the catch and the row yields no bean, so the
				// result can be shorter than rows.
				Object bean = beanClass.newInstance();
				Map row = (Map) rows.get(i);
				for (Iterator it = row.keySet().iterator(); it.hasNext();) {
					String column = (String) it.next();
					Method setter;
					try {
						setter = beanClass.getMethod("set" + Contains.firstCaptialToUpper(column.toLowerCase()), String.class);
					} catch (NoSuchMethodException e) {
						continue;// bean中没有该列
					}
					setter.invoke(bean, toText(row.get(column)));
				}
				result.add(bean);
			} catch (Exception e) {
				logger.error("[ handle() ] 转换数据到 [" + beanClass.getName() + "] 出错！\n" + e.toString());
			}
		}
		return result;
	}

	/**
	 * null stays null, and a Date becomes yyyy-MM-dd HH:mm:ss text. A BigDecimal uses
	 * toPlainString, so 1E+3 gives "1000"; anything else uses toString.
	 */
	private String toText(Object value) {
		if (value == null)
			return null;
		if (value instanceof java.util.Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}
}
