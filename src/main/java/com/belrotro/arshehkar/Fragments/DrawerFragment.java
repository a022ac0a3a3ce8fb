/*
 * Builds the navigation drawer view and keeps its account line in step with Configuration.State.
 * onCreateView stores the view in the static drawer field and calls updateViewState, which can
 * also be called elsewhere with a Home activity. A Timer re-reads the state every three seconds
 * and sets the line's text on the UI thread.
 */
package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.R;

import java.util.Timer;
import java.util.TimerTask;

public class DrawerFragment extends Fragment {

	/**
	 * Static, so updateViewState works on the most recently created drawer view.
	 */
	public static View drawer;
	/** Refreshes the account line; one at a time, cancelled when its drawer goes. */
	private static Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		drawer = inflater.inflate(R.layout.fragment_drawer,
				container, false);
		updateViewState (((com.belrotro.arshehkar.Activities.Home) getActivity()));
		return drawer;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// a newer drawer's timer stays
		if (getView() == drawer) timer.cancel();
	}
	
	public static void updateViewState (final com.belrotro.arshehkar.Activities.Home activity){
		// Prefers Home.static_home over the passed activity when it is set; the call is skipped
		// only when both are null.
		if ((activity != null) || com.belrotro.arshehkar.Activities.Home.static_home != null){

			final com.belrotro.arshehkar.Activities.Home finalActivity =  com.belrotro.arshehkar.Activities.Home.static_home != null ? com.belrotro.arshehkar.Activities.Home.static_home : activity;

			final TextView tv = (TextView) drawer.findViewById(R.id.textView2);
			
			Configuration.fillFileds(finalActivity);
			Log.d("DevUser", "Current state is -> " + Configuration.State);
			// Cancelling first keeps a single timer; fillFileds runs once here, not on each tick.
			if (timer != null) timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					finalActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// States other than -1, 0 and 1 leave the text as it was.
							if (Configuration.State == -1) {
								tv.setText(MyString.getById(finalActivity, R.string.vorud_be_nahie_karbari));
							}else if (Configuration.State == 0){
								tv.setText(MyString.getById(finalActivity, R.string.faal_sazi_hesab_karbari));
							}else if (Configuration.State == 1){
								tv.setText(MyString.getById(finalActivity, R.string.list_pish_factor));
							}
						}
					});
				}
			}, 0, 3000);
		}
	}
}
