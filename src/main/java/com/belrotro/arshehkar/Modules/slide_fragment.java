/*
 * A fragment that inflates one slide's layout from its argument bundle and, for type "img", looks
 * up the slide's ImageView; startLoad reads fields that onCreateView sets, so it must run after
 * them.
 */
package com.belrotro.arshehkar.Modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrotro.arshehkar.R;

public class slide_fragment extends Fragment {

    private String type;
    private View return_view=null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return_view =null;
        // The arguments must have been set before the view is created, because the bundle is read
        // without a null check.
        Bundle bundle = this.getArguments();

        String id = bundle.getString("id", "");
        // The default is the empty string, so this path never leaves type null.
        type = bundle.getString("type", "");

        return_view =inflater.inflate(R.layout.cert_slide_img, container, false);
        // Called only after return_view is assigned, since startLoad looks up views inside it.
        startLoad();
        return return_view;

    }
    public void startLoad(){
        if(type==null)
            return;

         // Any other type, including the empty default, leaves the view untouched.
         if (type.equals("img")) {

            final ImageView page = (ImageView) return_view.findViewById(R.id.slide_page);

        }

    }

    public void stopAnim(){



    }



}
