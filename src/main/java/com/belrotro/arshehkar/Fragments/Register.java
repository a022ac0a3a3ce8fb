package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.R;

import java.io.UnsupportedEncodingException;

/**
 * Sign-up form. HtmlLoader.makeRegister receives this fragment and reports the outcome back
 * through makeResult.
 */
public class Register extends Fragment {


    public View return_view;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.REGISTER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return_view = inflater.inflate(R.layout.fragment_register, container, false);

        Button btn = (Button)return_view.findViewById(R.id.makeUser);

        final Register r = this;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView nameTxt = (TextView)return_view.findViewById(R.id.name);
                TextView company = (TextView)return_view.findViewById(R.id.company);
                TextView tel = (TextView)return_view.findViewById(R.id.tel);
                TextView em = (TextView)return_view.findViewById(R.id.email);

                // Name, company and phone are required, while email may be blank.
                if(nameTxt.getText().toString().trim().equals("") || company.getText().toString().trim().equals("") || tel.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
                }
                else{

                    try {
                        HtmlLoader.makeRegister(getActivity(), r, nameTxt.getText().toString().trim(), company.getText().toString().trim(), tel.getText().toString().trim(), em.getText().toString().trim());

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        return return_view;
    }

    /**
     * An id of 0 means registration failed and only shows a toast. Any other id sets State to 0
     * and opens confirmation. Nothing is shown once the fragment is no longer added. Exceptions
     * in both branches are swallowed. makeRegBack sits outside the try, so it runs even if
     * openConfirm threw, but it is not protected itself.
     */
    public void makeResult(int id){
        // A reply that arrives after the form was left has no screen to report to.
        if (!isAdded()) return;
        if(id == 0){
            try {

                Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.register_failed), Toast.LENGTH_SHORT).show();

            }
            catch(Exception en){

            }
        }
        else{

            try {
                // State 0 is what ProductList2 checks to route the user to confirmation, so it is
                // set before openConfirm.
                Configuration.State = 0;
                ((Home)getActivity()).openConfirm();
            }
            catch(Exception e){

            }

            ((Home)getActivity()).makeRegBack();
        }
    }
}
