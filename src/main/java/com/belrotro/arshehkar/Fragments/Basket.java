/*
 * Shows the basket stored in the local Database as one inflated row per item, lets the user change
 * counts or delete rows, and submits the whole basket to the server. onCreateView inflates the
 * layout and registers a receiver that reloads the rows shortly after an "updatebasket" broadcast.
 * It then calls loadBaskets and prepareReg, and onDestroyView unregisters the receiver.
 * loadBaskets rebuilds bi_list and row_list from the database so that index i in each list refers
 * to the same item. The submit handler in prepareReg reads bi_list to build the request and, once
 * the server replies, walks both lists to delete and collapse every row. Home.updateBasketCount is
 * called after each change, so the activity's basket count follows the database.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrotro.arshehkar.App;
import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.BasketItem;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.Classes.ProjectItem;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Basket extends Fragment {

    /**
     * The inflated fragment layout. loadBaskets and prepareReg look up all their views in it, so
     * neither can run before onCreateView has set it.
     */
    public View return_view;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.BASKET";
    /**
     * Basket items in the order the database returned them. loadBaskets replaces the list, a
     * confirmed delete shrinks it, and the submit handler reads it to build the request body and
     * to find which rows to delete after success.
     */
    private ArrayList<BasketItem> bi_list = new ArrayList<BasketItem>();
    /**
     * The inflated row view for each entry of bi_list, kept at the same index so the success
     * handler can delete item i and collapse row i together.
     */
    private ArrayList<View> row_list = new ArrayList<View>();
    /**
     * Kept in a field so onDestroyView unregisters the same instance that onCreateView registered;
     * a new receiver is created every time the view is created.
     */
    BroadcastReceiver brodcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return_view = inflater.inflate(R.layout.fragment_basket, container, false);

        // Refreshes the activity's basket count as soon as the basket view is built, before the
        // rows are loaded.
        Home.updateBasketCount(getActivity());

        brodcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    String action = intent.getAction();
                    if(action.trim().equals("com.arshehkar.updatebasket")) {
                        // The reload runs 50 ms later on a Handler bound to the receiver's thread
                        // instead of inside onReceive. Any exception thrown by loadBaskets is
                        // swallowed, so a failed refresh leaves the previous rows on screen.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadBaskets();
                                } catch (Exception ex) {
                                    // ignore
                                }
                            }
                        }, 50);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.arshehkar.updatebasket");
        try {
            // Registered on the activity each time the view is created, and unregistered when it
            // is destroyed. A registration failure is ignored and only disables live reloads.
            getActivity().registerReceiver(brodcastReceiver,filter);
        }
        catch (Exception ex){
            // ignore
        }

        // Rows are built first, then the submit button gets its listener; both calls need
        // return_view, which was set just above.
        loadBaskets();
        prepareReg();

        return return_view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-attaches the submit listener every time the fragment resumes; each call replaces the
        // button's previous listener, so only one is active at a time.
        prepareReg();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(brodcastReceiver);
        }
        catch (Exception ex){
            // ignore: it was never registered
        }
    }

    /**
     * Rebuilds the whole list from the database: it clears the container and row_list, inflates
     * one basket_item per entry and wires its count, edit and delete controls. When there are no
     * entries, it shows the empty-basket alert and hides the submit button instead. Calling it
     * again discards every earlier row, which is how the broadcast receiver resyncs the screen.
     */
    public void loadBaskets(){
        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single Database instance is captured by every row listener created in this pass.
        final Database db = new Database(this.getActivity());

        final LinearLayout parent = (LinearLayout) return_view.findViewById(R.id.baskets_container);

        parent.removeAllViews();
        // rows must stay index-aligned with bi_list
        row_list.clear();

        final ArrayList<BasketItem> list = db.getBasket();
        // bi_list and list are now the same object, so an item removed from bi_list by a later
        // delete is also gone from list.
        bi_list = list;
        for(int i = 0; i < list.size(); i++){
            final BasketItem bi = list.get(i);
            // Inflated without a parent; the row receives the container's default layout params
            // when it is added at the end of the loop.
            final View item = inflater.inflate(R.layout.basket_item , null);

            item.setTag(bi.id);
            // Rows are appended in the same order as the items, which is what keeps row_list
            // index-aligned with bi_list.
            row_list.add(item);
            ImageView type_img = (ImageView) item.findViewById(R.id.basket_type);
            TextView name = (TextView) item.findViewById(R.id.basket_name);
            final EditText cnt = (EditText) item.findViewById(R.id.basket_count);
            final TextView upCount = (TextView) item.findViewById(R.id.upCount);
            final TextView downCount = (TextView) item.findViewById(R.id.downCount);
            final RelativeLayout edit_layout = (RelativeLayout) item.findViewById(R.id.basket_edit);
            RelativeLayout delete = (RelativeLayout) item.findViewById(R.id.basket_delete);

            // type 0 is a product, anything else a project
            if(bi.type == 0)
                type_img.setImageResource(R.drawable.product_icon);
            else
                type_img.setImageResource(R.drawable.project_icon);

            {
                // Product rows have no edit control, so the edit layout is removed from the row.
                // Project rows keep it, and its button opens AddProject for that project.
                if (bi.type == 0)
                {
                    ((ViewGroup) edit_layout.getParent()).removeView(edit_layout);
                }
                else {
                    Button btn = (Button) edit_layout.findViewById(R.id.basket_edit_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens AddProject for this project's pid and basket id. The fragment
                            // is added on top of mainPanel rather than replacing it and is put on
                            // the back stack, so Back returns to the basket.
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            AddProject fragment = new AddProject();
                            fragment.pid = "" + bi.pid;
                            fragment.basketId = bi.id;
                            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkar.ADDPROJECT").addToBackStack(null).commit();
                        }
                    });

                }
            }

            // The title is stored encoded and is decoded with Database.base64Decode before
            // display.
            name.setText(Database.base64Decode(bi.title));
            cnt.setText("" + bi.cnt);
            upCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap increments the item's in-memory count, writes it to the database
                    // with updateBasketCount and shows the new value; this button sets no upper
                    // limit.
                    bi.cnt++;
                    db.updateBasketCount(bi.id, bi.cnt);
                    cnt.setText("" + bi.cnt);
                }
            });

            downCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A count of 1 is left unchanged, so tapping down from 3 gives 2, then 1, then
                    // stays at 1. Every change is written to the database before it is shown.
                    if(bi.cnt != 1) {
                        bi.cnt--;
                        db.updateBasketCount(bi.id,bi.cnt);
                        cnt.setText("" + bi.cnt);
                    }
                }
            });

            // A count of 0 hides the number and both arrows, so such an item's count cannot be
            // changed from this row.
            if(bi.cnt == 0){
                upCount.setVisibility(View.INVISIBLE);
                downCount.setVisibility(View.INVISIBLE);
                cnt.setVisibility(View.INVISIBLE);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion first asks for confirmation in a warning dialog; only the confirm
                    // callback changes anything, and cancel just closes the dialog.
                    new SweetAlertDialog(Basket.this.getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("آیا مایل به حذف این آیتم هستید؟")
                            .setContentText("این عملیات غیرقابل برگشت می باشد")
                            .setConfirmText("بلی")
                            .setCancelText("خیر")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.setTitleText("در حال حذف")
                                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    // The database row is deleted, then the view is animated away
                                    // and the badge is refreshed. The item leaves bi_list and
                                    // row_list, so a submit no longer sends it; the view stays in
                                    // parent, collapsed to GONE.
                                    db.deleteBasketItem(bi.id, bi.type);
                                    bi_list.remove(bi);
                                    row_list.remove(item);
                                    collapse(item);
                                    Home.updateBasketCount(Basket.this.getActivity());

                                    // Emptiness is read back from the database.
                                    if (db.getBasket().size() == 0) {
                                        // The alert is appended after the collapsed rows, which
                                        // stay in the container as GONE views. The submit button
                                        // then fades out over 100 ms and is disabled so an empty
                                        // basket cannot be sent.
                                        final View alert = inflater.inflate(R.layout.empty_basket_alert, null);
                                        parent.addView(alert);
                                        final View sabt = return_view.findViewById(R.id.sabt_sabad);
                                        sabt.animate().setDuration(100).alpha(0.0f).start();
                                        sabt.setEnabled(false);
                                    }
                                    sDialog.dismissWithAnimation();

                                }
                            })
                            .show();
                }
            });

            // Each row joins the container only after all of its listeners are in place.
            parent.addView(item);
        }

        // When the basket is empty, the alert replaces everything in the container. The submit
        // button is faded with a 0 ms duration, which hides it at once, and is disabled.
        if(list.size() == 0){
            final View alert = inflater.inflate(R.layout.empty_basket_alert, null);
            parent.removeAllViews();
            parent.addView(alert);
            final View sabt = return_view.findViewById(R.id.sabt_sabad);
            sabt.animate().setDuration(0).alpha(0.0f).start();
            sabt.setEnabled(false);
        }
    }

    /**
     * Shrinks a view's height to zero over 250 ms, then sets it GONE while leaving it in its
     * parent. At fraction t the height is initialHeight - (int)(initialHeight * t); for example,
     * 200 px at t = 0.5 gives 100 px. The start height is the measured height, so the view must
     * already have been laid out.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of being given height 0, so it
                // takes no space in the layout afterwards.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(250);
        v.startAnimation(a);
    }

    /**
     * Wires the submit button. When Configuration.State is 0 it opens Home's confirm flow. A blank
     * username opens Login. Otherwise a confirm dialog leads to building the request from bi_list
     * and posting it. Casting getActivity() to Home means the fragment must be hosted by Home.
     */
    public void prepareReg(){
        Button btn = (Button) return_view.findViewById(R.id.sabt_sabad);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Configuration.State == 0){
                    ((Home)getActivity()).openConfirm();
                }else{
                    // A username that is empty or only whitespace counts as not logged in. Login
                    // is then added over this fragment and put on the back stack.
                    if(Configuration.Username.trim().equals("")) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Login fragment = new Login();
                        fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkar.LOGIN").addToBackStack(null).commit();
                    }
                    else {

                        new SweetAlertDialog(Basket.this.getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("آیا مایل به ثبت سبد خرید هستید؟")
                                .setContentText("این عملیات غیرقابل برگشت می باشد")
                                .setConfirmText("بلی")
                                .setCancelText("خیر")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.setTitleText("در حال ثبت اطلاعات")
                                                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                                        // The request goes through the shared queue held by App.
                                        RequestQueue queue = App.queue;
                                        // fillFileds is called before RestFulUrl, OneSignalId and
                                        // UserId are read for the url and the body.
                                        Configuration.fillFileds(Basket.this.getActivity());
                                        String url = Configuration.RestFulUrl + "?request=first_confirm&os=" + Configuration.OneSignalId;
                                        Log.d("Mostafa" , url);
                                        // The body actually sent is parsed from this hand-built
                                        // text, while js and param_list collect the same items as
                                        // JSONObjects. Every value is spliced in inside quotes, so
                                        // numbers travel as JSON strings; for example, a count of
                                        // 3 becomes "count":"3".
                                        String jsonString = "{\n";
                                        JSONObject js = new JSONObject();

                                        try{

                                            jsonString += "\t\"uid\":\"" + Configuration.UserId + "\",\n";
                                            jsonString += "\t\"params\":\n\t[\n";

                                            ArrayList<JSONObject> param_list = new ArrayList<JSONObject>();
                                            for(int i = 0; i < bi_list.size(); i++){
                                                BasketItem bi = bi_list.get(i);
                                                JSONObject json_item = new JSONObject();
                                                // A comma precedes every item after the first, so
                                                // two items produce "[ {...} ,{...} ]".
                                                if(i != 0) jsonString += ",";

                                                // Products send only type, pid, count and a fixed
                                                // cid of "0".
                                                if(bi.type == 0) {
                                                    json_item.put("type", bi.type);
                                                    json_item.put("pid", bi.pid);
                                                    json_item.put("count", bi.cnt);
                                                    json_item.put("cid", "0");

                                                    jsonString += "\t\t{\"type\":\"0\",\"pid\":\"" + bi.pid + "\",\"count\":\"" + bi.cnt + "\",\"cid\":\"0\"}\n";
                                                }else{
                                                    // Project items also send the stored project fields.
                                                    // These are looked up by pid with a new Database for
                                                    // each project item.
                                                    Database db = new Database(Basket.this.getActivity());
                                                    ProjectItem pr = db.getProjectItems("" + bi.pid);

                                                    json_item.put("type", bi.type);
                                                    json_item.put("pid", bi.pid);
                                                    json_item.put("count", bi.cnt);
                                                    json_item.put("cid", "0");

                                                    json_item.put("mored_masraf", pr.mored_masraf);
                                                    json_item.put("mahsool", pr.mahsool);
                                                    json_item.put("abad_x", pr.abad_x);
                                                    json_item.put("abad_y", pr.abad_y);
                                                    json_item.put("abad_z", pr.abad_z);
                                                    json_item.put("mantaghe_abohava", pr.mantaghe_abohava);
                                                    json_item.put("dama", pr.dama);
                                                    json_item.put("zarfiat_bargiri", pr.zarfiat_bargiri);
                                                    json_item.put("tedad_salon", pr.tedad_salon);
                                                    json_item.put("no_ayegh", pr.no_ayegh);
                                                    json_item.put("zekhamat_ayegh", pr.zekhamat_ayegh);
                                                    json_item.put("ayegh_kaf", pr.ayegh_kaf);
                                                    json_item.put("zaman_sardsazi", pr.zaman_sardsazi);
                                                    json_item.put("model_compresor", pr.model_compresor);
                                                    json_item.put("no_pishfactor", pr.no_pishfactor);
                                                    json_item.put("brand_dastgahha", pr.brand_dastgahha);
                                                    json_item.put("takmili", pr.takmili);
                                                    json_item.put("zamime", pr.zamime);

                                                    jsonString += "\t\t{\n";
                                                    jsonString += "\t\t\t\"type\":\"1\",\n";
                                                    jsonString += "\t\t\t\"pid\":\"" + bi.pid + "\",\n";
                                                    jsonString += "\t\t\t\"count\":\"" + bi.cnt + "\",\n";
                                                    jsonString += "\t\t\t\"cid\":\"0\",\n";
                                                    jsonString += "\t\t\t\"mored_masraf\":\"" + pr.mored_masraf + "\",\n";
                                                    jsonString += "\t\t\t\"mahsool\":\"" + pr.mahsool + "\",\n";
                                                    jsonString += "\t\t\t\"abad_x\":\"" + pr.abad_x + "\",\n";
                                                    jsonString += "\t\t\t\"abad_y\":\"" + pr.abad_y + "\",\n";
                                                    jsonString += "\t\t\t\"abad_z\":\"" + pr.abad_z + "\",\n";
                                                    jsonString += "\t\t\t\"mantaghe_abohava\":\"" + pr.mantaghe_abohava + "\",\n";
                                                    jsonString += "\t\t\t\"dama\":\"" + pr.dama + "\",\n";
                                                    jsonString += "\t\t\t\"zarfiat_bargiri\":\"" + pr.zarfiat_bargiri + "\",\n";
                                                    jsonString += "\t\t\t\"tedad_salon\":\"" + pr.tedad_salon + "\",\n";
                                                    jsonString += "\t\t\t\"no_ayegh\":\"" + pr.no_ayegh + "\",\n";
                                                    jsonString += "\t\t\t\"zekhamat_ayegh\":\"" + pr.zekhamat_ayegh + "\",\n";
                                                    jsonString += "\t\t\t\"ayegh_kaf\":\"" + pr.ayegh_kaf + "\",\n";
                                                    jsonString += "\t\t\t\"zaman_sardsazi\":\"" + pr.zaman_sardsazi + "\",\n";
                                                    jsonString += "\t\t\t\"model_compresor\":\"" + pr.model_compresor + "\",\n";
                                                    jsonString += "\t\t\t\"no_pishfactor\":\"" + pr.no_pishfactor + "\",\n";
                                                    jsonString += "\t\t\t\"brand_dastgahha\":\"" + pr.brand_dastgahha + "\",\n";
                                                    jsonString += "\t\t\t\"takmili\":\"" + pr.takmili + "\",\n";
                                                    jsonString += "\t\t\t\"zamime\":\"" + pr.zamime + "\"\n";
                                                    jsonString += "\t\t}\n";
                                                }
                                                param_list.add(json_item);
                                            }

                                            jsonString += "\t]\n}";

                                            js.put("params", param_list);
                                            // If a spliced value contains a double quote, parsing
                                            // throws JSONException. The catch below then shows the
                                            // register_failed toast, and no request is queued.
                                            JSONObject body = new JSONObject(jsonString);

                                            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                                    url, body, new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    // A reply that arrives after the basket was left
                                                    // has no screen to update.
                                                    if (!isAdded()) return;
                                                    // On success a toast confirms the order. Each row is
                                                    // then deleted from the database and collapsed, with
                                                    // starts staggered 20 ms apart; three rows run at 0,
                                                    // 20 and 40 ms.
                                                    Toast.makeText(Basket.this.getActivity(), MyString.getById(Basket.this.getActivity(), R.string.information_added), Toast.LENGTH_LONG).show();
                                                    final Database db = new Database(Basket.this.getActivity());
                                                    for(int i = 0; i < row_list.size(); i++){
                                                        Handler handler = new Handler();
                                                        final int finalI = i;
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // This runs i * 20 ms later and reads bi_list and
                                                                // row_list by index at that moment, so both lists
                                                                // must still hold the same items in the same order
                                                                // when it fires.
                                                                db.deleteBasketItem(bi_list.get(finalI).id, bi_list.get(finalI).type);
                                                                collapse(row_list.get(finalI));
                                                                Home.updateBasketCount(Basket.this.getActivity());
                                                            }
                                                        }, i * 20);
                                                    }

                                                    // Runs after row_list.size() * 20 ms, which is after
                                                    // the last staggered delete (for three rows, 60 ms
                                                    // against 40 ms). It adds the empty-basket alert,
                                                    // then fades and disables the submit button.
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        public void run() {

                                                            LayoutInflater inflater = (LayoutInflater) Basket.this.getContext()
                                                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                            final View alert = inflater.inflate(R.layout.empty_basket_alert, null);
                                                            LinearLayout parent = (LinearLayout) return_view.findViewById(R.id.baskets_container);
                                                            parent.addView(alert);
                                                            final View sabt = return_view.findViewById(R.id.sabt_sabad);
                                                            sabt.animate().setDuration(100).alpha(0.0f).start();
                                                            sabt.setEnabled(false);
                                                        }
                                                    }, row_list.size() * 20);
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Any Volley error shows the no_internet_access
                                                    // toast, but only while the fragment is still added;
                                                    // the basket and its rows are left unchanged.
                                                    if (isAdded()) Toast.makeText(Basket.this.getActivity(), MyString.getById(Basket.this.getActivity(), R.string.no_internet_access), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            ) {
                                                // Declares the body as UTF-8 JSON.
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    HashMap<String, String> headers = new HashMap<String, String>();
                                                    headers.put("Content-Type", "application/json; charset=utf-8");
                                                    return headers;
                                                }
                                            };
                                            // Each attempt may take up to 120 seconds, with
                                            // Volley's default retry count and backoff multiplier.
                                            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                                                    120 * 1000,
                                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                            queue.add(jsonObjReq);

                                        }
                                        catch (JSONException ex){
                                            // On a JSON failure only this toast is shown; nothing
                                            // is queued and the basket stays as it was.
                                            Toast.makeText(Basket.this.getActivity(), MyString.getById(Basket.this.getActivity(), R.string.register_failed), Toast.LENGTH_LONG).show();
                                        }
                                        // The dialog closes right after the request is queued, not
                                        // when the response arrives, and also after a
                                        // JSONException, which is told in a toast.
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
    }
}
