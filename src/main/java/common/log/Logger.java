/*
 * Every call prints, whatever its level, as one space-separated line on standard error; an empty
 * IP or user leaves a double space.
 */
package common.log;

public class Logger {

	/**
	 * Function description:写一行日志到标准错误
	 * Methodological thought:时间、级别、IP、用户、类.方法、信息
	 */
	public void writeLog(String level, String ip, String user,
			String className, String method, String message) {
		System.err.println(new java.util.Date() + " " + level + " " + ip + " "
				+ user + " " + className + "." + method + " " + message);
	}
}
