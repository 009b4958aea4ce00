/*
 * Writes one parsed class description as a row of classtable on the connection currently held by
 * DatabaseConnection, and returns the row's generated key or -1. Only insert(BaseModel) writes
 * anything; the other IModelOp methods here return null or 0 without touching the database.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;
import com.parse.android.coder.tables.BaseModel;
import com.parse.android.coder.tables.ClassModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ClassModelOpImpl implements IModelOp {
	
	private static final String TAG = "ClassModelOpImpl";
	
	@Override
	public Object[] query(String sql) {
		return null;
	}

	
	@Override
	public long insert(BaseModel obj) {
		ClassModel model = (ClassModel) obj;
		// Precondition: DatabaseConnection.getConnection(String) must already have opened a
		// connection, because this call only returns the cached one.
		Connection conn = DatabaseConnection.getConnection();
		String sql = null;
		long result = -1;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			sql = "insert into classtable (package_name,class_name,class_modifier,"
					+ "super_class_name,implements_interface_name,source_file,"
					+ "class_type,annotations,comment,is_vivo_flag,is_hide_flag,declared_name) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pst.setString(1, model.package_name);
			pst.setString(2, model.class_name);
			pst.setString(3, model.class_modifier);
			pst.setString(4, model.super_class_name);
			pst.setString(5, model.implements_interface_name);
			pst.setString(6, model.source_file);
			pst.setInt(7, model.class_type);
			pst.setString(8, model.annotations);
			pst.setString(9, model.comment);
			pst.setInt(10, model.is_vivo_flag);
			pst.setInt(11, model.is_hide_flag);
			pst.setString(12, model.declared_name);
			pst.execute();
			rs = pst.getGeneratedKeys();
			// The key is read with getInt, so it stays in int range even though the method returns
			// long; with no key returned the result stays -1.
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException e) {
			// Any SQL failure gives -1, the same value as a missing key, and is only logged.
			result = -1;
			Plog.d(TAG, e.getMessage());
		} finally {
			// The finally block releases the result set and statement on both paths, but the
			// shared connection is left open for later operations.
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != pst) {
					pst.close();
				}
			} catch (SQLException e) {
				Plog.d(TAG, e.getMessage());
			}
		}
		return result;
	}


	@Override
	public int update(String sql) {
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

}
