/*
 * Reads and writes indextable on the shared DatabaseConnection connection. query runs any SELECT
 * text and hands back the open statement and result set. update runs change text and returns the
 * affected row count. insert(Object) stores one index record, with two optional files written as
 * binary columns, and returns its generated key or -1.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;
import com.parse.android.coder.tables.BaseModel;
import com.parse.android.coder.tables.IndexModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class IndexModelOpImpl implements IModelOp {
	
	private static final String TAG = "IndexModelOpImpl";
	
	/**
	 * Returns {statement, result set}, and the caller must read and then close both, since nothing
	 * is closed here. Slots not reached stay null: a bad query gives {statement, null}, and a
	 * failed prepare gives {null, null}.
	 */
	@Override
	public Object[] query(String sql) {
		Connection conn = DatabaseConnection.getConnection();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Object[] resulter = new Object[2];
		try {
			pst = conn.prepareStatement(sql);
			resulter[0] = pst;
			rs = pst.executeQuery();
			resulter[1] = rs;
		} catch (SQLException e) {
			Plog.d("", e.getMessage());
		}
		return resulter;
	}
	
	@Override
	public int update(String sql) {
		Connection conn = DatabaseConnection.getConnection();
		PreparedStatement pst = null;
		int result = -1;
		try {
			pst = conn.prepareStatement(sql);
			// Returns the number of affected rows, or -1 on failure; the statement is closed here
			// and again in finally, and under JDBC the second close does nothing.
			result = pst.executeUpdate();
			pst.close();
		} catch (SQLException e) {
			Plog.d("", e.getMessage());
		} finally {
			try {
				if (null != pst) {
					pst.close();
				}
			} catch (SQLException e) {
				Plog.d("", e.getMessage());
			}
		}
		return result;
	}

	@Override
	public long insert(BaseModel obj) {
		return 0;
	}

	@Override
	public long insertBatch(Object obj) {
		return 0;
	}

	@Override
	public long insert(Object obj) {
		// obj must be an IndexModel; the cast is outside the try, so a wrong type throws to the
		// caller.
		IndexModel model = (IndexModel) obj;
		Connection conn = DatabaseConnection.getConnection();
		String sql = null;
		int result = -1;
		PreparedStatement pst = null;
		ResultSet rs = null;
		FileInputStream in = null;
		FileInputStream inHook = null;
		try {
			sql = "insert into indextable (database_name,create_time,status,description,"
					+ "platform_name,version_number,exists_data_file,info_file,info_file_hook) "
					+ "values(?,?,?,?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pst.setString(1, model.database_name);
			pst.setString(2, model.create_time);
			pst.setInt(3, model.status);
			pst.setString(4, model.description);
			pst.setString(5, model.platform_name);
			pst.setString(6, model.version_number);
			pst.setInt(7, model.exists_data_file);
			// Both files are streamed into columns 8 and 9; their lengths are cast to int, so each
			// must be under 2 GB. A null file is stored as NULL.
			in = null == model.info_file ? null : new FileInputStream(model.info_file);
			pst.setBinaryStream(8, in, null == in ? 0 : (int) model.info_file.length());
			inHook = null == model.info_file_hook ? null : new FileInputStream(model.info_file_hook);
			pst.setBinaryStream(9, inHook, null == inHook ? 0 : (int) model.info_file_hook.length());
			pst.execute();
			rs = pst.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as an int; if none is returned the result stays -1.
				result = rs.getInt(1);
			}
			rs.close();
			pst.close();
		} catch (SQLException e) {
			result = -1;
			Plog.d(TAG, e.getMessage());
		} catch (FileNotFoundException e) {
			Plog.d(TAG, e.getMessage());
		} catch (IOException e) {
			Plog.d(TAG, e.getMessage());
		} finally {
			// Closing rs and pst again after the success path does nothing under JDBC; the two
			// file streams are released only here, after execute has read them.
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != pst) {
					pst.close();
				}
				if (null != in) {
					in.close();
				}
				if (null != inHook) {
					inHook.close();
				}
			} catch (SQLException | IOException e) {
				Plog.d(TAG, e.getMessage());
			}
		}
		return result;
	}

}
