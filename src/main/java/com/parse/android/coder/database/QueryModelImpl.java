/*
 * Runs SELECT text on the shared DatabaseConnection connection for callers that only read; query
 * is the only working method, and the rest return 0.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;
import com.parse.android.coder.tables.BaseModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryModelImpl implements IModelOp {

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
		return 0;
	}

	/**
	 * Returns {statement, result set} still open for the caller to read and close. After an SQL
	 * error the unfilled slots are null, e.g. {statement, null} when only executeQuery fails.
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
		return 0;
	}


}
