/*
 * Tests how a job's archive id picks its tables through ts_hisdata and the cached HisLoad. The
 * cases are an archive that names only ts_mail, a registry row added after caching, and empty,
 * null or unknown ids.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.history.HisCache;

import org.junit.Test;

/** Which archive a job reads: the registry ts_hisdata and its cache. */
public class ArchiveRulesTest extends HistoryTestBase {

	@Test
	public void anArchiveWithoutFaxTablesTakesTheMailOnlyBranches() throws Exception {
		// Archive 2020 maps ts_mail to the 2019 table but names no fax tables, so fax 2 is left
		// out: the list holds only mail 1 and the count is "1".
		exec("insert into ts_hisdata values ('2020','his','ts_mail','ts_mail_2019')");
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		fax("0", 2, "1", "接收传真", "66001", "b", "2019-03-02 10:00:00");
		assertEquals("1", vcol(bean.getMailandFaxByUserandFolder("DBA", "1", "收件箱", "all", "", "c_senddate", "0",
				10, 1, "", "2020").get("ResultList"), 3));
		assertEquals("1", bean.getCountByUserandFld("DBA", "1", "收件箱", "stf", "", "2020").get("rowCount"));
	}

	@Test
	public void removeHisLoadMakesANewlyRegisteredArchiveVisible() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		// This call caches the registry without 2021, so the row inserted next stays unseen until
		// removeHisLoad; after that, index 6, the subject, reads "a".
		assertTrue(bean.getOneDetail("DBA", "1", "", "收件箱", 1, "2021").isEmpty());
		exec("insert into ts_hisdata values ('2021','his','ts_mail','ts_mail_2019')");
		assertTrue(bean.getOneDetail("DBA", "1", "", "收件箱", 1, "2021").isEmpty());
		HisCache.removeHisLoad();
		assertEquals("a", bean.getOneDetail("DBA", "1", "", "收件箱", 1, "2021").get(6));
	}

	@Test
	public void anEmptyOrUnknownArchiveGivesTheEmptyAnswer() throws Exception {
		mail(1, "1", "收件箱", "x@y.com", "a", "2019-03-01 10:00:00");
		assertNull(bean.getOneTrk("DBA", 1, ""));
		assertNull(bean.getSpecificField("DBA", 1, null));
		assertTrue(bean.getOneDetail("DBA", "1", "", "收件箱", 1, "1999").isEmpty());
		// An unknown archive gives "", and the mail keeps its folder.
		assertEquals("", bean.moveEx("DBA", "垃圾箱", 1, "1999"));
		assertEquals("收件箱", exec("select c_folder from ts_mail_2019 where c_id=1"));
	}
}
