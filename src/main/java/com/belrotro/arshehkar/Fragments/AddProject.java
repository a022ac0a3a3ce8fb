/*
 * Form fragment that adds a project entry to the basket or, when pid is set, edits an existing
 * one. onCreateView fills five spinners from string arrays, loads the saved entry through
 * fillFields, then wires the attachment picker and the register button. Picking a file uploads it
 * at once, and the server's reply becomes attached_file_name, which registering stores on the
 * ProjectItem. Registering validates the form, writes the entry to the local Database and clears
 * the form. After a short delay it refreshes the basket count and goes back through the Home
 * activity.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.CustomSpinner;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.Classes.ProjectItem;
import com.belrotro.arshehkar.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import easyfilepickerdialog.kingfisher.com.library.model.DialogConfig;
import easyfilepickerdialog.kingfisher.com.library.model.SupportFile;
import easyfilepickerdialog.kingfisher.com.library.view.FilePickerDialogFragment;

import java.io.File;
import java.util.List;

public class AddProject extends Fragment {
    /**
     * Root of the inflated form. Every lookup and listener below searches inside it, so
     * onCreateView must set it before the other methods run.
     */
    public View return_view ;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.ADDPROJECT";
    /**
     * An empty or blank value means a new entry. Any other value selects the saved project to load
     * and marks a register as an edit. It must be set before the view is created, because
     * fillFields reads it there.
     */
    public String pid = "";
    /** The basket row of the entry being edited (set with pid). */
    public int basketId;
    /**
     * Holds the name returned by the attachment upload, or the stored value when editing; empty
     * means no attachment.
     */
    private String attached_file_name = "";
    public AddProject(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return_view = inflater.inflate(R.layout.fragment_add_project, container, false);
        // resIds and arrayIds are paired by index: the spinner at resIds[i] is filled from the
        // array at arrayIds[i].
        Integer[] resIds = {R.id.mored_masraf ,
                            R.id.no_ayegh ,
                            R.id.ayegh_kaf ,
                            R.id.no_pishfactor ,
                            R.id.brand_dastgahha
                           };
        Integer[] arrayIds = {R.array.mored_masraf ,
                              R.array.no_ayegh ,
                              R.array.ayegh_kaf ,
                              R.array.no_pishfaktor ,
                              R.array.brand_dastgah
                             };
        for(int i = 0 ;i< resIds.length;i++){
            CustomSpinner.prepareSpinner(resIds[i],arrayIds[i],return_view,getActivity());
        }
        fillFields();
        preparAttach();
        prepareSabt();
        return return_view;
    }
    public void fillFields(){
        // trim makes a blank pid count as a new entry, which leaves the form empty.
        if(!this.pid.trim().equals("")){
            Integer[] resIds = {R.id.mored_masraf ,
                    R.id.mahsool,
                    R.id.abad_x,
                    R.id.abad_y,
                    R.id.abad_z,
                    R.id.mantaghe_abohava ,
                    R.id.dama,
                    R.id.zarfiat_bargiri,
                    R.id.tedad_salon,
                    R.id.no_ayegh ,
                    R.id.zekhamat_ayegh,
                    R.id.ayegh_kaf ,
                    R.id.zaman_sardsazi,
                    R.id.model_compresor,
                    R.id.no_pishfactor,
                    R.id.brand_dastgahha,
                    R.id.takmili
            };
            // Read in parallel with resIds, so both arrays need the same length and order. 1 marks
            // exactly the five fields set up as spinners in onCreateView: positions 0, 9, 11, 14
            // and 15.
            Integer[] types = {1,0,0,0,0,0,0,0,0,1,0,1,0,0,1,1,0};
            Database db = new Database(getActivity());
            ProjectItem pr = db.getProjectItems(this.pid);
            pr.setProject(resIds,types,return_view);
            this.attached_file_name=pr.zamime;
            // With a saved attachment the form goes straight to the uploaded state. The picker
            // (zamime) and the uploading indicator are hidden, zamime_uploaded shows the stored
            // name, and the remove button is wired.
            if(!this.attached_file_name.trim().equals("")){
                String curName = this.attached_file_name;
                final View zamime_uploading =return_view.findViewById(R.id.zamime_uploading);
                zamime_uploading.setVisibility(View.INVISIBLE);
                final View zamime =return_view.findViewById(R.id.zamime);
                zamime.setVisibility(View.INVISIBLE);
                final View zamime_uploaded =return_view.findViewById(R.id.zamime_uploaded);
                zamime_uploaded.setVisibility(View.VISIBLE);
                TextView name = (TextView)return_view.findViewById(R.id.zamime_name);
                name.setText(curName);
                zamime_uploading.setVisibility(View.INVISIBLE);
                View btn_cancel = return_view.findViewById(R.id.remove_attachment);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zamime_uploaded.setVisibility(View.INVISIBLE);
                        zamime.setVisibility(View.VISIBLE);
                        AddProject.this.attached_file_name="";
                    }
                });
            }
        }
    }
    /**
     * Opens a single-file picker rooted at external storage and limited to the listed extensions.
     * The chosen file is uploaded right away.
     */
    public void preparAttach(){
        LinearLayout zamime = (LinearLayout)return_view.findViewById(R.id.zamime);
        zamime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogConfig dialogConfig = new DialogConfig.Builder()
                        .enableMultipleSelect(false)
                        .enableFolderSelect(false)
                        .initialDirectory(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .supportFiles(new SupportFile(".jpg", 0),
                                new SupportFile(".png", 0),
                                new SupportFile(".pdf", 0),
                                new SupportFile(".doc", 0),
                                new SupportFile(".docx", 0),
                                new SupportFile(".rar", 0),
                                new SupportFile(".zip", 0)
                        )
                        .build();
                FilePickerDialogFragment fragment = new FilePickerDialogFragment.Builder()
                        .configs(dialogConfig)
                        .onFilesSelected(new FilePickerDialogFragment.OnFilesSelectedListener() {
                            @Override
                            public void onFileSelected(List<File> files) {
                                final View btn_reg = return_view.findViewById(R.id.reg);
                                // Register stays disabled until the upload answers, so the entry
                                // cannot be saved before attached_file_name holds the server's
                                // reply.
                                btn_reg.setEnabled(false);
                                // Multiple select is off, so the list normally holds one file. The
                                // picker is swapped for the uploading indicator while that file is
                                // sent.
                                for (File file : files) {
                                    final View zamime_uploading =return_view.findViewById(R.id.zamime_uploading);
                                    zamime_uploading.setVisibility(View.VISIBLE);
                                    final View zamime =return_view.findViewById(R.id.zamime);
                                    zamime.setVisibility(View.INVISIBLE);
                                    final String curName = file.getName();
                                    Uri selectedUri = Uri.fromFile(file);
                                    // The extension and MIME type come from the file name. For
                                    // example, plan.pdf gives "pdf" and "application/pdf", which
                                    // are sent as the extension part and as the type of the attach
                                    // part.
                                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
                                    final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                                    Ion.with(getActivity())
                                            .load(Configuration.Domain+"wp-webservice/attach.php")
                                            .setMultipartParameter("extension", fileExtension)
                                            .setMultipartFile("attach", mimeType, file)
                                            .asJsonObject()
                                            .setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject result) {
                                                    // A failed request has no result and is handled like a rejected upload
                                                    String res = (e != null || result == null || result.get("result") == null)
                                                            ? "0" : result.get("result").getAsString();
                                                    // A "0" reply puts the picker back, shows the upload
                                                    // error and re-enables register. Any earlier
                                                    // attached_file_name is left as it was.
                                                    if(res.trim().equals("0")){
                                                        zamime.setVisibility(View.VISIBLE);
                                                        zamime_uploading.setVisibility(View.INVISIBLE);
                                                        Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.upload_error), Toast.LENGTH_SHORT).show();
                                                        btn_reg.setEnabled(true);
                                                    }
                                                    else {
                                                        // Any other reply is kept as the attachment name to
                                                        // store, while the label shows the local file name
                                                        // curName.
                                                        AddProject.this.attached_file_name = res;
                                                        btn_reg.setEnabled(true);
                                                        final View zamime_uploaded =return_view.findViewById(R.id.zamime_uploaded);
                                                        TextView name = (TextView)return_view.findViewById(R.id.zamime_name);
                                                        name.setText(curName);
                                                        zamime_uploaded.setVisibility(View.VISIBLE);
                                                        zamime_uploading.setVisibility(View.INVISIBLE);
                                                        View btn_cancel = return_view.findViewById(R.id.remove_attachment);
                                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                zamime_uploaded.setVisibility(View.INVISIBLE);
                                                                zamime.setVisibility(View.VISIBLE);
                                                                AddProject.this.attached_file_name="";
                                                            }
                                                        });

                                                    }
                                                }
                                            });
                                }
                            }
                        })
                        .build();

                fragment.show(getActivity().getSupportFragmentManager(), null);
            }
        });
    }
    /**
     * Wires the register button, which saves the form as a ProjectItem in the local Database.
     */
    public void prepareSabt(){
        View btn_reg = this.return_view.findViewById(R.id.reg);
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ACProgressFlower dialog = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
                dialog.show();
                ProjectItem p = new ProjectItem() ;
                Integer[] resIds = {R.id.mored_masraf ,
                        R.id.mahsool,
                        R.id.abad_x,
                        R.id.abad_y,
                        R.id.abad_z,
                        R.id.mantaghe_abohava ,
                        R.id.dama,
                        R.id.zarfiat_bargiri,
                        R.id.tedad_salon,
                        R.id.no_ayegh ,
                        R.id.zekhamat_ayegh,
                        R.id.ayegh_kaf ,
                        R.id.zaman_sardsazi,
                        R.id.model_compresor,
                        R.id.no_pishfactor,
                        R.id.brand_dastgahha,
                        R.id.takmili
                };
                // checkFilled decides whether the form is complete. If it is not, only the
                // fill-all-fields toast is shown and nothing is saved.
                if(p.checkFilled(return_view)){
                    Integer[] types = {1,0,0,0,0,0,0,0,0,1,0,1,0,0,1,1,0};
                    p.fillProject(resIds,types,return_view);
                    // The attachment is whatever the last upload or removal left, possibly empty.
                    p.zamime = AddProject.this.attached_file_name;
                    Database db = new Database(getActivity());
                    // When editing, the old entry is removed before insert, so an edit replaces
                    // the entry rather than adding a second one.
                    if(!AddProject.this.pid.trim().equals("")){
                        // basketId must be set together with pid, because it alone picks the row
                        // removed here.
                        db.deleteBasketItem(AddProject.this.basketId,1);
                    }
                    db.insert2Projects(p);
                    // Only a new entry gets the added-to-basket toast; an edit returns without
                    // one.
                    if(AddProject.this.pid.trim().equals(""))
                        Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.successfully_add_to_basket), Toast.LENGTH_SHORT).show();
                    // The fields and the attachment area return to their empty state.
                    p.clearItems(return_view,resIds,types);
                    View zamime_uploaded =return_view.findViewById(R.id.zamime_uploaded);
                    zamime_uploaded.setVisibility(View.INVISIBLE);
                    View zamime =return_view.findViewById(R.id.zamime);
                    zamime.setVisibility(View.VISIBLE);
                    // The basket badge is refreshed now and again inside the delayed task.
                    Home.updateBasketCount(getActivity());
                    Handler handler = new Handler();
                    // The task runs 50 ms later, after this click handler has finished. For an
                    // edit it also broadcasts com.arshehkar.updatebasket. The host is then cast to
                    // Home, so this fragment must be hosted by Home or the cast throws.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Home.updateBasketCount(getActivity());
                            Home.updateBasketCount(getActivity());
                            if(!AddProject.this.pid.trim().equals("")) {
                                Intent i = new Intent();
                                i.setAction("com.arshehkar.updatebasket");
                                getActivity().sendBroadcast(i);
                            }
                            ((Home)getActivity()).makeBack(null);
                        }
                    },50);
                }else{
                    Toast.makeText(getActivity(), MyString.getById(getActivity(), R.string.fill_all_fields), Toast.LENGTH_SHORT).show();

                }
                // The progress dialog is hidden on both the saved path and the incomplete-form
                // path.
                dialog.hide();

            }
        });
    }
}
