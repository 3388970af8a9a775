package com.bn.util;

/**
 * 描述：	常量静态类
 */
public class Constants {
	//MyToast Size
	public static final float SIZE = 35;
	//前台初始密码
	public static final String INIT_PASS="123456";
	//每次答题数量
	public static final int ANSWER_COUNT=120;

}
