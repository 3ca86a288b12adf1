-- Sample rows for example/HistoryExample.java (schema: src/main/resources/crm.sql)
SET SCHEMA DBA;
-- users and staff in department 01 and 0101 (under 01), and 02
INSERT INTO ts_usr VALUES (1, 'S01', '01'), (2, 'S02', '0101'), (3, 'S03', '02');
INSERT INTO ta_stfcod VALUES ('S01', 'Zhang', 'zhang@our.com'), ('S02', 'Li', 'li@our.com'),
	('S03', 'Wang', 'wang@our.com');
-- customer G01, looked after by S01 and S02
INSERT INTO tba_usrges VALUES ('G01', 'S01', 'Y'), ('G01', 'S02', 'Y');
INSERT INTO tba_gescod VALUES ('G01', 'buyer@acme.com', '', 'Y');
INSERT INTO tbr_geslikgoo VALUES ('G01', 'steel'), ('G01', 'copper');
MERGE INTO ts_opt KEY (c_optnam) VALUES ('FAXCOMP', 'T'), ('UNKGESRETURNFLG', 'Y');

-- tracking records of archive 2019: a mail, a fax that was sent, and a visit whose text is in tbr_gestrkdtl
INSERT INTO tbr_gestrk_2019 (c_id, c_gesnum, c_gesnam, c_stfnum, c_stfnam, c_trkdat, c_trkmtd, c_maifrm,
	c_faxfrm, c_subjct, c_dtl, c_trkytp, c_mailadd, c_faxid, c_direct, c_dtlid) VALUES
	(1, 'G01', 'Acme', 'S01', 'Zhang', '2019-03-01 10:00:00', 'email', 'buyer@acme.com', '', 'Price list',
		'Please send prices', 'email', 'zhang@our.com', '', '被动', ''),
	(2, 'G01', 'Acme', 'S01', 'Zhang', '2019-03-02 11:00:00', 'fax', '', '88001', 'Offer', 'Offer by fax',
		'fax', '', '88002/1', '主动', ''),
	(3, 'G01', 'Acme', 'S02', 'Li', '2019-03-03 09:30:00', 'visit', '', '', 'Visit', '', 'othtrk', '', '',
		'主动', 'D1');
INSERT INTO tbr_gestrkdtl VALUES ('D1', 'Met the buyer at the fair');
INSERT INTO ts_faxforsend_2019 VALUES (1, 'Y', 'Y');

-- mails of user 1: from the customer (body inline), from a stranger (body in ts_mailbody), from a colleague
INSERT INTO ts_mail_2019 (c_id, c_user, c_mailadd, c_folder, c_from, c_subject, c_body, c_bodyid, c_size,
	c_senddate, c_readflg, c_strangeflag, c_delflg, c_sendstatus, c_tasknum, c_gesnum, c_gesnam) VALUES
	(1, '1', 'zhang@our.com', '收件箱', 'buyer@acme.com', 'Price list', 'Please send prices', '', 120,
		'2019-03-01 10:00:00', '1', '0', '0', '', '', 'G01', 'Acme'),
	(2, '1', 'zhang@our.com', '收件箱', 'stranger@nowhere.com', 'Hello', '', 'B1', 300,
		'2019-03-04 08:00:00', '2', '1', '0', '', '', '', ''),
	(3, '1', 'zhang@our.com', '收件箱', 'li@our.com', 'Lunch', 'At noon?', '', 80,
		'2019-03-05 12:00:00', '2', '1', '0', '', '', '', '');
INSERT INTO ts_mailbody VALUES ('B1', 'Do you sell steel?');
-- a fax received by user 1
INSERT INTO ts_fax_2019 (c_status, c_id, c_user, c_faxadd, c_folder, c_from, c_subject, c_size, c_senddate,
	c_readflg, c_strangeflag, c_delflg, c_gesnum, c_gesnam) VALUES
	('3', 1, '1', '88002', '接收传真', '66001', 'Order', 2048, '2019-03-06 15:00:00', '2', '0', '0', 'G01', 'Acme');
