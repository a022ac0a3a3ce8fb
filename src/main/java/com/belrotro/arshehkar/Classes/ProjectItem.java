/*
 * Holds one project form as eighteen string fields and moves them between the form's views and a
 * database row. fillProject reads seventeen fields from views given by parallel arrays of view ids
 * and kinds, and setProject writes them back URL-decoded. getLabels and getVals give column names
 * and quoted values in the same order, each value Base64-encoded through Database. checkFilled
 * tests nine required views, and clearItems empties text boxes.
 */
package com.belrotro.arshehkar.Classes;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrotro.arshehkar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProjectItem {

	public String mored_masraf;
	public String mahsool;
	public String abad_x;
	public String abad_y;
	public String abad_z;
	public String mantaghe_abohava;
	public String dama;
	public String zarfiat_bargiri;
	public String tedad_salon;
	public String no_ayegh;
	public String zekhamat_ayegh;
	public String ayegh_kaf;
	public String zaman_sardsazi;
	public String model_compresor;
	public String no_pishfactor;
	public String brand_dastgahha;
	public String takmili;
    /**
     * fillProject and setProject never touch zamime; it leaves only through getLabels and getVals,
     * so callers must set it directly.
     */
    public String zamime;
	
	
	/**
	 * input and types are parallel arrays of at least seventeen entries, in the field order below;
	 * shorter arrays throw ArrayIndexOutOfBoundsException. For example, types[2]==0 reads abad_x
	 * from the text box whose id is input[2].
	 */
	public void fillProject(Integer[] input,Integer[] types,View view){
		mored_masraf=getValue(input[0],types[0],view);
		mahsool=getValue(input[1],types[1],view);
		abad_x=getValue(input[2],types[2],view);
		abad_y=getValue(input[3],types[3],view);
		abad_z=getValue(input[4],types[4],view);
		mantaghe_abohava=getValue(input[5],types[5],view);
		dama=getValue(input[6],types[6],view);
		zarfiat_bargiri=getValue(input[7],types[7],view);
		tedad_salon=getValue(input[8],types[8],view);
		no_ayegh=getValue(input[9],types[9],view);
		zekhamat_ayegh=getValue(input[10],types[10],view);
		ayegh_kaf=getValue(input[11],types[11],view);
		zaman_sardsazi=getValue(input[12],types[12],view);
		model_compresor=getValue(input[13],types[13],view);
		no_pishfactor=getValue(input[14],types[14],view);
		brand_dastgahha=getValue(input[15],types[15],view);
		takmili=getValue(input[16],types[16],view);
		Log.d("Robin",mored_masraf);
	}
	/**
	 * Takes the same array layout as fillProject, so the arrays that read a project can also
	 * restore it into the views.
	 */
	public void setProject(Integer[] input,Integer[] types,View view){
		setValue(input[0],types[0],view,mored_masraf);
		setValue(input[1],types[1],view,mahsool);
		setValue(input[2],types[2],view,abad_x);
		setValue(input[3],types[3],view,abad_y);
		setValue(input[4],types[4],view,abad_z);
		setValue(input[5],types[5],view,mantaghe_abohava);
		setValue(input[6],types[6],view,dama);
		setValue(input[7],types[7],view,zarfiat_bargiri);
		setValue(input[8],types[8],view,tedad_salon);
		setValue(input[9],types[9],view,no_ayegh);
		setValue(input[10],types[10],view,zekhamat_ayegh);
		setValue(input[11],types[11],view,ayegh_kaf);
		setValue(input[12],types[12],view,zaman_sardsazi);
		setValue(input[13],types[13],view,model_compresor);
		setValue(input[14],types[14],view,no_pishfactor);
		setValue(input[15],types[15],view,brand_dastgahha);
		setValue(input[16],types[16],view,takmili);
	}
	
	/**
	 * Gives eighteen names in the same order as the eighteen values from getVals; keep the two in
	 * step when adding a field.
	 */
	public String getLabels(){
		String labels="mored_masraf,mahsool,abad_x,abad_y,abad_z,mantaghe_abohava,dama,zarfiat_bargiri,tedad_salon,no_ayegh,zekhamat_ayegh,ayegh_kaf,zaman_sardsazi,model_compresor,no_pishfactor,brand_dastgahha,takmili,zamime";
		return labels;
	}
	public String getVals(){
		// Each encoded value is wrapped in single quotes and joined with " , ", ready to follow
		// the column list from getLabels.
		String vals=" '"+ Database.base64Encode(mored_masraf)+"' , '"+Database.base64Encode(mahsool)+"' , '"+Database.base64Encode(abad_x)+"' " +
				", '"+Database.base64Encode(abad_y)+"' , '"+Database.base64Encode(abad_z)+"' , '"+Database.base64Encode(mantaghe_abohava)+"' " +
				", '"+Database.base64Encode(dama)+"' , '"+Database.base64Encode(zarfiat_bargiri)+"' , '"+Database.base64Encode(tedad_salon)+"' , '"+Database.base64Encode(no_ayegh)+"' " +
				", '"+Database.base64Encode(zekhamat_ayegh)+"' , '"+Database.base64Encode(ayegh_kaf)+"' , '"+Database.base64Encode(zaman_sardsazi)+"' " +
				", '"+Database.base64Encode(model_compresor)+"' , '"+Database.base64Encode(no_pishfactor)+"' , '"+Database.base64Encode(brand_dastgahha)+"' " +
				", '"+Database.base64Encode(takmili)+"' , '"+Database.base64Encode(zamime)+"' ";
		return vals;
	}
	
	/**
	 * type 0 means an EditText, and any other value means a Spinner; both results are trimmed.
	 */
	private String  getValue(int resid,int type,View view){
		String s;
		if(type==0){
			EditText txt=(EditText)view.findViewById(resid);
			s=txt.getText().toString().trim();
		}else{
			Spinner spinner=(Spinner)view.findViewById(resid);
			s=spinner.getSelectedItem().toString().trim();
		}
		return s;
	}
	private void setValue(int resid,int type,View view,String val){
		// Any failure, such as a missing view, is caught and logged here, so setProject goes on to
		// the next field.
		try{
		try{
			// A '+' becomes a space and %XX sequences are decoded, so "a+b%20c" is shown as "a b
			// c". UTF-8 is always supported, so the empty catch is never reached.
			val = URLDecoder.decode(val, "UTF-8");
		}catch(UnsupportedEncodingException err){} 
		if(type==0){
			EditText txt=(EditText)view.findViewById(resid);
			txt.setText(val);
		}else{
			Spinner s=(Spinner)view.findViewById(resid);
			// Trimmed entries are compared with the trimmed value. Each match calls setSelection,
			// so with duplicates the last match wins, and with no match the selection stays as it
			// was.
			for(int i=0;i<s.getCount();i++){
				String tmp=s.getItemAtPosition(i).toString().trim();
				if(val.trim().equals(tmp)){
					s.setSelection(i);
				}
			}
		}
		}catch(Exception err){
			Log.d("Robin",err.getMessage());
		}
	}
	
	/**
	 * Returns false at the first required view that is blank after trimming, and true only when
	 * all nine hold text.
	 */
	public boolean checkFilled(View v){
		Integer[] resids={R.id.mored_masraf,R.id.mahsool,R.id.abad_x,R.id.abad_y,R.id.abad_z,R.id.mantaghe_abohava,R.id.dama,R.id.tedad_salon
			                      			  ,R.id.zaman_sardsazi};
		// Only the first view, mored_masraf, is a spinner; a blank selected entry there counts as
		// unfilled.
		Integer[] types={1,0,0,0,0,0,0,0,0};
		for(int i=0;i<resids.length;i++){
			if(types[i]==0){
				EditText txt=(EditText)v.findViewById(resids[i]);
				if(txt.getText().toString().trim().equals(""))
					return false;
			}else{
				Spinner s=(Spinner)v.findViewById(resids[i]);
				if(s.getSelectedItem().toString().trim().equals(""))
					return false;
			}
		}
		
		return true;
	}
	/**
	 * Only type-0 views are cleared, and spinners keep their selection. types must be at least as
	 * long as resids.
	 */
	public void clearItems(View v,Integer[] resids, Integer[] types){
		for(int i=0;i<resids.length;i++){
			if(types[i]==0){
				EditText txt=(EditText)v.findViewById(resids[i]);
				txt.setText("");
			}
			
		}
	}
}
