/*
 * Maps a TYPE_MODEL_* code to a new operation object for one table; each call creates a fresh
 * instance, and a code outside 1 to 5 yields null.
 */
package com.parse.android.coder.database;

/**
 * 数据库操作工厂类
 */
public class ModelOpFactory {
	
	public static int TYPE_MODEL_CLASS = 1;// 创建ClassModelOpImpl
	public static int TYPE_MODEL_FIELD = 2;// 创建FieldModelOpImpl
	public static int TYPE_MODEL_METHOD = 3;// 创建MethodModelOpImpl
	public static int TYPE_MODEL_INDEX = 4;// 创建IndexModelOpImpl
	public static int TYPE_MODEL_QUERY = 5;// 创建QueryModelImpl
	
	/**
	 * 数据库操作获取接口
	 */
	public static IModelOp getService(int type) {
		IModelOp op = null;
		if (type == TYPE_MODEL_CLASS) {
			op = new ClassModelOpImpl();
		} else if (type == TYPE_MODEL_FIELD) {
			op = new FieldModelOpImpl();
		} else if (type == TYPE_MODEL_METHOD) {
			op = new MethodModelOpImpl();
		} else if (type == TYPE_MODEL_INDEX) {
			op = new IndexModelOpImpl();
		} else if (type ==  TYPE_MODEL_QUERY) {
			op = new QueryModelImpl();
		}
		return op;
	}

}
