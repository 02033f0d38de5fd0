#!/usr/bin/env bash
# 安装并启动测试与运行所需的服务: MariaDB (论坛库与用户库)、RabbitMQ、用户中心替身 (stubs/user-center)。
# 可重复执行: 已安装、已启动的部分会跳过。
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null || ! command -v rabbitmq-server >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server rabbitmq-server
fi

mysqladmin ping >/dev/null 2>&1 || service mariadb start
rabbitmqctl -q status >/dev/null 2>&1 || service rabbitmq-server start
for i in $(seq 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 1; done

# root 只能经 unix socket 登录, 为 JDBC 建一个带密码的用户
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS forum DEFAULT CHARSET utf8mb4;
CREATE DATABASE IF NOT EXISTS forum_user DEFAULT CHARSET utf8mb4;
CREATE USER IF NOT EXISTS 'forum'@'localhost' IDENTIFIED BY 'forum';
GRANT ALL ON forum.* TO 'forum'@'localhost';
GRANT ALL ON forum_user.* TO 'forum'@'localhost';
SQL
mysql -uroot forum < src/main/resources/db/forum.sql
mysql -uroot forum_user < stubs/user-center/schema.sql

if ! curl -s -o /dev/null http://localhost:8091/notice/count/0; then
	mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
	nohup java -cp "$(cat target/classpath.txt)" stubs/user-center/UserCenter.java > target/user-center.log 2>&1 &
	for i in $(seq 60); do curl -s -o /dev/null http://localhost:8091/notice/count/0 && break; sleep 1; done
fi
echo "services ready"
