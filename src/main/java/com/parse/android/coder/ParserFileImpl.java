/*
 * Parses one source file with InfoBuilder and stores each class found in it, then that class's
 * fields and methods, as rows through ModelOpFactory services. A class row's returned id links its
 * field and method rows. The result is false when a class insert fails or an exception is caught,
 * and parsing stops outright when a field or method batch fails.
 */
package com.parse.android.coder;

import com.google.doclava.ClassInfo;
import com.google.doclava.InfoBuilder;
import com.parse.android.coder.database.IModelOp;
import com.parse.android.coder.database.ModelOpFactory;
import com.parse.android.coder.tables.ClassModel;
import com.parse.android.coder.tables.FieldModel;
import com.parse.android.coder.tables.MethodModel;

import java.util.ArrayList;
import java.util.HashSet;

public class ParserFileImpl {
	
	private static final String TAG = "ParserFileImpl";
	
	private String rootPath = null;
	
	/**
	 * Keeps instances from being made without a root path, which parseFile needs for relative
	 * paths.
	 */
	private ParserFileImpl() {	}
	
	public ParserFileImpl(String rootPath) {
		this.rootPath = rootPath;
	}
	
	public boolean parseFile(String fileName) {
		boolean result = true;
		Plog.d(TAG,"begain parser " + fileName);
		// 解析该file
		InfoBuilder build_info = new InfoBuilder(fileName);
		try {
			build_info.parseFile();
			String packageName = build_info.getPackage().qualifiedName();
			HashSet<String> allClass = build_info.getClassNames();
			for (String className : allClass) {
				Plog.d(TAG,"begain parser class " + className + " step 1");
				// A class name missing from the shared cache is skipped, not counted as a failure.
				ClassInfo classInfo = InfoBuilder.Caches.getClass(className);
				if (classInfo == null)
					continue;
				Plog.d(TAG,"begain parser class " + className + " step 2");
				// 生成model_class对象，插入到数据库中
				String relative_path = fileName.substring(rootPath.length() + 1);
				ClassModel classModel = ClassModel.obtainClassModel(classInfo, relative_path, packageName);
				IModelOp op_class = ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_CLASS);
				long class_id = op_class.insert(classModel);
				// A failed class insert marks the result false but moves on to the next class.
				if (class_id == -1) {
					result= false;
				}
				
				// 生成所有的field，插入到数据库中
				if (class_id != -1) {
					ArrayList<FieldModel> fieldModelList = FieldModel.obtainFieldModel(class_id, classInfo);
					if (fieldModelList.size() > 0) {
						IModelOp op_field = ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_FIELD);
						long insertstatus = op_field.insertBatch(fieldModelList);
						if (insertstatus <= 0) {
							// Returning here skips the remaining classes and the closing log line.
							return false;
						}
					}
				}
				
				// 生成所有的method对象，插入到数据库中
				if (class_id != -1) {
					ArrayList<MethodModel> methodArray = MethodModel.obtainMethodModel(class_id, classInfo);
					if (methodArray.size() > 0) {
						IModelOp op_method = ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_METHOD);
						long insertstatus = op_method.insertBatch(methodArray);
						if (insertstatus <=  0) {
							return false;
						}
					}
				}
			}
			
			
			

		} catch (Exception e) {
		
			e.printStackTrace();
			// Any exception ends the loop for the whole file.
			result = false;
		}
		
		
		Plog.d(TAG, "=========== end parser =========");
		return result;
	}
	
	
}
