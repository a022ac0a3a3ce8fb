/*
 * Lets the user edit a stored profile. Name, phone, company and email boxes are filled from static
 * Configuration fields, and the save button checks the input before passing trimmed values to
 * HtmlLoader.makeProfile.
 */
package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.R;

import java.io.UnsupportedEncodingException;

public class Profile extends Fragment {


    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.PROFILE";
    private View return_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return_view = inflater.inflate(R.layout.fragment_profile, container, false);

        EditText name = (EditText)return_view.findViewById(R.id.profile_name);
        EditText tel = (EditText)return_view.findViewById(R.id.profile_tel);
        EditText company = (EditText)return_view.findViewById(R.id.profile_company);
        EditText email = (EditText)return_view.findViewById(R.id.email);


        name.setText(Configuration.UserProfileName);
        // The phone box shows Configuration.Username, the same value ProductList2 tests to decide
        // whether a login is needed.
        tel.setText(Configuration.Username);
        company.setText(Configuration.Company);
        email.setText(Configuration.UserEmail);

        // Must run after return_view is inflated, because it looks up the save button through it.
        prepareSave();

        return return_view;
    }

    public void prepareSave(){
        Button btn = (Button)return_view.findViewById(R.id.save_profile);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views are looked up again on each click, so the current text is read rather
                // than the values from creation time.
                EditText name = (EditText)return_view.findViewById(R.id.profile_name);
                EditText tel = (EditText)return_view.findViewById(R.id.profile_tel);
                EditText company = (EditText)return_view.findViewById(R.id.profile_company);
                EditText email = (EditText)return_view.findViewById(R.id.email);

                // The warning appears when any of name, phone and company is blank. Email is never
                // checked.
                if(name.getText().toString().trim().equals("") || tel.getText().toString().trim().equals("") || company.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
                }
                else{

                    try {

                        // Arguments go in the order name, company, phone, email. Email may be
                        // empty because it was not checked.
                        HtmlLoader.makeProfile(getActivity(), name.getText().toString().trim(), company.getText().toString().trim(), tel.getText().toString().trim(), email.getText().toString().trim());

                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure is only logged, and the user gets no message.
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
