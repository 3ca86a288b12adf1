/*
 * Reads one option from ts_opt on the tenant's "enter" pool through a pooled connection, which is
 * returned in finally. Failures are logged without IP or user and rethrown as EJBException.
 */
package enterepknl;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.ejb.EJBException;

public class OptSesEJBBean {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * Function description:取主控参数的值（ts_opt，数据源 enter）
	 * @param tenantID
	 * @param optnam 参数名
	 * @return 参数值，未设置时为 null
	 */
	public String getOptVal(String tenantID, String optnam) {
		Connection con = null;
		String optval = null;
		try {
			con = manager.getConnection("enter", tenantID);
			PreparedStatement cs = con.prepareStatement(
					"select c_optval from ts_opt where c_optnam = ?");
			cs.setString(1, optnam);
			ResultSet rs = cs.executeQuery();
			// Only the first matching row is read, and its value is not trimmed; when no row
			// matches, the result stays null.
			if (rs.next())
				optval = rs.getString(1);
			rs.close();
			cs.close();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OptSesEJBBean", "getOptVal",
					ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			// The connection is returned under "enter" plus the tenant, the key getConnection
			// used.
			if (con != null)
				manager.freeConnection("enter" + tenantID, con);
		}
		return optval;
	}
}
