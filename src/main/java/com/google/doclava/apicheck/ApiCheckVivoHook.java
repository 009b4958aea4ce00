/*
 * Checks, for each API-difference message, whether the changed class, field or method in the
 * source tree carries the matching VivoHook annotation, and writes a text report. checkVivoHook
 * reads -searchdirs (repeatable), -resultfile and -projectpath into static fields, then doCheck
 * walks the message set. For each message, findFiles maps its package and top-level class to a
 * .java path under each search directory, and checkFiles parses that file with InfoBuilder, finds
 * the class in InfoBuilder.Caches and compares annotation text. Outcomes are stored in each
 * message's ErrorInfo (checkResult, errorResult, errorFile), which saveResult reads afterwards, so
 * checking must come before saving.
 */
package com.google.doclava.apicheck;

import com.google.doclava.AnnotationInstanceInfo;
import com.google.doclava.ClassInfo;
import com.google.doclava.Errors;
import com.google.doclava.FieldInfo;
import com.google.doclava.InfoBuilder;
import com.google.doclava.MethodInfo;
import com.google.doclava.ParameterInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ApiCheckVivoHook {
    
	/**
	 * Set to true only by init, from the api.check.debug property; nothing in this class sets it
	 * back to false.
	 */
	public static boolean DEBUG_ENABLE = false;
    /**
     * Static and only ever appended to, so directories given in one checkVivoHook call stay for
     * later calls in the same process.
     */
    private static ArrayList<String> searchDirs = new ArrayList<String>();
    /**
     * Prefix stripped from file paths in the report by processFilePath; null means paths are
     * written in full.
     */
    private static String projectDirs = null;
	/**
	 * Report destination; a null value makes checkVivoHook return error code 3.
	 */
	private static String resultFilePath = null;
	
	/*
	 * error code
	 * 0: normal
	 * 3: 查找路径错误
	 * 4: 定位文件错误
	 */
	private int errorCode = 0;
	/**
	 * Messages to verify, whose ErrorInfo objects are filled in by checkFiles and read by
	 * saveResult.
	 */
	private Set<Errors.ErrorMessage> errorMessages = null;
	
	/**
	 * Without a message set, doCheck finds nothing to check.
	 */
	public ApiCheckVivoHook(Set<Errors.ErrorMessage> errors){
		errorMessages = errors;
	}
	
	public ApiCheckVivoHook() {
	}


    /**
     * Keeps only the three known flags, each paired with the argument that follows it; every other
     * argument is skipped one at a time.
     */
    private static ArrayList<String[]> parseFlags(ArrayList<String> allArgs) {
        ArrayList<String[]> ret = new ArrayList<String[]>();
        for (int i =0; i < allArgs.size(); i++) {
        	String flag = allArgs.get(i);
            if (flag.equals("-searchdirs")
            		||flag.equals("-resultfile")
            		||flag.equals("-projectpath")
            		) {
            	String[] arg = new String[2];
            	arg[0] = flag;
            	// Pre-increments i so the value is consumed here and not examined again as a flag.
            	arg[1] = allArgs.get(++i);
                ret.add(arg);
             }
        }
        return ret;
    }	
	
    /**
     * 比对工具运行入口
     * a: -searchdirs
     * b: -resultfile
     * c: -projectpath
     */
	public int checkVivoHook(String[] args) {
        // Returns 0 on success, 3 when no search directory or result file was given, or 4 when
        // some message's source file could not be found.
        Errors.logd("checkVivoHook.begin");
		//将所有参数存入List中
		ArrayList<String> allArgs = new ArrayList<String>(args.length);
		for (String a : args) {
			allArgs.add(a);
		}
        ArrayList<String[]> flags = parseFlags(allArgs);
        
        //提取比对工具参数
        for (String[] a : flags) {
        	if (a[0].equals("-searchdirs")
        			|| a[0].equals("-resultfile")
        			|| a[0].equals("-projectpath")) {
	        	if (a[0].equals("-searchdirs")) {
	        		searchDirs.add(a[1]);
	                Errors.logd("checkVivoHook.a[1] == "+a[1]);
	        	} else if(a[0].equals("-resultfile")) {
	        		resultFilePath = a[1];
	                Errors.logd("checkVivoHook.resultFilePath == "+resultFilePath);
	        	} else if(a[0].equals("-projectpath")) {
	        		projectDirs = a[1];
	                Errors.logd("checkVivoHook.projectDirs == "+projectDirs);
	        	 }
        	}
        }
        //校验输入参数
        if (searchDirs.size() == 0 || resultFilePath == null) {
        	// With code 3 the check is skipped, but saveResult still runs below.
        	errorCode = 3;
        }
        //执行结果判断
        if (errorCode == 0) {
        	//执行正常代码
        	doCheck();
        }
        // Runs in every case, so a report is attempted even after an argument error.
        saveResult();
        return errorCode;
	}

	/**
	 * 遍历所有错误
	 */
	private void doCheck() {
		// An empty or absent message set counts as success.
		if (errorMessages == null || errorMessages.size() == 0) {
			errorCode = 0;
			return;
		}
		/*
		 * check class/field/method
		 */
		Iterator<Errors.ErrorMessage> it = errorMessages.iterator();
		while (it.hasNext()) {
			Errors.ErrorMessage error = it.next();
			// A failed message's code is kept, so a later message that passes does not hide it.
			int code = doCheckOne(error);
			// Any nonzero code is kept, so a failed message sets the result even when later ones
			// pass.
			if (code != 0) errorCode = code;
		}
		return ;
	}
	
    /**
     * Returns 4 when no source file exists for the message's class, otherwise the result of
     * checkFiles.
     */
    private int doCheckOne(Errors.ErrorMessage error) {
    	int resultCode = 0;
        Errors.logd("doCheckOne.error = "+error.toString());
    	/*
    	 * 1. 定位文件
    	 */
    	ArrayList<String> filesPath = findFiles(error.info());
    	// findFiles returns null when the package or class name is missing, and an empty list when
    	// no search directory holds the file; both count as not found.
    	if (filesPath == null || filesPath.size() == 0) {
    		resultCode = 4;
    		error.info().checkResult = false;
    		error.info().errorResult = "did not find any java files";
    	} else {
    		/*
    		 * 2.比对注解
    		 */
    		resultCode = checkFiles(filesPath, error);
    	}
    	return resultCode;
    }
	
    /**
     * 检查所有文件
     */
    private int checkFiles(ArrayList<String> files, Errors.ErrorMessage error) {
    	// Stays 0: checkFiles reports problems only through the message's ErrorInfo, never through
    	// its return code.
    	int resultCode = 0;
    	InfoBuilder infoBuilder = null;
    	ClassInfo cls = null;
    	String anno = null;
    	boolean result = false;
    	Iterator<String> fileIt = files.iterator();
    	while (fileIt.hasNext()) {
    		String fileName = fileIt.next();
    		// Each matching file is parsed in turn, and the ErrorInfo fields are overwritten per
    		// file, so with several search directories the last file decides the stored result.
    		infoBuilder = new InfoBuilder(fileName);
            Errors.logd("checkFiles.fileName = "+fileName);
    		infoBuilder.parseFile();
            /*
             * 在fileName文件中，查找errorMessage指定的类
             */
    		cls = InfoBuilder.Caches.getClass(error.info().packageName+"."+error.info().className);
    		// The class is looked up by package plus class name; for a nested class that name
    		// contains a dot, e.g. "a.b" and "C.D" give "a.b.C.D".
    		if (cls == null) {
    			//未找到指定的类
    			error.info().checkResult = false;
        		error.info().errorFile = fileName;
        		error.info().errorResult = error.info().qulifiedName + "not exist";
    		} else {
    			//存在类
    			if (Errors.ADDED_CLASS.equals(error.error())) {
    	    		/*
    	    		 * NEW_CLASS检查
    	    		 */
    	    		result = false;
    	    		// Annotations are compared by their toString text, so a match needs exactly
    	    		// the rendering held in VivoHookConstants, quoted value included.
    	    		for (AnnotationInstanceInfo ainfo : cls.annotations()) {
        	    		anno = ainfo.toString();
        	    		if (VivoHookConstants.NEW_CLASS.equals(anno)) {
        	    			result = true;
        	    			break;
        	    		}
        	    	}
    	    		if (result) {
    	    			error.info().checkResult = true;
    	    		} else {
    	    			error.info().checkResult = false;
    	    			error.info().errorResult = VivoHookConstants.NEW_CLASS;
    	    		}
    	        	error.info().errorFile = fileName;
    			} else if (Errors.ADDED_FIELD.equals(error.error())
    					|| Errors.CHANGED_VALUE.equals(error.error())) {
    				/*
    				 * 循环查找所有变量
    				 */
    				result = false;
    				Iterator<FieldInfo> fldIt = cls.allSelfFields().iterator();
    				FieldInfo finfo = null;
    				/*
    				 * 查找目标字段
    				 */
    				while (fldIt.hasNext()) {
    					// The loop breaks with finfo holding the match; otherwise finfo is reset
    					// so that it is null after the loop when no field matches.
    					finfo = fldIt.next();
    					if (isSameField(error.info(), finfo)) {
    						break;
    					}
    					// When no field matches, checkResult, errorResult and errorFile are left
    					// as they were for this file.
    					finfo = null;
    				}
    				/*
    				 * 检查字段注解
    				 */
    				if (finfo != null) {
    					//判断是否存在注解
    					for (AnnotationInstanceInfo ainfo : finfo.annotations()) {
    						anno = ainfo.toString();
    						if (Errors.ADDED_FIELD.equals(error.error())) {
    							//新增变量
    							if (VivoHookConstants.NEW_FIELD.equals(anno)) {
    								result = true;
    								break;
    							}
    						} else {
    							//变量修改
    							if (VivoHookConstants.CHANGE_CODE.equals(anno)) {
    								result = true;
    								break;
    							}
    						}
    					}
    					if (result) {
    						error.info().checkResult = true;
    					} else {
    						error.info().checkResult = false;
    						// The expected annotation is chosen by message kind: NEW_FIELD for an
    						// added field, CHANGE_CODE for a changed value.
    						error.info().errorResult = Errors.ADDED_FIELD.equals(error.error())
    								? VivoHookConstants.NEW_FIELD : VivoHookConstants.CHANGE_CODE;
    					}
    	    			error.info().errorFile = fileName;
    				}
    			} else if (Errors.ADDED_METHOD.equals(error.error())) {
    				/*
    				 * 循环新增的所有函数
    				 */
    				result = false;
                    Errors.logd("ADDED_METHOD 1==="+error.info().fullName);
    				// Every method that isSameMethod matches is checked, and each sets checkResult
    				// and errorFile.
    				Iterator<MethodInfo> mthdIt = cls.allSelfMethods().iterator();
    				while(mthdIt.hasNext()) {
    					MethodInfo minfo = mthdIt.next();
    					// result is set to false once before this loop, so a match found on an
    					// earlier method still counts for a later one.
    					if (isSameMethod(error.info(), minfo)) {
    						Iterator<AnnotationInstanceInfo> ainfoIt = minfo.annotations().iterator();
    						while (ainfoIt.hasNext()) {
    							AnnotationInstanceInfo ainfo = ainfoIt.next();
    							anno = ainfo.toString();
    							if (VivoHookConstants.NEW_METHOD.equals(anno)) {
    								result = true;
    								break;
    							}
    						}
    						if (result) {
    							error.info().checkResult = true;
    						} else {
    							error.info().checkResult = false;
    							error.info().errorResult = VivoHookConstants.NEW_METHOD;
    						}
    	    				error.info().errorFile = fileName;
    					}
    				}
    			}
    		}
    	}
    	return resultCode;
    }
    
    /**
     * Builds one candidate path per search directory, adding it only when the file exists.
     */
    private ArrayList<String> findFiles(Errors.ErrorInfo info) {
        String pkgName = info.packageName;
        String clsName = info.className;
        Errors.logd("findFiles.info == "+info.toString());
        if (pkgName == null  || clsName == null) {
        	return null;
        }
        //多路径下检查
        String dirPath = null;
        File   file = null;
        ArrayList<String> filesPath = new ArrayList<String>();
        /*
         * 文件存在目录
         */
        Errors.logd("findFiles.pkgName 1== "+pkgName);
        // Package dots become directory separators, e.g. "a.b" becomes "a/b" on a system whose
        // separator is '/'.
        pkgName = pkgName.replace('.', File.separatorChar);
        Errors.logd("findFiles.pkgName 2== "+pkgName);
        /*
         * 文件名
         */
        String[] clsArray = clsName.split("\\.");
        // Only the first dot-separated part is used as the file name, so a nested class "C.D" is
        // looked for in C.java.
        int len = clsArray.length;
        Errors.logd("findFiles.len == "+len);
        if (len > 0)
        	clsName = clsArray[0];
        Errors.logd("findFiles.clsName == "+clsName);
        /*
         * 查找所有文件
         */
        for (String s : searchDirs) {
        	// E.g. search directory "/s", package "a.b" and class "C.D" give "/s/a/b/C.java".
        	dirPath = s + File.separator + pkgName 
        			  + File.separator + clsName + ".java";
            Errors.logd("findFiles.dirPath == "+dirPath);
        	file = new File(dirPath);
        	if (file.exists()) {
        		filesPath.add(dirPath);
        	} else {
        		Errors.logd("findFiles.dirPath == "
        				    + dirPath + " not exists");        		
        	}
        }
        return filesPath;
    }
    // 判断是否是相同的成员变量
    private boolean isSameField(Errors.ErrorInfo errInfo, FieldInfo newFieldInfo) {
        // The message's memInfo is taken to be a FieldInfo for field messages; the cast fails on
        // any other type.
        FieldInfo oldFieldInfo = (FieldInfo) errInfo.memInfo;
        if (oldFieldInfo == null) {
        	Errors.logd("isSameField.oldInfo == null");
        	return false;
        }
        // Fields match only when their full declaration names are equal.
        if (!oldFieldInfo.getFullDeclareName().equals(newFieldInfo.getFullDeclareName())) {
            return false;
        }
        return true;
    }

    /**
     * Compares return type, name, abstractness and parameter types by simple type name; memInfo is
     * cast to MethodInfo.
     */
    private boolean isSameMethod(Errors.ErrorInfo errInfo, MethodInfo newMethodInfo) {
        MethodInfo oldMethodInfo = (MethodInfo) errInfo.memInfo;
        boolean result = true;
        if (oldMethodInfo == null ) {
        	Errors.logd("isSameMethod.oldInfo == null");
        	return false;
        }
	    // Two null return types count as equal, while exactly one null means no match.
	    if (oldMethodInfo.returnType() == null && newMethodInfo.returnType() == null) {
	      // do nothing as both are equal
	    } else if (oldMethodInfo.returnType() == null || newMethodInfo.returnType() == null) {
		    return false;
    	}
	    
	    // Return types are compared by simple name only, so types with the same simple name in
	    // different packages match.
	    if (oldMethodInfo.returnType() != null
	          && newMethodInfo.returnType() != null
	          && !oldMethodInfo.returnType().simpleTypeName().equals(
	          newMethodInfo.returnType().simpleTypeName())) {
		    return false;
	    }
        Errors.logd("isSameMethod.return type same");
        if (!oldMethodInfo.name().equals(newMethodInfo.name())) {
            return false;
        }
        Errors.logd("isSameMethod.name same");
        // Abstractness must also agree, so an abstract declaration does not match a concrete one
        // with the same signature.
        if (oldMethodInfo.isAbstract() != newMethodInfo.isAbstract()) {
            return false;
        }
        Errors.logd("isSameMethod.abstract same");
        // Compare the API side's flat signature with this method's parameters
        String oldParam = oldMethodInfo.flatSignature();
        String[] oldParamArray = null;
        // Parentheses become spaces and are trimmed away, e.g. "(int)" becomes "int" and "()"
        // becomes an empty string.
        oldParam = oldParam.replace('(', ' ');
        oldParam = oldParam.replace(')', ' ');
        oldParam = oldParam.trim();
        Errors.logd("isSameMethod.newParam =="+"|"+oldParam);
        // Splitting an empty string gives one empty element, which is why the no-parameter case is
        // tested separately below.
        oldParamArray = oldParam.split(",");
        int paramLen = newMethodInfo.parameters().size();
        Errors.logd("isSameMethod.paramLen =="+paramLen);
        Errors.logd("isSameMethod.newParamArray =="+oldParamArray.length);
        // E.g. "()" gives [""] with length 1, and a method with no parameters then matches; a
        // non-blank single entry against zero parameters does not.
        if (oldParamArray.length == 1 && paramLen == 0) 
        {
            if (oldParamArray[0].trim().length() == 0)
            	result = true;
            else
            	result = false;
        } else {
        	int i = 0;
 
        	// Counts must agree before types are compared one by one; e.g. [""] against one
        	// parameter reaches the loop and fails there.
        	if (oldParamArray.length != paramLen) {
        		return false;
        	}
	        for (ParameterInfo pinfo : newMethodInfo.parameters()) {
	        	// Each entry is compared exactly, without trimming, against the parameter's simple
	        	// type name.
	        	if (!oldParamArray[i].equals(pinfo.type().simpleTypeName())) {
	        		return false;
	        	}
	        	i++;
	        }
        }
        if (!result) {
        	return false;
        } else {
            Errors.logd("isSameMethod.param same");
        }
        return result;
    }

    /**
     * Returns null for null input.
     */
    private String processFilePath(String textOri) {
    	if (null == textOri)
    		return null;
    	// Without -projectpath, or for a path outside it, the path is written as it is.
    	if (null == projectDirs || !textOri.startsWith(projectDirs))
    		return textOri;
    	// Strips projectDirs plus one separator character, e.g. projectDirs "/p" and
    	// "/p/src/A.java" give "src/A.java".
    	return textOri.substring(projectDirs.length() + 1);
    }
    
    /**
     * 保存比对结果到输出文件
     */
	private void saveResult() {
        // A null or unwritable path throws inside the try; the Throwable is only logged, so no
        // report is written and the return code is unaffected.
        Errors.logd("saveResult.path = "+resultFilePath);
    	FileWriter fw = null;
    	try {
    		// FileWriter replaces any existing file at this path.
    		File   fn = new File(resultFilePath);
    		fw = new FileWriter(fn);
    		//存入ApiCompared的结果
    		fw.write("The following is the compared result:\n\n");
    		// The first section lists every message with its errorFile, whether its check passed
    		// or not.
    		Iterator<Errors.ErrorMessage> it = errorMessages.iterator();
    		Errors.ErrorMessage err = null;
    		while (it.hasNext()) {
    			err = it.next();
				fw.write(err.msg()+"\n");
    			fw.write("====>"+processFilePath(err.info().errorFile)+"\n");
    		}
    		fw.write(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
    				+ ">>>>>>>>>>>>>>>>>>>>\n");
    		//存入VivoHook标注的结果
    		fw.write("The following is check VivoHook result:\n\n");
    		err = null;
    		// A fresh iterator is needed because the first one has already been used up.
    		it = errorMessages.iterator();
    		while (it.hasNext()) {
    			err = it.next();
    			// The second section lists only messages whose check failed, with the expected
    			// annotation or reason in errorResult.
    			if (!err.info().checkResult) {
        			fw.write(err.msg()+"\n");
        			fw.write("==>" + err.info().errorResult+"\n");
        			fw.write("==>" + processFilePath(err.info().errorFile)+"\n");
    			}
    		}
    		fw.flush();
    		fw.close();
    	} catch (Throwable e) {
    		Errors.logd("saveResult.e == "+e.getMessage());
    	} finally {
    		if (fw != null) {
    			try {
					fw.close();
				} catch (IOException e) {
				}
    		}    		
    	}
	}
	
	/**
	 * Annotation texts as produced by AnnotationInstanceInfo.toString; checkFiles compares them
	 * exactly, so spacing and quoting must match.
	 */
	private interface VivoHookConstants {
	    String NEW_FIELD = "@android.annotation.VivoHook(\"VivoHookType.NEW_FIELD\")";
	    String NEW_CLASS = "@android.annotation.VivoHook(\"VivoHookType.NEW_CLASS\")";
	    String NEW_METHOD = "@android.annotation.VivoHook(\"VivoHookType.NEW_METHOD\")";
    	String CHANGE_PARAMETER = "@android.annotation.VivoHook(\"VivoHookType.CHANGE_PARAMETER\")";
    	String CHANGE_CODE = "@android.annotation.VivoHook(\"VivoHookType.CHANGE_CODE\")";
	}
	
	/**
	 * Reads check_config.properties next to this class, turning DEBUG_ENABLE on when
	 * api.check.debug is "true"; a missing file or any error is printed and ignored.
	 */
	public static void init() {	
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = ApiCheckVivoHook.class
					.getResourceAsStream("check_config.properties");
			// getResourceAsStream returns null when the resource is absent, so the method stops
			// with DEBUG_ENABLE unchanged.
			if (in == null) {
				System.out.println("check_config.properties does not exists");  
				return;
			}
			prop.load(in);    //加载属性列表
			// Defaults to "false", and any value other than exactly "true" leaves DEBUG_ENABLE as
			// it was.
			String debug = prop.getProperty("api.check.debug", "false");
			if ("true".equals(debug)) {
				DEBUG_ENABLE = true;
			}
		} catch (Throwable e) {
			System.out.println(e.getMessage());  
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					System.out.println(e.getMessage());  
				}
			}
		}
	}
}
