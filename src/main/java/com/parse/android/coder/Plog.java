/*
 * Prints each debug message to standard output as tag::message.
 */
package com.parse.android.coder;

public class Plog
{

	public static void d(String TAG, String string)
	{
		System.out.println(TAG+"::"+string);
	}
	
	
}
