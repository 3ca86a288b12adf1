/*
 * Small string helpers for building SQL text, plus defaulting a blank tenant to "DBA".
 */
package common.utils;

public class Utils {

	/**
	 * null 返回字面量 ""，其余原样返回（调用方用 == "" 判断）
	 */
	public static String nullToSpace(String s) {
		if (s == null)
			return "";
		return s;
	}

	/**
	 * 单引号加倍，使值可放入 '…' 之中
	 */
	public static String pasteStr(String s) {
		return s.replace("'", "''");
	}

	/**
	 * like 通配符按字面匹配（默认转义符 \）
	 */
	public static String specCharInSQL(String s) {
		// The backslash is doubled first, so the escapes added for % and _ are not doubled again:
		// "50%_" becomes "50\%\_".
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * 直接放入 like '%…%' 的值：单引号加倍，通配符按字面匹配
	 */
	public static String replaceFuzzy(String s) {
		// Quotes are doubled before wildcards are escaped: "O'Neil 50%" becomes "O''Neil 50\%".
		return specCharInSQL(pasteStr(s));
	}

	/**
	 * 空的租户为单机租户 DBA
	 */
	public static String getTenantID(String tenantID) {
		if (tenantID == null || tenantID.trim().equals(""))
			return "DBA";
		return tenantID;
	}
}
