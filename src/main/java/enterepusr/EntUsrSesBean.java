/*
 * Collects one ts_usr column for every user whose department code starts with the given code, so a
 * department and all codes below it are included. The values are joined quoted and
 * comma-separated, ready for an SQL in (...) list. Both public methods share getStrByMoreDptnum
 * and differ only in tenant and column.
 */
package enterepusr;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.ejb.EJBException;

public class EntUsrSesBean {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * Function description:部门及其下级部门的用户ID（ts_usr.c_id），租户 DBA
	 * @return 'a','b' 形式，没有时为 ""
	 */
	public String getUserStrByMoreDptnum(String dptcod) {
		return getStrByMoreDptnum("DBA", "c_id", dptcod);
	}

	/**
	 * Function description:部门及其下级部门的职员编号（ts_usr.c_stf_id）
	 * @return 'a','b' 形式，没有时为 ""
	 */
	public String getStfStrByMoreDptnum(String tenantID, String dptcod) {
		return getStrByMoreDptnum(tenantID, "c_stf_id", dptcod);
	}

	private String getStrByMoreDptnum(String tenantID, String column,
			String dptcod) {
		Connection con = null;
		String str = "";
		try {
			con = manager.getConnection("enter", tenantID);
			// The column name is joined into the SQL text; the two callers pass only c_id or
			// c_stf_id.
			PreparedStatement cs = con.prepareStatement("select " + column
					+ " from ts_usr where c_dptnum like ?");
			// This is a prefix match: "01" finds "01" and "0101" but not "02".
			cs.setString(1, dptcod + "%");
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				if (!str.equals(""))
					str += ",";
				// Each value is trimmed and wrapped in quotes; rows S01 and S02 give 'S01','S02'.
				str += "'" + rs.getString(1).trim() + "'";
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "EntUsrSesBean",
					"getStrByMoreDptnum", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			if (con != null)
				manager.freeConnection("enter" + tenantID, con);
		}
		return str;
	}
}
