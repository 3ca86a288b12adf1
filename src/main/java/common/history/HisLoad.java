/*
 * Reads all of ts_hisdata once, when built, from the tenant's "enter" pool into two maps, and
 * later answers lookups from them without the database. A row added to ts_hisdata therefore stays
 * unseen until HisCache drops this instance. A failed read is logged and rethrown as EJBException,
 * and the connection is returned in finally.
 */
package common.history;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

/**
 * 历史数据加载类：从 ts_hisdata（数据源 enter）读出每个历史数据的数据源和实际表名
 */
public class HisLoad {
	static Logger log = new Logger();
	private HashMap hisDb = new HashMap(); // c_hisid -> c_conpool
	private HashMap realTab = new HashMap(); // c_hisid + "." + c_tabnam -> c_realtab

	public HisLoad(String tenantID) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("enter", Utils.getTenantID(tenantID));
			ArrayList al_Tmp = dbManipulation.execSQL(
					"select c_hisid,c_conpool,c_tabnam,c_realtab from ts_hisdata", 4);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				ArrayList row = (ArrayList) it.next();
				String hisId = row.get(0).toString().trim();
				// Values are trimmed: a row ('2019','his','ts_mail','ts_mail_2019') maps "2019" to
				// "his" and "2019.ts_mail" to "ts_mail_2019". A later row with the same id
				// overwrites the pool.
				hisDb.put(hisId, row.get(1).toString().trim());
				realTab.put(hisId + "." + row.get(2).toString().trim(),
						row.get(3).toString().trim());
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "HisLoad", "HisLoad()", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			if (dbManipulation != null)
				dbManipulation.disConnect();
		}
	}

	/**
	 * @return 历史数据的数据源，没有时为 null
	 */
	public String getHisDbById(String hisId) {
		return (String) hisDb.get(hisId);
	}

	/**
	 * @return 历史数据中该表的实际表名，没有时为 null
	 */
	public String getRealTabByIdAndTab(String hisId, String tabnam) {
		// The key is built the same way as the stored one, so tabnam must match the trimmed
		// c_tabnam exactly, case included.
		return (String) realTab.get(hisId + "." + tabnam);
	}
}
