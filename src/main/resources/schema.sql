CREATE TABLE IF NOT EXISTS p2p_sms_send (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	send_time DATETIME,
	result VARCHAR(255),
	is_success CHAR(1),
	msg_type VARCHAR(8),
	msg_context VARCHAR(1000),
	phone VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS p2p_mail_send (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	form_address VARCHAR(255),
	to_address VARCHAR(255),
	cc_address VARCHAR(255),
	bcc_address VARCHAR(255),
	subject VARCHAR(255),
	send_time DATETIME,
	mail_type VARCHAR(8),
	result VARCHAR(1000),
	is_success VARCHAR(16)
) DEFAULT CHARSET=utf8mb4;
