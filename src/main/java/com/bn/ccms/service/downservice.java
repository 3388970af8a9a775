/*
 * Declares an empty public class with no fields or methods.
 */
package com.bn.ccms.service;

public class downservice {
}
