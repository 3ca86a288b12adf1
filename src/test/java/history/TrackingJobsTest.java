/*
 * Tests the tracking-record jobs of archive 2019: a customer's records with fax send status from
 * ts_faxforsend_2019 or ts_fax_2019, type filters and paging, and staff and department scope. It
 * also covers literal matching of search text, the detail of one record, search across customers,
 * and updates and deletes. Record lists are lists of rows read with col, with the total under
 * allCount.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The tracking-record jobs of an archive, and the rules of a customer's tracking records. */
public class TrackingJobsTest extends HistoryTestBase {

	/**
	 * Fixes customer G01 and archive 2019; stfnum, hidval, search text, paging and trkslasflg
	 * vary.
	 */
	HashMap trks(String stfnum, String hidval, String seamrk, int pageCount, int pageIndex, String trkslasflg) {
		return bean.getAllByOneGesandStftrkmtd("DBA", stfnum, "G01", "", hidval, seamrk, "", "", pageCount,
				pageIndex, trkslasflg, "", "", "", "", "", "2019");
	}

	/** Records 1..n of customer G01, the later the higher the id, with these staff. */
	static void trksOfStaff(String... stfnums) throws Exception {
		// Record i is dated day i of the month, so at most nine records keep the date format.
		for (int i = 0; i < stfnums.length; i++)
			trk(i + 1, "G01", stfnums[i], "email", "s", "2019-03-0" + (i + 1) + " 10:00:00", "");
	}

	@Test
	public void getAllByOneGesandStftrkmtdGivesCustomersRecordsWithFaxStatus() throws Exception {
		trk(1, "G01", "S01", "email", "Price list", "2019-03-01 10:00:00", "");
		trk(2, "G01", "S01", "fax", "Offer", "2019-03-02 10:00:00", "88002/7");
		trk(3, "G02", "S01", "email", "Other customer", "2019-03-03 10:00:00", "");
		exec("insert into ts_faxforsend_2019 values (7,'Y','Y')");
		// G02's record 3 is left out, so allCount is "2". Value 19 is the fax id and value 22 the
		// status; for fax id 7 with row ('Y','Y') the status reads 已成功发送, and it is empty for the
		// email record.
		HashMap hm = trks("S01", "A", "", 10, 1, "N");
		assertEquals("2", hm.get("allCount"));
		assertEquals("2,1", col(hm.get("partRecord"), 0));
		assertEquals("88002/7,", col(hm.get("partRecord"), 19));
		assertEquals("已成功发送,", col(hm.get("partRecord"), 22));
	}

	@Test
	public void faxStatusComesFromFaxForSendRecords() throws Exception {
		for (int i = 1; i <= 4; i++)
			trk(i, "G01", "S01", "fax", "Offer", "2019-03-0" + i + " 10:00:00", "88002/" + i);
		// The number after each record's slash picks its ts_faxforsend_2019 rows.
		exec("insert into ts_faxforsend_2019 values (1,'Y','Y'),(2,'N','Y'),(3,'N','N'),(4,'Y','Y'),(4,'N','Y')");
		// Traced newest first: record 4, with rows (Y,Y) and (N,Y), reads failed; record 3, with
		// (N,N), reads waiting; record 2, with (N,Y), reads failed; record 1, with (Y,Y), reads
		// sent.
		assertEquals("发送失败,等待发送,发送失败,已成功发送", col(trks("S01", "A", "", 10, 1, "N").get("partRecord"), 22));
	}

	@Test
	public void faxStatusComesFromFaxTableWhenFaxcompIsNotT() throws Exception {
		opt("FAXCOMP", "F");
		trk(1, "G01", "S01", "fax", "Offer", "2019-03-01 10:00:00", "88002/1");
		trk(2, "G01", "S01", "fax", "Offer", "2019-03-02 10:00:00", "88002/2");
		fax("2", 1, "1", "发送传真", "66001", "Offer", "2019-03-01 10:00:00");
		fax("3", 2, "1", "发送传真", "66001", "Offer", "2019-03-02 10:00:00");
		// With FAXCOMP set to F, the status comes from ts_fax_2019 by id. Record 2, whose fax
		// status is "3", reads 发送成功; record 1, whose status is "2", reads 发送失败.
		assertEquals("发送成功,发送失败", col(trks("S01", "A", "", 10, 1, "N").get("partRecord"), 22));
	}

