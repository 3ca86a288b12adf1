/*
 * Base of the history tests. Before each test it empties the listed tables and every ts_hisdata
 * row except those of archive 2019, drops the cached HisLoads so the registry is read again, and
 * makes a new HistorySesBean for tenant DBA. Static helpers run SQL on the "usr" pool of DBA and
 * insert mails, faxes, tracking records and options into the 2019 tables. col and vcol read one
 * column from the two result shapes the bean gives.
 */
package history;

import common.db.DBConnectionManager;
import common.history.HisCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** Empties the tables of the shipped H2 database before each test and inserts rows for the tests. */
public abstract class HistoryTestBase {
	static final String[] TABLES = { "ts_usr", "ts_opt", "ta_stfcod", "tba_usrges", "tba_gescod",
			"tba_gesconman", "tbr_geslikgoo", "tbr_gestrkdtl", "ts_mailbody", "tbr_gestrk_2019",
			"ts_mail_2019", "ts_fax_2019", "ts_faxforsend_2019" };
	HistorySesBean bean;

	@Before
	public void setUp() throws Exception {
		for (String table : TABLES)
			exec("delete from " + table);
		// The 2019 rows stay, since they route archive "2019" to the _2019 tables every test uses.
		exec("delete from ts_hisdata where c_hisid <> '2019'");
		// This must come after the delete, or a HisLoad cached by an earlier test, with its 2020
		// or 2021 rows, would be reused.
		HisCache.removeHisLoad();
		bean = new HistorySesBean();
		bean.setService("DBA", "127.0.0.1", "tester");
	}

	/** The values of column i of each row, joined with commas. */
	static String col(Object rows, int i) {
		// Each row is a list: rows [[1, a], [2, b]] with i = 0 give "1,2".
		List values = new ArrayList();
		for (Object row : (List) rows)
			values.add(((List) row).get(i));
		return String.join(",", values);
	}

	/** The same for a flat list of 25 values a row, as the mail and fax jobs give. */
	static String vcol(Object v, int i) {
		List values = new ArrayList();
		// Row r's value sits at r*25+i, so with 50 entries and i = 3 this reads entries 3 and 28.
		for (int r = i; r < ((List) v).size(); r += 25)
			values.add(((List) v).get(r));
		return String.join(",", values);
	}

	/** Runs one statement; a query gives its first value, or null. */
	static String exec(String sql, Object... params) throws SQLException {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection con = manager.getConnection("usr", "DBA");
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// execute gives false for an update, so inserts and updates return null.
			if (!ps.execute())
				return null;
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			// The connection is returned under "usrDBA", the key getConnection("usr", "DBA") uses,
			// so the bean can reuse it.
			manager.freeConnection("usrDBA", con);
		}
	}

	static void opt(String name, String value) throws SQLException {
		exec("insert into ts_opt values (?,?)", name, value);
	}

	static void trk(int id, String gesnum, String stfnum, String trkytp, String subjct, String trkdat,
			String faxid) throws SQLException {
		// trkytp fills both c_trkytp and c_trkmtd.
		exec("insert into tbr_gestrk_2019 (c_id,c_gesnum,c_stfnum,c_trkytp,c_trkmtd,c_subjct,c_trkdat,c_faxid)"
				+ " values (?,?,?,?,?,?,?,?)", id, gesnum, stfnum, trkytp, trkytp, subjct, trkdat, faxid);
	}

	static void mail(int id, String user, String folder, String from, String subject, String senddate)
			throws SQLException {
		exec("insert into ts_mail_2019 (c_id,c_user,c_mailadd,c_folder,c_from,c_subject,c_senddate,c_delflg,"
				+ "c_strangeflag,c_readflg,c_tasknum,c_sendstatus) values (?,?,'me@our.com',?,?,?,?,'0','0','1','','')",
				id, user, folder, from, subject, senddate);
	}

	static void fax(String status, int id, String user, String folder, String from, String subject,
			String senddate) throws SQLException {
		// c_sendstatus starts empty and only c_status takes the first argument, so a test that
		// needs a send status copies it over.
		exec("insert into ts_fax_2019 (c_status,c_id,c_user,c_faxadd,c_folder,c_from,c_subject,c_senddate,"
				+ "c_delflg,c_strangeflag,c_readflg,c_sendstatus) values (?,?,?,'88002',?,?,?,?,'0','0','1','')",
				status, id, user, folder, from, subject, senddate);
	}
}
