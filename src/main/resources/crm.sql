-- Schema of the H2 stand-in for SQL Server: only the tables and columns that the code reads or writes.
-- Run by every new connection (INIT in crm.properties), so it only creates what is missing.
CREATE SCHEMA IF NOT EXISTS DBA;
SET SCHEMA DBA;

-- system tables (pool enter)
CREATE TABLE IF NOT EXISTS ts_usr (c_id INT, c_stf_id VARCHAR(20), c_dptnum VARCHAR(20));
CREATE TABLE IF NOT EXISTS ts_opt (c_optnam VARCHAR(50) PRIMARY KEY, c_optval VARCHAR(100));
CREATE TABLE IF NOT EXISTS ts_hisdata (c_hisid VARCHAR(20), c_conpool VARCHAR(50), c_tabnam VARCHAR(50),
	c_realtab VARCHAR(50), PRIMARY KEY (c_hisid, c_tabnam));

-- business tables (pool usr)
CREATE TABLE IF NOT EXISTS ta_stfcod (c_stfnum VARCHAR(20), c_stfnam VARCHAR(50), c_eml VARCHAR(200));
CREATE TABLE IF NOT EXISTS tba_usrges (c_gesnum VARCHAR(20), c_stfnum VARCHAR(20), c_hismrk VARCHAR(1));
CREATE TABLE IF NOT EXISTS tba_gescod (c_gesnum VARCHAR(20), c_eml VARCHAR(200), c_gesothereml VARCHAR(500),
	c_audflg VARCHAR(1));
CREATE TABLE IF NOT EXISTS tba_gesconman (c_gesnum VARCHAR(20), c_eml VARCHAR(200));
CREATE TABLE IF NOT EXISTS tbr_geslikgoo (c_gesnum VARCHAR(20), c_goo VARCHAR(100));

-- archive side (pool his): archive 2019
CREATE TABLE IF NOT EXISTS tbr_gestrkdtl (c_dtlid VARCHAR(20), c_dtl VARCHAR(8000));
CREATE TABLE IF NOT EXISTS ts_mailbody (c_bodyid VARCHAR(20), c_body VARCHAR(8000));
CREATE TABLE IF NOT EXISTS tbr_gestrk_2019 (c_id INT, c_gesnum VARCHAR(20), c_gesnam VARCHAR(100),
	c_gesconnam VARCHAR(50), c_gestyp VARCHAR(20), c_geslev VARCHAR(20), c_stfnum VARCHAR(100),
	c_stfnam VARCHAR(50), c_trkdat DATETIME, c_trkmtd VARCHAR(20), c_trksta VARCHAR(20), c_maifrm VARCHAR(200),
	c_faxfrm VARCHAR(50), c_subjct VARCHAR(200), c_dtl VARCHAR(8000), c_ourvier VARCHAR(200),
	c_trkytp VARCHAR(10), c_filename VARCHAR(200), c_mailadd VARCHAR(200), c_faxid VARCHAR(100),
	c_purpos VARCHAR(50), c_direct VARCHAR(10), c_direction VARCHAR(10), c_ex1 VARCHAR(50), c_ex2 VARCHAR(200),
	c_ex3 VARCHAR(50), c_ex4 VARCHAR(50), c_ex5 VARCHAR(50), c_priority VARCHAR(10), c_trkstfnam VARCHAR(50),
	c_gesprop VARCHAR(20), c_trkfolder VARCHAR(50), c_importflg VARCHAR(1), c_dwflg VARCHAR(1),
	c_salechanceid INT, c_dtlid VARCHAR(20));
CREATE TABLE IF NOT EXISTS ts_mail_2019 (c_id INT, c_user VARCHAR(20), c_mailadd VARCHAR(200),
	c_folder VARCHAR(50), c_from VARCHAR(200), c_copycc VARCHAR(500), c_secretto VARCHAR(500),
	c_subject VARCHAR(200), c_bodyid VARCHAR(20), c_body VARCHAR(8000), c_filenam VARCHAR(200), c_size INT,
	c_secretflg VARCHAR(1), c_senddate DATETIME, c_plansenddate DATETIME, c_readflg VARCHAR(1),
	c_audflg VARCHAR(1), c_strangeflag VARCHAR(1), c_delflg VARCHAR(1), c_rubmailflg VARCHAR(1),
	c_sendstatus VARCHAR(1), c_tasknum VARCHAR(20), c_direction VARCHAR(10), c_ex1 VARCHAR(50),
	c_ex2 VARCHAR(200), c_ex4 VARCHAR(50), c_ex5 VARCHAR(50), c_gesnum VARCHAR(20), c_gesnam VARCHAR(100),
	c_priority VARCHAR(10), c_importflg VARCHAR(1), c_needrtflag VARCHAR(1), c_fromip VARCHAR(50),
	c_rsflg VARCHAR(1), c_msg_id VARCHAR(200), c_trkfolder VARCHAR(50), c_salechanceid INT,
	c_trksta VARCHAR(20), c_nexttrk VARCHAR(50));
CREATE TABLE IF NOT EXISTS ts_fax_2019 (c_status VARCHAR(1), c_id INT, c_user VARCHAR(20),
	c_faxadd VARCHAR(50), c_folder VARCHAR(50), c_from VARCHAR(50), c_copycc VARCHAR(500),
	c_subject VARCHAR(200), c_filenam VARCHAR(200), c_size INT, c_secretflg VARCHAR(1), c_senddate DATETIME,
	c_readflg VARCHAR(1), c_audflg VARCHAR(1), c_strangeflag VARCHAR(1), c_delflg VARCHAR(1),
	c_sendstatus VARCHAR(1), c_gesnum VARCHAR(20), c_gesnam VARCHAR(100));
CREATE TABLE IF NOT EXISTS ts_faxforsend_2019 (c_id INT, c_sendflag VARCHAR(1), c_dealflag VARCHAR(1));

-- the archive registry: archive 2019 lies in pool his
MERGE INTO ts_hisdata KEY (c_hisid, c_tabnam) VALUES
	('2019', 'his', 'tbr_gestrk', 'tbr_gestrk_2019'),
	('2019', 'his', 'ts_mail', 'ts_mail_2019'),
	('2019', 'his', 'ts_fax', 'ts_fax_2019'),
	('2019', 'his', 'ts_faxforsend', 'ts_faxforsend_2019');