	@Test
	public void hidvalFiltersByTypeAndPagesCountFromTheTop() throws Exception {
		trk(1, "G01", "S01", "email", "a", "2019-03-01 10:00:00", "");
		trk(2, "G01", "S01", "fax", "b", "2019-03-02 10:00:00", "");
		trk(3, "G01", "S01", "othtrk", "c", "2019-03-03 10:00:00", "");
		// E, F and O keep the email, fax and othtrk records respectively.
		assertEquals("1", col(trks("S01", "E", "", 10, 1, "N").get("partRecord"), 0));
		assertEquals("2", col(trks("S01", "F", "", 10, 1, "N").get("partRecord"), 0));
		assertEquals("3", col(trks("S01", "O", "", 10, 1, "N").get("partRecord"), 0));
		// Page size 1, page 2 gives the second newest record, while allCount still counts all
		// three.
		HashMap page = trks("S01", "A", "", 1, 2, "N");
		assertEquals("2", col(page.get("partRecord"), 0));
		assertEquals("3", page.get("allCount"));
	}

	@Test
	public void trkslasflgYKeepsOwnAndUnassignedRecordsOfACustomerWithTwoStaff() throws Exception {
		exec("insert into ta_stfcod values ('S01','Zhang',''),('S02','Li','')");
		exec("insert into tba_usrges values ('G01','S01','Y')");
		trksOfStaff("S01", "S02", "");
		// With only S01 linked to G01, the records of S01, of S02 and with no staff all show.
		assertEquals("3,2,1", col(trks("S01", "A", "", 10, 1, "Y").get("partRecord"), 0));
		exec("insert into tba_usrges values ('G01','S02','Y')");
		// Once S02 is linked too, its record 2 drops out, while S01's record and the unassigned
		// one stay.
		assertEquals("3,1", col(trks("S01", "A", "", 10, 1, "Y").get("partRecord"), 0));
	}

	@Test
	public void trkslasflgDeptKeepsRecordsOfTheDepartmentAndThoseUnderIt() throws Exception {
		exec("insert into ta_stfcod values ('S01','Zhang',''),('S02','Li','')");
		exec("insert into tba_usrges values ('G01','S01','Y'),('G01','S02','Y')");
		exec("insert into ts_usr values (1,'S01','01'),(2,'S02','0101'),(3,'S03','02')");
		trksOfStaff("S01", "S02", "S03", "S05;S09");
		// The staff argument "01" with DEPTS09 keeps S01 of department 01 and S02 of 0101 and
		// drops S03 of 02. It also keeps record 4, whose staff is "S05;S09".
		assertEquals("4,2,1", col(trks("01", "A", "", 10, 1, "DEPTS09").get("partRecord"), 0));
	}

	@Test
	public void searchTextWithQuoteAndPercentIsMatchedLiterally() throws Exception {
		trk(1, "G01", "S01", "email", "50% O'Neil deal", "2019-03-01 10:00:00", "");
		trk(2, "G01", "S01", "email", "50x O'Neil deal", "2019-03-02 10:00:00", "");
		// Lower-case search text still finds record 1, and % matches only itself, so record 2 with
		// "50x" stays out.
		assertEquals("1", col(trks("S01", "A", "50% o'neil", 10, 1, "N").get("partRecord"), 0));
		assertEquals("1", col(bean.getAllByGesandStftrkmtd("DBA", "", "", "50% O'Neil", "", "", "", "", "", "",
				"", 10, 1, "2019").get("r0511AdvSch"), 0));
		exec("update tbr_gestrk_2019 set c_stfnum='O''Neil', c_trkfolder='John''s' where c_id=2");
		// Staff and folder values containing quotes match as written.
		assertEquals("2", col(bean.getAllByOneGesandStftrkmtd("DBA", "S01", "G01", "", "A", "", "", "", 10, 1, "N",
				"", "John's", "", "", "", "2019").get("partRecord"), 0));
		assertEquals("2", col(bean.getAllByGesandStftrkmtd("DBA", "O'Neil", "", "", "", "", "", "", "", "", "", 10, 1,
				"2019").get("r0511AdvSch"), 0));
	}

	@Test
	public void getOneTrkGivesTheRecordWithItsTextAndTheCustomersGoods() throws Exception {
		trk(1, "G01", "S01", "othtrk", "Visit", "2019-03-01 10:00:00", "");
		exec("update tbr_gestrk_2019 set c_dtlid='D1', c_salechanceid=5 where c_id=1");
		exec("insert into tbr_gestrkdtl values ('D1','Met at the fair')");
		exec("insert into tbr_geslikgoo values ('G01','steel'),('G02','copper')");
		HashMap hm = bean.getOneTrk("DBA", 1, "2019");
		List row = (List) ((List) hm.get("allRecord")).get(0);
		// Index 0 is the id, index 14 the tbr_gestrkdtl text found by c_dtlid, and index 34 the
		// sale-chance id; allgoo keeps only G01's goods.
		assertEquals(Arrays.asList("1", "Met at the fair", "5"), Arrays.asList(row.get(0), row.get(14), row.get(34)));
		assertEquals("[[G01, steel]]", hm.get("allgoo").toString());
	}

