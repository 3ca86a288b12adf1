/*
 * Holds one HisLoad per tenant in a static map, built on first request. removeHisLoad drops them
 * all, so the next request reads ts_hisdata again.
 */
package common.history;

import common.utils.Utils;

import java.util.HashMap;

/**
 * 历史数据缓存：每个租户一个 HisLoad
 */
public class HisCache {
	private static HashMap hisLoads = new HashMap();

	public static synchronized HisLoad getHisLoadInstance(String tenantID) {
		// The tenant id is normalized first, so null, blank and "DBA" share one cached entry.
		tenantID = Utils.getTenantID(tenantID);
		HisLoad hisload = (HisLoad) hisLoads.get(tenantID);
		if (hisload == null) {
			hisload = new HisLoad(tenantID);
			hisLoads.put(tenantID, hisload);
		}
		return hisload;
	}

	/**
	 * 清空缓存，下次重新读取 ts_hisdata
	 */
	public static synchronized void removeHisLoad() {
		hisLoads.clear();
	}
}
