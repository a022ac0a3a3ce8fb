/*
 * Lists the user's factors fetched from the REST endpoint and lets the user accept one or ask for
 * a review of it. onCreateView inflates the list into the static return_view; when no user id is
 * set it opens Login over the main panel instead, and otherwise loadFactors posts a get_factors
 * request and builds one row per result. Row buttons call make_accept_request or
 * make_refresh_request, which post the matching request and, on success, fade the buttons and
 * update the row's status text. Each request goes through App.queue with a two-minute timeout and
 * one retry, and shows a progress dialog until a reply or error arrives.
 */
package com.belrotro.arshehkar.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrotro.arshehkar.App;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Factors extends Fragment {
	public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.FACTORS";
	/**
	 * Static so that loadFactors can run without an instance, but onCreateView must have set it
	 * first, since loadFactors looks up baskets_container in it.
	 */
	public static View return_view;
	/**
	 * Id of the last accept sent, kept across calls to ignore repeats; reset to empty on error.
	 */
	private static String accepted_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return_view = inflater.inflate(R.layout.fragment_factors, container,
				false);

		// Removing spaces and trimming means a blank or whitespace-only id counts as logged out.
		if (Configuration.UserId.replace(" ", "").trim().equals("")) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment lg = new Login();
			fm.beginTransaction()
					.add(R.id.mainPanel, lg, "com.belrotro.arshehkar.LOGIN")
					.addToBackStack(null).commit();
		} else {
			loadFactors(getActivity(), false);
		}

		// Runs on both branches, so opening this screen clears the notify flag even when Login is
		// shown.
		Configuration.setHasNotify(getActivity(), false);
		return return_view;
	}

	public static void loadFactors(final Activity activity,
			final Boolean inbackground) {

		// A blank user id makes the whole call a no-op: no dialog and no request.
		if (!Configuration.UserId.replace(" ", "").trim().equals("")) {

				final ACProgressFlower dialog = new ACProgressFlower.Builder(
						activity)
						.direction(ACProgressConstant.DIRECT_CLOCKWISE)
						.themeColor(Color.WHITE)
						.fadeColor(Color.DKGRAY).build();
				dialog.show();


			final LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// --------------------------------------------------
			// Requesting for data from web server
			// --------------------------------------------------
			final LinearLayout parent = (LinearLayout) return_view
					.findViewById(R.id.baskets_container);
			// Clears the old rows before the request, so a reload does not append to the previous
			// list.
			parent.removeAllViews();

			String url = Configuration.RestFulUrl
					+ "?request=get_factors&uid=" + Configuration.UserId;

			RequestQueue queue = App.queue;

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// result is read before the response code is checked, so a reply
								// without it goes to the JSONException branch and only dismisses
								// the dialog.
								JSONArray result = response.getJSONArray("result");

								int res = response.getInt("response");

								// Only a response of 1 builds rows; any other value shows the
								// nothing-found toast.
								if (res == 1) {
									for (int i = 0; i < result.length(); i++) {
										final JSONObject obj = result.getJSONObject(i);

										final LinearLayout item = (LinearLayout) inflater.inflate(
												R.layout.factor_row, null);
										final TextView state = (TextView) item
												.findViewById(R.id.factor_state);
										TextView date = (TextView) item
												.findViewById(R.id.factor_date);
										Button pdf = (Button) item
												.findViewById(R.id.pdf_link);

										date.setText(obj.getString("title"));

										final String u = Configuration.Domain
												+ "wp-content/uploads/attached_files/reply/"
												+ obj.getString("pdf");

										final Button taeed = (Button) item
												.findViewById(R.id.factor_accept);
										final Button refresh = (Button) item
												.findViewById(R.id.factor_refresh);

										// pending_request rows wait for the user and keep both
										// buttons. Otherwise, a pdf whose text is null means still
										// in progress and hides accept, refresh and the pdf
										// button. Any other pdf means finished, with accept and
										// refresh hidden.
										if (obj.getString("post_type")
												.trim().equals("pending_request")) {
											state.setText("در انتظار تأیید شما");
										} else {
											if (obj.getString("pdf")
													.trim().equals("null")) {
												state.setText("در حال بررسی درخواست");
												taeed.setVisibility(View.INVISIBLE);
												refresh.setVisibility(View.INVISIBLE);
												pdf.setVisibility(View.INVISIBLE);
											} else {
												state.setText("تأیید نهایی");
												taeed.setVisibility(View.INVISIBLE);
												refresh.setVisibility(View.INVISIBLE);
											}
										}



										// user_state overrides the status above: both refresh and
										// accept hide the two buttons. For example, a
										// pending_request row with user_state accept gets the same
										// status text as a row that has a pdf.
										final String user_state = obj.getString("user_state");
										if (user_state.trim().equals("refresh")) {
											state.setText("در حال بازبینی");
											taeed.setVisibility(View.INVISIBLE);
											refresh.setVisibility(View.INVISIBLE);
										} else if (user_state.trim().equals("accept")) {
											state.setText("تأیید نهایی");
											taeed.setVisibility(View.INVISIBLE);
											refresh.setVisibility(View.INVISIBLE);
										}

										// The pdf button and a click on the whole row open the
										// file only when pdf is set; the URL is Domain plus the
										// reply uploads path plus the pdf value.
										if (!(obj.getString("pdf")
												.trim()
												.equals("null"))) {
											pdf.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													com.belrotro.arshehkar.Activities.Home home = (com.belrotro.arshehkar.Activities.Home) activity;
													home.openFullSizeImage(u);
												}
											});
											item.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													com.belrotro.arshehkar.Activities.Home home = (com.belrotro.arshehkar.Activities.Home) activity;
													home.openFullSizeImage(u);
												}
											});
										}

										// Accept and refresh get listeners only on pending rows
										// the user has not already answered, which are the rows
										// that keep those buttons visible.
										if (!user_state.trim().equals("refresh") &&
												!user_state.trim().equals("accept") &&
												obj.getString("post_type")
														.trim().equals("pending_request")) {
											refresh
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {
																make_refresh_request(obj.getString("id"), activity, taeed, refresh, state);
															} catch (JSONException e) {
															}
														}
													});
											taeed.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														make_accept_request(obj.getString("id"), activity, taeed, refresh, state);
													} catch (JSONException e) {
													}
												}
											});
										}


										parent.addView(item);
									}
									dialog.dismiss();

								} else {
									Toast.makeText(activity, MyString.getById(activity, R.string.nothing_found),
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

								dialog.dismiss();
							} catch (JSONException e) {
								dialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
						}
					});

			// Volley grows the timeout by the multiplier on each retry, so with 1.0 the single
			// retry waits up to 240000 ms.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					1000 * 120, 1,
					1.0f));

			queue.add(jsObjRequest);
			// Clears the whole shared cache of App.queue, not just this request's entry.
			queue.getCache().clear();
		}
	}

	/**
	 * Sends user_refresh for one factor id. Unlike accept, there is no guard against repeat taps,
	 * so each tap posts again.
	 */
	public static void make_refresh_request (String id, final Activity activity, final View acceptButton, final View refreshButton, final TextView state){
		final ACProgressFlower dialog = new ACProgressFlower.Builder(
				activity)
				.direction(ACProgressConstant.DIRECT_CLOCKWISE)
				.themeColor(Color.WHITE)
				.fadeColor(Color.DKGRAY).build();
		dialog.show();

		String url = Configuration.RestFulUrl
				+ "?request=user_refresh&id=" + id;

		RequestQueue queue = App.queue;

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Any reply counts as success: the body is not read, the buttons fade out over 500
				// ms and the status shows the under-review text.
				acceptButton.animate().alpha(0).setDuration(500).start();
				refreshButton.animate().alpha(0).setDuration(500).start();
				state.setText("در حال بازبینی");

				dialog.dismiss();

				Toast.makeText(activity,
						MyString.getById(activity, R.string.your_request_sent),
						Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		});

		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				1000 * 120, 1,
				1.0f));

		queue.add(jsObjRequest);
		queue.getCache().clear();
	}

	public static void make_accept_request (String id, final Activity activity, final View acceptButton, final View refreshButton, final TextView state){
		// Skips the call when this id matches the last accept still standing. For example, tapping
		// accept twice on factor 12 posts once, unless the first attempt failed.
		if (!accepted_id.equals(id.trim())) {
			accepted_id = id;

			final ACProgressFlower dialog = new ACProgressFlower.Builder(
					activity)
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY).build();
			dialog.show();

			// The user's Username goes in the mobile parameter alongside the factor id.
			String url = Configuration.RestFulUrl
					+ "?request=user_accept&id=" + id + "&mobile=" + Configuration.Username;

			Log.d("Accept" , url);

			RequestQueue queue = App.queue;

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
					null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					acceptButton.animate().alpha(0).setDuration(500).start();
					refreshButton.animate().alpha(0).setDuration(500).start();
					state.setText("تأیید نهایی");

					dialog.dismiss();

					Toast.makeText(activity,
							MyString.getById(activity, R.string.your_request_sent),
							Toast.LENGTH_SHORT).show();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Not accepted, so the same order may be accepted again.
					accepted_id = "";
					dialog.dismiss();
				}
			});

			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					1000 * 120, 1,
					1.0f));

			queue.add(jsObjRequest);
			queue.getCache().clear();
		}
	}
}
