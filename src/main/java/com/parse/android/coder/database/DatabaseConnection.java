/*
 * Holds the single JDBC connection that all model operation classes share, and creates, checks and
 * drops MySQL databases. Server address, user and password are read once from the
 * database.properties resource in this class's package. Each getConnection(name) closes the
 * previous connection and opens a new one to that database, which getConnection() then hands out.
 * createDatabase, isDatabaseExists and dropDatabase first connect with an empty name, so each of
 * them replaces the current connection.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class DatabaseConnection {
	
	private static String TAG = "DatabaseConnection";
	
	private static String DRIVER = "com.mysql.jdbc.Driver";
	
	private static String USER = "root";
	private static String SERVER_IP = null;
	private static String URL = "jdbc:mysql://localhost:3306/mldn";
	private static String PASSWORD = "1";
	private static String DATABASE_NAME = "";
	
	private static Connection currentConn = null;
	
	private static boolean inited = false;
	/**
	 * Settings load only once; on any failure, including a missing resource where load receives
	 * null, inited stays false and the next call retries. A key absent from the file overwrites
	 * its default with null.
	 */
	private static boolean init() {
		if (inited) {
			return true;
		}
		boolean result = false;
		Properties prop = new Properties();
		InputStream in = DatabaseConnection.class.getResourceAsStream("database.properties");
		try {
			prop.load(in);
			SERVER_IP = prop.getProperty("database.server.ip");
			USER = prop.getProperty("database.user.name");
			PASSWORD = prop.getProperty("database.password");
			result = true;
			inited = true;
		} catch (Throwable e1) {
			inited = false;
			result = false;
		}finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e2) {
			}
		}
		return result;
	}

	
	/**
	 * 获得connection
	 * 
	 * @param databaseName 要连接的数据库的名称
	 */
	public static Connection getConnection(String databaseName) {
		// When settings cannot be loaded this returns null and leaves the current connection
		// untouched.
		if (!init()) {
			return null;
		}
		// The previous connection is closed first, so statements or result sets a caller still
		// holds from it become unusable.
		reset();
		try {
			Class.forName(DRIVER);
			// With an empty databaseName the URL ends in "/", which connects to the server without
			// selecting a database.
			URL = "jdbc:mysql://" + SERVER_IP + ":3306" + "/" + databaseName;
			currentConn =  DriverManager.getConnection(URL, USER, PASSWORD);
		} catch (Throwable e) {
			// On failure currentConn stays null because reset cleared it, so the caller receives
			// null.
			Plog.d(TAG, e.getMessage());
		}
		return currentConn;
	}
	
	/**
	 * Returns the cached connection without opening one; it is null before any successful
	 * getConnection(String) and after reset.
	 */
	public static Connection getConnection() {
		return currentConn;
	}
	
	public static void reset() {
		Plog.d(TAG, "reset current connection");
		if (null != currentConn) {
			try {
				currentConn.close();
			} catch (SQLException e) {
				Plog.d(TAG, e.getMessage());
			}
			currentConn = null;
		}
	}
	
	/**
	 * 创建数据库
	 */
	public static boolean createDatabase(String databaseName, ArrayList<String> sqlFileList) {
		boolean result = true;
		// Connects with no database selected, because the target database may not exist yet.
		Connection conn = getConnection("");
		if (null == conn) {
			return false;
		}
		try {
			// An existing database of the same name is dropped first, so its data is lost, and use
			// selects the new one so the table statements run inside it.
			conn.createStatement().execute("drop database if exists " + databaseName);
			conn.createStatement().execute("create database " + databaseName + " CHARACTER SET 'utf8' COLLATE 'utf8_general_ci'");
			conn.createStatement().execute("use " + databaseName);
			for (String sqlFile : sqlFileList) {
				// &= keeps going after a failed table so every file is tried, but a single failure
				// makes the overall result false.
				result &= createTable(conn, sqlFile);
			}
			// Reconnects with the new name so getConnection() afterwards points at it; this closes
			// conn. A failed reconnect fails the creation.
			result &= null != getConnection(databaseName);
		} catch (SQLException e) {
			result = false;
			Plog.d(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 创建表
	 */
	private static boolean createTable(Connection conn, String sqlFile) {
		boolean result = true;
		// sqlFile is resolved as a resource like database.properties, and a missing resource
		// counts as a failed table.
		InputStream in = DatabaseConnection.class.getResourceAsStream(sqlFile);
		if (null == in) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		try {
			 // 防止乱码情况的出现
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are joined with spaces into one statement, and the engine clause is
				// appended at the end, so the file's text has to end where table options may
				// follow.
				sb.append(line + " ");
			}
			sb.append(" ENGINE=InnoDB DEFAULT CHARSET=utf8 ");
			Plog.d(TAG, "create sql == " + sb.toString());
			conn.createStatement().execute(sb.toString());
		} catch (Throwable e) {
			result = false;
			Plog.d(TAG, e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Plog.d(TAG, e.getMessage());
			}
		}
		return result;
	}
	
	
	/**
	 * 判断数据库是否存在
	 */
	public static boolean isDatabaseExists(String databaseName) {
		boolean result = true;
		Connection conn = getConnection("");
		if (null == conn) {
			return false;
		}
		try {
			// Any failure of use, such as an unknown name, is reported as the database not
			// existing.
			conn.createStatement().execute("use " + databaseName);
		} catch (Throwable e) {
			Plog.d(TAG, e.getMessage());
			result = false;
		}
		return result;
	}
	
	/**
	 * 删除数据库
	 */
	public static boolean dropDatabase(String databaseName) {
		boolean result = true;
		Connection conn = getConnection("");
		if (null == conn) {
			return false;
		}
		try {
			conn.createStatement().execute("drop database if exists " + databaseName);
		} catch (Throwable e) {
			Plog.d(TAG, e.getMessage());
			result = false;
		}
		return result;
	}
	
	
	
	
}
