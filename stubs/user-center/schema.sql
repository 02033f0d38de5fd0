-- 用户系统库 (属于外部用户系统, 供 user-center 替身与本服务的用户库读写)
CREATE TABLE IF NOT EXISTS user (
	user_id VARCHAR(64) PRIMARY KEY,
	token VARCHAR(128) UNIQUE,
	nick_name VARCHAR(100),
	signature VARCHAR(255),
	vip_info VARCHAR(100),
	avatar VARCHAR(500),
	true_name VARCHAR(100),
	level INT NOT NULL DEFAULT 1,
	lv_name VARCHAR(50),
	tag_list VARCHAR(500) NOT NULL DEFAULT '[]',
	attention_count INT NOT NULL DEFAULT 0,
	fans_count INT NOT NULL DEFAULT 0,
	topic_count INT NOT NULL DEFAULT 0,
	score INT NOT NULL DEFAULT 0,
	experience INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS user_block (
	user_id VARCHAR(64) PRIMARY KEY,
	is_block TINYINT(1) NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS user_follow_user (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id VARCHAR(64) NOT NULL,
	fans_id VARCHAR(64) NOT NULL,
	is_friend INT NOT NULL DEFAULT 0,
	is_blocked INT NOT NULL DEFAULT 0,
	created_at DATETIME(3),
	updated_at DATETIME(3)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS notice (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id VARCHAR(64) NOT NULL,
	content VARCHAR(500),
	is_read INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

-- 初始用户
INSERT IGNORE INTO user (user_id, token, nick_name, signature, lv_name, tag_list) VALUES
	('10001', 'token-10001', '张三', '主队必胜', '新手', '["球迷"]'),
	('10002', 'token-10002', '李四', NULL, '新手', '[]'),
	('10003', 'token-10003', '王五', NULL, '新手', '[]'),
	('10004', 'token-10004', '赵六', NULL, '新手', '[]');
INSERT IGNORE INTO user_block (user_id, is_block) VALUES ('10004', 1);
INSERT IGNORE INTO notice (id, user_id, content) VALUES (1, '10001', '欢迎加入论坛');
