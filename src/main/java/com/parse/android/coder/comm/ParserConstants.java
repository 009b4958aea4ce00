/*
 * Shared constants for the parser: the separator strings used when joining annotations, interface
 * names and toString output, a prefix for printed indexes, and integer codes for the kind of
 * parsed class, plus a blank-string check.
 */
package com.parse.android.coder.comm;

public class ParserConstants {
	
	public static final String ANNOTATIONS_GAP = "\n"; // 多个注解之间的间隔符
	
	public static final String IMPLEMENTS_GAP = ","; // 多个接口名字之间的间隔符
	
	/**
	 * Class类toString结果之间的间隔符
	 */
	public static final String CLASS_TOSTRING_GAP = "\n";
	
	/**
	 * Field类toString结果之间的间隔符
	 */
	public static final String FIELD_TOSTRING_GAP = "\n";

	/**
	 * Methods类toString结果之间的间隔符
	 */
	public static final String METHOD_TOSTRING_GAP = "\n";
	
	/**
	 * 索引打印时的符号
	 */
	public static final String INDEX_GAP = ">> ";

	/**
	 * 类的类型标志
	 */
	public static class ClassType {
		
		public static int TYPE_CLASS_NORMAL = 1; // 普通类
		public static int TYPE_CLASS_ENUM = 2; // 枚举类
		public static int TYPE_CLASS_ANNOTATION = 3; // 注解类
		public static int TYPE_CLASS_INTERFACE = 4; // 接口类
		public static int TYPE_CLASS_EXCEPTION = 5; // 自定义的异常类
		
	}
	
	/**
	 * True for null, empty or whitespace-only input, e.g. "  " trims to length 0; the length check
	 * before trim only spares the trim for "".
	 */
	public static boolean isEmpty(String src) {
		if (null == src || 0 == src.length() || 0 == src.trim().length()) {
			return true;
		}
		return false;
	}
	
	
}
