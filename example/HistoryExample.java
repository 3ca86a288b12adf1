/*
 * Runs the SQL script example/sample.sql on the pooled "usr" connection of tenant DBA and hands
 * that connection back. It then prints the results of several HistorySesBean reads for archive
 * "2019" and one folder move. The inbox of user 1 is listed before and after moveEx, so the second
 * listing shows what moving mail 1 changed.
 */
import common.db.DBConnectionManager;

import history.HistorySesBean;

import java.sql.Connection;
import java.sql.Statement;

/** Loads example/sample.sql into the H2 stand-in and calls a handful of HistorySesBean's jobs. */
public class HistoryExample {
	public static void main(String[] args) throws Exception {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection con = manager.getConnection("usr", "DBA");
		try (Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'example/sample.sql'");
		}
		// Returned under "usrDBA", the same pool-plus-tenant key that getConnection("usr", "DBA")
		// looks up, so the bean's later calls can reuse this connection.
		manager.freeConnection("usrDBA", con);

		HistorySesBean bean = new HistorySesBean();
		bean.setService("DBA", "127.0.0.1", "S01");
		System.out.println("Tracking records of customer G01, with fax status:");
		System.out.println(bean.getAllByOneGesandStftrkmtd("DBA", "S01", "G01", "", "A", "", "", "",
				10, 1, "N", "", "", "", "", "", "2019"));
		System.out.println("Tracking record 3:");
		System.out.println(bean.getOneTrk("DBA", 3, "2019"));
		System.out.println("Inbox of user 1 (mails and faxes):");
		System.out.println(bean.getMailandFaxByUserandFolder("DBA", "1", "收件箱", "all", "",
				"c_senddate", "0", 10, 1, "", "2019"));
		System.out.println("Mail 2 in full:");
		System.out.println(bean.getOneDetail("DBA", "1", "", "收件箱", 2, "2019"));
		System.out.println("Count of user 1's inbox:");
		System.out.println(bean.getCountByUserandFld("DBA", "1", "收件箱", "stf", "", "2019"));
		// moveEx returns a status string; the listing that follows is taken after the move.
		System.out.println("Move mail 1 to 垃圾箱: " + bean.moveEx("DBA", "垃圾箱", 1, "2019"));
		System.out.println(bean.getMailandFaxByUserandFolder("DBA", "1", "收件箱", "all", "",
				"c_senddate", "0", 10, 1, "", "2019"));
		System.out.println("Mails and faxes from unknown senders:");
		System.out.println(bean.getStrangeMailAndFax("DBA", "all", "", "", "0", 10, 1, "2019"));
	}
}
