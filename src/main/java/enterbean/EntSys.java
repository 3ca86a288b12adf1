/*
 * Reads crm.properties anew on each call; a missing or unreadable file reports false.
 */
package enterbean;

import java.io.InputStream;
import java.util.Properties;

public class EntSys {

	/**
	 * Function description:是否在线（多租户）版本
	 * Methodological thought:crm.properties 中 sysonline=Y 时为 true
	 */
	public static boolean getSysOnline() {
		Properties props = new Properties();
		try (InputStream in = EntSys.class.getResourceAsStream("/crm.properties")) {
			props.load(in);
		} catch (Exception e) {
			return false;
		}
		// Only an exact, case-sensitive "Y" after trimming counts, so "y" gives false.
		return "Y".equals(props.getProperty("sysonline", "").trim());
	}
}
