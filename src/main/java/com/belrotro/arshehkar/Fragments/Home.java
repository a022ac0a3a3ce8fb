/*
 * Home screen fragment that refreshes the basket count when created, starts an update check each
 * time its view is created, and inflates the home layout picked from Configuration.Lang.
 */
package com.belrotro.arshehkar.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.R;
import com.kcode.lib.UpdateWrapper;
import com.kcode.lib.bean.VersionModel;
import com.kcode.lib.net.CheckUpdateTask;

public class Home extends Fragment {
	public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.HOME";
	public static View home_return_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, where getActivity() already returns the host activity because the
		// fragment is attached by then.
		com.belrotro.arshehkar.Activities.Home.updateBasketCount(getActivity ());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Activity a = getActivity();

		// A new UpdateWrapper is built and started every time the view is created; toasts are off
		// and the callback ignores the returned version.
		UpdateWrapper.Builder builder = new UpdateWrapper.Builder(a.getApplicationContext()).setTime(5000)
				.setUrl("https://app.example/demo/wp-webservice/android/updater.json")
				.setIsShowToast(false).setCallback(new CheckUpdateTask.Callback() {
					@Override
					public void callBack (VersionModel model){
					}
				});

		UpdateWrapper w = builder.build();
		w.start();

		if (Configuration.Lang.equals("fa")) {
			home_return_view = inflater.inflate(R.layout.fragment_home,
					container, false);


		} else {
			home_return_view = inflater.inflate(R.layout.fragment_home2,
					container, false);
		}

		return home_return_view;
	}
}
