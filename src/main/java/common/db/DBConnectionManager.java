/*
 * Keeps one manager per process, which reads crm.properties from the classpath once and opens JDBC
 * connections from each pool's url, user and password properties. Returned connections go into
 * free lists keyed by the pool name joined with the tenant id. getConnection reuses the last
 * connection returned under that key, or opens a new one whose schema is the tenant. Callers must
 * return a connection with freeConnection under the same joined key ("usr" plus "DBA" gives
 * "usrDBA"), or getConnection never sees it again.
 */
package common.db;

import common.log.Logger;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBException;

public class DBConnectionManager {
	static Logger log = new Logger();
	private static DBConnectionManager instance = null;
	private Properties props = new Properties();
	private HashMap freeConnections = new HashMap(); // pool+tenantID -> Vector of connections

	private DBConnectionManager() {
		// A missing file gives a null stream, so props.load throws; the EJBException leaves
		// instance null, and the next getInstance tries again.
		try (InputStream in = DBConnectionManager.class.getResourceAsStream("/crm.properties")) {
			props.load(in);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "DBConnectionManager",
					"DBConnectionManager()", "crm.properties: " + e.getMessage());
			throw new EJBException("crm.properties: " + e.getMessage());
		}
	}

	/**
	 * Function description:每个进程一个连接管理器
	 */
	public static synchronized DBConnectionManager getInstance() {
		if (instance == null)
			instance = new DBConnectionManager();
		return instance;
	}

	/**
	 * Function description:取连接
	 * Methodological thought:先取 pool+tenantID 下空闲的连接，没有则按连接池的设置新建一个，
	 * 						其 schema 设为租户
	 * @param pool 连接池名称（usr、enter、历史数据源）
	 * @param tenantID
	 * @return
	 */
	public synchronized Connection getConnection(String pool, String tenantID)
			throws SQLException {
		Vector free = (Vector) freeConnections.get(pool + tenantID);
		// Reused connections come from the same pool-plus-tenant key, so the schema set when they
		// were opened still fits the tenant.
		if (free != null && !free.isEmpty())
			return (Connection) free.remove(free.size() - 1);
		Connection con = DriverManager.getConnection(props.getProperty(pool + ".url"),
				props.getProperty(pool + ".user"),
				props.getProperty(pool + ".password"));
		con.setSchema(tenantID);
		return con;
	}

	/**
	 * Function description:归还连接到 name（pool+tenantID）下
	 */
	public synchronized void freeConnection(String name, Connection con) {
		Vector free = (Vector) freeConnections.get(name);
		if (free == null) {
			free = new Vector();
			freeConnections.put(name, free);
		}
		// There is no duplicate check: returning one connection twice lists it twice.
		free.add(con);
	}
}
