package com.bn.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Sets a property by reflection, first through a declared setter, then directly on the declared
 * field.
 */
public class GetSetManager {
		
	/**
	 * 设置对象成员属性的值,优先调用set方法,失败时直接设置成员属性
	 * 类型一致
	 * @param target
	 * @param processName 属性名称
	 * @param Type 要转换的类型
	 * @param Value  具体的值
	 */	
		public static void setFieldValue(final Object target,final String processName,Class Type, final Object Value)	{
			// 如果处理名或属名不合法则返回
			if (target == null || processName == null || "".equals(processName))
				return;
			if (Value != null) {
				// A value of the wrong type is ignored silently; null passes this check and is
				// handed to the setter or field.
				// A primitive type takes its wrapper, e.g. int takes Integer.
				Class boxed = Type.isPrimitive() ? Array.get(Array.newInstance(Type, 1), 0).getClass() : Type;
				if (!boxed.isAssignableFrom(Value.getClass())) {
					return;
				}
			}
			// 获得目标类
			Class cls = target.getClass();
			try {
				// 拼set方法，取得属性的set方法
				String mName = "set" + Character.toUpperCase(processName.charAt(0)) + processName.substring(1);
				System.out.println(mName);
				// getDeclaredMethod looks only in the target's own class, so setters and fields
				// inherited from a superclass are never found, and the parameter must be exactly
				// Type.
				Method mt = cls.getDeclaredMethod(mName, Type);
				//判断该方法是否是public方法,不是则设为可以访问 
				if (!Modifier.isPublic(mt.getModifiers())){
					mt.setAccessible(true);
				}
				// invoke 设置属性的set方法的值
				mt.invoke(target, Value);						
			} catch (Exception e) {
					// Any failure of the setter, including an exception thrown inside it, falls
					// back to writing the field; a failure there is swallowed.
					try {
						Field f = cls.getDeclaredField(processName);
						//判断该成员属性是否是public属性,不是则设为可访问 
						if (!Modifier.isPublic(f.getModifiers())){
							f.setAccessible(true);
						}
						f.set(target, Value);
					} catch (Exception e1) {
					}
			}
		}

}
