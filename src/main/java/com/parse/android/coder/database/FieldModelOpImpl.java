/*
 * Inserts a list of parsed field rows into fieldtable as one JDBC batch inside a single
 * transaction on the connection shared through DatabaseConnection. insertBatch is the only method
 * here that writes; the others return 0 or null.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.Plog;
import com.parse.android.coder.tables.BaseModel;
import com.parse.android.coder.tables.FieldModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

public class FieldModelOpImpl implements IModelOp {
	
	private static final String TAG = "FieldModelOpImpl";
	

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
		// obj must be an ArrayList of FieldModel; the cast sits outside the try, so a wrong type
		// throws ClassCastException to the caller.
		ArrayList<FieldModel> modelList = (ArrayList<FieldModel>) obj;
		PreparedStatement pst = null;
		// -1 marks failure and is replaced by the batch size only after a successful commit.
		int result = -1;
		try {
			sql = "insert into fieldtable (class_id,field_name,field_modifier,"
					+ "field_type,value,annotations,comment,is_vivo_flag,is_hide_flag,declared_name)"
					+ " values (?,?,?,?,?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql);
			// Makes the batch commit or roll back as one unit; auto-commit is turned back on after
			// it, so later class inserts on the shared connection are not left uncommitted.
			conn.setAutoCommit(false); // 不自动进行提交
			for (FieldModel model : modelList) {
				// class_id is narrowed to int, matching the int key that ClassModelOpImpl reads
				// back for a class row.
				pst.setInt(1, (int) model.class_id);
				pst.setString(2, model.field_name);
				pst.setString(3, model.field_modifier);
				pst.setString(4, model.field_type);
				pst.setString(5, model.value);
				pst.setString(6, model.annotations);
				pst.setString(7, model.comment);
				pst.setInt(8, model.is_vivo_flag);
				pst.setInt(9, model.is_hide_flag);
				pst.setString(10, model.declared_name);
				pst.addBatch();
			}
			int[] r = null;
			try {
				r = pst.executeBatch();
				conn.commit();
				// The result is the number of batched statements, e.g. 3 fields give 3 and an
				// empty list gives 0; the per-row counts in r are not inspected.
				result = r.length;
			} catch (SQLException e) {
				Plog.d(TAG, e.getMessage());
				// Rolling back discards the whole batch, so either every field of the list is
				// stored or none is.
				conn.rollback();
				result = -1;
			}
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			// Errors raised while preparing, adding to the batch or switching auto-commit also end
			// as -1.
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
