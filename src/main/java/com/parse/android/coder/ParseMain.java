/*
 * Command-line entry point that reads leading flag pairs for a root path, platform name, version
 * number and files to parse, then on-off switches. It stores the platform, version and switches in
 * public static fields and hands the root, files and a database name to ParserFiles. It finishes
 * by printing the elapsed time.
 */
package com.parse.android.coder;

import com.google.doclava.Doclava;
import com.parse.android.coder.comm.ParserConstants;

import java.util.ArrayList;

public class ParseMain {

	
	public static String android_platform_name = null;
	public static String version_number = null;
	/**
	 * Set only by the -drop switch.
	 */
	public static boolean DROP_DATABASE_SWITCH = false;
	/**
	 * Set only by the -showsourcefile switch.
	 */
	public static boolean SHOW_SOURCE_FILE = false;
	
	public static void main(String[] args) {
		ArrayList<String> argsList = new ArrayList<String>(args.length);
		for (String arg : args) {
			argsList.add(arg);
		}
		// root path(-c), android platform (-p), version_number(-r) and then all need parse file path(-f)
		ArrayList<String[]> params = parseFlags(argsList);
		String root = null;
		String database_name = null;
		ArrayList<String> filelist = new ArrayList<String>();
		for (String[] param : params) {
			if (param[0].equals("-c")) {
				// root path
				root = param[1];
				Plog.d("", "-c " + param[1]);
			} else if (param[0].equals("-p")) {
				android_platform_name = param[1];
				Plog.d("", "-p " + param[1]);
			} else if (param[0].equals("-f")) {
				// file path
				filelist.add(param[1]);
				Plog.d("", "-f " + param[1]);
			} else if (param[0].equals("-r")) {
				version_number = param[1];
				Plog.d("", "-r " + param[1]);
			}
		}
		
		// parse other params;
		for (String param : argsList) {
			// -help is seen only after the flag pairs; it prints usage and exits before any
			// parsing or timing output.
			if (param.equals("-help")) {
				showUsage();
				return;
			} else if(param.equals("-drop")) {
				DROP_DATABASE_SWITCH = true;
			} else if (param.equals("-showsourcefile")) {
				SHOW_SOURCE_FILE = true;
			}
		}
		
		long time_start = System.currentTimeMillis();
		
		// Built even when -p or -r is missing, in which case null appears in it as text.
		database_name = android_platform_name + "_" + version_number;
		
		if (!ParserConstants.isEmpty(root) && !ParserConstants.isEmpty(database_name)
				&& filelist.size() > 0) {
			Doclava.setShowLevel(31);
			ParserFiles parserFiles = new ParserFiles(root,database_name,filelist);
			parserFiles.doParser();
		}
		
		long time_end = System.currentTimeMillis();
		// Prints whole seconds and the leftover milliseconds, e.g. 2345 ms prints 2 and 345.
		System.out.println("total time:" + (time_end - time_start)/1000 + "  seconds  "
				+ (time_end - time_start)%1000 + "  micro  seconds");
	}
	
	/**
	 * Scans from the front, taking each of -c, -p, -f or -r together with the next argument, and
	 * stops at the first other token.
	 */
	private static ArrayList<String[]> parseFlags(ArrayList<String> args) {
		ArrayList<String[]> ret = new ArrayList<String[]>();
		int i;
		for (i = 0; i < args.size(); i++) {
			String flag = args.get(i);
			if (flag.equals("-c") || flag.equals("-p") || flag.equals("-f") || flag.equals("-r")) {
				// A flag given as the last argument has no value, so this get throws
				// IndexOutOfBoundsException.
				ret.add(new String[] { flag, args.get(++i) });
			} else {
				break;
			}
		}
		// remove all the parsed stuff
		for (; i > 0; i--) {
			args.remove(0);
		}
		return ret;
	}
	
	private static void showUsage() {
		String usage = "where options include:\n" +
				"-c\t\t根目录路径\n" +
				"-f\t\t文件路径\n" +
				"-p\t\t平台名\n" +
				"-r\t\t当前版本号\n" +
				"-drop\t\t不保存数据库文件\n" +
				"-showsourcefile\t\t生成sourcefile信息\n" +
				"-help\t\t显示帮助信息\n";
		System.out.println(usage);
	}

}
