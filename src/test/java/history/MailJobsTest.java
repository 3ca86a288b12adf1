/*
 * Tests the mail and fax jobs of archive 2019: folder listings that merge mails and faxes, paging,
 * counts by user or department, and flag and folder updates. It also covers the unknown-sender
 * lists and their options UNKGESRETURNFLG and NOAUDGESVIEWFlG. With sort column c_senddate and
 * order "0", the tests expect the newest item first. Listing jobs return a flat list of 25 values
 * per row, read with vcol; unknown-sender jobs return row lists under "a", read with col.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBException;

import org.junit.Test;

/** The mail and fax jobs of an archive, and the rules of their folders and unknown senders. */
public class MailJobsTest extends HistoryTestBase {

	/**
	 * Uses user "1", sort c_senddate, order "0" and archive 2019, with the other text arguments
	 * empty.
	 */
	Hashtable byUser(String folder, String type, int pageCount, int pageIndex) {
		return bean.getMailandFaxByUserandFolder("DBA", "1", folder, type, "", "c_senddate", "0", pageCount,
				pageIndex, "", "2019");
	}

	static void users() throws Exception {
		// Users 1, 2 and 3 are staff S01, S02 and S03 in departments 01, 0101 and 02, so 0101
		// falls under 01 and 02 does not.
		exec("insert into ts_usr values (1,'S01','01'),(2,'S02','0101'),(3,'S03','02')");
	}

	@Test
	public void getMailandFaxByUserandFolderGivesTheInboxWithReceivedFaxes() throws Exception {
		mail(1, "1", "收件箱", "buyer@acme.com", "Price list", "2019-03-01 10:00:00");
		mail(2, "2", "收件箱", "x@y.com", "Not mine", "2019-03-02 10:00:00");
		fax("0", 3, "1", "接收传真", "66001", "Order", "2019-03-03 10:00:00");
		mail(4, "1", "垃圾箱", "x@y.com", "Junk", "2019-03-04 10:00:00");
		// User 1's inbox with type all holds mail 1 and fax 3 from the 接收传真 folder; mail 2 is user
		// 2's and mail 4 is in 垃圾箱. So the count is "2", the ids are "3,1", and value 15 names
		// each item's kind.
		Hashtable map = byUser("收件箱", "all", 10, 1);
		assertEquals("2", map.get("rowCount"));
		assertEquals("3,1", vcol(map.get("ResultList"), 3));
		assertEquals("fax,email", vcol(map.get("ResultList"), 15));
		// Page size 1, page 2 gives the second newest item, mail 1.
		assertEquals("1", vcol(byUser("收件箱", "all", 1, 2).get("ResultList"), 3));
		mail(5, "1", "John's", "x@y.com", "Mine", "2019-03-05 10:00:00");
		// A folder name containing a quote must match as written.
		assertEquals("5", vcol(byUser("John's", "all", 10, 1).get("ResultList"), 3));
	}

	@Test
	public void sentFolderOfFaxesFollowsTheSendStatus() throws Exception {
		fax("3", 1, "1", "发送传真", "88002", "Sent", "2019-03-01 10:00:00");
		fax("1", 2, "1", "发送传真", "88002", "Waiting", "2019-03-02 10:00:00");
		// Copies each fax's status into c_sendstatus, which the fax inserts leave empty.
		exec("update ts_fax_2019 set c_sendstatus=c_status");
		mail(3, "1", "已发送的邮件", "me@our.com", "Offer", "2019-03-03 10:00:00");
		// The sent folder lists mail 3 and fax 1, whose send status is "3"; the outbox with type
		// fax lists fax 2, whose status is "1".
		assertEquals("3,1", vcol(byUser("已发送的邮件", "all", 10, 1).get("ResultList"), 3));
		assertEquals("2", vcol(byUser("发件箱", "fax", 10, 1).get("ResultList"), 3));
	}

	@Test
	public void getInnCopyMailGivesTheInternalCopies() throws Exception {
		mail(1, "1", "收件箱", "li@our.com", "(内部抄送邮件) Price list", "2019-03-01 10:00:00");
		mail(2, "1", "收件箱", "buyer@acme.com", "Price list", "2019-03-02 10:00:00");
		mail(3, "1", "收件箱", "li@our.com", "(此邮件由Li抄送) Offer", "2019-03-03 10:00:00");
		// Mails 1 and 3 carry an internal-copy marker in parentheses at the start of the subject
		// and come back; mail 2 has no marker.
		Hashtable map = bean.getInnCopyMail("DBA", "1", "", "c_senddate", "0", 10, 1, "2019");
		assertEquals("3,1", vcol(map.get("ResultList"), 3));
		assertEquals("2", map.get("rowCount"));
	}

