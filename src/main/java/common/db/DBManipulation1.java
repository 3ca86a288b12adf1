package common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DBManipulation1 {
	DBConnectionManager manager = DBConnectionManager.getInstance();
	String pool = "";
	String tenantID = "";
	Connection con = null;

	public DBManipulation1(String pool, String tenantID) throws SQLException {
		this.pool = pool;
		this.tenantID = tenantID;
		con = manager.getConnection(pool, tenantID);
	}

	public DBManipulation1(String pool) throws SQLException {
		this(pool, "DBA");
	}

	/**
	 * Function description:查询
	 * @param sql
	 * @param n 每行取前 n 列
	 * @return 各行的前 n 个值（字符串，null 为 ""）
	 */
	public ArrayList execSQL(String sql, int n) throws SQLException {
		ArrayList al = new ArrayList();
		Statement st = con.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int i = 1; i <= n; i++) {
					String tmpStr = rs.getString(i);
					row.add(tmpStr == null ? "" : tmpStr);
				}
				al.add(row);
			}
			rs.close();
		} finally {
			st.close();
		}
		return al;
	}

	public int execUpdate(String sql) throws SQLException {
		Statement st = con.createStatement();
		try {
			return st.executeUpdate(sql);
		} finally {
			st.close();
		}
	}

	/**
	 * Function description:归还连接
	 */
	public void disConnect() {
		if (con != null)
			manager.freeConnection(pool + tenantID, con);
		con = null;
	}
}
