/*
 * Reads and updates archived customer-tracking records, mails and faxes kept in per-tenant history
 * databases. Nearly every public method first resolves its his_id through HisCache and HisLoad
 * into a connection-pool name and the real archive table behind a logical name such as tbr_gestrk,
 * ts_mail or ts_fax. It then builds SQL against that real table and returns rows packed into
 * HashMap, Hashtable or Vector structures under fixed keys. Connections come from the shared
 * DBConnectionManager or a DBManipulation1 wrapper and are released in finally blocks under the
 * key formed by pool name plus tenant. List methods page the rows in Java over scrollable or
 * TOP-limited result sets and return a total count next to the page.
 */
package history;

import codset.CodSetSesBean;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.history.HisCache;
import common.history.HisLoad;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Keeps no query state in fields apart from the IP and user strings set by setService; each method
 * opens and releases its own connection, so calls do not depend on one another.
 */
public class HistorySesBean {
	/**
	 * Shared by all instances; writeLog takes level, IP, user, class label, method label and
	 * message, in that order.
	 */
	static Logger log = new Logger();
	/**
	 * Pool manager singleton. getConnection(pool, tenant) is paired with freeConnection(pool +
	 * tenant, con), so each method must release with exactly the pool and tenant strings it
	 * connected with.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();
	/**
	 * IP and user written into the error logs of most mail and fax methods; they stay empty
	 * strings until setService is called.
	 */
	String strCommonIP = "";
	String strCommonUser = "";
	String strCommondbURL = "";
	String strDbname = "";
	public HistorySesBean() {
	}

	
	/**
	 * Stores the caller's IP and user so later log lines can record them. It does not touch the
	 * database, and other methods work without it, only with empty log fields.
	 */
	public void setService(String tenantID, String inIP, String inUser) {
		try {
			this.strCommonIP = inIP;
			this.strCommonUser = inUser;
			this.strCommondbURL = tenantID;
		} catch (Exception e) {
			log.writeLog("ERROR", strCommonIP, strCommonUser,
					"GesManSesBean", "setService()", e.getMessage());
		}
	}

