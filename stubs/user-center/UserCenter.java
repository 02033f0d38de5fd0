/*
 * 用户中心替身 (stand-in): 外部用户与登录服务的最小 HTTP 服务, 只回答本服务调用的四个地址,
 * 数据全部读写用户系统库 (schema.sql)。不是真实的用户中心。
 *
 *   GET  /auth/token/{token}     token 换用户 id: {"code":"0","unionuserid":"..."}
 *   POST /user/{user_id}         用户信息: {"success":true,"tag":{...}}
 *   POST /score/add              加积分: 请求体 {"userid","date","score","experience"}
 *   GET  /notice/count/{user_id} 未读通知数: {"success":true,"tag":n}
 *
 * 启动: java -cp <项目 classpath> stubs/user-center/UserCenter.java
 * 设置 (系统属性): port (8091), jdbc.url, jdbc.user, jdbc.password
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenter {

	private static final String URL = System.getProperty("jdbc.url", "jdbc:mariadb://localhost:3306/forum_user");
	private static final String USER = System.getProperty("jdbc.user", "forum");
	private static final String PASSWORD = System.getProperty("jdbc.password", "forum");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8091)), 0);
		server.createContext("/", UserCenter::handle);
		server.start();
		System.out.println("user-center stand-in listening on " + server.getAddress());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		JSONObject answer;
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD)) {
			String last = path.length > 0 ? URLDecoder.decode(path[path.length - 1], "UTF-8") : "";
			String route = path.length > 2 ? path[1] + "/" + path[2] : "";
			if (route.equals("auth/token")) {
				answer = token(connection, last);
			} else if (route.startsWith("user/")) {
				answer = user(connection, last);
			} else if (route.equals("score/add")) {
				answer = addScore(connection,
						new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (route.equals("notice/count")) {
				answer = new JSONObject().put("success", true).put("tag", noticeCount(connection, last));
			} else {
				answer = new JSONObject().put("success", false).put("msg", "未知地址");
			}
		} catch (SQLException | RuntimeException e) {
			answer = new JSONObject().put("success", false).put("msg", String.valueOf(e.getMessage()));
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject token(Connection connection, String token) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("SELECT user_id FROM user WHERE token = ?")) {
			statement.setString(1, token);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				return new JSONObject().put("code", "0").put("unionuserid", rs.getString(1));
			}
			return new JSONObject().put("code", "401").put("msg", "token 无效");
		}
	}

	private static JSONObject user(Connection connection, String userId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM user WHERE user_id = ?")) {
			statement.setString(1, userId);
			ResultSet rs = statement.executeQuery();
			if (!rs.next()) {
				return new JSONObject().put("success", false).put("msg", "用户不存在");
			}
			JSONObject tag = new JSONObject().put("id", rs.getString("user_id"))
					.put("nickName", rs.getString("nick_name")).put("signature", rs.getString("signature"))
					.put("vipinfo", rs.getString("vip_info")).put("portrait", rs.getString("avatar"))
					.put("name", rs.getString("true_name")).put("level", rs.getInt("level"))
					.put("title", rs.getString("lv_name")).put("attentionCount", rs.getInt("attention_count"))
					.put("fansCount", rs.getInt("fans_count")).put("topicCount", rs.getInt("topic_count"))
					.put("tagList", new JSONArray(rs.getString("tag_list")));
			return new JSONObject().put("success", true).put("tag", tag);
		}
	}

	private static JSONObject addScore(Connection connection, JSONObject request) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(
				"UPDATE user SET score = score + ?, experience = experience + ? WHERE user_id = ?")) {
			statement.setInt(1, request.getInt("score"));
			statement.setInt(2, request.getInt("experience"));
			statement.setString(3, request.getString("userid"));
			if (statement.executeUpdate() == 0) {
				return new JSONObject().put("success", false).put("msg", "用户不存在");
			}
			return new JSONObject().put("success", true);
		}
	}

	private static int noticeCount(Connection connection, String userId) throws SQLException {
		try (PreparedStatement statement = connection
				.prepareStatement("SELECT COUNT(*) FROM notice WHERE user_id = ? AND is_read = 0")) {
			statement.setString(1, userId);
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}
}
