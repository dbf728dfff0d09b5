/*
 * Simple name and phone number pair with getters for both.
 */
package com.ep.android.utils;

public class Person {
	public String name;
	public String phone_number;
	public String getName(){
		return this.name;
	}
	public String getNumber(){
		return this.phone_number;
	}
}
