/*
 * Inserts a list of parsed method rows into methodtable as one JDBC batch inside a single
 * transaction on the connection shared through DatabaseConnection. insertBatch is the only method
 * here that writes; the others return 0 or null.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;
import com.parse.android.coder.tables.BaseModel;
import com.parse.android.coder.tables.MethodModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

public class MethodModelOpImpl implements IModelOp {
	
	private static final String TAG = "MethodModelOpImpl";

	@Override
	public Object[] query(String sql) {
		return null;
	}

	@Override
	public int update(String sql) {
		return 0;
	}

	@Override
	public long insert(BaseModel obj) {
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public long insertBatch(Object obj) {
		Connection conn = DatabaseConnection.getConnection();
		String sql = null;
		// obj must be an ArrayList of MethodModel; this cast is outside the try, so a wrong type
		// throws ClassCastException to the caller instead of giving -1.
		ArrayList<MethodModel> modelList = (ArrayList<MethodModel>) obj;
		PreparedStatement pst = null;
		// -1 marks failure and is replaced by the batch size only after a successful commit.
		int result = -1;
		try {
			sql = "insert into methodtable (class_id,method_modifier,return_type,method_name,"
					+ "param_string,throws_exceptions,method_type,annotations,comment,"
					+ "is_vivo_flag,is_hide_flag,declared_name)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql);
			// Makes the batch commit or roll back as one unit; auto-commit is turned back on after
			// it, so later class inserts on the shared connection are not left uncommitted.
			conn.setAutoCommit(false); // 不自动进行提交
			for (MethodModel model : modelList) {
				// class_id is narrowed to int, matching the int key that ClassModelOpImpl reads
				// back for a class row.
				pst.setInt(1, (int) model.class_id);
				pst.setString(2, model.method_modifier);
				pst.setString(3, model.return_type);
				pst.setString(4, model.method_name);
				pst.setString(5, model.param_string);
				pst.setString(6, model.throws_exceptions);
				pst.setInt(7, model.method_type);
				pst.setString(8, model.annotations);
				pst.setString(9, model.comment);
				pst.setInt(10, model.is_vivo_flag);
				pst.setInt(11, model.is_hide_flag);
				pst.setString(12, model.declared_name);
				pst.addBatch();
			}
			int[] r = null;
			try {
				r = pst.executeBatch();
				conn.commit();
				// The result is the number of batched statements, e.g. 4 methods give 4 and an
				// empty list gives 0.
				result = r.length;
			} catch (SQLException e) {
				Plog.d(TAG, e.getMessage());
				// Rolling back discards the whole batch, so either every method in the list is
				// stored or none is.
				conn.rollback();
				result = -1;
			}
			conn.setAutoCommit(true);
		} catch (Throwable e) {
			result = -1;
			Plog.d(TAG, e.getMessage());
		} finally {
			if (null != pst) {
				try {
					pst.close();
				} catch (SQLException e) {
					Plog.d(TAG, e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public long insert(Object obj) {
		return 0;
	}

}
