/*
 * Common operations of the per-table database classes that ModelOpFactory creates; each class
 * gives real behaviour to only some of them and returns 0 or null for the rest.
 */
package com.parse.android.coder.database;

import com.parse.android.coder.tables.BaseModel;

public interface IModelOp {
	
	public long insert(BaseModel obj);
	
	public int update(String sql);
	
	public Object[] query(String sql);
	
	public long insertBatch(Object obj);
	
	public long insert(Object obj);

}
