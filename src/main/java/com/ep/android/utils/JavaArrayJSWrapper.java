/*
 * Wraps an object array, keeping the passed reference, and exposes only its length and indexed
 * reads.
 */
package com.ep.android.utils;

public class JavaArrayJSWrapper {
	private Object[] innerArray;
	
	public JavaArrayJSWrapper(Object[] array){
		this.innerArray=array;
	}
	
	public int length(){
		return innerArray.length;
	}
	
	public Object get(int idx){
		return innerArray[idx];
	}
}