	@Test
	public void getAllByGesandStftrkmtdSearchesByCustomerSubjectAndText() throws Exception {
		trk(1, "G01", "S01", "email", "Price list", "2019-03-01 10:00:00", "");
		trk(2, "G01", "S02", "othtrk", "Visit", "2019-03-02 10:00:00", "");
		trk(3, "G02", "S01", "email", "Price list", "2019-03-03 10:00:00", "");
		exec("update tbr_gestrk_2019 set c_dtlid='D1' where c_id=2");
		exec("insert into tbr_gestrkdtl values ('D1','Met at the fair')");
		HashMap hm = bean.getAllByGesandStftrkmtd("DBA", "", "G01", "Price", "", "", "", "2019-01-01", "", "", "",
				10, 1, "2019");
		// Customer G01, subject text "Price" and the start date 2019-01-01 leave only record 1;
		// record 3 belongs to G02.
		assertEquals("1", col(hm.get("r0511AdvSch"), 0));
		assertEquals("1", hm.get("allCount"));
		hm = bean.getAllByGesandStftrkmtd("DBA", "", "", "", "fair", "", "", "", "", "", "", 10, 1, "2019");
		// The text "fair" is found in record 2's detail, which is returned at index 14.
		assertEquals("2", col(hm.get("r0511AdvSch"), 0));
		assertEquals("Met at the fair", col(hm.get("r0511AdvSch"), 14));
	}

	@Test
	public void delSomGestrkDeletesTheGivenRecords() throws Exception {
		trksOfStaff("S01", "S01", "S01");
		bean.delSomGestrk("DBA", new String[] { "1", "3" }, "2019");
		// Ids are passed as strings; only record 2 is left.
		assertEquals("2", exec("select listagg(c_id, ',') from tbr_gestrk_2019"));
	}

	@Test
	public void updTrkReadFlgSetsTheReadFlag() throws Exception {
		trksOfStaff("S01", "S01");
		assertTrue(bean.updTrkReadFlg("DBA", "2", "Y", "2019"));
		// Only the given id gets c_ex3, so record 1 keeps null.
		assertEquals("Y", exec("select c_ex3 from tbr_gestrk_2019 where c_id=2"));
		assertEquals(null, exec("select c_ex3 from tbr_gestrk_2019 where c_id=1"));
	}

	@Test
	public void updTrkSetsTheTrackingText() throws Exception {
		trksOfStaff("S01");
		bean.updTrk("DBA", 1, "it's done", "2019");
		// Text containing a quote is stored as written in c_ex2.
		assertEquals("it's done", exec("select c_ex2 from tbr_gestrk_2019 where c_id=1"));
	}

	@Test
	public void setMailImportantOfATrackingRecordSetsItsFlag() throws Exception {
		trksOfStaff("S01");
		// The string id overload writes the tracking record's c_importflg.
		bean.setMailImportant("DBA", "1", "1", "2019");
		assertEquals("1", exec("select c_importflg from tbr_gestrk_2019 where c_id=1"));
	}

	@Test
	public void getTrkIdFindsTheRecordOfAMailAndOfAFax() throws Exception {
		mail(5, "1", "收件箱", "buyer@acme.com", "Price list", "2019-03-01 10:00:00");
		fax("3", 6, "1", "接收传真", "66001", "Order", "2019-03-02 10:00:00");
		trk(1, "G01", "S01", "email", "Price list", "2019-03-01 10:00:00", "");
		trk(2, "G01", "S01", "fax", "Order", "2019-03-02 10:00:00", "88002/6");
		exec("update tbr_gestrk_2019 set c_maifrm='Buyer@acme.com', c_mailadd='me@our.com' where c_id=1");
		exec("update tbr_gestrk_2019 set c_faxfrm='66001' where c_id=2");
		assertEquals("1", bean.getTrkId("DBA", "5", "email", "2019"));
		assertEquals("2", bean.getTrkId("DBA", "6", "fax", "2019"));
		exec("update ts_mail_2019 set c_from='\"O''Neil\" <buyer@acme.com>'");
		exec("update tbr_gestrk_2019 set c_maifrm='\"O''Neil\" <buyer@acme.com>' where c_id=1");
		// A sender in display-name form that contains a quote still finds record 1.
		assertEquals("1", bean.getTrkId("DBA", "5", "email", "2019"));
	}
}
