package com.belrotro.arshehkar.Classes;

import android.content.Context;

/**
 * Returns the string resource with the given id, read through the given context.
 */
public class MyString {

	public static String getById(Context context,int id){
		return context.getResources().getString(id);
	}
}
