/*
 * Shows contact text and a map with one marker at fixed coordinates, choosing the layout from
 * Configuration.Lang. onCreateView finds the child map fragment and requests the map
 * asynchronously. When the map is ready, onMapReady styles it, places the marker and calls showLoc
 * to centre the camera there. HtmlLoader fills in the contact text in the contact_text view.
 */
package com.belrotro.arshehkar.Fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Contact extends Fragment implements OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.CONTACT";

	public SupportMapFragment mapFragment;
	public GoogleMap googleMap;
	public GoogleApiClient mGoogleApiClient;
	public LocationRequest mLocationRequest;

	/**
	 * Marker and camera position, set in onMapReady and read by showLoc.
	 */
	public double currentLatitude;
	public double currentLongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
View view ;
		if (Configuration.Lang.equals("fa")) {

			view = inflater.inflate(R.layout.fragment_contact, container, false);
		}else {
			view = inflater.inflate(R.layout.fragment_contact2, container, false);
		}

		// Runs after inflation, so the map fragment declared in the layout can be found by its id.
		initMap();
		TextView txt = (TextView) view.findViewById(R.id.contact_text);
		HtmlLoader.getContactData(getActivity(), txt);

		return view;
	}

	public void initMap(){
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);
		// The map arrives later through onMapReady, so nothing here may touch googleMap.
		mapFragment.getMapAsync(this);

		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setTrafficEnabled(false);
		googleMap.setIndoorEnabled(false);
		googleMap.setBuildingsEnabled(true);

		currentLatitude = 35.721006;
		currentLongitude = 51.421483;

		// The marker and the camera use this second pair.
		currentLatitude = 35.721125;
		currentLongitude = 51.421621;

		// An anchor of 0.5, 0.5 centres the marker icon on the position instead of placing its
		// bottom edge there.
		googleMap.addMarker(
				new MarkerOptions()
						.position(new LatLng(currentLatitude, currentLongitude))
						.title("شرکت نمونه").anchor((float) 0.5, (float) 0.5)
						.snippet("Population: 776733"));

		showLoc();
	}

	/**
	 * The connection and location callbacks leave everything as is, so the map stays on the fixed
	 * position.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Needs googleMap, so it works only after onMapReady has run. Zoom is 16 with no tilt, applied
	 * with moveCamera, so the view jumps rather than animates.
	 */
	public void showLoc() {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(currentLatitude, currentLongitude))
				.tilt(0).zoom(16).build();
		googleMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}
}