	@Test
	public void getSpecificFieldGivesThePlannedSendDate() throws Exception {
		mail(1, "1", "发件箱", "me@our.com", "Offer", "2019-03-01 10:00:00");
		exec("update ts_mail_2019 set c_plansenddate='2019-04-01 08:00:00'");
		// The value comes back keyed by its column name.
		assertEquals("2019-04-01 08:00:00", bean.getSpecificField("DBA", 1, "2019").get("c_plansenddate"));
	}

	@Test
	public void getOneDetailGivesTheBodyInlineOrFromMailBody() throws Exception {
		mail(1, "1", "收件箱", "buyer@acme.com", "Price list", "2019-03-01 10:00:00");
		mail(2, "1", "收件箱", "x@y.com", "Hello", "2019-03-02 10:00:00");
		exec("update ts_mail_2019 set c_body='Please send prices' where c_id=1");
		exec("update ts_mail_2019 set c_body='old', c_bodyid='B1' where c_id=2");
		exec("insert into ts_mailbody values ('B1','Do you sell steel?')");
		// Mail 1 keeps its body in c_body, while mail 2's c_bodyid B1 makes the ts_mailbody text
		// replace "old". Index 6 is the subject and index 7 the body.
		Vector v = bean.getOneDetail("DBA", "1", "", "收件箱", 1, "2019");
		assertEquals("Price list", v.get(6));
		assertEquals("Please send prices", v.get(7));
		assertEquals("Do you sell steel?", bean.getOneDetail("DBA", "1", "", "收件箱", 2, "2019").get(7));
	}

