/*
 * Finds the staff linked to one customer by joining tba_usrges to ta_stfcod on the tenant's "usr"
 * pool, and returns their numbers and names as two parallel lists. A failure is logged with the IP
 * and user stored by setService and rethrown as EJBException. The connection goes back to the pool
 * in finally.
 */
package codset;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.ejb.EJBException;

public class CodSetSesBean {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	String strCommonIP = "";
	String strCommonUser = "";

	/**
	 * Only the IP and user are kept, for log lines; tenantID is not stored, so each query method
	 * takes its own.
	 */
	public void setService(String tenantID, String inIP, String inUser) {
		this.strCommonIP = inIP;
		this.strCommonUser = inUser;
	}

	/**
	 * Function description:客户的负责职员
	 * Methodological thought:tba_usrges 关联 ta_stfcod（数据源 usr）
	 * @param tenantID
	 * @param gesnum 客户编号
	 * @return 两个列表：职员编号、职员姓名
	 */
	public ArrayList getStfnumAndStfnamByGesnum(String tenantID, String gesnum) {
		ArrayList alStfnum = new ArrayList();
		ArrayList alStfnam = new ArrayList();
		Connection con = null;
		try {
			con = manager.getConnection("usr", tenantID);
			PreparedStatement cs = con.prepareStatement("select u.c_stfnum,s.c_stfnam"
					+ " from tba_usrges as u,ta_stfcod as s"
					+ " where s.c_stfnum = u.c_stfnum and u.c_gesnum = ?");
			cs.setString(1, gesnum);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				alStfnum.add(rs.getString(1).trim());
				// A null name becomes "" so the name list stays as long as the number list.
				alStfnam.add(rs.getString(2) == null ? "" : rs.getString(2).trim());
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "CodSetSesBean",
					"getStfnumAndStfnamByGesnum", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			if (con != null)
				manager.freeConnection("usr" + tenantID, con);
		}
		// Index 0 holds numbers and index 1 names, both in row order, so entry i of each comes
		// from one row; two rows give [[S01, S02], [Zhang, Li]].
		ArrayList al = new ArrayList();
		al.add(alStfnum);
		al.add(alStfnam);
		return al;
	}
}
