/*
 * Wraps one pooled connection, taken in the constructor and held until disConnect, and runs
 * parameterized queries and updates on it. execSQL and execUpdate both build their statement
 * through prepare, which binds the varargs to the placeholders in order, and both close it in
 * finally. A caller must call disConnect when done, so the connection goes back under the
 * pool-plus-tenant key it came from.
 */
package common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
	 * @param params sql 中各个 ? 的值
	 * @return 各行的前 n 个值（字符串，null 为 ""）
	 */
	public ArrayList execSQL(String sql, int n, Object... params) throws SQLException {
		ArrayList al = new ArrayList();
		PreparedStatement st = prepare(sql, params);
		try {
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				ArrayList row = new ArrayList();
				// Columns are read from 1 to n, so an n above the result's column count makes
				// getString throw.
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

	public int execUpdate(String sql, Object... params) throws SQLException {
		PreparedStatement st = prepare(sql, params);
		try {
			return st.executeUpdate();
		} finally {
			st.close();
		}
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement st = con.prepareStatement(sql);
		setParams(st, params);
		return st;
	}

	/**
	 * Function description:依次设置 sql 中各个 ? 的值
	 */
	public static void setParams(PreparedStatement st, Object[] params) throws SQLException {
		// Placeholders are 1-based: for ("... where a=? and b=?", "x", 5), "x" binds to
		// placeholder 1 and 5 to placeholder 2.
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
	}

	/**
	 * Function description:归还连接
	 */
	public void disConnect() {
		if (con != null)
			manager.freeConnection(pool + tenantID, con);
		// Clearing con means a second disConnect returns nothing to the pool.
		con = null;
	}
}
