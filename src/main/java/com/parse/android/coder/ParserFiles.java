/*
 * Builds a fresh database of classes, fields and methods from a set of Java sources, exports
 * summary text files from it, and records the run in a shared index database. doParser drives the
 * run: it clears any index row for the target name, recreates the target database with its three
 * tables, and parses every .java file found under the given paths through ParserFileImpl,
 * collecting the paths that fail. It then writes two info files by querying the target database,
 * optionally drops that database, and inserts one index row holding the status, the failure list
 * and both files, deleting the files afterwards. The query helpers share one BufferedWriter, and
 * each closes its statement and result set before returning.
 */
package com.parse.android.coder;

import com.parse.android.coder.comm.ParserConstants;
import com.parse.android.coder.database.DatabaseConnection;
import com.parse.android.coder.database.IModelOp;
import com.parse.android.coder.database.ModelOpFactory;
import com.parse.android.coder.tables.IndexModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/*
 * 负责解析文件,将解析结果及文件路径信息写入数据库
 */
public class ParserFiles{
	
	private static final String TAG="ParserFiles";
    //接收文件路径
	private ArrayList<String> filesPath=null;
    //记录解析失败的文件
    private ArrayList<String> errorFilesPath=new ArrayList<String>();
	/**
	 * Directory handed to the parser and used as the folder for both info files.
	 */
	private String rootPath=null;
	/**
	 * Name of the target database; it also names the main info file (the hook file adds "_hook")
	 * and keys the index table row.
	 */
	private String saveTodatabaseName=null;
	/**
	 * Schema script paths run when the target database is created; the index database uses the
	 * single index script in the list below.
	 */
	private static ArrayList<String> saveTodatabaseTableSql = new ArrayList<String>();
	private static ArrayList<String> codeDatabaseTableSql = new ArrayList<String>();
	static{
		saveTodatabaseTableSql.add("tablesdata/class-table-sql.sql");
		saveTodatabaseTableSql.add("tablesdata/field-table-sql.sql");
		saveTodatabaseTableSql.add("tablesdata/method-table-sql.sql");
		
		codeDatabaseTableSql.add("tablesdata/index-table-sql.sql");
	}
	
	private ParserFiles(){
		
	}
	
	/**
	 * Entries of filesPath may be directories or single files; nothing is read until doParser
	 * runs.
	 */
	public ParserFiles(String rootPath,String saveTodatabaseName,ArrayList<String> filesPath){
		this.rootPath=rootPath;
		this.filesPath=filesPath;
		this.saveTodatabaseName=saveTodatabaseName;
	}
	