	/**
	 * Function description:根据联系人/客户、跟踪手段查询联系人/客户的所有跟踪记录信息方法
	 * Methodological thought:获取与联系人/客户对应的所有跟踪手段的跟踪记录信息
	 * @param tenantID
	 * @param c_stfnum
	 * @param c_gesnum
	 * @param trkmtd
	 * @param hidval
	 * @param seamrk
	 * @param purpos
	 * @param direct
	 * @param pageCount
	 * @param pageIndex
	 * @param trkslasflg
	 * @param c_gesconnam
	 * @param trkfolder
	 * @param strkey
	 * @param strord
	 * @param salechanceid
	 * @param his_id  历史数据表参数
	 * @return  traceability
	 */
	public HashMap getAllByOneGesandStftrkmtd(String tenantID,
			String c_stfnum, String c_gesnum, String trkmtd, String hidval,
			String seamrk, String purpos, String direct, int pageCount,
			int pageIndex, String trkslasflg, String c_gesconnam,
			String trkfolder, String strkey, String strord,
			String salechanceid, String his_id) {
		
		// his_id names the archive that every later lookup in this method reads; when the check
		// below matches, the caller gets null instead of a result map.
		his_id = Utils.nullToSpace(his_id).trim();
		if(his_id == ""){
			return null;
		}
		// HisLoad is cached per tenant. getHisDbById gives the pool holding the archive, and
		// getRealTabByIdAndTab gives the real table name standing for tbr_gestrk; if either comes
		// back empty the method returns null.
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);//历史数据加载类
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();
		String realGestrk = Utils.nullToSpace( //实际对应表名
					hisload.getRealTabByIdAndTab(his_id,"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return null;
		}
			
		// arraylist collects only the rows of the requested page, while count below holds the
		// total number of matching rows.
		ArrayList arraylist = new ArrayList();
		HashMap hm = new HashMap();
		Connection con = null;
		PreparedStatement cs = null;
		PreparedStatement cs1 = null;
		PreparedStatement cs2 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		// Fax status label for the row being built; it is appended as the row's last element and
		// reset to "" after each stored row.
		String staflg = "";
		String strSql = "";
		int count = 0;
		// Offline with no tenant falls back to the DBA schema. This happens before getConnection,
		// so the finally block frees the connection under the same tenant string.
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			// Every query in this method, including the fax-status lookups, runs on this one
			// history-pool connection.
			con = manager.getConnection(hisconpool, tenantID);
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// condsion
			String stakeOutSoftUserFlag = optSesEJB.getOptVal(tenantID,
					"StakeOutSoftUserFlag");
			// Option defaults when unset: StakeOutSoftUserFlag and StakeOutDataViewFlag default to
			// N, FAXCOMP and SalesTrkViewFlg default to T. Only the first two and FAXCOMP change
			// the query or the status lookup below.
			if (stakeOutSoftUserFlag == null)
				stakeOutSoftUserFlag = "N";
			stakeOutSoftUserFlag = stakeOutSoftUserFlag.trim();
			
			// A null staff number becomes "", which the Y and DEPT staff filters below then use as
			// is.
			if (c_stfnum == null)
				c_stfnum = "";
			else
				c_stfnum = c_stfnum.trim();
			
			String stakeOutDataViewFlag = optSesEJB.getOptVal(tenantID,
					"StakeOutDataViewFlag");
			if (stakeOutDataViewFlag == null)
				stakeOutDataViewFlag = "N";
			stakeOutDataViewFlag = stakeOutDataViewFlag.trim();
			
			String faxcomp = optSesEJB.getOptVal(tenantID, "FAXCOMP");
			if (faxcomp == null)
				faxcomp = "T";
			String salestrkviewflg = optSesEJB.getOptVal(tenantID,
					"SalesTrkViewFlg");
			if (salestrkviewflg == null)
				salestrkviewflg = "T";
				
			//查询实际的历史表
			String strWhere = " where c_gesnum='" + Utils.pasteStr(c_gesnum)
					+ "' ";
			// params holds values for the ? placeholders in strWhere in the order they are
			// appended: the two DEPT patterns, then trkfolder, then salechanceid. The same list
			// feeds both the count and the page query, so any new ? must be added to params at the
			// matching point in the text.
			ArrayList params = new ArrayList(); // strWhere 中各个 ? 的值
			// hidval A means all record types. E, F and O limit c_trkytp to email, fax or othtrk,
			// and any other value adds no type filter. Only the A test trims hidval, so a padded E
			// adds no filter.
			if (!hidval.trim().equals("A")) {
				if (hidval.equals("E")) {
					strWhere += " and c_trkytp='email' ";
				} else if (hidval.equals("F")) {
					strWhere += " and c_trkytp='fax' ";
				} else if (hidval.equals("O")) {
					strWhere += " and c_trkytp='othtrk' ";
				}
			}
			// An empty or % method means no method filter; otherwise c_trkmtd is matched as a
			// substring. When the soft-user option is Y and the data-view option is N, rows whose
			// method is MSN are excluded as well.
			if (!trkmtd.trim().equals("") && !trkmtd.trim().equals("%")) {
				if (stakeOutSoftUserFlag.equals("Y")) {
					if (stakeOutDataViewFlag.equals("N"))
						strWhere += " and isnull(c_trkmtd,'') like '%"
								+ Utils.pasteStr(trkmtd) + "%'"
								+ " and isnull(c_trkmtd,'') <> 'MSN' ";
					else
						strWhere += " and isnull(c_trkmtd,'') like '%"
								+ Utils.pasteStr(trkmtd) + "%' ";
				} else {
					strWhere += " and isnull(c_trkmtd,'') like '%"
							+ Utils.pasteStr(trkmtd) + "%' ";
				}
			}
			// purpos and direct are skipped when empty or %, like trkmtd. A null c_direct is
			// compared as the word 被动, so a direct filter that matches that word also returns rows
			// with no direction.
			if (!purpos.trim().equals("") && !purpos.trim().equals("%"))
				strWhere += " and isnull(c_purpos,'') like '%"
						+ Utils.pasteStr(purpos) + "%' ";
			if (!direct.trim().equals("") && !direct.trim().equals("%"))
				strWhere += " and isnull(c_direct,'被动') like '%"
						+ Utils.pasteStr(direct) + "%' ";
						
			// trkslasflg
			if (!trkslasflg.equals("N")) {
				// Unless trkslasflg is N, the customer's staff list is fetched. The staff filter
				// is added only when the first list in that result has more than one entry, so a
				// customer with a single owner shows all its records.
				CodSetSesBean codSetSes = new CodSetSesBean();
				codSetSes.setService(tenantID, strCommonIP, strCommonUser);
				ArrayList al = codSetSes.getStfnumAndStfnamByGesnum(tenantID,
						c_gesnum);
				ArrayList alStfnum = (ArrayList)al.get(0);
				if (alStfnum.size() > 1) {
					// Y keeps records whose staff field contains c_stfnum or whose staff field is
					// empty.
					if (trkslasflg.equals("Y")) {
						strWhere +=
								(" and (isnull(c_stfnum,'') like '%" + Utils.pasteStr(c_stfnum)
								+ "%'" + " or  isnull(c_stfnum,'')='')  ");
					} else if (trkslasflg.length() >= 4 && trkslasflg.substring(0,4).equals("DEPT")) {
						// A flag starting with DEPT carries a code after those four letters. Staff
						// numbers that getStfStrByMoreDptnum returns for c_stfnum form an IN list,
						// and two bound patterns match the code as a token of a semicolon list.
						// Example: DEPT 12 yields code 12 and patterns %12;% and %;12%.
						String strsftnum = entUsrSes.getStfStrByMoreDptnum(
								tenantID, c_stfnum);
						if (!strsftnum.trim().equals("")) {
							strsftnum = " c_stfnum in ( " + strsftnum
									+ ") or ";
						}
						strWhere += " and ( " + strsftnum
								+ " c_stfnum like ?"
								+ " or c_stfnum like ?"
								+ " or c_stfnum='' )  ";
						params.add("%" + trkslasflg.substring(4).trim() + ";%");
						params.add("%;" + trkslasflg.substring(4).trim() + "%");
					}
				}
			}
			// The contact name must match exactly when given.
			if (!c_gesconnam.trim().equals(""))
				strWhere += " and c_gesconnam = '"
						+ Utils.pasteStr(c_gesconnam) + "' ";
						
			// text
			if (seamrk == null) {
				seamrk = "";
			} else {
				seamrk = seamrk.trim();
			}
			// The search text goes through pasteStr and then specCharInSQL before being embedded
			// in the LIKE literals. The match is case-insensitive and covers subject, c_ourvier
			// (converted to varchar), staff name and contact name.
			seamrk = Utils.pasteStr(seamrk);
			
			seamrk = Utils.specCharInSQL(seamrk);
			
			if (!seamrk.trim().equals("") && !seamrk.trim().equals("%")) {
				strWhere += " and  (lower(isnull(c_subjct,'')) like lower('%" + seamrk + "%')  "
					+ " or lower(isnull(convert(varchar,c_ourvier),'')) like lower('%" + seamrk + "%') "
					+ " or lower(isnull(c_stfnam,'')) like lower('%" + seamrk + "%')"
					+ " or lower(isnull(c_gesconnam,'')) like lower('%" + seamrk + "%') )";
			}
			// trkfolder
			if (!trkfolder.trim().equals("")) {
				// T selects records with no folder; any other non-empty value is bound as an exact
				// folder name.
				if (trkfolder.equals("T"))
					strWhere += " and isnull(c_trkfolder,'')='' ";
				else {
					strWhere += " and c_trkfolder = ? ";
					params.add(trkfolder);
				}
			}
			// salechanceid
			if (!salechanceid.trim().equals("")) {
				// The sale-chance id is an exact match and is always the last bound value.
				strWhere += " and c_salechanceid = ?";
				params.add(salechanceid);
			}

			// count
			strSql = "select count(c_id) from " + realGestrk + " " + strWhere;
			cs2 = con.prepareStatement(strSql);
			DBManipulation1.setParams(cs2, params.toArray());

			rs2 = cs2.executeQuery();
			if (rs2.next()) {
				// The total number of matching rows, returned as the allCount string whichever
				// page is requested.
				count = rs2.getInt(1);
			}
			rs2.close();
			cs2.close();
			// order：只按列名排序
			if (strkey != null && strkey.matches("[\\w.]+")) {
				// Only a key made of letters, digits, underscores and dots becomes the sort
				// column. strord 0 adds desc, and any other value sorts ascending. A null or other
				// key sorts by c_trkdat newest first.
				strWhere += " order by " + strkey;
				if (strord.equals("0"))
					strWhere += " desc";
			} else {
				strWhere += " order by c_trkdat desc";
			}
			// query

			strSql = "select top " + (pageCount * pageIndex) + " * from" + " "
					+ realGestrk + " " + strWhere;
			// TOP pageCount*pageIndex fetches every row up to the end of the requested page, and
			// the loop skips the earlier pages. Example: pageCount 10 and pageIndex 3 fetch 30
			// rows and keep rows 20 to 29 counted from zero.
			cs = con.prepareStatement(strSql);
			DBManipulation1.setParams(cs, params.toArray());
			rs = cs.executeQuery();

			ArrayList al_Tmp2;
			String tmpStr = null;
			int ii = 0;
			// ii counts every fetched row, kept or skipped, so the page window is measured from
			// the first row of the ordered result.
			while (rs.next()) {
				if (ii >= pageCount * (pageIndex - 1)
						&& ii < pageCount * pageIndex) {
					// Each kept row stores columns 1 to 22 of select * in table order, trimmed and
					// with null as "", and then the fax status as element 23.
					al_Tmp2 = new ArrayList();
					tmpStr = null;
					 //按表里的字段顺序
					 for( int i = 1; i<23; i++) {
						 tmpStr = rs.getString(i);
						 al_Tmp2.add(tmpStr == null ? "" : tmpStr.trim() );
					 }		
				
					// seek email and fax status
					if (rs.getString(20) != null
							&& !rs.getString(20).trim().equals("")) {

						// Column 20 holds text with the fax key after a slash; the piece after the
						// first slash is parsed as the fax id. Example: x/15 gives 15. No slash,
						// or an empty piece, gives 0.
						String faxaddid = rs.getString(20).trim();
						String fax_id = "0";
						if (faxaddid.indexOf("/") != -1) {
							String[] alSort = faxaddid.split("/"); // 传真主键id
							fax_id = alSort[1].trim();
						}
						if (fax_id.equals(""))
							fax_id = "0";
						int faxid = Integer.parseInt(fax_id);
						// With FAXCOMP T, status comes from the send-queue table mapped from
						// ts_faxforsend. Any other value reads the status code from the table
						// mapped from ts_fax.
						if (faxcomp.equals("T")) {
							// fax send records table
							String realfaxforsend = Utils.nullToSpace( //实际记录表名
										hisload.getRealTabByIdAndTab(his_id,
											"ts_faxforsend")).trim();
							// If the archive has no mapping for the queue table, the lookup is
							// skipped and staflg stays "".
							if(realfaxforsend!=""){
								strSql = "select c_sendflag,c_dealflag from " + realfaxforsend+" where c_id = ?";
								cs1 = con.prepareStatement(strSql,
										ResultSet.TYPE_SCROLL_SENSITIVE,
										ResultSet.CONCUR_READ_ONLY);
								cs1.setInt(1, faxid);
								rs1 = cs1.executeQuery();
								// The first queue row sets the status: sendflag Y is success, N
								// with dealflag Y is failure, and N with dealflag N is waiting.
								if (rs1.next()) {
									if (rs1.getString("c_sendflag")
											.equals("Y")) {
										staflg = "已成功发送";
									} else if (rs1.getString("c_sendflag")
											.equals("N")
											&& rs1.getString("c_dealflag")
													.equals("Y")) {
										staflg = "发送失败";
									} else if (rs1.getString("c_sendflag")
											.equals("N")
											&& rs1.getString("c_dealflag")
													.equals("N")) {
										staflg = "等待发送";
									}
								}
								// Later rows refine the status. While it is success, a failed or
								// waiting row overrides it; in any other state only a failed row
								// changes it and ends the scan. Example: rows Y, N/N, N/Y give
								// success, then waiting, then failure.
								while (rs1.next()) {
									if (staflg.equals("已成功发送")) {
										if (rs1.getString("c_sendflag").equals(
												"N")
												&& rs1.getString("c_dealflag")
														.equals("Y")) {
											staflg = "发送失败";
										} else if (rs1
												.getString("c_sendflag")
												.equals("N")
												&& rs1.getString("c_dealflag")
														.equals("N")) {
											staflg = "等待发送";
										}
									} else {
										if ( rs1.getString("c_sendflag") .equals("N")
												&& rs1.getString("c_dealflag") .equals("Y")) {
											staflg = "发送失败";
											break;
										}
									}
								}
								rs1.close();
								cs1.close();
								faxid = 0;

							}
						} else {
							// the old fax database table for fax
							String realfax = Utils.nullToSpace( //实际记录表名
										hisload.getRealTabByIdAndTab(his_id,
											"ts_fax")).trim();
							String status = "";
							if(realfax!=""){
								// Reads the old fax table row for this id. The trimmed first
								// column of each row is kept, and the last non-null value wins.
								strSql = "select * from "	+ realfax + " where  c_id = ?";	//传真表单
								PreparedStatement call = con.prepareStatement(strSql);
								call.setInt(1, faxid);
								ResultSet rscall = call.executeQuery();
								while (rscall.next()) {
									if (rscall.getString(1) != null) {
										status = rscall.getString(1).trim();
									}
								}
								rscall.close();
								call.close();
								// Codes 0 to 3 map to waiting, sending, failed and sent labels;
								// any other code leaves staflg empty.
								if (status.equals("0")) {
									staflg = "等待发送";
								} else if (status.equals("1")) {
									staflg = "正在发送";
								} else if (status.equals("2")) {
									staflg = "发送失败";
								} else if (status.equals("3")) {
									staflg = "发送成功";
								}
							}
						}
					}
					// The status becomes element 23 and is then cleared, so a row without a fax
					// link carries "".
					al_Tmp2.add(staflg);
					arraylist.add(al_Tmp2);
					staflg = "";
				}
				ii++;
			} // end while
			// Result keys: partRecord holds the page as a list of row lists, and allCount holds
			// the total as a string.
			hm.put("partRecord", arraylist);
			hm.put("allCount", String.valueOf(count));
			rs.close();
			cs.close();
			return hm;
		} catch (Exception e) {
			System.out
					.println("HistorySesBean-->getAllByOneGesandStftrkmtd,sql"
							+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean",
					"getAllByOneGesandStftrkmtd", e.getMessage());
			// Failures are logged, printed with the SQL text, and rethrown as EJBException whose
			// message starts with the current time.
			throw new EJBException(new java.util.Date() + e.getMessage());
		} finally {
			try {
				if (con != null) {
					// Released under hisconpool+tenantID, the same pair used by getConnection;
					// exceptions while freeing are ignored.
					manager.freeConnection(hisconpool+tenantID, con);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Function description:获取某一跟踪信息方法
	 * Methodological thought:根据所传入的跟踪信息ID，通过select方法查询得出对应的跟踪信息返回
	 * Parameter description:strSql:select方法中的查询语句
	 * Parameter description:al_Tmp:存放select方法返回值的list集合
	 * Parameter description:al_Tmp2:存放select方法返回值的List集合中的其中一条数据
	 * Parameter description:c_gesnum:跟踪信息对应的联系人编号，用于查出
	 * 					同一联系人的其它主要采购
	 * Parameter description:c_goo:联系人的其它主要采购
	 * Parameter description:hm:最终返回的结果存放在hashmap
	 * @param tenantID
	 * @param id
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public HashMap getOneTrk(String tenantID, int id, String his_id) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		DBManipulation1 dbManipulation2 = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		String c_gesnum = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		
		his_id = Utils.nullToSpace(his_id).trim();		
		if(his_id == ""){
			return null;
		}		
		// Uses the same archive lookup as the list method; when the pool or the real tbr_gestrk
		// table is missing, the caller gets null.
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return null;
		}
		try {
			// Two wrappers are used: the history pool reads the archived tracking row, and the usr
			// pool reads the customer's goods list, which is not remapped to an archive.
			dbManipulation = new DBManipulation1(hisconpool,tenantID);//历史数据源
			dbManipulation2 = new DBManipulation1("usr",tenantID);//登录数据源
			String strSql = "";
			strSql += "select tgr.c_id,tgr.c_gesnum,tgr.c_gesnam,tgr.c_gesconnam,";
			strSql += "tgr.c_gestyp,tgr.c_geslev,tgr.c_stfnum,";
			strSql += "tgr.c_stfnam,tgr.c_trkdat,tgr.c_trkmtd,";
			strSql += "tgr.c_trksta,tgr.c_maifrm,tgr.c_faxfrm,";
			strSql += "tgr.c_subjct,";
			// Detail text comes from the row's own c_dtl unless c_dtlid is set; then it is read
			// from the tenant's tbr_gestrkdtl, a table not looked up through HisLoad.
			strSql += "case when isnull(tgr.c_dtlid,'')='' then tgr.c_dtl ";
			strSql += "else (select tg.c_dtl from "
					+ tenantID
					+ ".tbr_gestrkdtl as tg where tg.c_dtlid = tgr.c_dtlid ) end as c_dtl,";
			strSql += "tgr.c_ourvier,tgr.c_trkytp,tgr.c_filename,";
			strSql += "tgr.c_mailadd,tgr.c_faxid,tgr.c_purpos,tgr.c_direct,";
			strSql += "tgr.c_direction,tgr.c_ex1,tgr.c_ex2,tgr.c_ex3,";
			strSql += "tgr.c_ex4,tgr.c_ex5,tgr.c_priority,";
			strSql += "tgr.c_trkstfnam,tgr.c_gesprop,";
			strSql += "tgr.c_trkfolder,tgr.c_importflg,";
			strSql += "tgr.c_dwflg,tgr.c_salechanceid";
			// The archive table is qualified by the tenant schema. id is an int, so it is
			// concatenated straight into the condition.
			strSql += " from "+tenantID+"." + realGestrk +" as tgr where tgr.c_id="+ id;//实际表
			// 35 is the number of columns in the select list above and must change with it.
			al_Tmp = dbManipulation.execSQL(strSql, 35);
			hm.put("allRecord", al_Tmp);
			Iterator it = al_Tmp.iterator();
			// Only the first row is used: its element 1 is c_gesnum, which drives the goods query.
			// With no row, c_gesnum stays "" and the goods query runs for an empty customer
			// number.
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				c_gesnum = al_Tmp2.get(1).toString().trim();
			}
			strSql = "select distinct c_gesnum,c_goo from tbr_geslikgoo where c_gesnum='"+c_gesnum+"'";
			// Distinct customer and goods pairs, two columns per row, stored under allgoo next to
			// allRecord.
			al_Tmp3 = dbManipulation2.execSQL(strSql, 2);
			hm.put("allgoo", al_Tmp3);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "HistorySesBean", "getOneTrk",
					ex.getMessage());
			throw new EJBException(new java.util.Date() + ex.getMessage());
		} finally {
			try {
				// Both wrappers are disconnected here, and any exception from disconnecting is
				// ignored.
				dbManipulation.disConnect();
				dbManipulation2.disConnect();
			} catch (Exception ex) {
			}
		}
		return hm;
	}
	
	/**
	 * Function description:根据条件查询所有跟踪信息记录方法
	 * Methodological thought:根据传入的条件值进行判断是否进行拼接
	 * 				排序条件默认是判断传入的字段是否存在，若存在则传入，若是不存在传入默认字段
	 * Parameter description:strSql:select方法中的查询语句
	 * Parameter description:count:表示遍历该结果集的下标，用于与传入的被查询人员基本信息进行比较，
	 * 						将符合条件的人员进行查询
	 * Parameter description:hm:最终返回的结果存放在hashmap
	 * @param tenantID
	 * @param c_stfnum
	 * @param c_gesnum
	 * @param c_subjct
	 * @param c_dtl
	 * @param c_gesconnam
	 * @param c_ourvier
	 * @param btime
	 * @param etime
	 * @param strkey
	 * @param strord
	 * @param pageCount
	 * @param pageIndex
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public HashMap getAllByGesandStftrkmtd(String tenantID, String c_stfnum,
			String c_gesnum, String c_subjct, String c_dtl, String c_gesconnam,
			String c_ourvier, String btime, String etime, String strkey,
			String strord, int pageCount, int pageIndex, String his_id) {
	
		// Unlike the methods that use HisCache, this one resolves the archive before the DBA
		// tenant fallback, so the lookup uses the tenant string exactly as passed.
		his_id = Utils.nullToSpace(his_id).trim();		
		if(his_id == ""){
			return null;
		}		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return null;
		}		
			
		ArrayList arraylist = new ArrayList();
		String strSql = "";
		String strWhere = "";
		HashMap hm = new HashMap();
		// 临时arraylist
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		DBManipulation1 dbManipulation = null;
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			dbManipulation = new DBManipulation1(hisconpool,
						tenantID);//实际数据源
			// where 1=1 lets every optional condition below start with and.
			strWhere = " where 1=1";
			// Bound values in ? order: staff number, customer number, begin time, end time; each
			// one is added only when its filter is non-empty.
			ArrayList params = new ArrayList(); // strWhere 中各个 ? 的值
			// condsion
			if (!c_stfnum.trim().equals("")) {
				strWhere += " and tbr_gestrk.c_stfnum = ?";
				params.add(c_stfnum.trim());
			}
			if (!c_gesnum.trim().equals("")) {
				strWhere += " and tbr_gestrk.c_gesnum = ?";
				params.add(c_gesnum.trim());
			}
			// Subject, detail, contact name and c_ourvier are substring filters escaped by
			// replaceFuzzy and embedded in the text, so they add nothing to params.
			if (!c_subjct.trim().equals(""))
				strWhere += " and isnull(tbr_gestrk.c_subjct,'') like '%"
						+ Utils.replaceFuzzy(c_subjct.trim()) + "%' ";
			// The detail filter applies the same rule as the select list: inline c_dtl when
			// c_dtlid is empty, otherwise the row from tbr_gestrkdtl.
			if (!c_dtl.trim().equals("")){
				strWhere += " and (case when isnull(tbr_gestrk.c_dtlid,'')='' then isnull(tbr_gestrk.c_dtl,'') "
						+ "else (select tr.c_dtl from tbr_gestrkdtl as tr where tr.c_dtlid = tbr_gestrk.c_dtlid ) end ) like '%"
						+ Utils.replaceFuzzy(c_dtl.trim()) + "%' ";
			}
			if (!c_gesconnam.trim().equals(""))
				strWhere += " and isnull(tbr_gestrk.c_gesconnam,'') like '%"
						+ Utils.replaceFuzzy(c_gesconnam.trim()) + "%' ";
			if (!c_ourvier.trim().equals(""))
				strWhere += " and isnull(tbr_gestrk.c_ourvier,'') like '%"
						+ Utils.replaceFuzzy(c_ourvier.trim()) + "%' ";
			// Both time bounds are exclusive: c_trkdat must be strictly after btime and strictly
			// before etime.
			if (!btime.trim().equals("")) {
				strWhere += " and tbr_gestrk.c_trkdat > ?";
				params.add(btime.trim());
			}
			if (!etime.trim().equals("")) {
				strWhere += " and tbr_gestrk.c_trkdat < ?";
				params.add(etime.trim());
			}
			// The archive table is aliased tbr_gestrk in the from clause, so the qualified column
			// names in strWhere and in the select list work whatever its real name is.
			int count = 0;
			// query
			strSql = "select tbr_gestrk.c_id,tbr_gestrk.c_gesnum,tbr_gestrk.c_gesnam,"
					+ "tbr_gestrk.c_gesconnam,tbr_gestrk.c_gestyp,tbr_gestrk.c_geslev,"
					+ "tbr_gestrk.c_stfnum,tbr_gestrk.c_stfnam,tbr_gestrk.c_trkdat,"
					+ "tbr_gestrk.c_trkmtd,tbr_gestrk.c_trksta,tbr_gestrk.c_maifrm,tbr_gestrk.c_faxfrm,"
					+ "tbr_gestrk.c_subjct,"
					+ "case when isnull(tbr_gestrk.c_dtlid,'')='' then tbr_gestrk.c_dtl "
					+ "else (select tg.c_dtl from "
					+ tenantID
					+ ".tbr_gestrkdtl as tg where tg.c_dtlid = tbr_gestrk.c_dtlid ) end as c_dtl,"
					+ "tbr_gestrk.c_ourvier,tbr_gestrk.c_trkytp,tbr_gestrk.c_filename,"
					+ "tbr_gestrk.c_mailadd,tbr_gestrk.c_faxid,tbr_gestrk.c_purpos,tbr_gestrk.c_direct,"
					+ "tbr_gestrk.c_direction,tbr_gestrk.c_ex1,tbr_gestrk.c_ex2,tbr_gestrk.c_ex3,"
					+ "tbr_gestrk.c_ex4,tbr_gestrk.c_ex5"
					//查询实际跟踪表为历史数据表
					+ " from "+ realGestrk +" as tbr_gestrk "
					+ strWhere;
			// Only a plain column key is used. Here strord 1 gives desc, which is the opposite of
			// getAllByOneGesandStftrkmtd, where 0 gives desc. Other keys sort by track date newest
			// first.
			if (strkey.matches("[\\w.]+")) { // 只按列名排序
				strSql += " order by " + strkey;
				if (strord.equals("1"))
					strSql += " desc";
			} else {
				strSql += " order by tbr_gestrk.c_trkdat desc";
			}
			// 28 is the number of selected columns. All matching rows are loaded and paged in
			// Java.
			al_Tmp = dbManipulation.execSQL(strSql, 28, params.toArray());
			Iterator it = al_Tmp.iterator();
			ArrayList rowStr;
			String tmpStr = null;
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				// Example: pageCount 15 and pageIndex 2 keep rows 15 to 29 counted from zero.
				if (count >= pageCount * (pageIndex - 1)
						&& count < pageCount * pageIndex) {
					rowStr = new ArrayList();
					tmpStr = "";
					//按表里的字段顺序
					for( int i = 0; i<28; i++) {
						tmpStr = al_Tmp2.get(i).toString().trim(); //转化为字符串
						rowStr.add(tmpStr == null ? "" : tmpStr.trim() );
					}			
					arraylist.add(rowStr);
				}
				// Incremented for every row, so once the loop ends, count is the total number of
				// matches.
				count++;
			} // end while

			// Result keys: r0511AdvSch holds the page rows, and allCount holds the total as a
			// string.
			hm.put("r0511AdvSch", arraylist);
			hm.put("allCount", String.valueOf(count));
		} catch (Exception se) { // end try
			// This method writes to stderr instead of the log, then rethrows with a time prefix.
			System.err.println("HistorySesBean-->getAllByGesandStftrkmtd occur error:" + se.getMessage());
			throw new EJBException(new java.util.Date() + se.getMessage());
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception ex) {
				System.err.println("HistorySesBean-->getAllByGesandStftrkmtd connection free error!" + ex.getMessage());			
			}
		}
		return hm;
	}

	/**
	 * Function description:批量删除跟踪信息方法
	 * Methodological thought:获取传入的跟踪信息ID，遍历传入的跟踪信息拼接其ID即可进行删除操作
	 * Parameter description:strSql:存放删除数据的sql语句
	 * @param tenantID
	 * @param id
	 * @param his_id 历史数据表参数
	 */
	public void delSomGestrk(String tenantID, String[] id, String his_id) {
		
		// This method has no early return for his_id; an unresolved archive is caught by the pool
		// and table check inside the try.
		his_id = Utils.nullToSpace(his_id).trim();	
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
									
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			// Because this check sits inside the try, returning here still runs the finally block,
			// whose exceptions are ignored.
			if(hisconpool == "" || realGestrk ==""){
				return;
			}		
			
			dbManipulation = new DBManipulation1(hisconpool,tenantID);//历史数据源
			// One delete per id. Each id goes through Integer.parseInt, so a non-numeric id throws
			// at that point after earlier ids have already been sent. An empty array deletes
			// nothing.
			for (int i = 0; i < id.length; i++) {
				strSql = "delete from " + realGestrk +" where c_id=" + Integer.parseInt(id[i]);//实际表
				dbManipulation.execUpdate(strSql);
			}
		} catch (Exception ex) {
			System.out.println("error in HistorySesBean-->delSomGestrk,sql="
					+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean", "delSomGestrk",
					ex.getMessage());
			throw new EJBException(new java.util.Date() + ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * Function description:根据用户和用户所属的文件夹查询文件夹下和用户关联的所有邮件信息和传真信息方法
	 * Methodological thought:根据传入的用户信息判断用户所属文件夹类型，更改相对应的信息。
	 * Parameter description:rs:执行sql语句后的查询结果
	 * Parameter description:inFolder:查询邮件或传真所在的文件夹名称
	 * Parameter description:folder:查询邮件和传真所在的文件夹名称
	 * Parameter description:v:用于存储邮件信息和传真信息的vector集合
	 * Parameter description:map:将v集合存放到map中，用于返回查询到的邮件信息和传真信息
	 * @param tenantID
	 * @param userID
	 * @param inFolder
	 * @param type
	 * @param hlpmrk
	 * @param ordby
	 * @param dirct
	 * @param pageCount
	 * @param pageIndex
	 * @param mailType
	 * @param his_id  历史数据表参数
	 * @return  相关邮件
	 */
	public Hashtable getMailandFaxByUserandFolder(String tenantID,
			String userID, String inFolder, String type, String hlpmrk,
			String ordby, String dirct, int pageCount, int pageIndex, 
			String mailType, String his_id) {
		
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new Hashtable();
		}
		// The cached history mapping is dropped on every call here, so this method always works
		// from a freshly loaded HisLoad; the other methods reuse the cached one.
		HisCache.removeHisLoad();//每次重置历史数据表缓存
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		// An unresolved archive gives an empty Hashtable, not null.
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail ==""){
			return new Hashtable();
		}	
		
		// The fax table may have no mapping; then every fax part of the query is left out.
		String realFax = Utils.nullToSpace( //获取真实传真表
								hisload.getRealTabByIdAndTab(his_id,
										"ts_fax")).trim();
		// Here only an empty tenant becomes DBA, whatever the online state.
		if (tenantID.equals(""))
			tenantID = "DBA";
		Hashtable map = new Hashtable();
		Vector v = new Vector();
		Connection conn = null;
		String strSelect = "";
		String folder = "";
		// Bound values in order: user, folder and folder for the mail select, then the same three
		// for the fax select when it is present.
		ArrayList params = new ArrayList(); // strSelect 中各个 ? 的值
		try {
			conn = manager.getConnection(hisconpool, tenantID);
			// Mail folder names are translated to fax folder names: the inbox maps to received
			// faxes, sent mail and outbox map to sent faxes, and other names pass unchanged.
			if (inFolder.equals("收件箱"))
				folder = "接收传真";
			else if (inFolder.equals("已发送的邮件")
					|| inFolder.equals("发件箱"))
				folder = "发送传真";
			else
				folder = inFolder;

			// The help text is escaped by replaceFuzzy before being embedded in the LIKE literals
			// below.
			if (!hlpmrk.equals("") && hlpmrk != null)
				hlpmrk = Utils.replaceFuzzy(hlpmrk);

			ordby = ordby.trim();//去两侧空格
			if (type.equals("all")) {
				// c_folder = ? or ? = '%' binds the folder twice, so passing % as the folder
				// selects every folder.
				strSelect = " select c_user,c_mailadd as mfadd,c_folder,c_id,"
						+ " c_from,c_copycc,c_subject, c_filenam,c_size,"
						+ "c_secretflg,c_senddate,c_readflg,c_audflg,"
						+ "c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,c_priority,c_importflg "
						+ " from "+ realMail + " where c_user = ?"
						+ " and c_delflg != '1' and (c_folder = ?"
						+ " or ?='%')";
				params.add(userID);
				params.add(inFolder);
				params.add(inFolder);
				if (!"".equals(hlpmrk))
					strSelect += " AND (c_from like '%" + hlpmrk + "%'" + " or "
							+ "c_subject like '%" + hlpmrk + "%' or "
							+ "c_copycc like '%" + hlpmrk + "%' or "
							+ "c_secretto like '%" + hlpmrk + "%')";
				//fax
				if (realFax != "") {
					// The fax select pads the missing columns with '' so both selects have 21
					// columns in the same positions, as UNION ALL needs.
					strSelect += " UNION all select  c_user,c_faxadd as mfadd,c_folder,c_id,"
							+ "c_from,c_copycc,c_subject,"
							+ " c_filenam,c_size,c_secretflg,c_senddate,c_readflg,"
							+ "c_audflg,c_strangeflag,'fax' as mothed,'' as c_direction,"
							+ "'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,'' as c_importflg "
							+ " from "+ realFax + " where c_user = ?"
							+ " and (c_folder = ?"
							+ " or ?='%') and c_delflg != '1'";
					params.add(userID);
					params.add(folder);
					params.add(folder);
					if (!"".equals(hlpmrk))
						strSelect += " AND (c_from like '%" + hlpmrk + "%'"
								+ " or " + "c_subject like '%" + hlpmrk
								+ "%')";
				}
				// The send-status condition is appended at the end of the text, so it attaches to
				// whichever SELECT comes last.
				if (inFolder.equals("已发送的邮件")) // for sendmail
					strSelect += "and c_sendstatus='3' ";
				else if (inFolder.equals("发件箱")) // for sendmail
					strSelect += "and c_sendstatus!='3' ";

				// For the union, named sort keys become positions in the select list: c_senddate
				// 11, c_size 9, c_subject 7, c_from 5, c_readflg 12, c_importflg 21.
				if (ordby.equals("c_senddate"))
					ordby = "11";
				else if (ordby.equals("c_size"))
					ordby = "9";
				else if (ordby.equals("c_subject"))
					ordby = "7";
				else if (ordby.equals("c_from"))
					ordby = "5";
				else if (ordby.equals("c_readflg"))
					ordby = "12";
				else if (ordby.equals("c_importflg"))
					ordby = "21";
			}
			else if (type.equals("email")) {
				strSelect = " select c_user,c_mailadd  as mfadd,c_folder,c_id,"
						+ "c_from,c_copycc,c_subject,c_filenam,c_size,"
						+ "c_secretflg,c_senddate,c_readflg,c_audflg,"
						+ "c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,c_priority,c_importflg"
						+ " from " + realMail +" where c_user = ?"
						+ "  and (c_folder = ? or "
						+ "?='%' ) and c_delflg != '1' ";
				params.add(userID);
				params.add(inFolder);
				params.add(inFolder);
				if (!"".equals(hlpmrk))
					strSelect += " AND (c_from like '%" + hlpmrk + "%'" + " or "
							+ "c_subject like '%" + hlpmrk + "%' or "
							+ "c_copycc like '%" + hlpmrk + "%' or "
							+ "c_secretto like '%" + hlpmrk + "%')";

				// groupMail keeps mail with a non-empty task number, mail keeps only an empty one,
				// and any other value adds no filter.
				if (mailType.equals("groupMail"))
					strSelect += " and c_tasknum <>'' ";
				else if (mailType.equals("mail"))
					strSelect += " and c_tasknum='' ";
			} else {
				// Any type other than all or email means faxes only, and this branch adds nothing
				// when the archive has no fax table.
				if (realFax != "") {
					strSelect = " select  c_user,c_faxadd as mfadd,c_folder,c_id,"
							+ "c_from,c_copycc,c_subject,"
							+ "c_filenam,c_size, c_secretflg,c_senddate,"
							+ "c_readflg,c_audflg,c_strangeflag,'fax' as mothed "
							+ ",'' as c_direction,'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,'' as c_importflg "
							+ " from "+ realFax + " where c_user = ?"
							+ "  and (c_folder = ?"
							+ " or ?='%') and c_delflg != '1' ";
					params.add(userID);
					params.add(folder);
					params.add(folder);
					if (!"".equals(hlpmrk))
						strSelect += " AND (c_from like '%" + hlpmrk + "%'"
								+ " or " + "c_subject like '%" + hlpmrk
								+ "%')";
					if (inFolder.equals("已发送的邮件")) {
						// for sendmail
						strSelect += "and c_sendstatus='3' ";
					}					
					else if (inFolder.equals("发件箱"))
						strSelect += "and c_sendstatus!='3' ";
				}
			}
			// The sort key must be word characters or dots, otherwise position 11, the send date,
			// is used. dirct 0 adds desc. For the email type, named keys stay as column names.
			String ordSql = " order by " + (ordby.matches("[\\w.]+") ? ordby : "11"); // 只按列名排序，否则按发送日期
			if (dirct.equals("0"))
				ordSql += " desc";
			strSelect += ordSql;

			// A scrollable result set is required for the absolute() positioning and the last()
			// count below.
			PreparedStatement st = conn.prepareStatement(strSelect,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			DBManipulation1.setParams(st, params.toArray());
			ResultSet rs = st.executeQuery();
			int count = 0;
			// Example: pageCount 20 and pageIndex 3 call absolute(40), so the first next() reads
			// row 41. Page 1 starts before the first row.
			if (pageIndex > 1 && pageCount > 0)
				rs.absolute(pageCount * (pageIndex - 1));
			// At most pageCount rows are read after the positioning.
			while (rs.next() && count < pageCount) {
				String c_from = rs.getString("c_from");
				c_from = c_from.trim();
				String mothed = rs.getString("mothed");
				String c_mailadd = rs.getString("mfadd");
				c_mailadd = c_mailadd.trim();
				String c_id = rs.getString("c_id");
				c_id = c_id.trim();
				String c_subject = rs.getString("c_subject");
				c_subject = c_subject.trim();
				String c_strangeflag = rs.getString("c_strangeflag");
				if (c_strangeflag == null) {
					c_strangeflag = "";
				}

				String c_senddate = rs.getString("c_senddate");

				String strgesnum = "";
				if (rs.getString("c_gesnum") == null) {
					strgesnum = "";
				} else {
					strgesnum = rs.getString("c_gesnum");
					strgesnum = strgesnum.trim();
				}
				String strgesnam = "";
				if (rs.getString("c_gesnam") == null) {
					strgesnam = "";
				} else {
					strgesnam = rs.getString("c_gesnam");
					strgesnam = strgesnam.trim();
				}
				
				// v is flat: each row appends exactly 25 elements, 0 to 24, so row r starts at
				// index 25*r. Element 7, the content, is always empty in list views.
				v.add(rs.getString("c_user")); //     0
				v.add(c_mailadd); //     1
				v.add(rs.getString("c_folder")); //     2
				v.add(c_id); //     3
				v.add(c_from); //     4
				v.add(rs.getString("c_copycc")); //     5
				v.add(c_subject); //     6
				
				v.add(""); //     7content
				v.add(rs.getString("c_filenam")); //     8
				v.add(rs.getString("c_size")); //     9
				v.add(rs.getString("c_secretflg")); //     10
				v.add(c_senddate); //     11
				v.add(rs.getString("c_readflg")); //     12
				v.add(rs.getString("c_audflg")); //     13
				v.add(c_strangeflag); //     14
				v.add(mothed); //     15
				v.add(rs.getString("c_direction")); //     16

				// Elements 17 to 21 hold the customer number and name when the item is linked,
				// otherwise blanks; the last three are always blank.
				if (!strgesnum.equals("")) {
					v.add(strgesnum);
					v.add(strgesnam);
					v.add("");
					v.add("");
					v.add("");
				} else {
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
				}
				v.add(rs.getString("c_ex1")); //     22
				v.add(rs.getString("c_priority")); //     23
				v.add(rs.getString("c_importflg")); //     24
				count++;
			}
			// last() and getRow() give the size of the whole result, not just the page; getRow
			// returns 0 when the result is empty.
			rs.last();
			int rowCount = rs.getRow();
			rs.close();
			st.close();
			// Result keys: ResultList holds the flat vector, and rowCount holds the total as a
			// string.
			map.put("ResultList", v);
			map.put("rowCount", String.valueOf(rowCount));

		} catch (Exception ex) {
			System.out
					.println("HistorySesBean-->getMailandFaxByUserandFolder error,sql="
							+ strSelect);
			// The error log records the SQL text instead of the exception message.
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"getMailandFaxByUserandFolder", strSelect);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null) {
					manager.freeConnection(hisconpool+tenantID, conn);
				}
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return map;
	}
	
	/**
	 * Function description:获取自动跟踪内部邮件方法
	 * Methodological thought:先根据条件进行拼接sql语句，然后查询结果集，
	 * 						判断是否在查询结果的该页数范围内，若在则存入ArrayList中。
	 * Parameter description:strsql:存放select查询语句的sql语句
	 * Parameter description:rs:执行strsql语句所查询出来的结果集
	 * Parameter description:v:用于存储grsult等信息
	 * Parameter description:map:将v集合存放到map中，用于展示信息到界面
	 * @param tenantID
	 * @param usrid 内部人员id
	 * @param hlpmrk
	 * @param strkey
	 * @param strord
	 * @param pageCount
	 * @param pageIndex
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public Hashtable getInnCopyMail(String tenantID, String usrid, String hlpmrk,
			String strkey, String strord, int pageCount, int pageIndex, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return null;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		// Unlike the folder list, this method returns null when the archive cannot be resolved.
		if(hisconpool == "" || realMail =="" ){
			return null;
		}	

		if (tenantID.equals(""))
			tenantID = "DBA";
		Hashtable map = new Hashtable();
		Vector v = new Vector();
		Connection connectionCommon = null;
		String strsql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// The help text is escaped by replaceFuzzy, and the sort key and direction are trimmed
			// before use.
			hlpmrk = Utils.replaceFuzzy(hlpmrk);
			strord = strord.trim();
			strkey = strkey.trim();
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			// c_user keeps the real id for binding, while usrid is replaced by the SQL fragment.
			// An empty id adds no user condition and binds nothing.
			String c_user = usrid;

			if (!usrid.equals(""))
				usrid = " and c_user in (?) ";

			// Only inbox mail that is not deleted (c_delflg neither 1 nor 5) and whose subject
			// carries one of the two internal-copy markers.
			strsql = "select c_user,c_mailadd as mfadd,c_folder,c_id,c_from,c_copycc,c_subject,"
					+ "c_filenam,c_size,c_secretflg,c_senddate,c_readflg,c_audflg,"
					+ "c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,c_priority,c_importflg"
					+ " from "
					+ realMail
					+ " where c_delflg <> '1' and c_delflg <> '5' and c_folder = '收件箱' "
					+ "and ( c_subject like '%(内部抄送邮件)%' or c_subject like '%(此邮件由%抄送)%' ) "
					+ usrid;

			if (!hlpmrk.trim().equals(""))
				strsql += " and ( c_from like '%" + hlpmrk + "%' "
						+ "or c_subject like '%" + hlpmrk + "%' )";

			// Only a plain column key is used, otherwise the send date. Direction is explicit: 0
			// gives desc and anything else gives asc.
			String ordSql = " order by " + (strkey.matches("[\\w.]+") ? strkey : "c_senddate"); // 只按列名排序，否则按发送日期
			if (strord.equals("0")) {
				ordSql += " desc";
			} else {
				ordSql += " asc";
			}
			strsql += ordSql;
			PreparedStatement statement = connectionCommon.prepareStatement(
					strsql, ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// The single ? exists only when a user id was given, so it is bound only then.
			if (!c_user.equals(""))
				statement.setString(1, c_user);
			ResultSet rs = statement.executeQuery();
			// Same paging as the folder list: for page n, position on the last row of page n-1,
			// then read up to pageCount rows.
			if (pageIndex > 1 && pageCount > 0)
				rs.absolute(pageCount * (pageIndex - 1));
			int count = 0;
			while (rs.next() && count < pageCount) {

				String c_from = rs.getString("c_from");
				// nullToSpace is applied to sender, stranger flag, customer number and name.
				c_from = Utils.nullToSpace(c_from);

				String mothed = rs.getString("mothed");
				String c_mailadd = rs.getString("mfadd");
				c_mailadd = c_mailadd.trim();
				String c_id = rs.getString("c_id");
				c_id = c_id.trim();
				String c_subject = rs.getString("c_subject");
				c_subject = c_subject.trim();

				String c_strangeflag = rs.getString("c_strangeflag");
				c_strangeflag = Utils.nullToSpace(c_strangeflag);

				String c_senddate = rs.getString("c_senddate");

				String strgesnum = rs.getString("c_gesnum");
				strgesnum = Utils.nullToSpace(strgesnum);

				String strgesnam = rs.getString("c_gesnam");
				strgesnam = Utils.nullToSpace(strgesnam);

				v.add(rs.getString("c_user")); //     0
				v.add(c_mailadd); //     1
				v.add(rs.getString("c_folder")); //     2

				v.add(c_id); //     3
				v.add(c_from); //     4
				v.add(rs.getString("c_copycc")); //     5
				v.add(c_subject); //     6
				v.add(""); //     7
				v.add(rs.getString("c_filenam")); //     8
				v.add(rs.getString("c_size")); //     9
				v.add(rs.getString("c_secretflg")); //     10
				v.add(c_senddate); //     11
				v.add(rs.getString("c_readflg")); //     12
				v.add(rs.getString("c_audflg")); //     13
				v.add(c_strangeflag); //     14
				v.add(mothed); //     15
				v.add(rs.getString("c_direction")); //     16

				// Customer number and name are always placed at 17 and 18, possibly empty,
				// followed by three blanks, giving the same 25-element row width as the folder
				// lists.
				v.add(strgesnum);
				v.add(strgesnam);
				v.add("");
				v.add("");
				v.add("");
				v.add(rs.getString("c_ex1")); //     22RE、FwD
				v.add(rs.getString("c_priority")); //     23
				v.add(rs.getString("c_importflg")); //     24
				count++;
			}
			rs.last();
			// The total is taken from the whole result after the page is read.
			int rowCount = rs.getRow();
			map.put("ResultList", v);
			map.put("rowCount", String.valueOf(rowCount));
			rs.close();
			statement.close();
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->getInnCopyMail-->strsql="
					+ strsql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"getInnCopyMail", strsql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return map;

	}

	/**
	 * Function description:获取邮件或者传真某一字段的方法
	 * Methodological thought:先进行sql语句的拼接，然后用executeQuery方法获取结果集，
	 * Parameter description:sql:存放select查询语句的sql语句
	 * Parameter description:cs:call查询sql语句的结果
	 * Parameter description:rs:执行cs，查询出来的结果集
	 * Parameter description:map:存放结果数据，最终返回
	 * @param tenantID
	 * @param id
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public HashMap getSpecificField(String tenantID, int id, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return null;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return null;
		}	

		// The tenant is normalised by Utils.getTenantID here rather than the DBA default used
		// elsewhere.
		tenantID = Utils.getTenantID(tenantID);
		HashMap map = new HashMap();
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Selects the whole row only to read c_plansenddate; the int id is concatenated into
			// the condition.
			sql = "select * from " + realMail + " where c_id =" + id; //实际表数据
			Statement cs = connectionCommon.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			// If several rows match, the last one wins; with no row the map is empty.
			while (rs.next()) {
				map.put("c_plansenddate", Utils.nullToSpace(rs
						.getString("c_plansenddate")));
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->getSpecificField-->sql=" + sql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception ex) {
				throw new EJBException(ex.getMessage());
			}
		}
		return map;
	}

	/**
	 * Function description:获取邮件或者传真的整条信息方法
	 * Methodological thought:先进行sql语句的拼接，然后用executeQuery方法获取结果集，
	 * 						然后遍历结果集将数据获取，保存在vector中返回
	 * Parameter description:sql:存放select查询语句的sql语句
	 * Parameter description:v:存放从库中读取的所有数据，最终返回
	 * Parameter description:cs:call查询sql语句的结果
	 * Parameter description:rs:执行cs查询出来的结果集
	 * @param tenantID
	 * @param userID
	 * @param mailAdd
	 * @param folder
	 * @param id
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public Vector getOneDetail(String tenantID, String userID, String mailAdd,
			String folder, int id, String his_id) {
				
		// An unresolved archive gives an empty Vector.
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new Vector();
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return new Vector();
		}	
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Vector v = new Vector();
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			sql = "select * from " + realMail + " where c_id =" + id; //实际表数据
			Statement cs = connectionCommon.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			while (rs.next()) {
				// Each matching row appends 29 elements, 0 to 28. The layout differs from the list
				// views: 7 is the body, 13 is the direction and 14 is c_ex2.
				v.add(rs.getString("c_user")); //     0
				v.add(rs.getString("c_mailadd")); //     1
				v.add(rs.getString("c_folder")); //     2
				v.add(rs.getString("c_id")); //     3
				v.add(rs.getString("c_from")); //     4
				v.add(rs.getString("c_copycc")); //     5
				v.add(rs.getString("c_subject")); //     6
				// The body is the inline c_body when c_bodyid is empty; otherwise it is read from
				// ts_mailbody by that id on the same connection, a table not remapped through
				// HisLoad.
				String bodyid = rs.getString("c_bodyid") == null ? "" : rs
						.getString("c_bodyid").trim();
				String strBody = "";

				if (bodyid.equals("")) {
					strBody = rs.getString("c_body") == null ? "" : rs
							.getString("c_body").trim();
				} else {
					String sql2 = "select c_body from ts_mailbody where c_bodyid ='"
							+ bodyid + "'";
					Statement cs2 = connectionCommon.createStatement();
					ResultSet rs2 = cs2.executeQuery(sql2);
					if (rs2.next()) {
						strBody = rs2.getString("c_body") == null ? "" : rs2
								.getString("c_body").trim();
					}
					rs2.close();
					cs2.close();
				}

				v.add(strBody); //     7
				v.add(rs.getString("c_filenam")); //     8
				v.add(rs.getString("c_size")); //     9
				v.add(rs.getString("c_secretflg")); //     10
				v.add(rs.getString("c_senddate")); //     11
				v.add(rs.getString("c_readflg")); //     12
				v.add(rs.getString("c_direction")); //     13
				v.add(rs.getString("c_ex2")); //     14
				v.add(rs.getString("c_secretto")); //   15
				v.add(rs.getString("c_needrtflag")); // 16
				v.add(rs.getString("c_priority")); //   17
				v.add(rs.getString("c_fromip")); //   18
				v.add(rs.getString("c_rsflg")); // 19
				v.add(rs.getString("c_gesnam")); // 20
				v.add(rs.getString("c_msg_id")); // 21
				// Elements 22 to 28 are trimmed, with null turned into "".
				v.add(rs.getString("c_gesnum") == null ? ""
						: rs.getString("c_gesnum").trim()); // 22
				v.add(rs.getString("c_trkfolder") == null ? "" : rs.getString(
						"c_trkfolder").trim()); // 23
				v.add(rs.getString("c_salechanceid") == null ? "" : rs.getString(
						"c_salechanceid").trim());// 24
									
				//跟踪状态及下次跟踪
				v.add(rs.getString("c_trksta") == null ? "" : rs.getString("c_trksta").trim());// 25
				v.add(rs.getString("c_nexttrk") == null ? "" : rs.getString("c_nexttrk").trim());// 26
				v.add(rs.getString("c_ex4") == null ? "" : rs.getString("c_ex4").trim());// 27
				v.add(rs.getString("c_ex5") == null ? "" : rs.getString("c_ex5").trim());// 28
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->getOneDetail-->sql=" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"getOneDetail", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				log.writeLog("ERROR", strCommonIP, strCommonUser,
						"HistorySesBean", "getOneDetail", e.getMessage());
				throw new EJBException(e.getMessage());
			}
		}
		return v;
	}

	/**
	 * Function description:将邮件或者传真从一个文件夹移动到另外一个指定的文件夹
	 * Methodological thought:sql语句拼接完成后，用prepareStatement方法查询，
	 * 						并将新的文件夹地址的参数设置到sql语句中，执行更新操作。
	 * Parameter description:sql:存放更新语句操作的sql语句
	 * Parameter description:cs:call更新sql语句的预编译查询操作
	 * @param tenantID
	 * @param newfolder 最新文件夹地址
	 * @param id 邮件、传真的ID
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public String moveEx(String tenantID, String newfolder, int id, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return "";
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return "";
		}	
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Changes only c_folder, with both values bound.
			sql = "update " + realMail + " set c_folder = ? where c_id = ?"; //实际表数据
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, newfolder);
			cs.setInt(2, id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("error in HistorySesBean-->moveEx,sql:" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"moveEx", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				log.writeLog("ERROR", strCommonIP, strCommonUser,
						"HistorySesBean", "moveEx", e.getMessage());
				throw new EJBException(e.getMessage());
			}
		}
		// The same success text is returned whether or not any row matched the id.
		return "移动成功";
	}

	/**
	 * Function description:将邮件或者传真从一个文件夹移动到另外一个指定的文件夹,并标志为逻辑删除，以便清除
	 * Methodological thought:根据传入的新的文件夹地址的参数设置到sql语句中，执行更新操作。
	 * Parameter description:strSelect:存放更新语句操作sql语句
	 * @param tenantID
	 * @param newfolder
	 * @param id
	 * @param flg
	 * @param his_id  历史数据表参数
	 * @return 成功返回success，未更新任何记录返回defeated
	 */
	public String moveOneEx(String tenantID, String newfolder, int id,
			String flg, String his_id) {
		
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return "";
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return "";
		}	
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection conn = null;
		String strSelect = "";
		try {
			conn = manager.getConnection(hisconpool, tenantID);
			String otherCondition = "";
			// Moving back to the inbox also resets c_rubmailflg to 0 in the same update.
			if ("收件箱".equals(newfolder)) {
				otherCondition = " ,c_rubmailflg='0' ";
			}
			// Sets the delete flag and the folder together. The int id is concatenated while both
			// strings are bound.
			strSelect = "update " + realMail + " set c_delflg = ?," //实际表数据
						+ "c_folder = ?" + otherCondition
						+ " where c_id = " + id;

			PreparedStatement statement = conn.prepareStatement(strSelect);
			statement.setString(1, flg);
			statement.setString(2, newfolder);

			int crow = statement.executeUpdate();
			statement.close();
			// success needs at least one updated row; zero rows fall through to defeated, and the
			// early returns give "".
			if (crow >= 1) {
				return "success";
			}
		} catch (Exception ex) {
			System.out.println("error in HistorySesBean-->moveOneEx-->strSelect="
					+ strSelect);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"moveOneEx", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection(hisconpool+tenantID, conn);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return "defeated";
	}
	/**
	 * Function description:逻辑删除邮件或者传真
	 * Methodological thought:根据邮件ID将其删除标志更新为传入的flag
	 * Parameter description:sql:存放更新语句操作的sql语句
	 * Parameter description:cs:执行的更新sql语句
	 * @param tenantID
	 * @param id 邮件或者传真的ID
	 * @param flag 标志位
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public String delOneEx(String tenantID, int id, String flag, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return "";
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return "";
		}	
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Logical delete: the row stays, and only c_delflg takes the given flag.
			sql = " update " + realMail + " set c_delflg = ?" //实际表数据
					+ " where c_id = " + id;
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, flag);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out
					.println("error in HistorySesBean-->delOneEx-->sql=" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"delOneEx", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return "删除成功";
	}

	/**
	 * Function description:获取邮件和传真数量信息方法
	 * Methodological thought:分别统计邮件和传真的条数，相加后返回
	 * Parameter description:stremlsql:统计邮件的sql语句
	 * Parameter description:strfaxsql:统计传真的sql语句
	 * Parameter description:map:最终返回的结果集					
	 * @param tenantID
	 * @param userID 被查询人员id或部门id
	 * @param inFolder
	 * @param state stf按人员统计，dpt按部门统计
	 * @param readflg 读取标记
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public Hashtable getCountByUserandFld(String tenantID, String userID,
			String inFolder, String state, String readflg, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new Hashtable();
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		if(hisconpool == "" || realMail =="" ){
			return new Hashtable();
		}	

		if (tenantID.equals(""))
			tenantID = "DBA";
		Hashtable map = new Hashtable();
		Connection connectionCommon = null;
		String stremlsql = "";
		String strfaxsql = "";
		String folder = "";
		String c_usr = "";
		try {
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Here only the inbox and sent mail are mapped to fax folders; the outbox name passes
			// unchanged, unlike in getMailandFaxByUserandFolder.
			if (inFolder.equals("收件箱"))
				folder = "接收传真";
			else if (inFolder.equals("已发送的邮件"))
				folder = "发送传真";
			else
				folder = inFolder;

			// Both counts leave out rows whose delete flag is 1.
			stremlsql = " select  count(c_id) as  cunt from "+realMail+" where  c_folder = ?"
					+ " and c_delflg != '1'  ";
			strfaxsql = " select  count(c_id) as  cunt from "+realFax+"  where  c_folder = ?"
					+ " and c_delflg != '1'  ";
			// readflg Y counts only rows with c_readflg 2.
			if (readflg.equals("Y")) {
				stremlsql += " and c_readflg = '2' ";
				strfaxsql += " and c_readflg = '2' ";
			}
			// stf binds userID as the second parameter. dpt builds an IN list of the department's
			// users into the text, and any other state counts the whole folder.
			if (state.equals("stf")) {
				stremlsql += " and c_user = ? ";
				strfaxsql += " and  c_user = ? ";
			}
			else if (state.equals("dpt")) {
				c_usr = entUsrSes.getUserStrByMoreDptnum(userID);
				stremlsql += " and c_user in  (" + c_usr + ") ";
				strfaxsql += " and c_user in  (" + c_usr + ") ";
			}
			String emlcount = "0";
			int count = 0;
			//邮件统计信息
			PreparedStatement statement = connectionCommon
					.prepareStatement(stremlsql);// manual close
			statement.setString(1, inFolder);
			if (state.equals("stf"))
				statement.setString(2, userID);
			ResultSet rs4 = statement.executeQuery();
			if (rs4.next()) {
				// The count is read as a string, and an empty value is taken as 0.
				emlcount = rs4.getString("cunt").trim();
			}
			rs4.close();
			statement.close();
			if (emlcount.equals("")) {
				emlcount = "0";
			}
			String faxcount = "0";
			// The fax SQL is built in every case but runs only when the archive has a fax table;
			// otherwise faxcount stays 0.
			if (realFax != "") {
				//传真统计信息
				PreparedStatement statement1 = connectionCommon
						.prepareStatement(strfaxsql);// manual close
				statement1.setString(1, folder);
				if (state.equals("stf"))
					statement1.setString(2, userID);
				ResultSet rs5 = statement1.executeQuery();
				if (rs5.next()) {
					faxcount = rs5.getString("cunt").trim();
				}
				rs5.close();
				statement1.close();
			}
			if (faxcount.equals("")) {
				faxcount = "0";
			}
			// Example: 12 mails and 3 faxes give a rowCount of 15.
			count = Integer.parseInt(emlcount) + Integer.parseInt(faxcount);
			map.put("rowCount", String.valueOf(count));
		} catch (Exception ex) {
			System.out
					.println("error in HistorySesBean-->getCountByUserandFld-->stremlsql="
							+ stremlsql + "  strfaxsql=" + strfaxsql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"getCountByUserandFld", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return map;
	}

	/**
	 * Function description:修改邮件已读标记位操作
	 * Methodological thought:使用update操作进行已读标记的更新。
	 * Parameter description:sql:存放更新邮件已读标志位的sql语句
	 * Parameter description:cs:执行sql语句
	 * @param tenantID
	 * @param id
	 * @param flag 标志位
	 * @param his_id  历史数据表参数
	 */
	public void setMailReadFlg(String tenantID, int id, String flag, String his_id) {	
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail =="" ){
			return;
		}			
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Sets c_readflg on one mail. The flag is bound and the int id is concatenated.
			sql = " update " + realMail + " set c_readflg = ?" //实际表数据
					+ " where c_id = " + id;
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, flag);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.err.println("HistorySesBean-->setMailReadFlg-->sql=" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"setMailReadFlg", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}

	/**
	 * Function description:修改跟踪记录的已读标志
	 * para:tenantID 主数据库名
	 * trk_id 跟踪的主键
	 * readflg 修改后的标志
	 * return:执行的结果是否成功，默认为false。
	 * @param tenantID
	 * @param trk_id
	 * @param readflg
	 * @param his_id  历史数据表参数
	 */
	public boolean updTrkReadFlg(String tenantID, String trk_id,
			String readflg, String his_id) {
			his_id = Utils.nullToSpace(his_id).trim();	
			if(his_id == ""){
				return false;
			}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return false;
		}
		
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		boolean result = false;
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			dbManipulation = new DBManipulation1(hisconpool, tenantID);
			// The tracking record's read flag is stored in c_ex3, and both values are bound.
			strSql = "update " + realGestrk	+ " set  c_ex3 = ?"
					+ "  where c_id = ?";
			dbManipulation.execUpdate(strSql, readflg, trk_id);
			// true only after the update returns. A failure throws, so false comes only from the
			// early returns.
			result = true;
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->updTrkReadFlg error,sql:"
					+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean", "updTrkReadFlg",
					ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Function description:根据传真或者邮件的ID和邮箱或者传真地址查询跟踪记录方法
	 * Methodological thought:邮箱或传真和主题以找到唯一的条目为条件，
	 * 						将对应的跟踪ID返回
	 * Parameter description:sql:存放查询跟踪ID的select方法中的sql语句
	 * Parameter description:trkid:最终返回的跟踪ID
	 * @param tenantID
	 * @param c_id
	 * @param method 传真或者邮件的标记
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public String getTrkId(String tenantID, String c_id, String method, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return "";
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();							
		if(hisconpool == "" || realMail ==""){
			return "";
		}	
		
		String trkid = "";
		Connection conn = null;
		String sql = "";
		try {
			if (tenantID.equals(""))
				tenantID = "DBA";
			conn = manager.getConnection(hisconpool, tenantID);
			// Faxes are looked up only when method is fax and the archive has a fax table;
			// otherwise the mail table is used, even for method fax.
			if (method.equals("fax")&&realFax != "") {
				sql = "select c_from,c_faxadd,c_senddate,c_subject from " + realFax //实际表数据
					+ " where c_id = ?";
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, c_id);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					String c_from = rs.getString(1);
					String c_faxadd = rs.getString(2).trim();
					String c_senddate = rs.getString(3);
					String c_subject = rs.getString(4);

					// A tracking row matches on the same sender, an address starting with the fax
					// address, a c_trkdat starting with the first 19 characters of the send date,
					// and an equal subject. The first match's id is returned.
					sql = "select c_id from " +	realGestrk +" where" 
							+ "   c_faxfrm = ? and c_faxid like ?"
							+ "   and c_trkdat like ? and c_subjct = ?";
					PreparedStatement stmtUsr = conn.prepareStatement(sql);
					stmtUsr.setString(1, c_from);
					stmtUsr.setString(2, c_faxadd + "%");
					// The send date text must have at least 19 characters, otherwise substring
					// throws and the caller gets an EJBException.
					stmtUsr.setString(3, c_senddate.substring(0, 19) + "%");
					stmtUsr.setString(4, c_subject);
					ResultSet rs1 = stmtUsr.executeQuery();
					if (rs1.next()) {
						trkid = rs1.getString(1);
					}
					rs1.close();
					stmtUsr.close();
				}
				rs.close();
				stmt.close();
			} else {
				sql = "select c_from,c_mailadd,c_senddate,c_subject from " + realMail //实际表数据
					+" where c_id = ?";
				
				
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, c_id);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					String c_from = rs.getString(1);
					String c_mailadd = rs.getString(2).trim();
					String c_senddate = rs.getString(3);
					String c_subject = rs.getString(4);

					// The mail match compares sender and address case-insensitively, with the same
					// date-prefix and exact-subject rules as for faxes.
					sql = "select c_id from " + realGestrk
							+ " where"
							+ " lower(c_maifrm)=lower(?)"
							+ " and lower(c_mailadd) like lower(?)"
							+ " and c_trkdat like ?"
							+ " and c_subjct = ?";
					PreparedStatement stmtUsr = conn.prepareStatement(sql);
					stmtUsr.setString(1, c_from);
					stmtUsr.setString(2, c_mailadd + "%");
					stmtUsr.setString(3, c_senddate.substring(0, 19) + "%");
					stmtUsr.setString(4, c_subject);
					ResultSet rs1 = stmtUsr.executeQuery();
					if (rs1.next()) {
						trkid = rs1.getString(1);
					}
					rs1.close();
					stmtUsr.close();
				}
				rs.close();
				stmt.close();
			}
		} catch (Exception e) {
			System.err.println("error in HistorySesBean-->getTrkId-->sql:"
					+ sql);
			throw new EJBException(e.getMessage());
		} finally {
			// Here freeConnection is not wrapped in its own try.
			if (conn != null)
				manager.freeConnection(hisconpool+tenantID, conn);
		}
		// "" when no tracking row matches or the source mail or fax is not found.
		return trkid;
	}

	/**
	 * Function description:设置传真已读标志方法
	 * Methodological thought:先拼接sql语句，然后根据所传入的传真主键id进行update操作
	 * Parameter description:sql:存放更新传真已读标志的sql语句
	 * Parameter description:cs:执行sql语句
	 * @param tenantID
	 * @param id
	 * @param flag 标志位
	 * @param his_id  历史数据表参数
	 */
	public void setFaxReadFlg(String tenantID, String id, String flag, String his_id) {
		
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realFax = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_fax")).trim();
		if(hisconpool == "" || realFax ==""){
			return;
		}			
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Sets c_readflg on one fax, with the id bound as a string.
			sql = " update " + realFax + " set c_readflg = ?" //实际表数据
					+ " where c_id = ?";
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, flag);
			cs.setString(2, id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.err.println("HistorySesBean-->setFaxReadFlg-->sql=" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"setFaxReadFlg", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}
	
	/**
	 * Function description:获取外来邮件,传真信息的方法
	 * Methodological thought:先拼接sql语句，获取查询结果，将所有结果填充到ArrayList中，最终返回
	 * Parameter description:rsTrk:执行strSelect，存放执行结果
	 * Parameter description:arrTrk:用于存储查询出来的邮件和传真信息
	 * Parameter description:statement:执行strSelect的预编译语句
	 * Parameter description:conn:查询数据库所用的connection
	 * Parameter description:strSelect:执行的查询sql语句 
	 * Parameter description:count:存放多少条查询出来的数据
	 * Parameter description:hm:存放执行结果，最终返回，包括totalCount等信息
	 * @param tenantID
	 * @param stfnum
	 * @param querybody
	 * @param strkey
	 * @param strord
	 * @param pageCount
	 * @param pageIndex
	 * @param his_id  历史数据表参数
	 * @return
	 */
	public HashMap getStrangeMailAndFax(String tenantID, String stfnum,
			String querybody, String strkey, String strord, int pageCount,
			int pageIndex, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new HashMap();
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		if(hisconpool == "" || realMail ==""){
			return new HashMap();
		}	
		
		HashMap hm = new HashMap();
		ResultSet rsTrk = null;
		ArrayList arrTrk = new ArrayList();
		PreparedStatement statement = null;
		Connection conn = null;
		int count = 0;
		StringBuilder strSelect = new StringBuilder();
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// Every staff email, lowercased and quoted, used below to drop mail whose sender is an
			// internal address.
			String stfemail = getAllStfnumEml(tenantID, "%", "Y");
			// 获取无审核客户邮件可见标记
			String unkgesreturnflg = optSesEJB.getOptVal(tenantID,
					"UNKGESRETURNFLG");
			if (unkgesreturnflg == null)
				unkgesreturnflg = "";
			unkgesreturnflg = unkgesreturnflg.trim();

			// The user id comes from the staff number. all turns it into %, which lifts the user
			// filter, and an empty staff number gives "", which filters on c_user = ''.
			String c_usrid = getUserIDByStfnum(tenantID, stfnum);
			if (stfnum.trim().equals("all"))
				c_usrid = "%";
			if (stfnum.trim().equals(""))
				c_usrid = "";
			// The mail part takes inbox mail that is not deleted and has stranger flag 1. It has
			// 15 columns, with c_readflg appearing twice, at 10 and 13.
			strSelect.append(" SELECT c_user,c_id,c_from,c_senddate,c_subject,'m' AS"
							+ " unktyp ,c_filenam,c_mailadd,c_secretflg,c_readflg,c_priority,c_size,c_readflg,c_importflg,''  FROM " //实际表数据
								+realMail 
							+ " WHERE c_folder='收件箱'"+ " AND c_delflg<>'1'");							
			// 处理员工可见自己的邮件
			if (!c_usrid.equals("%"))
				strSelect.append(" AND c_user = '" + c_usrid + "'");
			strSelect.append(" AND c_strangeflag='1'");
			// c_secretflg
			if (unkgesreturnflg.equals("Y"))
				strSelect.append(" AND isnull(c_secretflg,'') <> '9'");
			if (!querybody.equals(""))
				strSelect.append(" AND ( c_from LIKE ?"
						+ " OR c_subject LIKE ?"
						+ " ) ");
			// 去除内部人员的邮件
			strSelect.append(" AND LOWER(c_from) NOT IN (" 
								+ stfemail+ ")");
			if (!"".equals(realFax)) {
				// UNION ALL keeps duplicates. The fax part pads priority and import flag with ''
				// so its 15 columns line up with the mail part.
				strSelect.append(" UNION ALL SELECT c_user,c_id,c_from,c_senddate,c_subject,'f' ,c_filenam,"
								+ "c_faxadd,c_secretflg,c_readflg,'' AS c_priority,c_size,c_readflg,'' AS c_importflg,'' FROM "
								+realFax
								+ " WHERE c_strangeflag='1' AND c_folder='接收传真' AND c_delflg<>'1' ");
			}
			// 处理员工可见自己的传真
			if (!c_usrid.equals("%"))
				strSelect.append(" AND c_user = '" + c_usrid + "'");
			// This and the user filter just above are appended after whichever SELECT came last:
			// the fax part when a fax table exists, otherwise the mail part again.
			if (!querybody.equals(""))
				strSelect.append(" AND ( c_from LIKE ?"
						+ " OR c_subject LIKE ?"
						+ " ) ");
			// Sort keys map to positions: 3 sender, 5 subject, 12 size. Read and import flags sort
			// by name, and any other key sorts by position 4, the send date.
			if (strkey.equals("c_from")) {
				strSelect.append(" ORDER BY  3 ");
			} else if (strkey.equals("c_subject")) {
				strSelect.append(" ORDER BY  5 ");
			} else if (strkey.equals("c_size")) {
				strSelect.append(" ORDER BY  12 ");
			} else if (strkey.equals("c_readflg")) {
				strSelect.append(" ORDER BY c_readflg ");
			} else if (strkey.equals("c_importflg")) {
				strSelect.append(" ORDER BY c_importflg ");
			} else {
				strSelect.append(" ORDER BY  4 ");
			}
			if (strord.equals("0"))
				strSelect.append(" DESC");
			conn = manager.getConnection(hisconpool, tenantID);
			statement = conn.prepareStatement(strSelect.toString(),
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// The query body is bound as %text% into four placeholders, two for each part.
			if (!querybody.equals(""))
				for (int i = 1; i <= 4; i++) // 邮件和传真的条件各两个 ?
					statement.setString(i, "%" + querybody + "%");
			rsTrk = statement.executeQuery();
			if (pageIndex > 1 && pageCount > 0) {
				rsTrk.absolute(pageCount * (pageIndex - 1));
			}
			ArrayList rowStr;
			String tmpStr = null;
			// Each row is a list of 15 strings with null turned into "".
			while (rsTrk.next() && count < pageCount) {
				rowStr = new ArrayList();
				for (int i = 0; i < 15; i++) {
					tmpStr = rsTrk.getString(i + 1);
					rowStr.add(tmpStr == null ? "" : tmpStr);
				}
				arrTrk.add(rowStr);
				count++;
			}
			rsTrk.last();
			int rowCount = rsTrk.getRow();
			// Result keys: totalCount holds the size of the whole result, and a holds the page
			// rows.
			hm.put("totalCount", String.valueOf(rowCount));
			hm.put("a", arrTrk);
		} catch (Exception se) { // end try
			// Exceptions are printed and swallowed, so the caller may get a map without these
			// keys.
			System.err
					.println("HistorySesBean-->getStrangeMailAndFax occur errors:sql="
							+ strSelect);
			se.printStackTrace();
		} finally {
			// Closes the result set and statement, then frees the connection under the same pool
			// and tenant pair.
			try {
				if (rsTrk != null)
					rsTrk.close();
				if (statement != null)
					statement.close();
				if (conn != null)
					manager.freeConnection(hisconpool+tenantID, conn);
			} catch (SQLException se) {
				System.err.println(se.getMessage());
			}
		}
		return hm;
	}

	
	/**
	 * Function description:获取与本公司职员邮箱比对的地址集
	 * Methodological thought:查询与stfnum相匹配（或除stfnum外）的职员邮箱地址，
	 * 			然后用StringTokenizer遍历以分号隔开的邮箱地址，拼接成带引号、逗号分隔的小写地址串返回
	 * Parameter description:strSql:查询邮箱的sql语句
	 * Parameter description:eml:当前记录的邮箱地址
	 * Parameter description:st:StringTokenizer，用于将邮箱地址按分号分隔
	 * Parameter description:strCur:分隔时用于遍历
	 * @param tenantID
	 * @param stfnum
	 * @param state Y时查询与stfnum匹配的职员，否则查询除stfnum外的职员
	 * @return 
	 */
	private String getAllStfnumEml(String tenantID, String stfnum, String state) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		String c_eml = "";
		String eml = "";
		if (!EntSys.getSysOnline() && (null == tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			if(state.equals("Y")){
				// With state Y, picks staff matching stfnum, or all staff when stfnum is %;
				// otherwise all staff except stfnum. Rows with a null or empty email are skipped.
				strSql = "SELECT c_eml FROM " + tenantID+ ".ta_stfcod where (c_stfnum='" + Utils.pasteStr(stfnum)+ "' or '%'='"+Utils.pasteStr(stfnum)+"') AND c_eml IS NOT NULL AND c_eml<>''";
			}else{
				strSql = "SELECT c_eml FROM " + tenantID+ ".ta_stfcod where c_stfnum <> '" + Utils.pasteStr(stfnum)+ "' AND c_eml IS NOT NULL AND c_eml<>''";
			}
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				eml = al_Tmp2.get(0).toString().trim();
				String strCur;
				if (!eml.equals("")) {
					// A c_eml value may hold several addresses separated by ';'. Each non-blank
					// token is quoted and comma-joined untrimmed. Example: rows p;q and r give
					// 'p','q','r'.
					StringTokenizer st = new StringTokenizer(eml, ";");
					while (st.hasMoreTokens()) {
						strCur = st.nextToken();
						if (!strCur.trim().equals("")) {
							strCur = "'" + strCur + "'";
							if (!c_eml.trim().equals("")) {
								c_eml += "," + strCur;
							}else {
								c_eml +=strCur;
							}
						}
					}
				}
			}
			// An empty result becomes '' so an IN or NOT IN clause built from it stays valid.
			if (c_eml.equals(""))
				c_eml = "''";
			// Lowercased for comparison with LOWER(c_from) in the stranger-mail queries.
			c_eml = c_eml.toLowerCase();
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->getAllStfnumEml-->strSql="
					+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean", "getAllStfnumEml",ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				throw new EJBException(ex.getMessage());
			}
		}
		return c_eml;
	}
	

	/**
	 * Function description:获取用户ID方法
	 * Methodological thought:根据员工编号查询用户表，返回对应的用户ID，查不到时返回空串
	 * Parameter description:conn:查询用户数据库所用的connection
	 * Parameter description:sql:根据员工编号查询用户ID的sql语句
	 * Parameter description:rs:执行sql后的查询结果集
	 * Parameter description:c_usrid:查询出来的userid，默认为空，最终返回的结果
	 * @param tenantID
	 * @param stfnum
	 * @return
	 */
	private String getUserIDByStfnum(String tenantID, String stfnum) {
		Connection conn = null;
		String c_usrid = ""; //用户表ID		
		String sql = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			// Reads the login user table from the enter pool. The first matching row's trimmed
			// c_id is returned; a missing row or null id gives "".
			conn = manager.getConnection("enter",	tenantID);
			sql = "select c_id from " + tenantID + ".ts_usr where c_stf_id = ? ";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, stfnum);
			ResultSet rs = cs.executeQuery();
			if (rs.next()) {
				if (rs.getString("c_id") == null)
					c_usrid = "";
				else
					c_usrid = rs.getString("c_id").trim();
			}else
				c_usrid = "";
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("error in HistorySesBean-->getUserIDByStfnum,sql="+ sql);
			throw new EJBException("HistorySesBean-->getUserIDByStfnum-->error1="+ ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter"+tenantID, conn);
			} catch (Exception ex) {
				throw new EJBException("HistorySesBean-->getUserIDByStfnum-->error2="+ ex.getMessage());
			}
		}
		return c_usrid;

	}
	
	/**
	 * Function description:更新跟踪记录方法
	 * Methodological thought:先根据传入的字符串拼接sql语句，然后更新跟踪记录表对应的列
	 * Parameter description:strSql:更新sql语句
	 * @param tenantID
	 * @param c_id
	 * @param trktxdat
	 * @param his_id  历史数据表参数
	 */
	public void updTrk(String tenantID, int c_id, String trktxdat, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return ;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return ;
		}
									
		DBManipulation1 dbManipulation = null;
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1(hisconpool, tenantID);
			// Stores trktxdat, passed through pasteStr, in c_ex2 of the archived tracking row; the
			// int id is concatenated.
			strSql = "update " + realGestrk	+ " set c_ex2='"
					+ Utils.pasteStr(trktxdat) + "' where c_id=" + c_id;
			dbManipulation.execUpdate(strSql);
		} catch (Exception e) {
			System.out.println("error in HistorySesBean-->updTrk,sql="
					+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean", "updTrk", e
					.getMessage());
			throw new EJBException(new java.util.Date() + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Function description: 根据经理部门id查找外来邮件和传真
	 * Methodological thought:
	 * @param tenantID
	 * @param dptcod  部门编码
	 * @param querybody 查询条件
	 * @param strkey 	排序字段
	 * @param strord
	 * @param pageCount 每页条数
	 * @param pageIndex 当前页
	 * @param his_id 历史数据表id
	 * @return HashMap
	 */
	public HashMap getStrangeMailAndFaxByDptcod(String tenantID, 
			String dptcod, String querybody, String strkey, String strord,
			int pageCount, int pageIndex, String his_id) {

		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new HashMap();
		}

		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		if(hisconpool == "" || realMail ==""){
			return new HashMap();
		}

		HashMap hm = new HashMap();
		Connection conn = null;
		ResultSet rsTrk = null;
		ArrayList arrTrk = new ArrayList();
		PreparedStatement statement = null;
		int count = 0;
		StringBuilder strSelect = new StringBuilder();
		String stfnum = "";
		String streml = "";// 无归属客户的邮件地址
		if (!EntSys.getSysOnline() && (null == tenantID || tenantID.equals("")))tenantID = "DBA";
		try {
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// get connection pool
			conn = manager.getConnection(hisconpool, tenantID);// manual close
			// Lowercased quoted list of every staff address, used below to exclude internal
			// senders from the mail part.
			String stfemail = getAllStfnumEml(tenantID, "%", "Y");// 查询全部内部人员的邮箱
			// 主控参数：无归属客户的未分配来邮和传真是否显示
			String noaudgesviewflg = optSesEJB.getOptVal(tenantID,
					"NOAUDGESVIEWFlG");
			if (noaudgesviewflg == null)
				noaudgesviewflg = "";
			noaudgesviewflg = noaudgesviewflg.trim();
			// 获取无审核客户邮件可见标记
			String unkgesreturnflg = optSesEJB.getOptVal(tenantID,
					"UNKGESRETURNFLG");
			if (unkgesreturnflg == null)
				unkgesreturnflg = "";
			unkgesreturnflg = unkgesreturnflg.trim();

			// With NOAUDGESVIEWFlG Y, addresses of unaudited customers are added to the mail
			// filter. stfnum is "" here, so the lookup runs for an empty staff number.
			if (noaudgesviewflg.equals("Y"))
				streml = GetAllNoAudGesEmlAndConEml(stfnum);

			String c_usrid = "";
			// 各字段的排列顺序只用于页面上的显示，Union时只要列数相同即可
			strSelect.append(" SELECT c_user,a.c_id,c_from,c_senddate,c_subject,'m' as"
							+ " unktyp ,c_filenam,c_mailadd,c_secretflg,c_readflg,c_priority,c_size,c_readflg,c_importflg,'' FROM "
								+realMail +" AS a" //实际表数据
							+ " WHERE c_folder='收件箱'"+ " AND c_delflg<>'1'");
			// Users of the department as an IN list; an empty list limits both parts to rows whose
			// user is ''.
			c_usrid = entUsrSes.getUserStrByMoreDptnum(dptcod);
			if ("".equals(c_usrid))
				strSelect.append(" AND c_user = ''");
			else strSelect.append(" AND c_user IN (" + c_usrid + ")");

			// The mail part keeps stranger mail, plus, when streml is non-empty, mail whose
			// lowercased sender is in that list.
			if (!streml.trim().equals(""))
				strSelect.append(" AND (c_strangeflag='1' OR LOWER(c_from) IN ("
						+ streml + "))");
			else
				strSelect.append(" AND c_strangeflag='1'");
			if (unkgesreturnflg.equals("Y")) // c_secretflg
				strSelect
						.append(" AND  (isnull(c_secretflg,'') <> '9' )");
			if (!querybody.equals(""))
				strSelect.append(" AND ( c_from LIKE ?"
						+ " OR c_subject LIKE ?" + "  )");
			strSelect.append(" AND (lower(c_from) NOT IN (" + stfemail
					+ "))");
			// fax配置开关
			if (realFax != "") {
				// Plain UNION here removes duplicate rows, unlike the UNION ALL in
				// getStrangeMailAndFax.
				strSelect.append(" UNION SELECT c_user,a.c_id,c_from,c_senddate,c_subject,'f' ,c_filenam,"
								+ "c_faxadd,c_secretflg,c_readflg,'' as c_priority,c_size,c_readflg,'' as c_importflg,'' FROM "
								+ realFax 
								+" AS a"
								+ " WHERE c_strangeflag='1' AND c_folder='接收传真' AND c_delflg<>'1' ");
				if ("".equals(c_usrid))
					strSelect.append(" AND c_user = ''");
				else
					strSelect.append(" AND c_user IN (" + c_usrid + ")");
				if (!querybody.equals(""))
					strSelect.append(" AND ( c_from LIKE ?"
							+ " OR c_subject LIKE ?"
							+ "  ) ");
			}
			// Uses the same position-based sort mapping as getStrangeMailAndFax: 3 sender, 5
			// subject, 12 size, default 4 send date.
			if (strkey.equals("c_from")) {
				strSelect.append(" ORDER BY  3 ");
			} else if (strkey.equals("c_subject")) {
				strSelect.append(" ORDER BY  5 ");
			} else if (strkey.equals("c_size")) {
				strSelect.append(" ORDER BY  12 ");
			} else if (strkey.equals("c_readflg")) {
				strSelect.append(" ORDER BY c_readflg ");
			} else if(strkey.equals("c_importflg")){	
				strSelect.append(" ORDER BY c_importflg ");
			}else {
				strSelect.append(" ORDER BY  4 ");
			}
			if (strord.equals("0"))
				strSelect.append(" DESC");
			statement = conn.prepareStatement(strSelect.toString(),
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// Four placeholders are bound when the fax part exists, two when it does not.
			if (!querybody.equals(""))
				for (int i = 1; i <= (realFax != "" ? 4 : 2); i++) // 邮件和传真的条件各两个 ?
					statement.setString(i, "%" + querybody + "%");
			rsTrk = statement.executeQuery();
			String tmpStr = null;
			ArrayList rowStr;

			if (pageIndex > 1 && pageCount > 0) {
				rsTrk.absolute(pageCount * (pageIndex - 1));
			}
			while (rsTrk.next() && count < pageCount) {
				rowStr = new ArrayList();
				for (int i = 0; i < 15; i++) {
					tmpStr = rsTrk.getString(i + 1);
					rowStr.add(tmpStr == null ? "" : tmpStr);
				}
				arrTrk.add(rowStr);
				count++;
			}
			rsTrk.last();
			int rowCount = rsTrk.getRow();
			rsTrk.close();
			statement.close();
			hm.put("totalCount", String.valueOf(rowCount));
			hm.put("a", arrTrk);
		} catch (Exception se) { // end try
			// Exceptions are printed and swallowed, and the caller gets whatever the map holds.
			System.err
					.println("HistorySesBean-->getStrangeMailAndFaxByDptcod occur errors:sql="
							+ strSelect);
			se.printStackTrace();
		} finally {
			try {
				if (conn != null)
					manager.freeConnection(hisconpool+tenantID, conn);
			} catch (Exception se) {
				System.out.println(se.getMessage());
			}
		}
		return hm;
	}
	
	/**
	 * Builds a comma-separated list of quoted addresses for customers whose c_audflg is not Y and
	 * who are linked to stfnum in tba_usrges with c_hismrk Y: each customer's main email, each
	 * ';'-separated other email, then each contact's email. Example: main p, others q;r and
	 * contact s give 'p','q','r','s'. Reads the usr pool without a tenant.
	 */
	private String GetAllNoAudGesEmlAndConEml(String stfnum) {

		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String eml = "";
		String gesothereml = "";
		String conneml = "";
		String streml = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			String strSql = "select c_eml,c_gesothereml from tba_gescod "
					+ "where c_audflg <> 'Y' "
					+ " and c_gesnum in (select c_gesnum from tba_usrges where c_stfnum='"
					+ stfnum + "' and c_hismrk='Y')";
			al_Tmp = dbManipulation.execSQL(strSql, 2);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					eml = "";
				} else {
					eml = al_Tmp2.get(0).toString().trim();
				}
				if (al_Tmp2.get(1) == null) {
					gesothereml = "";
				} else {
					gesothereml = al_Tmp2.get(1).toString().trim();
				}

				if (!eml.equals("")) {
					streml += "'" + eml + "'" + ",";
				}

				if (!gesothereml.equals("")) {
					StringTokenizer st = new StringTokenizer(gesothereml, ";");
					while (st.hasMoreTokens()) {
						String otheml = st.nextToken();
						if (!otheml.equals("")) {
							streml += "'" + otheml + "'" + ",";
						}
					}
				}
			}

			strSql = "select c.c_eml from tba_gesconman as c,tba_gescod as g "
					+ "where c.c_gesnum=g.c_gesnum "
					+ " and  g.c_audflg <> 'Y' and g.c_gesnum in "
					+ " (select c_gesnum from tba_usrges where c_stfnum='"
					+ stfnum + "' and c_hismrk='Y') ";
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					conneml = "";
				} else {
					conneml = al_Tmp2.get(0).toString().trim();
				}
				if (!conneml.equals("")) {
					streml += "'" + conneml + "'" + ",";
				}
			}
			// The trailing comma is removed, and a list with no addresses stays "".
			if (streml.length() > 1)
				streml = streml.substring(0, streml.length() - 1);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "HistorySesBean",
					"GetAllNoAudGesEmlAndConEml", e.getMessage());
			throw new EJBException("HistorySesBean-->GetAllNoAudGesEmlAndConEml-->error="
					+ e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		return streml;
	}

	public String delOneFax(String tenantID, String id, String flag, String his_id) {
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return "";
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realFax = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_fax")).trim();
		if(hisconpool == "" || realFax ==""){
			return "";
		}	
		
		Connection connectionCommon = null;
		String sql = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Logical delete of one fax: the row stays and only c_delflg takes the flag, with both
			// values bound.
			sql = "update " + realFax + " set c_delflg = ? where c_id = ?"; //实际表数据
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, flag);
			cs.setString(2, id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("error in DocInfSesBean-->delOneFax,sql:" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "DocInfSesBean",
					"delOneFax", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				log.writeLog("ERROR", strCommonIP, strCommonUser,
						"HistorySesBean", "delOneFax", e.getMessage());
				throw new EJBException(e.getMessage());
			}
		}
		return "删除成功";
	}
	
	public boolean moveOneMailAndSetRubflg(String tenantID, String newfolder,
			String delflg, String rubmailflg, int id, String his_id) {

		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return false;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();

		if(hisconpool == "" || realMail ==""){
			return false;
		}
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Sets folder, delete flag and rubbish flag in one update, with all four values bound.
			sql = "update " + realMail + " set c_folder = ?,c_delflg = ?,c_rubmailflg = ? where c_id = ?"; //实际表数据
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, newfolder);
			cs.setString(2, delflg);
			cs.setString(3, rubmailflg);
			cs.setInt(4, id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("error in HistorySesBean-->moveOneMailAndSetRubflg,sql:"
							+ sql);
			throw new EJBException(
					"HistorySesBean-->moveOneMailAndSetRubflg-->error= "
							+ ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(
						"HistorySesBean-->moveOneMailAndSetRubflg-->error= "
								+ e.getMessage());
			}
		}
		// true after the update returns, whether or not a row matched; failures throw instead.
		return true;
	}
	
	public void setMailImportant(String tenantID, int id, String flag, String his_id) {
			
		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return;
		}		
			
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_mail")).trim();
		if(hisconpool == "" || realMail ==""){
			return;
		}
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Connection connectionCommon = null;
		String sql = "";
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// Sets c_importflg on one mail. The flag is bound and the int id is concatenated.
			sql = " update " + realMail + " set c_importflg = ?" //实际表数据
					+ " where c_id = " + id;
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, flag);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.err.println("sql=" + sql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"setMailImportant", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}
	/**
	 * Function description:
	 * @param tenantID 主库名称
	 * @param trk_id 跟踪主表的id 
	 * @param flag  新标志  
	 * @param his_id  历史数据表参数
	 * @return void
	 */
	public void setMailImportant(String tenantID, String trk_id, String flag, String his_id) {

		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return;
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realGestrk = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"tbr_gestrk")).trim();
		if(hisconpool == "" || realGestrk ==""){
			return;
		}
		
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		if (!EntSys.getSysOnline() && (null==tenantID || tenantID.equals("")))
			tenantID = "DBA";
		try {
			dbManipulation = new DBManipulation1(hisconpool,tenantID);//历史数据源
			// This overload marks the archived tracking row, not a mail, with both values bound.
			strSql = "update " + realGestrk + " set c_importflg = ? where c_id = ?";
			dbManipulation.execUpdate(strSql, flag, trk_id);
		} catch (Exception ex) {
			System.out.println("HistorySesBean-->setMailImportant error,sql:"
					+ strSql);
			log.writeLog("ERROR", "", "", "HistorySesBean", "setMailImportant",
					ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Function description:getMailAndFaxByFolder
	 * Methodological thought:
	 * @param tenantID
	 * @param inFolder 收件夹名称
	 * @param type 类别
	 * @param pageCount 每页条数
	 * @param pageIndex 当前页
	 * @param hlpmrk  查询指标
	 * @param ordby
	 * @param dirct 判断排序方式
	 * @param mailType
	 * @param his_id  历史数据的db
	 * @return Hashtable
	 */
	public Hashtable getMailAndFaxByFolder(String tenantID, String inFolder,
			String type, int pageCount, int pageIndex, String hlpmrk,
			String ordby, String dirct, String mailType, String his_id) {

		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new Hashtable();
		}
		
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		if(hisconpool == "" || realMail ==""){
			return new Hashtable();
		}
		
		if (tenantID.equals(""))
			tenantID = "DBA";
		Hashtable map = new Hashtable();
		Vector v = new Vector();
		Connection connectionCommon = null;
		String countSql = "";
		ResultSet rs = null;
		PreparedStatement cs = null;
		String strsql = "";
		String folder = "";
		// Bound values: inFolder, then the fax folder when a fax part exists. countSql and strsql
		// place their ? in the same order, so one list serves both.
		ArrayList params = new ArrayList(); // countSql、strsql 中各个 ? 的值
		try {
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			if (inFolder.equals("收件箱"))
				folder = "接收传真";
			else if (inFolder.equals("已发送的邮件"))
				folder = "发送传真";
			else
				folder = inFolder;

			// The help text goes through pasteStr. An empty value or % adds no text filter.
			hlpmrk = Utils.pasteStr(hlpmrk);

			if (type.equals("all")) {
				
				// No user filter here: the whole folder, minus rows whose delete flag is 1, is
				// counted and listed.
				countSql = "SELECT COUNT(c_id) FROM "+realMail+" WHERE "
						+ " c_folder = ? and c_delflg <> '1'";
						
				strsql = "SELECT c_user,c_mailadd as mfadd,c_folder,c_id,c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"+
							"c_senddate,c_readflg,c_audflg,c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,c_priority,c_importflg from "+realMail+" where "+
							" c_folder = ? and c_delflg <> '1'"; 
				params.add(inFolder);

				if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
					String searchText =" and (lower(c_from) like lower('%"
								+ hlpmrk + "%') or lower(c_subject) like lower('%"
								+ hlpmrk + "%') "
								+ " or lower(c_copycc) like lower('%"
								+ hlpmrk + "%') or lower(c_secretto) like lower('%"
								+ hlpmrk + "%'))";
								
					countSql += searchText;
							
					strsql += searchText;		
				}
				
				if (realFax != "") {
					// The count becomes a UNION ALL of two single-row counts, and the loop below
					// sums them. Example: 8 mails and 5 faxes give 13.
					countSql += " UNION ALL SELECT COUNT(c_id) FROM "+ realFax+ " WHERE "
									+ " c_folder = ? and c_delflg <> '1'";
														
					// The fax select pads direction, c_ex1, priority and import flag with '' to
					// keep the 21-column mail layout.
					strsql += " UNION SELECT c_user,c_faxadd as mfadd,c_folder,c_id,c_from,c_copycc,c_subject,c_filenam,"
									+ "c_size,c_secretflg,c_senddate,c_readflg,c_audflg,c_strangeflag,'fax' as mothed,'' as c_direction,"
									+ "'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,'' as c_importflg from "+ realFax+ " where "
									+ " c_folder = ?"
									+ " and c_delflg <> '1'";
					params.add(folder);
									
					if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
						String searchText = " and (lower(c_from) like lower('%"+ hlpmrk + "%')"
											+ " or lower(c_subject) like lower('%"+ hlpmrk+ "%'))";
							
						countSql += searchText;					
						strsql += searchText;										
					}
				}
			} else if (type.equals("email")) {
				
				countSql = "SELECT COUNT(c_id) FROM "+realMail+" WHERE "
						+ " c_folder = ? and c_delflg <> '1'";
						
				// The email and fax-only queries take TOP pageCount*pageIndex rows, while the all
				// branch fetches the whole union.
				strsql =	"SELECT TOP "+ (pageCount * pageIndex)+ " c_user,c_mailadd as mfadd,c_folder,c_id,c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"
						+ "c_senddate,c_readflg,c_audflg,c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,"
						+ "c_priority,c_importflg from "+realMail+" where "
						+ " c_folder = ? and c_delflg <> '1'";
				params.add(inFolder);
				if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
					String searchText = " and (lower(c_from) like lower('%" + hlpmrk
							+ "%') or lower(c_subject) like lower('%" + hlpmrk
							+ "%') " + " or lower(c_copycc) like lower('%"
							+ hlpmrk + "%') or lower(c_secretto) like lower('%"
							+ hlpmrk + "%'))";
					countSql += searchText;
					strsql += searchText;
				}

				if (mailType.equals("groupMail")) {
					countSql += " and c_tasknum <>'' ";
					strsql += " and c_tasknum <>'' ";
				}						
				else if (mailType.equals("mail")) {
					countSql += " and c_tasknum='' ";
					strsql += " and c_tasknum='' ";
				}									
			} else {
				if (realFax != "") {
					countSql = "SELECT COUNT(c_id) from "+ realFax+ " where "
								+ " c_folder = ? and c_delflg <> '1'";
					strsql = "SELECT TOP "+ (pageCount * pageIndex)+ " c_user,c_faxadd as mfadd,c_folder,c_id,c_from,c_copycc,"
							+ "c_subject,c_filenam,c_size,c_secretflg,c_senddate,c_readflg,c_audflg,c_strangeflag,"
							+ "'fax' as mothed,'' as c_direction,'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,"
							+ "'' as c_importflg from "	+ realFax+ " where "
							+ " c_folder = ? and c_delflg <> '1'";
					params.add(folder);
					if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
						String searchText = " and (lower(c_from) like lower('%"+ hlpmrk + "%')"
												+ " or lower(c_subject) like lower('%"+ hlpmrk
												+ "%'))";
						countSql += searchText;					
						strsql += searchText;					
					}
				}
			}
			int count = 0;
			cs = connectionCommon.prepareStatement(countSql);
			DBManipulation1.setParams(cs, params.toArray());
			rs = cs.executeQuery();
			while (rs.next()) {
				count += rs.getInt(1);

			}
			rs.close();
			cs.close();
			
			// Rows are fetched only when pageCount*pageIndex is positive. With zero, ResultList is
			// empty but rowCount still holds the count.
			if (pageCount * pageIndex > 0) {

				// Same position mapping as the per-user list: send date 11, size 9, subject 7,
				// sender 5, read flag 12, import flag 21.
				if (ordby.equals("c_senddate")) {
					ordby = "11";
				} else if (ordby.equals("c_size")) {
					ordby = "9";
				} else if (ordby.equals("c_subject")) {
					ordby = "7";
				} else if (ordby.equals("c_from")) {
					ordby = "5";
				} else if (ordby.equals("c_readflg")) {
					ordby = "12";
				} else if (ordby.equals("c_importflg")) {
					ordby = "21";	
				}
			
	
				
				String ordSql = " order by " + (ordby.matches("[\\w.]+") ? ordby : "11"); // 只按列名排序，否则按发送日期
				if (dirct.equals("0"))
					ordSql += " desc";
				strsql = strsql + ordSql;
				cs = connectionCommon.prepareStatement(strsql);
				DBManipulation1.setParams(cs, params.toArray());
				rs = cs.executeQuery();
				int i=0;
				while(rs.next()){
					// Example: pageCount 10 and pageIndex 2 keep rows with i from 10 to 19. Past
					// the page end, i keeps rising until it exceeds 20 and the loop breaks.
					if(i>=pageCount*(pageIndex-1) && i < pageCount*pageIndex){
						String c_from = rs.getString("c_from");
						String c_mailadd = rs.getString("mfadd");
						c_mailadd = c_mailadd.trim();
						String c_id = rs.getString("c_id");
						c_id = c_id.trim();
						String c_subject = rs.getString("c_subject");
						c_subject = c_subject.trim();
						String c_strangeflag = rs.getString("c_strangeflag");
						if (c_strangeflag == null || c_strangeflag.equals("")) {
							c_strangeflag = "";
						}

						String strgesnum = "";
						if (rs.getString("c_gesnum") == null) {
							strgesnum = "";
						} else {
							strgesnum = rs.getString("c_gesnum");
							strgesnum = strgesnum.trim();
						}
						String strgesnam = "";
						if (rs.getString("c_gesnam") == null) {
							strgesnam = "";
						} else {
							strgesnam = rs.getString("c_gesnam");
							strgesnam = strgesnam.trim();
						}
						// The same 25-element row layout as the other folder lists, though here
						// the address, id and subject are stored as read rather than trimmed.
						v.add(rs.getString("c_user")); //     0
						v.add(rs.getString("mfadd")); //     1
						v.add(rs.getString("c_folder")); //     2

						v.add(rs.getString("c_id")); //     3
						v.add(rs.getString("c_from")); //     4
						v.add(rs.getString("c_copycc")); //     5
						v.add(rs.getString("c_subject")); //     6
						v.add(""); //     7
						v.add(rs.getString("c_filenam")); //     8
						v.add(rs.getString("c_size")); //     9
						v.add(rs.getString("c_secretflg")); //     10
						v.add(rs.getString("c_senddate")); //     11
						v.add(rs.getString("c_readflg")); //     12
						v.add(rs.getString("c_audflg")); //     13
						v.add(rs.getString("c_strangeflag")); //     14
						v.add(rs.getString("mothed")); //     15
						v.add(rs.getString("c_direction")); //     16

						// 后台处理
 
						c_subject = Utils.pasteStr(c_subject);
						c_from = Utils.pasteStr(c_from);
						
						if (!strgesnum.equals("")) {
							v.add(strgesnum);
							v.add(strgesnam);
							v.add("");
							v.add("");
							v.add("");
						} else {
							v.add("");
							v.add("");
							v.add("");
							v.add("");
							v.add("");
						}
						v.add(rs.getString("c_ex1")); //     22RE、FwD
						v.add(rs.getString("c_priority")); //     23
						v.add(rs.getString("c_importflg")); //     24
						i++;
					   }else if(i>pageCount*pageIndex){
						   break;
					   }
					else{
						i++;
					}
					
				}
				 rs.close();
				 cs.close();  
			}

			
			map.put("ResultList", v);
			// rowCount comes from the count query, not from the rows walked.
			map.put("rowCount", String.valueOf(count));
		} catch (Exception ex) {
			System.out
					.println("error in HistorySesBean-->getMailAndFaxByFolder:sql:"
							+ strsql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "HistorySesBean",
					"getMailAndFaxByFolder", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				// Closes the last result set and statement again, and frees the connection even
				// when an exception left them open.
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				log.writeLog("ERROR", strCommonIP, strCommonUser,
						"HistorySesBean", "getMailAndFaxByFolder", e
								.getMessage());
				throw new EJBException(e.getMessage());
			}
		}
		return map;
	}
	
	/**
	 * Function description:获取指定条件，指定页的邮件和传真信息方法
	 * Methodological thought:通过判断传入的字符串拼接sql语句，然后判断是在范围内的数据
	 * 					存入到对应的Vector中，最后存入到Hashtable中展示出来。
	 * Parameter description:strSelect:执行查询的sql语句
	 * Parameter description:userID:被查询数据的员工或部门ID
	 * Parameter description:folder:查询邮件和传真所在的文件夹名称
	 * Parameter description:rs:执行查询语句的结果集
	 * Parameter description:v:用于返回费查询结果集的数据存储
	 * Parameter description:map:将v集合存放到map中，用于返回查询到的邮件信息和传真信息
	 * 
	 * @param tenantID
	 * @param dptcod 经理部门编码
	 * @param inFolder 收件箱文件下
	 * @param type 类别
	 * @param hlpmrk  查询指标
	 * @param ordby
	 * @param dirct 判断排序方式
	 * @param pageCount 每页条数
	 * @param pageIndex 当前页
	 * @param mailType
	 * @param his_id  历史数据库名称
	 * @return Hashtable
	 */
	public Hashtable getMailAndFaxByDptAndFold(String tenantID, String dptcod,
			String inFolder, String type, String hlpmrk, String ordby,
			String dirct, int pageCount, int pageIndex, String mailType, String his_id) {

		his_id = Utils.nullToSpace(his_id).trim();	
		if(his_id == ""){
			return new Hashtable();
		}
				
		HisLoad hisload = HisCache.getHisLoadInstance(tenantID);
		String hisconpool = Utils.nullToSpace(hisload.getHisDbById(his_id)).trim();//实际数据源
		String realMail = Utils.nullToSpace(hisload.getRealTabByIdAndTab(his_id,//实际数据表
									"ts_mail")).trim();
		String realFax = Utils.nullToSpace( //实际数据表
									hisload.getRealTabByIdAndTab(his_id,
									"ts_fax")).trim();
		if(hisconpool == "" || realMail ==""){
			return new Hashtable();
		}							
		
		
		if (tenantID.equals(""))
			tenantID = "DBA";

		Hashtable map = new Hashtable();
		Vector v = new Vector();
		Connection connectionCommon = null;
		ResultSet rs = null;
		String folder = "";
		String userID = "";
		String strSelect = "";
		ArrayList params = new ArrayList(); // strSelect 中各个 ? 的值
		try {
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			connectionCommon = manager.getConnection(hisconpool, tenantID);
			// The department's user list gets one extra ? bound to dptcod, so c_user is matched
			// against those users and the code itself. An empty list leaves only the ?.
			userID = entUsrSes.getUserStrByMoreDptnum(dptcod);
			if (!userID.equals(""))
				userID += ",?"; // dptcod
			else
				userID += "?"; // dptcod
			if (inFolder.equals("收件箱"))
				folder = "接收传真";
			else if (inFolder.equals("已发送的邮件"))
				folder = "发送传真";
			else
				folder = inFolder;

			hlpmrk = Utils.pasteStr(hlpmrk);
			
			ordby = ordby.trim();
			if (type.equals("all")) {
				 strSelect = " select c_user,c_mailadd as mfadd,c_folder,c_id,"
						+ "c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"
						+ "c_senddate,c_readflg,c_audflg,c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,"
						+ "c_priority,c_importflg "
						+ " from "+realMail+" where c_user in ("
						+ userID + ") "
						+ " and c_folder = ? "
						+ " and c_delflg != '1' ";
				// Bound values per SELECT part: dptcod, then the folder. The fax part adds dptcod
				// and the fax folder, in that order.
				params.add(dptcod);
				params.add(inFolder);
						
				if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
					strSelect += " and (lower(c_from) like lower('%"
							+ hlpmrk + "%') " + "or lower(c_subject) like lower('%"
							+ hlpmrk + "%') or lower(c_copycc) like lower('%"
							+ hlpmrk + "%') or lower(c_secretto) like lower('%"
							+ hlpmrk + "%'))";
				}		
				
				if (realFax != "") {
					strSelect += " UNION all select  c_user,c_faxadd as mfadd,c_folder,c_id,"
						+ "c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"
						+ "c_senddate,c_readflg,c_audflg,c_strangeflag,'fax' as mothed,'' as c_direction,"
						+ "'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,'' as c_importflg from "+realFax+" where c_user in ("
						+ userID + ")  "
						+ " and c_folder = ?"
						+ " and c_delflg != '1' ";
					params.add(dptcod);
					params.add(folder);
				
					if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
						strSelect += " and (lower(c_from) like lower('%"
								+ hlpmrk + "%') " + "or lower(c_subject) like lower('%"
								+ hlpmrk + "%'))";
					}
				}				
				// This mapping has no entry for c_from and keeps c_importflg as a name, so both
				// sort by column name while the other keys use positions.
				if (ordby.equals("c_senddate"))
					ordby = "11";
				else if (ordby.equals("c_size"))
					ordby = "9";
				else if (ordby.equals("c_subject"))
					ordby = "7";
				else if (ordby.equals("c_readflg"))
					ordby = "12";
				else if (ordby.equals("c_importflg"))
					ordby = "c_importflg";
			} else if (type.equals("email")) {
				strSelect = " select  c_user,c_mailadd  as mfadd,c_folder,c_id,"
						+ "c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"
						+ "c_senddate,c_readflg,c_audflg,c_strangeflag,'email' as mothed,c_direction,c_ex1,c_gesnum,c_gesnam,c_priority,c_importflg "
						+ " from "+realMail+" where c_user in ("
						+ userID + ") "
						+ " and c_folder = ? "
						+ "and c_delflg != '1' ";
				params.add(dptcod);
				params.add(inFolder);
				if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) {
					strSelect += " and (lower(c_from) like lower('%"
							+ hlpmrk + "%') " + "or lower(c_subject) like lower('%"
							+ hlpmrk + "%') or lower(c_copycc) like lower('%"
							+ hlpmrk + "%') or lower(c_secretto) like lower('%"
							+ hlpmrk + "%'))";
				}
					
				
				if (mailType.equals("groupMail")) {
					strSelect += " and c_tasknum <>'' ";
				}						
				else if (mailType.equals("mail")) {
					strSelect += " and c_tasknum='' ";
				}								
			} 
			else {
				 if (realFax != "") {
					strSelect = " select  c_user,c_faxadd as mfadd,c_folder,c_id,"
							+ "c_from,c_copycc,c_subject,c_filenam,c_size,c_secretflg,"
							+ "c_senddate,c_readflg,c_audflg,c_strangeflag,'fax' as mothed "
							+ ",'' as c_direction,'' as c_ex1,c_gesnum,c_gesnam,'' as c_priority,'' as c_importflg "
							+ " from "+realFax+" where c_user in ("
							+ userID + ")  " 
							+ "and c_folder = ? "
							+ "and c_delflg != '1' ";
					params.add(dptcod);
					params.add(folder);
							
					if (!"".equals(hlpmrk) && !"%".equals(hlpmrk)) 
					  {
						strSelect += " and (lower(c_from) like lower('%"
								+ hlpmrk + "%') " + "or lower(c_subject) like lower('%"
								+ hlpmrk + "%'))";
					  }	
				}
			}
							
			// Only a plain column key or position is used, otherwise position 11, the send date.
			// dirct 0 adds desc.
			String ordSql = " order by " + (ordby.matches("[\\w.]+") ? ordby : "11"); // 只按列名排序，否则按发送日期
			if (dirct.equals("0"))
				ordSql += " desc";
			strSelect += ordSql;
			
			PreparedStatement statement = connectionCommon.prepareStatement(
					strSelect, ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			DBManipulation1.setParams(statement, params.toArray());
			rs = statement.executeQuery();
			int count = 0;
			// Same paging as the per-user folder list: position on the last row of the previous
			// page, then read up to pageCount rows.
			if (pageIndex > 1 && pageCount > 0)
				rs.absolute(pageCount * (pageIndex - 1));
			while (rs.next() && count < pageCount) {
				String c_from = rs.getString("c_from");
				String c_strangeflag = rs.getString("c_strangeflag");
				String c_mailadd = rs.getString("mfadd");
				c_mailadd = c_mailadd.trim();
				String c_id = rs.getString("c_id");
				c_id = c_id.trim();
				String c_subject = rs.getString("c_subject");
				c_subject = c_subject.trim();
				if (c_strangeflag == null || c_strangeflag.equals("")) {
					c_strangeflag = "";
				}
				String strgesnum = "";
				if (rs.getString("c_gesnum") == null) {
					strgesnum = "";
				} else {
					strgesnum = rs.getString("c_gesnum");
					strgesnum = strgesnum.trim();
				}
				String strgesnam = "";
				if (rs.getString("c_gesnam") == null) {
					strgesnam = "";
				} else {
					strgesnam = rs.getString("c_gesnam");
					strgesnam = strgesnam.trim();
				}
				// 25 elements per row, with the same layout as getMailandFaxByUserandFolder.
				v.add(rs.getString("c_user")); //     0
				v.add(rs.getString("mfadd")); //     1
				v.add(rs.getString("c_folder")); //     2

				v.add(rs.getString("c_id")); //     3
				v.add(rs.getString("c_from")); //     4
				v.add(rs.getString("c_copycc")); //     5
				v.add(rs.getString("c_subject")); //     6
				v.add(""); //     7
				v.add(rs.getString("c_filenam")); //     8
				v.add(rs.getString("c_size")); //     9
				v.add(rs.getString("c_secretflg")); //     10
				v.add(rs.getString("c_senddate")); //     11
				v.add(rs.getString("c_readflg")); //     12
				v.add(rs.getString("c_audflg")); //     13
				v.add(rs.getString("c_strangeflag")); //     14
				v.add(rs.getString("mothed")); //     15
				v.add(rs.getString("c_direction")); //     16

				// 后台处理 
				c_subject = Utils.pasteStr(c_subject);
				c_from = Utils.pasteStr(c_from);

				if (!strgesnum.equals("")) {
					v.add(strgesnum);
					v.add(strgesnam);
					v.add("");
					v.add("");
					v.add("");
				} else {
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
				}
																		
				v.add(rs.getString("c_ex1")); //     22
				v.add(rs.getString("c_priority")); //     23
				v.add(rs.getString("c_importflg")); //     24
				count++;
			}
			// The total comes from the whole result after the page is read, and is 0 when it is
			// empty.
			rs.last();
			int rowCount = rs.getRow();
			rs.close();
			statement.close();
			map.put("ResultList", v);
			map.put("rowCount", String.valueOf(rowCount));
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "DocInfSesBean",
					"getMailAndFaxByDptAndFold", strSelect);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null)
					manager.freeConnection(hisconpool+tenantID, connectionCommon);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return map;
	}
}