	@Test
	public void moveExMovesTheMail() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		// Success is reported as 移动成功, and the folder column changes.
		assertEquals("移动成功", bean.moveEx("DBA", "垃圾箱", 1, "2019"));
		assertEquals("垃圾箱", exec("select c_folder from ts_mail_2019 where c_id=1"));
	}

	@Test
	public void moveOneExBackToTheInboxClearsTheJunkFlag() throws Exception {
		mail(1, "1", "垃圾箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		exec("update ts_mail_2019 set c_delflg='5', c_rubmailflg='1'");
		// Moving back to 收件箱 resets c_delflg and c_rubmailflg to "0". An unknown id 9 gives
		// "defeated", and a folder containing a quote is stored as written.
		assertEquals("success", bean.moveOneEx("DBA", "收件箱", 1, "0", "2019"));
		assertEquals("收件箱,0,0", exec("select c_folder||','||c_delflg||','||c_rubmailflg from ts_mail_2019"));
		assertEquals("defeated", bean.moveOneEx("DBA", "收件箱", 9, "0", "2019"));
		assertEquals("success", bean.moveOneEx("DBA", "John's", 1, "0", "2019"));
		assertEquals("John's", exec("select c_folder from ts_mail_2019"));
	}

	@Test
	public void delOneExSetsTheDeleteFlag() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		// The third argument becomes c_delflg, and 删除成功 reports success.
		assertEquals("删除成功", bean.delOneEx("DBA", 1, "1", "2019"));
		assertEquals("1", exec("select c_delflg from ts_mail_2019 where c_id=1"));
	}

	@Test
	public void getCountByUserandFldCountsMailsAndFaxesOfAUserOrADepartment() throws Exception {
		users();
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		mail(2, "2", "收件箱", "x@y.com", "b", "2019-03-01 10:00:00");
		mail(3, "3", "收件箱", "x@y.com", "c", "2019-03-01 10:00:00");
		fax("0", 4, "1", "接收传真", "66001", "d", "2019-03-01 10:00:00");
		// Type stf for user 1 counts mail 1 and fax 4. Type dpt for 01 adds user 2 of department
		// 0101, giving 3, while user 3 of department 02 stays out.
		assertEquals("2", bean.getCountByUserandFld("DBA", "1", "收件箱", "stf", "", "2019").get("rowCount"));
		assertEquals("3", bean.getCountByUserandFld("DBA", "01", "收件箱", "dpt", "", "2019").get("rowCount"));
		mail(5, "1", "John's", "x@y.com", "e", "2019-03-01 10:00:00");
		// A folder name containing a quote counts only mail 5.
		assertEquals("1", bean.getCountByUserandFld("DBA", "1", "John's", "stf", "", "2019").get("rowCount"));
	}

	@Test
	public void setMailReadFlgSetsTheReadFlag() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		// The read flag becomes the passed value; the fax version takes its id as a string.
		bean.setMailReadFlg("DBA", 1, "2", "2019");
		assertEquals("2", exec("select c_readflg from ts_mail_2019 where c_id=1"));
	}

	@Test
	public void setFaxReadFlgSetsTheReadFlag() throws Exception {
		fax("0", 1, "1", "接收传真", "66001", "Order", "2019-03-01 10:00:00");
		bean.setFaxReadFlg("DBA", "1", "2", "2019");
		assertEquals("2", exec("select c_readflg from ts_fax_2019 where c_id=1"));
	}

	@Test
	public void getStrangeMailAndFaxGivesAStaffsMailsAndFaxesFromUnknownSenders() throws Exception {
		users();
		mail(1, "1", "收件箱", "stranger@nowhere.com", "Hello", "2019-03-01 10:00:00");
		mail(2, "2", "收件箱", "stranger@nowhere.com", "Not mine", "2019-03-02 10:00:00");
		fax("0", 3, "1", "接收传真", "66001", "Order", "2019-03-03 10:00:00");
		mail(4, "1", "收件箱", "buyer@acme.com", "Known", "2019-03-04 10:00:00");
		exec("update ts_mail_2019 set c_strangeflag='1' where c_id<4");
		exec("update ts_fax_2019 set c_strangeflag='1'");
		// Staff S01 is user 1, so mail 1 and fax 3 come back. Mail 2 belongs to user 2, and mail 4
		// is not flagged. Index 5 gives "f" for the fax and "m" for the mail, and totalCount is
		// "2".
		HashMap hm = bean.getStrangeMailAndFax("DBA", "S01", "", "", "0", 10, 1, "2019");
		assertEquals("3,1", col(hm.get("a"), 1));
		assertEquals("f,m", col(hm.get("a"), 5));
		assertEquals("2", hm.get("totalCount"));
		exec("update ts_mail_2019 set c_subject='Re: O''Neil deal' where c_id=1");
		// Search text containing a quote matches only mail 1's edited subject.
		assertEquals("1", col(bean.getStrangeMailAndFax("DBA", "S01", "O'Neil", "", "0", 10, 1, "2019").get("a"), 1));
	}

	@Test
	public void strangeMailsLeaveOutStaffAddressesAndWithUnkgesreturnflgSecretOnes() throws Exception {
		// Staff S02 lists two addresses, separated by ';'.
		exec("insert into ta_stfcod values ('S02','Li','Li@our.com;li2@our.com')");
		mail(1, "1", "收件箱", "stranger@nowhere.com", "Hello", "2019-03-01 10:00:00");
		mail(2, "1", "收件箱", "li2@our.com", "Lunch", "2019-03-02 10:00:00");
		mail(3, "1", "收件箱", "other@nowhere.com", "Secret", "2019-03-03 10:00:00");
		exec("update ts_mail_2019 set c_strangeflag='1', c_secretflg=case when c_id=3 then '9' else '' end");
		assertEquals("3,1", col(bean.getStrangeMailAndFax("DBA", "all", "", "", "0", 10, 1, "2019").get("a"), 1));
		opt("UNKGESRETURNFLG", "Y");
		// With UNKGESRETURNFLG set to Y, mail 3, whose c_secretflg is '9', drops out too.
		assertEquals("1", col(bean.getStrangeMailAndFax("DBA", "all", "", "", "0", 10, 1, "2019").get("a"), 1));
	}

	@Test
	public void getStrangeMailAndFaxByDptcodGivesTheDepartmentsAndThoseUnderIt() throws Exception {
		users();
		for (int i = 1; i <= 3; i++)
			mail(i, "" + i, "收件箱", "stranger@nowhere.com", "Hello", "2019-03-0" + i + " 10:00:00");
		exec("update ts_mail_2019 set c_strangeflag='1'");
		// Department 01 covers users 1 and 2 but not user 3 of department 02, giving ids "2,1" and
		// total "2".
		HashMap hm = bean.getStrangeMailAndFaxByDptcod("DBA", "01", "", "", "0", 10, 1, "2019");
		assertEquals("2,1", col(hm.get("a"), 1));
		assertEquals("2", hm.get("totalCount"));
		exec("update ts_mail_2019 set c_subject='Re: O''Neil deal' where c_id=1");
		assertEquals("1", col(bean.getStrangeMailAndFaxByDptcod("DBA", "01", "O'Neil", "", "0", 10, 1, "2019").get("a"), 1));
	}

	@Test
	public void noaudgesviewflgAddsMailsOfUnassignedUnauditedCustomers() throws Exception {
		users();
		exec("insert into tba_gescod values ('G05','new@client.com','other@client.com','N'),"
				+ "('G06','old@client.com','','Y')");
		exec("insert into tba_usrges values ('G05','','Y'),('G06','','Y')");
		exec("insert into tba_gesconman values ('G05','boss@client.com')");
		String[] froms = { "new@client.com", "other@client.com", "boss@client.com", "old@client.com" };
		for (int i = 0; i < froms.length; i++)
			mail(i + 1, "1", "收件箱", froms[i], "Hello", "2019-03-0" + (i + 1) + " 10:00:00");
		// Without the option, none of these mails appear; none of them is flagged as
		// unknown-sender.
		assertEquals("0", bean.getStrangeMailAndFaxByDptcod("DBA", "01", "", "", "0", 10, 1, "2019").get("totalCount"));
		opt("NOAUDGESVIEWFlG", "Y");
		// With NOAUDGESVIEWFlG set to Y, mails 1 to 3, from G05's two addresses and its contact,
		// appear; mail 4 from G06 stays out.
		assertEquals("3,2,1", col(bean.getStrangeMailAndFaxByDptcod("DBA", "01", "", "", "0", 10, 1, "2019").get("a"), 1));
	}

	@Test
	public void delOneFaxSetsTheDeleteFlag() throws Exception {
		fax("0", 1, "1", "接收传真", "66001", "Order", "2019-03-01 10:00:00");
		// The fax id is a string; "one" is not a number, so the update fails with EJBException.
		assertEquals("删除成功", bean.delOneFax("DBA", "1", "1", "2019"));
		assertEquals("1", exec("select c_delflg from ts_fax_2019 where c_id=1"));
		try {
			bean.delOneFax("DBA", "one", "1", "2019");
			fail("an id that is no number fails the update");
		} catch (EJBException e) {
		}
	}

	@Test
	public void moveOneMailAndSetRubflgMovesAndFlags() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		// Returns true and writes the folder, delete flag "5" and junk flag "1" that were passed
		// in.
		assertTrue(bean.moveOneMailAndSetRubflg("DBA", "垃圾箱", "5", "1", 1, "2019"));
		assertEquals("垃圾箱,5,1", exec("select c_folder||','||c_delflg||','||c_rubmailflg from ts_mail_2019"));
	}

	@Test
	public void setMailImportantOfAMailSetsItsFlag() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "Hello", "2019-03-01 10:00:00");
		// The int id overload writes the mail's c_importflg; the string id overload in
		// TrackingJobsTest writes a tracking record instead.
		bean.setMailImportant("DBA", 1, "1", "2019");
		assertEquals("1", exec("select c_importflg from ts_mail_2019 where c_id=1"));
	}

	@Test
	public void getMailAndFaxByFolderGivesAllUsersMailsFaxesOrBoth() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		mail(2, "2", "收件箱", "x@y.com", "b", "2019-03-02 10:00:00");
		fax("0", 3, "1", "接收传真", "66001", "c", "2019-03-03 10:00:00");
		mail(4, "1", "垃圾箱", "x@y.com", "d", "2019-03-04 10:00:00");
		// Across all users, type all gives mails 1 and 2 plus fax 3, email gives only the mails,
		// and fax gives only fax 3; mail 4 is in 垃圾箱.
		Hashtable map = bean.getMailAndFaxByFolder("DBA", "收件箱", "all", 10, 1, "", "c_senddate", "0", "", "2019");
		assertEquals("3,2,1", vcol(map.get("ResultList"), 3));
		assertEquals("3", map.get("rowCount"));
		map = bean.getMailAndFaxByFolder("DBA", "收件箱", "email", 10, 1, "", "c_senddate", "0", "", "2019");
		assertEquals("2,1", vcol(map.get("ResultList"), 3));
		map = bean.getMailAndFaxByFolder("DBA", "收件箱", "fax", 10, 1, "", "c_senddate", "0", "", "2019");
		assertEquals("3", vcol(map.get("ResultList"), 3));
		mail(5, "1", "John's", "x@y.com", "e", "2019-03-05 10:00:00");
		// A folder name containing a quote finds only mail 5.
		assertEquals("5", vcol(bean.getMailAndFaxByFolder("DBA", "John's", "all", 10, 1, "", "c_senddate", "0", "",
				"2019").get("ResultList"), 3));
	}

	@Test
	public void getMailAndFaxByDptAndFoldGivesTheDepartmentsMailboxes() throws Exception {
		users();
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		mail(2, "3", "收件箱", "x@y.com", "b", "2019-03-02 10:00:00");
		mail(3, "01", "收件箱", "x@y.com", "c", "2019-03-03 10:00:00");
		fax("0", 4, "2", "接收传真", "66001", "d", "2019-03-04 10:00:00");
		// Department 01 covers users 1 and 2. Mail 1, fax 4 of user 2 and mail 3, stored with user
		// "01", come back, while mail 2 of user 3 does not.
		Hashtable map = bean.getMailAndFaxByDptAndFold("DBA", "01", "收件箱", "all", "", "c_senddate", "0", 10, 1,
				"", "2019");
		assertEquals("4,3,1", vcol(map.get("ResultList"), 3));
		assertEquals("3", map.get("rowCount"));
		mail(5, "1", "John's", "x@y.com", "e", "2019-03-05 10:00:00");
		assertEquals("5", vcol(bean.getMailAndFaxByDptAndFold("DBA", "01", "John's", "all", "", "c_senddate", "0", 10,
				1, "", "2019").get("ResultList"), 3));
	}
}
