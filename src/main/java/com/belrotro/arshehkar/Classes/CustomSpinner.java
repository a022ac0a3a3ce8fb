/*
 * Fills a spinner, found under a parent view, from a string-array resource shown with the
 * spinner_item layout, and reads back the selected entry as text.
 */
package com.belrotro.arshehkar.Classes;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belrotro.arshehkar.R;

public class CustomSpinner {
	 public static void prepareSpinner(int id,int array_id,View parent,Activity activity) {
		Spinner s = (Spinner) parent.findViewById(id);
		ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(
					activity, array_id, R.layout.spinner_item);
		s.setAdapter(arrayAdapter);
		
	 }
	 public static String getSpinnerVal(int id,View parent){
		 Spinner s=(Spinner)parent.findViewById(id);
		 // With no selection, getSelectedItem returns null and toString throws.
		 return s.getSelectedItem().toString();
	 }
}
