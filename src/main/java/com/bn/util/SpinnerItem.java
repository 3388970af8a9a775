/*
 * Holds one string value for a dropdown choice, read back through GetValue.
 */
package com.bn.util;

/**
 * 下拉框选项
 */
public class SpinnerItem {
	private String value;

	public SpinnerItem(String value) {
		this.value = value;
	}

	public String GetValue() {
		return value;
	}
}
