/*
 * Decides whether a date is a workday and writes a month's holiday calendar into table
 * TWFHOLIDAYS, through one shared instance. isWorkDay loads the row for the date's year and month.
 * If no row exists, Saturday and Sunday count as non-working. Otherwise it reads the column named
 * after the day of month by reflection on Holidays. setHolidaysToDB counts the month's existing
 * rows, then builds an update or an insert that marks listed days 1 and other days 0.
 */
package cn.com.garvanix.workflow.common.duration.db;

import cn.com.garvanix.workflow.db.DBHelper;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public final class HolidaysHelper{
	private static final Logger logger = Logger.getLogger(HolidaysHelper.class.getName());
	private static HolidaysHelper instance = new HolidaysHelper();
	private HolidaysHelper() {
	
	}
	
	public static HolidaysHelper getInstance() {
		return instance;
	}
	
	public boolean isWorkDay(Calendar cal) {
		List l = queryWorkDayFromDB(cal);
		boolean b = false;
		// A null or empty query result means the month was never configured, so the fixed weekday
		// rule applies.
		if(l == null || l.isEmpty()) {
			b = isWorkDayFromStandard(cal);
		} else {
			b = isWorkDayFromDB(l,cal);
		}
		return b;
	}
	/**
	 *如果周六或者周日则为假日
	 *如果为工作日返回真，否则返回假
	 */
	private boolean isWorkDayFromStandard(Calendar cal) {
		int DAY_OF_WEEK = cal.get(Calendar.DAY_OF_WEEK);
		if ( DAY_OF_WEEK != Calendar.SUNDAY && DAY_OF_WEEK != Calendar.SATURDAY) {
			return true;
		}
		return false;
	}
	
	private boolean isWorkDayFromDB(List l, Calendar cal) {
		// Only the first row is used if the month has several.
		Holidays h = (Holidays) l.get(0);
		int DAY_OF_MONTH = cal.get(Calendar.DATE);
		try {
			// The 15th, for example, calls getD15, so Holidays needs a getter for every day number
			// that can occur.
			Method m = Holidays.class.getMethod("getD" + DAY_OF_MONTH);
			String v = (String) m.invoke(h);
			// Only an exact "0" after trimming is a workday; null, "1" or any other value counts
			// as a holiday.
			if(v == null ||! v.trim().equals("0")) {
				return false;
			}
		} catch (Exception e) {
			logger.warn("[ isWorkDay ] \u4eceHolidays\u5bf9\u8c61\u4e2d\u83b7\u5f97\u5c5e\u6027[ D" + DAY_OF_MONTH + "]\u7684\u503c\u51fa\u9519\uff01\n" + e.toString());
			return false;
		}
		return true;
	}
	
	private List queryWorkDayFromDB(Calendar cal) {
		int YEAR = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to match stored months 1 to 12.
		int MONTH = cal.get(Calendar.MONTH) + 1;
		String sql = "SELECT * FROM TWFHOLIDAYS WHERE YEAR = " + YEAR + " AND MONTH = " + MONTH;
		return DBHelper.getInstance().getBeansFromSQL(sql,Holidays.class);
	}
	
	/**
	 * 将年月信息及假日信息写入数据库（已存在则修改，否则添加）
	 * @param sYear 处理的某年
	 * @param sMonth 处理的某月
	 * @param sDay 该月的天数
	 * @param holidays 假日的日期，在其中的日期设置为1，否则为0
	 * @throws SQLException
	 * @return 受影响的行数
	 */
	public int setHolidaysToDB(String sYear,String sMonth,String sDay,String[] holidays) throws SQLException {
		int rs = 0;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet re = null; 
		
		int counts = 0;
		String sql = "SELECT count(1) CNT FROM TWFHOLIDAYS WHERE YEAR = ? AND MONTH = ?";
		conn = DBHelper.getInstance().getConnection();
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sYear);
			stmt.setString(2, sMonth);
			re = stmt.executeQuery();
			// If several rows came back, the last CNT read wins.
			while(re.next()){
				counts = re.getInt("CNT");
			}
			StringBuffer buffer = new StringBuffer();
		
			if(counts>0){
			    buffer.append(" update TWFHOLIDAYS set ");
			    buffer.append(" DAYS=" + sDay);
			    // The loop bound parses sDay, so a non-numeric value throws before any write. With
			    // "30", columns D1 to D30 are set and D31 is left untouched.
			    for(int i = 1; i <= Integer.parseInt(sDay); i ++) {
					if(this.isExistDayInArr(i, holidays)) {
						buffer.append(" ,D" + String.valueOf(i) + "=1 ");
					} else {
						buffer.append(" ,D" + String.valueOf(i) + "=0 ");
					}
				}
			    buffer.append(" where YEAR = ? AND MONTH = ?");		    
			}else{
				buffer.append("insert into TWFHOLIDAYS(");
				buffer.append("YEAR,MONTH,DAYS");
				for(int i = 1; i <= Integer.parseInt(sDay); i ++) {
					buffer.append(",D" + String.valueOf(i));
				}
				buffer.append(") ");
				buffer.append("values(");
				buffer.append("?,");
				buffer.append("?,");
				buffer.append( sDay );
				for(int i = 1; i <= Integer.parseInt(sDay); i ++) {
					if(this.isExistDayInArr(i, holidays)){
						buffer.append(",1");
					} else {
						buffer.append(",0");
					}
				}
				buffer.append(") ");
			}		
			re.close();
			stmt.close();
			// Both statement forms hold exactly two placeholders, year then month, so the same two
			// bindings serve the WHERE clause and the values list.
			stmt = conn.prepareStatement(buffer.toString());
			stmt.setString(1, sYear);
			stmt.setString(2, sMonth);
			rs = stmt.executeUpdate();
		} finally {
			// 释放连接、语句和结果集，连接回到连接池
			if (re != null)
				re.close();
			if (stmt != null)
				stmt.close();
			// The connection is closed even when preparing or executing throws.
			conn.close();
		}
		return rs;
	}
	
	private boolean isExistDayInArr(int day, String[] arr) {
		boolean rs = false;
		for(int i = 0; i < arr.length; i ++) {
			String s = arr[i];
			// Null entries are skipped; a non-numeric entry throws NumberFormatException, and the
			// array itself must not be null.
			if(s != null && Integer.parseInt(s) == day) {
				rs = true;
				break;
			}
		}
		return rs;
	}
}
