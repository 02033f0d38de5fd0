-- 论坛库表结构
CREATE TABLE IF NOT EXISTS section (
	section_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	is_hidden INT NOT NULL DEFAULT 0,
	topic_count INT NOT NULL DEFAULT 0,
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS section_admin (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	section_id BIGINT NOT NULL,
	user_id VARCHAR(64) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topic (
	topic_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	section_id BIGINT NOT NULL,
	author_id VARCHAR(64),
	title VARCHAR(255),
	content TEXT,
	is_top INT NOT NULL DEFAULT 0,
	is_best INT NOT NULL DEFAULT 0,
	is_lock INT NOT NULL DEFAULT 0,
	is_deleted INT NOT NULL DEFAULT 0,
	delete_reason VARCHAR(255),
	reply_count INT NOT NULL DEFAULT 0,
	praise_count INT NOT NULL DEFAULT 0,
	user_at_tag VARCHAR(255),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topic_image (
	image_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	topic_id BIGINT NOT NULL,
	author_id VARCHAR(64),
	url VARCHAR(500),
	type VARCHAR(16),
	is_deleted INT NOT NULL DEFAULT 0,
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS reply (
	reply_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	topic_id BIGINT NOT NULL,
	author_id VARCHAR(64),
	content TEXT,
	floor INT,
	comment_count INT NOT NULL DEFAULT 0,
	praise_count INT NOT NULL DEFAULT 0,
	is_deleted INT NOT NULL DEFAULT 0,
	delete_reason VARCHAR(255),
	user_at_tag VARCHAR(255),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS reply_image (
	image_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	reply_id BIGINT NOT NULL,
	topic_id BIGINT,
	author_id VARCHAR(64),
	url VARCHAR(500),
	type VARCHAR(16),
	is_deleted INT NOT NULL DEFAULT 0,
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS comment (
	comment_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	reply_id BIGINT NOT NULL,
	topic_id BIGINT,
	author_id VARCHAR(64),
	author_nick VARCHAR(100),
	comment TEXT,
	user_at_tag VARCHAR(255),
	user_answer_tag VARCHAR(1000),
	is_deleted INT NOT NULL DEFAULT 0,
	delete_reason VARCHAR(255),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topic_praise (
	praise_id BIGINT PRIMARY KEY,
	topic_id BIGINT NOT NULL,
	author_id VARCHAR(64),
	is_deleted INT NOT NULL DEFAULT 0,
	created_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS reply_praise (
	praise_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	reply_id BIGINT NOT NULL,
	author_id VARCHAR(64),
	created_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topic_share (
	share_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	topic_id BIGINT NOT NULL,
	share_user_id VARCHAR(64),
	share_on VARCHAR(64),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS topic_report (
	report_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	topic_id BIGINT,
	report_user_id VARCHAR(64),
	reason VARCHAR(500),
	status VARCHAR(16),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS reply_report (
	report_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	reply_id BIGINT,
	report_user_id VARCHAR(64),
	reason VARCHAR(500),
	status VARCHAR(16),
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message (
	message_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id VARCHAR(64),
	from_user_id VARCHAR(64),
	content TEXT,
	target_id BIGINT,
	type VARCHAR(32),
	is_read INT NOT NULL DEFAULT 0,
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;