	/**
	 * Opens or creates the index database, then deletes any index rows already stored for the
	 * target name; single quotes in the name are doubled, so a'b becomes 'a''b' in the SQL.
	 * Returns true only when at least one row was deleted, so a freshly created index database, a
	 * name with no row, or a failed creation all yield false.
	 */
	private boolean checkNameInIndextable(){
		boolean result=true;
		int index=-1;
		
		if(!DatabaseConnection.isDatabaseExists("code_databases"))
		{

			Plog.d(TAG, "code_databases is not exists,now create");
			result = DatabaseConnection.createDatabase("code_databases", codeDatabaseTableSql);
		}
		else
		{
			// When the database already exists, only a connection to it is opened, so result keeps
			// its true value.
			DatabaseConnection.getConnection("code_databases");
		}
		if(!result)
			return false;
		IModelOp op = ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_INDEX);
		// 转义单引号，避免数据库名破坏SQL语句
		String sql="delete from indextable where database_name='"+String.valueOf(saveTodatabaseName).replace("'", "''")+"'";
		// update returns the number of rows affected here; zero means no earlier run of this name
		// was indexed.
		index=op.update(sql);
		if(index<=0)
			return false;
		return true;
	}
	
	
	public boolean doParser(){
		
		boolean result=true;
		
		DatabaseConnection.reset();
		//清除之前index表的记录
		if(checkNameInIndextable()){
			// The return value only chooses whether this line is logged; parsing goes ahead either
			// way.
			Plog.d(TAG, saveTodatabaseName+" already exists in indextable,clean and reset!");
		}
		//清除之前的数据库文件
		result=DatabaseConnection.isDatabaseExists(saveTodatabaseName);
		DatabaseConnection.reset();
		// The existence check only drives this log message; createDatabase below runs in both
		// cases.
		if(result){
			Plog.d(TAG, saveTodatabaseName+" already exists,create again!");
		}
		
		//创建数据库及表
		result= DatabaseConnection.createDatabase(saveTodatabaseName,saveTodatabaseTableSql);
		// A failed creation ends the run before any parsing, and no index row is written for it.
		if(!result){
			Plog.d(TAG, "create database "+saveTodatabaseName+" failed!");	
			return false;
		}
		
		Date now = new Date();  
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// Taken before parsing begins, so the index row records the start of the run; the
		// dash-separated pattern keeps the text free of spaces and colons.
		final String create_time = dateFormat.format(now);
		
		Plog.d(TAG, "create database "+saveTodatabaseName+" success");
		ParserFileImpl parser=new ParserFileImpl(rootPath);
		// Counts every .java file handed to the parser, failed ones included.
		int count=0;
		
		String fileTemp=null;
		// Queue of subdirectories still to scan; the walk is breadth-first, appending children at
		// the tail and taking from the head.
		LinkedList<String> dirList=new LinkedList<String>();
		
		// First pass over the given paths: the direct children of each directory are scanned and
		// their subdirectories queued, while a path that is itself a file is parsed only if its
		// name ends in .java (case-sensitive). Example: for a single entry src holding A.java and
		// p/B.java, A.java is parsed here, src/p is queued, and B.java is parsed by the loop
		// below, giving a count of 2.
		for(String dir : filesPath){
		    File dirFile = new File(dir);
			if(dirFile.isDirectory()){
				File[] fileList=dirFile.listFiles();
				for(int i=0;i<fileList.length;i++){
					if(fileList[i].isDirectory())
					{
						dirList.add(fileList[i].getAbsolutePath());
					}
					else
					{
						String fileName=fileList[i].getName();
						// Non-Java files are skipped and not counted.
						if(fileName.endsWith(".java")){
						    result=parser.parseFile(fileList[i].getAbsolutePath());
						    if(!result)
						    {
						    	errorFilesPath.add(fileList[i].getAbsolutePath());
						    }
							count++;
						}
					}	
				}
			}
			else
			{
				String fileName=dirFile.getName();
				if(fileName.endsWith(".java")){
				    result=parser.parseFile(dirFile.getAbsolutePath());
				    if(!result)
				    {
				    	errorFilesPath.add(dirFile.getAbsolutePath());
				    }
					count++;
				}
			}
		}

		// Drains the queue; each directory's subdirectories are appended in turn, so nested
		// folders at any depth are reached.
		while(!dirList.isEmpty()){
			fileTemp=dirList.removeFirst();
			File tempFile =  new File(fileTemp);
			if (tempFile.isDirectory()) {
				File[] fileList = tempFile.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isDirectory()) {
						dirList.add(fileList[i].getAbsolutePath());
					} else {
						String fileName = fileList[i].getName();
						if (fileName.endsWith(".java")) {
						    // result holds this file's outcome; the run's outcome is set after
						    // the walk.
						    result=parser.parseFile(fileList[i].getAbsolutePath());
						    if(!result){
						    	errorFilesPath.add(fileList[i].getAbsolutePath());
						    }
							count++;
						}
					}
				}
			}
		}
		
		

		Plog.d(TAG, "total parser java file count == "+count);
		// The run succeeds only when no file failed to parse.
		result=errorFilesPath.isEmpty();
		int size=errorFilesPath.size();
		Plog.d(TAG, "failed files count is == " + size);
		// Failed paths are joined with a newline only between entries, so failures a and b give
		// "a\nb", and no failures give an empty description.
		StringBuilder sb = new StringBuilder();
		int i =0;
		if(size > 0){
			Plog.d("", "error files list:");
			for(String files : errorFilesPath) {
				Plog.d("", files);
				if(i > 0) {
					sb.append("\n");
				}
				sb.append(files);
				i++;
			}
		}
	
		// Both info files are built by querying the target database, so they must be generated
		// before the optional drop below removes it.
		String filePath=genFile();
		String filePathHook=genFileHook();
		boolean isDrop = false;
		// isDrop is true only when the drop switch is on and the drop itself reports success.
		if(ParseMain.DROP_DATABASE_SWITCH){
			isDrop = DatabaseConnection.dropDatabase(saveTodatabaseName);
		}
		
		// The index row is written even when some files failed; result only decides its status.
		saveToIndexTable(result,create_time, sb.toString(),filePath,filePathHook,isDrop);
		DatabaseConnection.reset();
		
		return result;
	}
	
	/**
	 * 将已经解析的数据库索引到code_databases的indextable表中
	 * @param success 解析是否成功 0：成功 1：失败
	 * @param create_time 创建时间
	 * @param description 解析失败的文件列表
	 */
	private boolean saveToIndexTable(boolean success,String create_time,String description,String filePath,String filePathHook,boolean isDrop){
		// The index database may be absent here too, so it is opened or created the same way as in
		// checkNameInIndextable.
		boolean result=true;
		
		if(!DatabaseConnection.isDatabaseExists("code_databases"))
		{

			Plog.d(TAG, "code_databases is not exists,now create");
			result = DatabaseConnection.createDatabase("code_databases", codeDatabaseTableSql);
		}
		else{
			DatabaseConnection.getConnection("code_databases");
		}
		if(!result){
			Plog.d(TAG,"create database code_databases failed!");
			return false;
		}
		
		IndexModel model=new IndexModel();
		
		int status=-1;
		if(success){
			status=0;
		}else{
			status=1;
		}
		
		model.create_time=create_time;
		model.description=description;
		model.status=status;
		model.database_name=saveTodatabaseName;
		model.platform_name=ParseMain.android_platform_name;
		model.version_number=ParseMain.version_number;
		// An info file that could not be written is stored as NULL.
		model.info_file=filePath==null?null:new File(filePath);
		model.info_file_hook=filePathHook==null?null:new File(filePathHook);
		// exists_data_file is set to 1 only when the target database was dropped; otherwise it is
		// left unset here.
		if(isDrop){
			model.exists_data_file=1;
		}
		
		IModelOp op=ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_INDEX);
		// insert returns the new row id; zero or below counts as failure.
		long id=op.insert(model);
		if(id<=0)
			result=false;
		// The info files are removed once the insert has been attempted, whatever it returned.
		if(model.info_file!=null)
			model.info_file.delete();
		if(model.info_file_hook!=null)
			model.info_file_hook.delete();
		return result;
	}
	
	/**
	 * 生成导出信息文件
	 */
	private String genFile(){
		// The file sits in rootPath and carries the database name with no extension; any existing
		// file of that name is deleted and recreated.
		String filePath=rootPath+File.separator+saveTodatabaseName;
		IModelOp op=null;
		BufferedWriter bw=null;
		OutputStreamWriter osw=null;
		FileOutputStream fos=null;
		File file=new File(filePath);
		
		try{
			file.delete();
			file.createNewFile();
			op=ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_QUERY);
			fos=new FileOutputStream(file);
			osw=new OutputStreamWriter(fos,"utf-8");
			bw=new BufferedWriter(osw);
			// Sections are written in a fixed order of counts, classes, methods and fields, with a
			// flush after each, so earlier sections reach the stream before the next query runs.
			getSummarize(op, bw);
			bw.flush();
			getAllClassInfo(op, bw);
			bw.flush();
			getAllMethodInfo(op, bw);
			bw.flush();
			getAllFieldInfo(op, bw);
			bw.flush();
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
			// Only errors from creating, opening or flushing the file land here; each section
			// helper catches its own errors, so a failed query just shortens that section while
			// the path is still returned.
			filePath=null;
		}finally{
			try{
				if (fos != null) {
					fos.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (bw != null) {
					bw.close();
				}
			}catch(Exception e){
				Plog.d(TAG, e.getMessage());
			}
		}
		return filePath;
	}
	
	/**
	 * Same layout and error handling as genFile, but writes to a file with a _hook suffix and
	 * lists only the counts and the annotated new or changed classes, fields and methods.
	 */
	private String genFileHook() {
		String filePath=rootPath+File.separator+saveTodatabaseName+"_hook";
		IModelOp op=null;
		BufferedWriter bw=null;
		OutputStreamWriter osw=null;
		FileOutputStream fos=null;
		File file=new File(filePath);
		
		try{
			file.delete();
			file.createNewFile();
			op=ModelOpFactory.getService(ModelOpFactory.TYPE_MODEL_QUERY);
			fos=new FileOutputStream(file);
			osw=new OutputStreamWriter(fos,"utf-8");
			bw=new BufferedWriter(osw);
			getSummarize(op, bw);
			bw.flush();
			getAddNewClassInfo(op, bw);
			bw.flush();
			getAddNewFieldInfo(op,bw);
			bw.flush();
			getChangedFieldInfo(op,bw);
			bw.flush();
			getAddNewMethodInfo(op, bw);
			bw.flush();
			getChangedMethodInfo(op,bw);
			bw.flush();
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
			filePath=null;
		}finally{
			try{
				if (fos != null) {
					fos.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (bw != null) {
					bw.close();
				}
			}catch(Exception e){
				Plog.d(TAG, e.getMessage());
			}
		}
		return filePath;
	}
	
	/**
	 * 获取类总数、方法总数、字段总数
	 */
	private void getSummarize(IModelOp op,BufferedWriter bw){
		// op.query returns a pair: slot 0 holds the PreparedStatement and slot 1 the ResultSet,
		// both released later by closeResulter.
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{
			bw.write("类总数:");
			sql="select count(*) from classtable";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			if(rs!=null){
				while(rs.next()){
					bw.write(rs.getString(1));
				}
			}
			bw.write("\n");
			// Each statement is closed before the next query, so only one pair is open at a time.
			closeResulter(resulter);
			
			bw.write("方法总数：");
			sql="select count(*) from methodtable";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			if(rs!=null){
				while(rs.next()){
					bw.write(rs.getString(1));
				}
			}
			bw.write("\n");
			closeResulter(resulter);
			
			bw.write("字段总数:");
			sql="select count(*) from fieldtable";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			if(rs!=null){
				while(rs.next()){
					bw.write(rs.getString(1));
				}
			}
			bw.write("\n");
			closeResulter(resulter);

		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * 获取所有的类,id,类名
	 */
	private void getAllClassInfo(IModelOp op,BufferedWriter bw){
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{
			bw.write("所有的类：\n");
			sql="select id,class_name,source_file from classtable";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			// Numbering starts at 1 and follows row order, not the id column, so the third row is
			// written as 3, INDEX_GAP, then its class name.
			int i=1;
			if(rs!=null){
				while(rs.next()){
					// With SHOW_SOURCE_FILE on, "---" and the source path follow the name on the
					// same line.
					if(ParseMain.SHOW_SOURCE_FILE){
						bw.write(i+ParserConstants.INDEX_GAP+rs.getString("class_name"));
						bw.write("---"+rs.getString("source_file")+"\n");
					}else{
					   bw.write(i+ParserConstants.INDEX_GAP+rs.getString("class_name")+"\n");
					}
					i++;
				}
			}
			closeResulter(resulter);
			
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
	}
	
    /**
     * Lists classes whose flag column is 1 and whose annotations contain the new-class marker,
     * leaving out those whose source path lies under the excluded frameworks directory; each line
     * always carries the source path.
     */
    private void getAddNewClassInfo(IModelOp op,BufferedWriter bw){
		
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{

			bw.write("框架中增加的类：\n");
			String where = " source_file not like '%vendor/vivo/source/common/frameworks/vivo%' and is_vivo_flag=1 and annotations like '%VivoHookType.NEW_CLASS%' ";
			sql="select id,class_name,source_file from classtable where "+where;
			
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					bw.write(i+ParserConstants.INDEX_GAP+rs.getString("class_name"));
					bw.write("---"+rs.getString("source_file")+"\n");
					i++;
				}
			}
			closeResulter(resulter);		
		}
		catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
	}

	
	/**
	 * 获取所有字段的信息，id,belong_class_id,declared_name or name
	 */
	private void getAllFieldInfo(IModelOp op,BufferedWriter bw){
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{
			bw.write("所有的字段：\n");
			if(ParseMain.SHOW_SOURCE_FILE){
				// The join pulls each field's source_file from its class, and an inner join leaves
				// out fields whose class_id matches no class row; the aliases keep the column
				// labels read below unchanged.
				sql="select f.id as field_id,f.class_id as class_id,f.declared_name as declared_name,c.source_file as source_file " + " from fieldtable f,classtable c " + " where c.id=f.class_id" ;
			}else{
			    // Without the join only declared_name is written; id and class_id are selected but
			    // not output.
			    sql="select id,class_id,declared_name from fieldtable";
			}
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					if(ParseMain.SHOW_SOURCE_FILE){
						bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
						bw.write("---"+rs.getString("source_file")+"\n");
					}else{
						 bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name")+"\n");
					}
				  
					i++;
				}
			}
			
			closeResulter(resulter);			
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	
	private void getAddNewFieldInfo(IModelOp op,BufferedWriter bw){
		
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{

			bw.write("框架中增加的字段：\n");
			// Fields are picked by their own flag and annotations, and the class table supplies
			// only the source path.
			sql = "select f.id as field_id,f.class_id as class_id,f.declared_name as declared_name,c.source_file as source_file "
					+ " from fieldtable f,classtable c "
					+ " where f.is_vivo_flag=1 and f.annotations like '%VivoHookType.NEW_FIELD%' and c.id=f.class_id";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
					bw.write("---"+rs.getString("source_file")+"\n");
					i++;
				}
			}
			closeResulter(resulter);
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	
	private void getChangedFieldInfo(IModelOp op,BufferedWriter bw){
		
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;

		
		try{

			bw.write("框架中修改的字段：\n");
			// The pattern matches annotations containing the change prefix followed by anything,
			// so every change kind lands in this one section.
			sql = "select f.id as field_id,f.class_id as class_id,f.declared_name as declared_name,c.source_file as source_file "
					+ " from fieldtable f,classtable c "
					+ " where f.is_vivo_flag=1 and f.annotations like '%VivoHookType.CHANGE_%' and c.id=f.class_id";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
					bw.write("---"+rs.getString("source_file")+"\n");
					i++;
				}
			}
			closeResulter(resulter);
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * 获取所有方法的信息，id,belong_class_id,declared_name or name
	 */
	private void getAllMethodInfo(IModelOp op,BufferedWriter bw){
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{
			bw.write("所有的方法：\n");
			if(ParseMain.SHOW_SOURCE_FILE){
				// Same join and column labels as the field query, run against the method table.
				sql="select m.id as method_id,m.class_id as class_id,m.declared_name as declared_name,c.source_file as source_file " +
						" from methodtable m,classtable c " +
						" where c.id=m.class_id" ;

			}else{
			     sql="select id ,class_id,declared_name from methodtable";
			}
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					if(ParseMain.SHOW_SOURCE_FILE){
						bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
						bw.write("---"+rs.getString("source_file")+"\n");
					}else{
						 bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name")+"\n");
					}
				    i++;
				}
			}
			closeResulter(resulter);
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
	}
	
	
	private void getAddNewMethodInfo(IModelOp op,BufferedWriter bw){
		
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;
		
		try{

			bw.write("框架中增加的方法：\n");
			// Same selection rule as for new fields, applied to methods carrying the new-method
			// marker.
			sql = "select m.id as method_id,m.class_id as class_id,m.declared_name as declared_name,c.source_file as source_file "
					+ " from methodtable m,classtable c "
					+ " where m.is_vivo_flag=1 and m.annotations like '%VivoHookType.NEW_METHOD%' and c.id=m.class_id";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
					bw.write("---"+rs.getString("source_file")+"\n");
					i++;
				}
			}
			closeResulter(resulter);
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	
	private void getChangedMethodInfo(IModelOp op,BufferedWriter bw){
		
		Object[] resulter=null;
		ResultSet rs=null;
		String sql=null;

		
		try{

			bw.write("框架中修改的方法：\n");
			// Mirrors the changed-field query, run against the method table.
			sql = "select m.id as method_id,m.class_id as class_id,m.declared_name as declared_name,c.source_file as source_file "
					+ " from methodtable m,classtable c "
					+ " where m.is_vivo_flag=1 and m.annotations like '%VivoHookType.CHANGE_%' and c.id=m.class_id";
			resulter=op.query(sql);
			rs=(ResultSet)resulter[1];
			int i=1;
			if(rs!=null){
				while(rs.next()){
					bw.write(i+ParserConstants.INDEX_GAP+rs.getString("declared_name"));
					bw.write("---"+rs.getString("source_file")+"\n");
					i++;
				}
			}
			closeResulter(resulter);
		}catch(Exception e){
			Plog.d(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * Expects slot 0 to hold a PreparedStatement and slot 1 a ResultSet, either of which may be
	 * null; the statement is closed first, then the result set, and an SQLException is only
	 * logged.
	 */
	private void closeResulter(Object[] resulter){
		PreparedStatement pst=null;
		ResultSet rs=null;
		try {
			pst=(PreparedStatement)resulter[0];
			if(pst!=null){
				pst.close();
			}
			rs=(ResultSet)resulter[1];
			if(rs!=null){
				rs.close();
			}
		} catch (SQLException e) {
			Plog.d(TAG,e.getMessage());
		}	
	}

	
	
}
