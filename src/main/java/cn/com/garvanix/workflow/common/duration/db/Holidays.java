/*
 * Holds one month of a holiday calendar as plain strings: the year, the month, the number of days
 * in the month and one flag per day. No method parses, validates or cross-checks these values;
 * every accessor only reads or writes its own field. Each setter takes a single String argument,
 * which is the setter signature BeanBundler looks up by reflection when it fills a bean from a
 * query row.
 */
package cn.com.garvanix.workflow.common.duration.db;

/**
 * 假日表 TWFHOLIDAYS 的一行：某年某月的天数及每天是否为假日（"0" 为工作日）
 */
public class Holidays {
	
	/**
	 * Stored as text exactly as set; this class never converts it to a number, so any ordering of
	 * years done on this value is string ordering.
	 */
	private String year;// 年
	private String month;// 月
	/**
	 * Nothing ties this count to the per-day fields: a month with 28 days still has d29, d30 and
	 * d31, and whatever they hold is kept as is.
	 */
	private String days;// 该月的天数
	/**
	 * Per-day flag. If the bean is filled by BeanBundler, a null column arrives here as null,
	 * because its toText passes null through unchanged.
	 */
	private String d1;// 1日
	private String d2;// 2日
	private String d3;// 3日
	private String d4;// 4日
	private String d5;// 5日
	private String d6;// 6日
	private String d7;// 7日
	private String d8;// 8日
	private String d9;// 9日
	private String d10;// 10日
	private String d11;// 11日
	private String d12;// 12日
	private String d13;// 13日
	private String d14;// 14日
	private String d15;// 15日
	private String d16;// 16日
	private String d17;// 17日
	private String d18;// 18日
	private String d19;// 19日
	private String d20;// 20日
	private String d21;// 21日
	private String d22;// 22日
	private String d23;// 23日
	private String d24;// 24日
	private String d25;// 25日
	private String d26;// 26日
	private String d27;// 27日
	private String d28;// 28日
	private String d29;// 29日
	private String d30;// 30日
	private String d31;// 31日
	
	/**
	 * Accessors are plain field reads and writes with no side effects, so the order in which the
	 * setters run does not matter.
	 */
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	/**
	 * Returns null when day 1 was never set: "0".equals(getD1()) handles that case, while
	 * getD1().equals("0") throws a NullPointerException.
	 */
	public String getD1() {
		return d1;
	}
	public void setD1(String d1) {
		this.d1 = d1;
	}
	public String getD2() {
		return d2;
	}
	public void setD2(String d2) {
		this.d2 = d2;
	}
	public String getD3() {
		return d3;
	}
	public void setD3(String d3) {
		this.d3 = d3;
	}
	public String getD4() {
		return d4;
	}
	public void setD4(String d4) {
		this.d4 = d4;
	}
	public String getD5() {
		return d5;
	}
	public void setD5(String d5) {
		this.d5 = d5;
	}
	public String getD6() {
		return d6;
	}
	public void setD6(String d6) {
		this.d6 = d6;
	}
	public String getD7() {
		return d7;
	}
	public void setD7(String d7) {
		this.d7 = d7;
	}
	public String getD8() {
		return d8;
	}
	public void setD8(String d8) {
		this.d8 = d8;
	}
	public String getD9() {
		return d9;
	}
	public void setD9(String d9) {
		this.d9 = d9;
	}
	public String getD10() {
		return d10;
	}
	public void setD10(String d10) {
		this.d10 = d10;
	}
	public String getD11() {
		return d11;
	}
	public void setD11(String d11) {
		this.d11 = d11;
	}
	public String getD12() {
		return d12;
	}
	public void setD12(String d12) {
		this.d12 = d12;
	}
	public String getD13() {
		return d13;
	}
	public void setD13(String d13) {
		this.d13 = d13;
	}
	public String getD14() {
		return d14;
	}
	public void setD14(String d14) {
		this.d14 = d14;
	}
	public String getD15() {
		return d15;
	}
	public void setD15(String d15) {
		this.d15 = d15;
	}
	public String getD16() {
		return d16;
	}
	public void setD16(String d16) {
		this.d16 = d16;
	}
	public String getD17() {
		return d17;
	}
	public void setD17(String d17) {
		this.d17 = d17;
	}
	public String getD18() {
		return d18;
	}
	public void setD18(String d18) {
		this.d18 = d18;
	}
	public String getD19() {
		return d19;
	}
	public void setD19(String d19) {
		this.d19 = d19;
	}
	public String getD20() {
		return d20;
	}
	public void setD20(String d20) {
		this.d20 = d20;
	}
	public String getD21() {
		return d21;
	}
	public void setD21(String d21) {
		this.d21 = d21;
	}
	public String getD22() {
		return d22;
	}
	public void setD22(String d22) {
		this.d22 = d22;
	}
	public String getD23() {
		return d23;
	}
	public void setD23(String d23) {
		this.d23 = d23;
	}
	public String getD24() {
		return d24;
	}
	public void setD24(String d24) {
		this.d24 = d24;
	}
	public String getD25() {
		return d25;
	}
	public void setD25(String d25) {
		this.d25 = d25;
	}
	public String getD26() {
		return d26;
	}
	public void setD26(String d26) {
		this.d26 = d26;
	}
	public String getD27() {
		return d27;
	}
	public void setD27(String d27) {
		this.d27 = d27;
	}
	public String getD28() {
		return d28;
	}
	public void setD28(String d28) {
		this.d28 = d28;
	}
	public String getD29() {
		return d29;
	}
	public void setD29(String d29) {
		this.d29 = d29;
	}
	public String getD30() {
		return d30;
	}
	public void setD30(String d30) {
		this.d30 = d30;
	}
	public String getD31() {
		return d31;
	}
	public void setD31(String d31) {
		this.d31 = d31;
	}
}
