/*
 * Shows a phone-number login form. The button checks the number field and, if it is not blank
 * after trimming, passes the trimmed number and this fragment to HtmlLoader.makeLogin. makeResult
 * takes a result code and a progress dialog. A code of 0 hides the dialog and shows a not-correct
 * message. Any other code refreshes the drawer, hides the dialog, tries to open the confirm screen
 * on the Home activity and then calls its makeBack. return_view is set in onCreateView and read by
 * makeLogin, so makeLogin needs the view to exist first.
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

import cc.cloudist.acplibrary.ACProgressFlower;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Login extends Fragment 
{

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.LOGIN";
    public View return_view;
    public Login()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because makeLogin looks up the phone field in this same view later.
        return_view = inflater.inflate(R.layout.fragment_login, container, false);
        Button btnLogin = (Button) return_view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                makeLogin();
            }
        });

        return return_view;
    }
    public void makeLogin()
    {
        EditText telTxt = (EditText) return_view.findViewById(R.id.user_tel);
        // Input of only spaces, such as "   ", is empty after trim, so it only shows a toast and
        // sends no request.
        if(telTxt.getText().toString().trim().equals(""))
        {
            Toast.makeText(getActivity(), MyString.getById(getActivity(),R.string.type_your_phone), Toast.LENGTH_SHORT).show();
        }
        else
        {
            String tel = telTxt.getText().toString().trim();
            HtmlLoader.makeLogin(getActivity(), this, tel);
        }
    }

    public void makeResult(int res, ACProgressFlower dialog)
    {
        // A reply that arrives after the form was left has no screen to report to; the caller
        // hides the dialog.
        if (!isAdded()) return;
        if (res == 0)
        {
            dialog.hide();
            Toast.makeText(getActivity(), MyString.getById(getActivity(),R.string.your_phone_not_correct), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The casts to Home throw ClassCastException if the fragment sits in any other
            // activity.
            DrawerFragment.updateViewState((Home)getActivity());
            dialog.hide();
            // An exception from openConfirm is dropped, so makeBack below still runs.
            try {
                ((Home)getActivity()).openConfirm();
            }catch (Exception e){}
            ((Home)getActivity()).makeBack(null,dialog);
        }

    }
}
