package com.belrotro.arshehkar;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belrotro.arshehkar.Classes.Configuration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the screens of issue 6, for BasketTest, ProjectRequestTest, InvoicesTest and ShellTest. */
class Steps {
    static final String[] REQUIRED = {"mahsool", "abad_x", "abad_y", "abad_z", "mantaghe_abohava", "dama", "tedad_salon", "zaman_sardsazi"};

    /** Logs the seeded user in as a confirmed login leaves it (call before launch). */
    static void loggedIn() {
        Configuration.setUser(RuntimeEnvironment.getApplication(), "09120000000", "7", "Ali", "Sample Co", "ali@example.com", 1);
    }

    static void footer(AppRun run, String tag) {
        run.home.findViewById(R.id.footer).findViewWithTag(tag).performClick();
        run.settle(300);
    }

    /** Proforma sheet (drawer 2), then its project request form (22). */
    static View openProjectForm(AppRun run) {
        run.openDrawerItem("2");
        run.home.findViewById(R.id.modal_switch_pishfactor).findViewWithTag("22").performClick();
        run.settle(300);
        return run.top().getView();
    }

    /** Fills every required field of the form, the product named so. */
    static void fillRequired(View form, String product) {
        for (String name : REQUIRED) {
            EditText t = form.findViewById(form.getResources().getIdentifier(name, "id", form.getContext().getPackageName()));
            t.setText(name.equals("mahsool") ? product : "12");
        }
    }

    /** Taps the confirm button of the dialog on top (the app's confirm dialogs). */
    static void confirm(AppRun run) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        run.settle(300);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(AppRun run, int id) {
        return run.home.getString(id);
    }
}
