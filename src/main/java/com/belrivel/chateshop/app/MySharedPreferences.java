/*
 * Stores user session data and app flags in one private SharedPreferences file named "chate", with
 * a save and a read method for each key. Each save writes one key and commits it synchronously.
 * Each read returns "" or 0 when the key has never been written. Every instance opens the same
 * named file, so values saved through one wrapper are seen by any other wrapper in the app.
 */
package com.belrivel.chateshop.app;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	/**
	 * Opened once in the constructor and reused by every save and read method.
	 */
	private SharedPreferences sharedPreferences;
	private static final String DB_NAME = "chate";
	private static final String UID = "uid";
	private static final String PHONE = "phone";
	private static final String WAIT_ORDER_COUNT = "waitOrderCount"; 
	private static final String  HEAD = "head";
	private static final String DEFAULT_ADD ="defaultAddress";
	private static final String  SHOPCART_FLAG="shopcart_flag";
	private static final String MEMBER_FLAG = "member_flag";
	private static final String FIRST_ENTER = "first_enter";
	

	public MySharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app, and getSharedPreferences creates
		// the file on first use.
		sharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}
	
	public void saveUid(String uid){
		// commit() writes to disk on the calling thread before returning, and its boolean result
		// is dropped.
		sharedPreferences.edit().putString(UID, uid).commit();
	}
	
	public String readFirstEnter() {
		// A missing key gives "", so callers cannot tell a never-set marker from one saved as "".
		return sharedPreferences.getString(FIRST_ENTER, "");
	}
	
	public void saveFirstEnter(String first_enter){
		sharedPreferences.edit().putString(FIRST_ENTER, first_enter).commit();
	}
	
	public String readUid(){
		return sharedPreferences.getString(UID, "");
	}
	
	public void savePhone(String phone){
		sharedPreferences.edit().putString(PHONE, phone).commit();
	}
	public int readWaitOrderCount(){
		// The 0 default also covers a count that was never saved.
		return sharedPreferences.getInt(WAIT_ORDER_COUNT, 0);
	}
	
	public void saveWaitOrderCount(int  waitOrderCount){
		sharedPreferences.edit().putInt(WAIT_ORDER_COUNT, waitOrderCount).commit();
	}
	
	public String readPhone(){
		return sharedPreferences.getString(PHONE, "");
	}
	
	public void saveHead(String head){
		sharedPreferences.edit().putString(HEAD, head).commit();
	}
	
	public String readHead(){
		return sharedPreferences.getString(HEAD, "");
	}
	
	public void saveDefaultAdd(String  defaultId){
		sharedPreferences.edit().putString(DEFAULT_ADD, defaultId).commit();
	}
	
	public String readDefaultAdd(){
		return sharedPreferences.getString(DEFAULT_ADD, "");
	}
	
	public void saveShopCart(int shopcartFlag){
		sharedPreferences.edit().putInt(SHOPCART_FLAG, shopcartFlag).commit();
	}
	
	public int readShopcart(){
		// The flag is stored as an int and reads as 0 until saveShopCart is called.
		return sharedPreferences.getInt(SHOPCART_FLAG, 0);
	}
	
	public void saveMember(int memberFlag){
		sharedPreferences.edit().putInt(MEMBER_FLAG, memberFlag).commit();
	}
	
	public int readMember(){
		return sharedPreferences.getInt(MEMBER_FLAG, 0);
	}
}
