/*
 * Holds shared constants: base URLs, display strings, a map key, the "#####" token that
 * FR_Json.sendJSON splits key and value lists on, and fixed option arrays such as the 26 letters A
 * to Z in order. The String fields are compile-time constants, so Java inlines them into the
 * classes that use them, and a changed value reaches a caller only once that caller is recompiled.
 */
package com.LorlaTix;

//@@@
// Const Var
//@@@
public class FR_Const 
{
	public final static String SysUrl = "http://192.168.1.91:86/";		// 系統網址
	/**
	 * Holds the same value as SysUrl, but the two are separate fields, so editing one leaves the
	 * other unchanged.
	 */
	public final static String UpgradeUrl = "http://192.168.1.91:86/";	// 更新網址
	
	public final static String Loading = "\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd\ufffd\ufffd...";
    public final static String SeeMore = "\ufffd\u9ff4\ufffd\ufffd\ufffd\ufffd";
    public final static String SearchAll = "\u022b\ufffd\ufffd";
    public final static String MapKey = "YOUR_MAP_API_KEY"; //地圖金鑰
    
    // 字串分開
 	public final static String SplitString = "#####";

	// 常用功能集合
	public final static String BasicAction[] = {"\ufffd\ufffd\ufffd\ufffd\u7ef0","\ufffd\ufffd\ufffd\u0376\ufffd\ufffd\ufffd"};
	
	// 車籍前綴
	public final static String VehiclePrefix[] = {"\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\u00b3","\u0525","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd","\ufffd\ufffd"};

	// 字母關鍵字
	public final static String Charctors[] = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

}
