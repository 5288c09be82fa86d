CREATE TABLE IF NOT EXISTS p2p_sms_send (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	send_time DATETIME,
	result VARCHAR(255),
	is_success CHAR(1),
	msg_type VARCHAR(8),
	msg_context VARCHAR(1000),
	phone VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;
