/*
 * Hosts the app's single screen: a drawer layout whose mainPanel container receives one fragment
 * per section, plus two slide-up modals, a confirmation overlay and a full-screen image viewer.
 * Handlers that take a View read that view's tag to pick a fragment, check isOpen so a visible
 * copy is not added twice, and push the new fragment on the back stack. onBackPressed unwinds the
 * open modal, then the image viewer, then the fragments. Static flags record which modal is
 * showing and static_home exposes the activity to other code. The basket badge, the language
 * switch and a Factors screen opened from notification extras are handled here as well.
 */
package com.belrotro.arshehkar.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Fragments.AboutUs;
import com.belrotro.arshehkar.Fragments.AddProject;
import com.belrotro.arshehkar.Fragments.ArticleDetail;
import com.belrotro.arshehkar.Fragments.Articles;
import com.belrotro.arshehkar.Fragments.Basket;
import com.belrotro.arshehkar.Fragments.Catalog;
import com.belrotro.arshehkar.Fragments.Certifications;
import com.belrotro.arshehkar.Fragments.Contact;
import com.belrotro.arshehkar.Fragments.Factors;
import com.belrotro.arshehkar.Fragments.Login;
import com.belrotro.arshehkar.Fragments.NewsDetail;
import com.belrotro.arshehkar.Fragments.NewsList;
import com.belrotro.arshehkar.Fragments.Partners;
import com.belrotro.arshehkar.Fragments.ProductCategories;
import com.belrotro.arshehkar.Fragments.ProductCategories2;
import com.belrotro.arshehkar.Fragments.ProductList;
import com.belrotro.arshehkar.Fragments.Profile;
import com.belrotro.arshehkar.Fragments.Projects;
import com.belrotro.arshehkar.Fragments.Register;
import com.belrotro.arshehkar.Fragments.Search;
import com.belrotro.arshehkar.Fragments.SearchContainer;
import com.belrotro.arshehkar.Fragments.Services;
import com.belrotro.arshehkar.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onCreate must run before any handler, because it assigns fm and looks up the two modal views
 * that later handlers move.
 */
public class Home extends AppCompatActivity {


    /**
     * Assigned in onCreate and static, so it keeps pointing at the most recently created Home even
     * after that activity finishes.
     */
    public static Home static_home;
    public RelativeLayout modal;
    private static Home home;
    /**
     * Static, so the flag is shared by every Home instance; prepareSwitchModal sets it back to
     * false whenever it runs, and onBackPressed reads it before anything else except the language
     * flag.
     */
    private static boolean modal_select_proforma_is_open = false;
    /**
     * Checked first in onBackPressed, so an open language modal is closed before the proforma
     * modal, the image viewer or any fragment.
     */
    private static boolean modal_select_lang_is_open = false;
    /**
     * Assigned in onCreate; the fragment transactions go through this manager, so they cannot run
     * before onCreate.
     */
    private FragmentManager fm;
    /**
     * An instance field, unlike the modal flags, so a recreated activity starts with the image
     * viewer treated as closed.
     */
    boolean fullScreenImageIsOpen = false;
    private static String cur_fragment = "home";
    /**
     * Last positive basket size seen by updateBasketCount. It is not reset when the basket
     * empties, so each later empty count shrinks the badge again.
     */
    private static int basketCount = 0;
    public RelativeLayout modal_lang;
    /**
     * The URL most recently passed to openFullSizeImage, which downloadFullScreenImage fetches; it
     * stays empty until an image has been opened.
     */
    private String last_image_for_download = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Asks for internet and external-storage access through Dexter. The result arrives in the
        // listener below, while onCreate carries on without waiting for it.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (!report.areAllPermissionsGranted()) {
                    // Calls this class's own onBackPressed. With the home fragment on top, that
                    // sends the user to the launcher instead of finishing the activity.
                    Home.this.onBackPressed();
                }
            }

            // The body is empty, so the token is neither continued nor cancelled when Dexter asks
            // for a rationale.
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();


        // Loads the Configuration fields before anything reads them, including OneSignalId on the
        // next line and hasNotify further down.
        Configuration.fillFileds(this);

        Log.d("Mostafa", Configuration.OneSignalId);



        // The layout must be set before prepareSwitchModal, prepareSwitchLAngModal and the basket
        // badge look up their views.
        setContentView(com.belrotro.arshehkar.R.layout.activity_home);

        static_home = this;
        home = this;

        fm = getSupportFragmentManager();

        // On a recreated activity this removes any restored fragment whose tag freeMemory lists.
        // The home fragment's tag is not in that list, so it stays.
        freeMemory();

        // The home fragment is added without a back-stack entry, so it stays at the bottom of the
        // panel. A recreated activity gets its fragments back and adds none.
        if (savedInstanceState == null)
            openHomeFragment(null);

        // Both modals start moved down by the screen height, out of view, and their open flags
        // start false.
        prepareSwitchModal();
        prepareSwitchLAngModal();

        Configuration.setupFireBase(this);

        Handler handler = new Handler();
        // Waits 100 ms, and updateBasketCount waits another 20 ms, so the badge is set about 120
        // ms after onCreate, once the layout is in place.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBasketCount(Home.this);
            }
        }, 100);


        // The flag is cleared before Factors is added, so this runs once per pending notification.
        // Factors is added without a back-stack entry, so back does not remove it as a single
        // step.
        if (Configuration.hasNotify) {


            Configuration.setHasNotify(Home.this, false);
            Factors fragment = new Factors();
            String fragmentTag = "com.belrotro.arshehkar.FACTORS";
            fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).disallowAddToBackStack().commit();
        }


        // Marks the app as in the foreground for the rest of the code that reads
        // Configuration.inApp.
        Configuration.inApp = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs when an intent reaches this already running activity. Only a notif_fragment extra
        // equal to "factors", after trimming, adds Factors; any other extra is ignored.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Log.d("notf","in main");
            String fr_name=extras.getString("notif_fragment");

            if (fr_name != null && fr_name.trim().equals("factors")){
                Factors fragment = new Factors();
                String fragmentTag = "com.belrotro.arshehkar.FACTORS";
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).disallowAddToBackStack().commit();

            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * getIntent() still returns the launching intent, because onNewIntent does not replace it.
     * When that intent carries "factors", the first resume opens Factors and drops the extra.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.d("notf","in main");
            String fr_name=extras.getString("notif_fragment");

            if (fr_name != null && fr_name.trim().equals("factors")){
                Factors fragment = new Factors();
                String fragmentTag = "com.belrotro.arshehkar.FACTORS";
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).disallowAddToBackStack().commit();
                // Removing the extra stops later resumes, such as a return from another app, from
                // adding another Factors.
                getIntent().removeExtra("notif_fragment");
            }
        }

    }

    /**
     * The view argument is ignored, so onCreate can pass null.
     */
    public void openHomeFragment(View v) {

        com.belrotro.arshehkar.Fragments.Home home_fragment = new com.belrotro.arshehkar.Fragments.Home();
        String fragmentTag = "com.belrotro.arshehkar.HOME";

        // Called only from onCreate on a fresh start, so one home fragment sits at the bottom of
        // mainPanel and onBackPressed treats it as the last screen.
        fm.beginTransaction().add(R.id.mainPanel, home_fragment, fragmentTag).disallowAddToBackStack().commit();

    }

    /**
     * Dispatches drawer items by numeric view tag. Tags 1 and 3 to 11 open sections, 2 opens the
     * proforma modal, and 21 and 22 are choices inside that modal. A tag that is not a number
     * makes parseInt throw NumberFormatException.
     */
    public void openFragment(View v) {
        // Removes the listed section fragments before the new one is added. The removals are
        // committed, not run at once.
        freeMemory();
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.MainView);
        // Closes the drawer so the chosen section is not hidden behind it.
        mDrawer.closeDrawers();

        int tag = Integer.parseInt(v.getTag().toString());

        if (tag == 1) {
            ProductCategories fragment = new ProductCategories();
            String fragmentTag = "com.belrotro.arshehkarPRODUCTCATEGORIES";

            // Skips adding when a visible copy already exists. Each add goes on the back stack, so
            // back pops it.
            if (!isOpen("com.belrotro.arshehkarPRODUCTCATEGORIES"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();

        } else if (tag == 2) {

            // The flag is set so that onBackPressed hides the modal before touching any fragment.
            modal_select_proforma_is_open = true;

            // A zero-length animation to translationY 0 moves the modal instantly from below the
            // screen into view.
            modal.animate().setDuration(0).
                    translationY(0).start();
        } else if (tag == 3) {
            AboutUs fragment = new AboutUs();
            String fragmentTag = "com.belrotro.arshehkar.ABOUTUS";
            if (!isOpen("com.belrotro.arshehkar.ABOUTUS"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 4) {
            Services fragment = new Services();
            String fragmentTag = "com.belrotro.arshehkar.SERVICES";
            if (!isOpen("com.belrotro.arshehkar.SERVICES"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 5) {
            Projects fragment = new Projects();
            String fragmentTag = "com.belrotro.arshehkar.PROJECTS";
            if (!isOpen("com.belrotro.arshehkar.PROJECTS"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 6) {
            Articles fragment = new Articles();
            String fragmentTag = "com.belrotro.arshehkar.ARTICLES";
            if (!isOpen("com.belrotro.arshehkar.ARTICLES"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 7) {
            Catalog fragment = new Catalog();
            String fragmentTag = "com.belrotro.arshehkar.CATALOG";
            if (!isOpen("com.belrotro.arshehkar.CATALOG"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 8) {
            NewsList fragment = new NewsList();
            String fragmentTag = "com.belrotro.arshehkar.NEWSLIST";
            if (!isOpen("com.belrotro.arshehkar.NEWSLIST"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 9) {
            Partners fragment = new Partners();
            String fragmentTag = "com.belrotro.arshehkar.PARTNERS";
            if (!isOpen("com.belrotro.arshehkar.PARTNERS"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 10) {
            Certifications fragment = new Certifications();
            String fragmentTag = "com.belrotro.arshehkar.CERT";
            if (!isOpen("com.belrotro.arshehkar.CERT"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 11) {
            Contact fragment = new Contact();
            String fragmentTag = "com.belrotro.arshehkar.CONTACT";
            if (!isOpen("com.belrotro.arshehkar.CONTACT"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 21) {

            // The choice comes from inside the proforma modal, so the modal is moved back
            // off-screen before ProductCategories2 opens.
            closeModal();

            ProductCategories2 fragment = new ProductCategories2();
            String fragmentTag = "com.belrotro.arshehkarPRODUCTCATEGORIES2";

            if (!isOpen("com.belrotro.arshehkarPRODUCTCATEGORIES2"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else if (tag == 22) {
            // Same as tag 21: the modal closes first, then AddProject opens.
            closeModal();
            AddProject fragment = new AddProject();
            String fragmentTag = "com.belrotro.arshehkar.ADDPROJECT";
            if (!isOpen("com.belrotro.arshehkar.ADDPROJECT"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        }


    }


    /**
     * The view's numeric tag becomes the "tag" argument of NewsDetail. It is parsed only when no
     * visible NewsDetail exists.
     */
    public void showNewsDetail(View view) {
        NewsDetail fragment = new NewsDetail();
        String fragmentTag = "com.belrotro.arshehkar.NEWSDETAIL";
        if (!isOpen("com.belrotro.arshehkar.NEWSDETAIL")) {
            int tag = Integer.parseInt(view.getTag().toString());
            Bundle bundle = new Bundle();
            bundle.putInt("tag", tag);
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        }
    }


    /**
     * The tag is parsed before the isOpen check, so a non-numeric tag throws even when an
     * ArticleDetail is already showing.
     */
    public void showArticleDetail(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        ArticleDetail fragment = new ArticleDetail();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);

        if (!isOpen("com.belrotro.arshehkar.ARTICLEDETAIL")) {
            String fragmentTag = "com.belrotro.arshehkar.ARTICLEDETAIL";
            fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        }
    }


    /**
     * The body is empty; a click routed here does nothing.
     */
    public void ToggleCatsCombo(View v) {
    }


    public void OpenCatalog(View v) {

    }


    /**
     * Passes the view's numeric tag to ProductList as "tag". Nothing is added when a visible list
     * already exists.
     */
    public void showProductsList(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        ProductList fragment = new ProductList();

        if (!isOpen("com.belrotro.arshehkarProductList")) {
            Bundle bundle = new Bundle();
            bundle.putInt("tag", tag);
            fragment.setArguments(bundle);
            String fragmentTag = "com.belrotro.arshehkarProductList";
            fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        }
    }


    /**
     * Refreshes Configuration first, because State decides the route. It closes the right-hand
     * drawer, then shows the confirmation overlay for State 0, Factors for State 1, and Login for
     * any other value.
     */
    public void openDrawerBtn(View v) {
        Configuration.fillFileds(this);
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.MainView);
        mDrawer.closeDrawer(Gravity.RIGHT);

        Log.d("Mostafa", "State:" + Configuration.State);

        if (Configuration.State == 0) {
            openConfirm();
        } else if (Configuration.State == 1) {
            Factors fragment = new Factors();
            String fragmentTag = "com.belrotro.arshehkar.FACTORS";
            if (!isOpen("com.belrotro.arshehkar.FACTORS"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        } else {
            Login fragment = new Login();
            String fragmentTag = "com.belrotro.arshehkar.LOGIN";
            if (!isOpen("com.belrotro.arshehkar.LOGIN"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
        }

    }

    /**
     * Handles the footer by view tag. 1 restarts this activity, 2 opens the profile route, 3 opens
     * the language modal, 4 opens the basket and 5 opens Factors. Any other number does nothing.
     */
    public void openFooterButtons(View v) {

        int tag = Integer.parseInt(v.getTag().toString());

        if (tag == 1) {
            // finish followed by startActivity with the same intent rebuilds the screen from
            // onCreate.
            finish();
            startActivity(getIntent());
        } else if (tag == 2) {
            Configuration.fillFileds(this);
            DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.MainView);
            mDrawer.closeDrawer(Gravity.RIGHT);

            Log.d("Mostafa", "State:" + Configuration.State);

            // Follows the same State routing as openDrawerBtn, except that State 1 opens Profile
            // instead of Factors.
            if (Configuration.State == 0) {
                openConfirm();
            } else if (Configuration.State == 1) {
                Profile fragment = new Profile();
                String fragmentTag = "com.belrotro.arshehkar.PROFILE";
                if (!isOpen("com.belrotro.arshehkar.PROFILE"))
                    fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
            } else {
                Login fragment = new Login();
                String fragmentTag = "com.belrotro.arshehkar.LOGIN";
                if (!isOpen("com.belrotro.arshehkar.LOGIN"))
                    fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
            }


        } else if (tag == 4) {

            freeMemory();
            try {
                // Looks up a basket fragment by tag and creates a new one when none is found.
                Basket fragment = ((Basket) fm.findFragmentByTag("com.belrotro.arshehkar.BASKET"));
                if (fragment == null) {
                    fragment = new Basket();
                }

                if (!fragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Unlike the other sections, the basket replaces what is in mainPanel. It is
                    // still on the back stack, so back restores the earlier fragments.
                    transaction.replace(R.id.mainPanel, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            } catch (Exception ignored) {
            }
        } else if (tag == 5) {

            DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.MainView);
            mDrawer.closeDrawer(Gravity.RIGHT);

            Factors fragment = new Factors();
            String fragmentTag = "com.belrotro.arshehkar.FACTORS";

            if (!isOpen("com.belrotro.arshehkar.FACTORS"))
                fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();

        } else if (tag == 3) {
            // Opens the language modal instantly; onBackPressed or a tap on the modal closes it.
            modal_select_lang_is_open = true;
            modal_lang.animate().setDuration(0).
                    translationY(0).start();

        }

    }


    /**
     * Adds Register without an isOpen check, so each call pushes another copy onto the back stack.
     */
    public void openRegiter(View v) {
        Register fragment = new Register();
        String fragmentTag = "com.belrotro.arshehkar.REGISTER";
        fm.beginTransaction().add(R.id.mainPanel, fragment, fragmentTag).addToBackStack(null).commit();
    }


    /**
     * The drawer opens from the right, matching the Gravity.RIGHT used by the close calls.
     */
    public void openDrawer(View v) {
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.MainView);
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    /**
     * Handles back in a fixed order: language modal, proforma modal, full-screen image, then
     * fragments. Each step consumes the press, so one press closes only one layer.
     */
    public void onBackPressed() {

        // The screen height is how far a modal must move down to leave the view, for example 1920
        // pixels on a 1080x1920 display.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int height = size.y;

        if (modal_select_lang_is_open) {
            modal_select_lang_is_open = false;
            modal_lang.animate().setDuration(0).
                    translationY(height).start();
        } else if (modal_select_proforma_is_open) {
            modal_select_proforma_is_open = false;

            modal.animate().setDuration(0).
                    translationY(height).start();
        } else if (fullScreenImageIsOpen) {
            hideFullScreenImage(null);
        } else {
            // findFragmentById returns the fragment added to mainPanel most recently, so the home
            // fragment is on top only when no section is stacked above it.
            Fragment f = fm.findFragmentById(R.id.mainPanel);

            if (f instanceof com.belrotro.arshehkar.Fragments.Home) {
                // Sends the user to the launcher and keeps the activity alive instead of popping
                // the home fragment and leaving mainPanel empty.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }

    }


    /**
     * Calls the superclass directly and skips the modal and home-fragment checks, so it always
     * pops the back stack or finishes.
     */
    public void makeBack(View v) {
        super.onBackPressed();
    }

    /**
     * When Factors is visible it is reloaded through Factors.loadFactors before the back stack is
     * popped. Failures are ignored, so the pop still happens, and the progress dialog is hidden
     * afterwards when one is given.
     */
    public void makeBack(View v, ACProgressFlower dialog) {
        try {
            Factors myFragment = (Factors) getSupportFragmentManager().findFragmentByTag("com.belrotro.arshehkar.FACTORS");
            if (myFragment != null && myFragment.isVisible()) {
                Factors.loadFactors(this, true);
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
        if (dialog!=null)
            dialog.hide();
    }


    /**
     * Two superclass back presses pop two entries, for example Register together with the screen
     * it was opened from.
     */
    public void makeRegBack() {
        super.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Moves the proforma modal off-screen and marks it closed. A tap anywhere on the modal view
     * closes it the same way.
     */
    public void prepareSwitchModal() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The height is captured once and reused by the click listener. A later change in screen
        // size still uses this value.
        final int height = size.y;

        modal = (RelativeLayout) findViewById(R.id.modal_switch_pishfactor);

        modal.animate().setDuration(0).
                translationY(height).start();
        modal_select_proforma_is_open = false;


        modal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modal_select_proforma_is_open = false;
                modal.animate().setDuration(0).
                        translationY(height).start();
            }
        });


    }


    /**
     * Sets up the language modal just as prepareSwitchModal sets up the proforma modal, using its
     * own flag and view.
     */
    public void prepareSwitchLAngModal() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int height = size.y;

        modal_lang = (RelativeLayout) findViewById(R.id.modal_switch_lang);

        modal_lang.animate().setDuration(0).
                translationY(height).start();
        modal_select_lang_is_open = false;


        modal_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modal_select_lang_is_open = false;
                modal_lang.animate().setDuration(0).
                        translationY(height).start();
            }
        });


    }

    /**
     * Hides the proforma modal by moving it down by the current screen height and clears its flag.
     * The modal field must already be set by prepareSwitchModal.
     */
    public void closeModal() {
        modal_select_proforma_is_open = false;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int height = size.y;
        modal.animate().setDuration(0).
                translationY(height).start();
    }


    /**
     * Removes each listed fragment that can be found by tag, each in its own commit. HOME, SEARCH,
     * SEARCHCONTAINER and the untagged basket are not listed, so they survive. Back-stack entries
     * are left in place.
     */
    public void freeMemory() {
        String[] tags = {
                "com.belrotro.arshehkar.ABOUTUS",
                "com.belrotro.arshehkar.ADDPROJECT",
                "com.belrotro.arshehkar.ARTICLEDETAIL",
                "com.belrotro.arshehkar.ARTICLES",
                "com.belrotro.arshehkar.CATALOG",
                "com.belrotro.arshehkar.CERT",
                "com.belrotro.arshehkar.CONTACT",
                "com.belrotro.arshehkar.FACTORS",
                "com.belrotro.arshehkar.NEWSDETAIL",
                "com.belrotro.arshehkar.NEWSLIST",
                "com.belrotro.arshehkar.PARTNERS",
                "com.belrotro.arshehkarPRODUCTCATEGORIES",
                "com.belrotro.arshehkarPRODUCTCATEGORIES2",
                "com.belrotro.arshehkarProductDetail",
                "com.belrotro.arshehkarProductList",
                "com.belrotro.arshehkarProductList",
                "com.belrotro.arshehkar.PROFILE",
                "com.belrotro.arshehkar.PROJECTS",
                "com.belrotro.arshehkar.SERVICES",
                "com.belrotro.arshehkar.LOGIN",
                "com.belrotro.arshehkar.PROFILE",
                "com.belrotro.arshehkar.REGISTER"
        };

        for (int i = 0; i < tags.length; ++i) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }

        }

    }

    /**
     * Posts the work 20 ms later on a Handler of the calling thread, so the caller must have a
     * Looper, and the activity must have inflated basket_count_circle by then.
     */
    public static void updateBasketCount(final Activity activity) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Database db = new Database(activity);
                // Opens a Database on each call and counts the basket rows.
                int num = db.getBasket().size();

                if (num > 0) {
                    View circle = activity.findViewById(com.belrotro.arshehkar.R.id.basket_count_circle);
                    TextView cnt = (TextView) circle.findViewById(R.id.basket_num);

                    // Counts up to nine are shown as they are; 12, for example, is shown as "+9".
                    if (num <= 9) {
                        cnt.setText(num + "");
                    } else {
                        cnt.setText("+9");
                    }

                    if (num > 0) {
                        // First snaps the badge to invisible and zero scale, and shifts it 20 px
                        // along x, then restores alpha and scale. The 20 px shift is kept.
                        circle.animate().alpha(0).translationX(20).setDuration(0).scaleX(0).scaleY(0).start();
                    }

                    Log.d("Mostafa", "Basket " + num + "");
                    circle.animate().setDuration(0).alpha(1).scaleX(1).scaleY(1).start();
                    basketCount = num;
                } else if (basketCount > 0) {
                    View circle = activity.findViewById(com.belrotro.arshehkar.R.id.basket_count_circle);
                    circle.animate().setDuration(0).scaleX(0).scaleY(0).start();
                }
            }
        }, 20);

    }


    /**
     * Adds the search fragment under the SEARCH tag, which makeSearch later uses to remove it.
     */
    public void openSearch(View v) {

        if (!isOpen("com.belrotro.arshehkarSEARCH")) {

            Search fragment = new Search();
            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarSEARCH").addToBackStack(null).commit();
        }

    }

    /**
     * Calls the superclass back press, so an open modal does not take this press.
     */
    public void hideSearch(View v) {
        super.onBackPressed();
    }

    /**
     * Maps the view tag "1" to products, "2" to news and "3" to articles. Any other tag leaves
     * "type" unset in the bundle.
     */
    public void makeSearch(View v) {

        String tag = v.getTag().toString().trim();

        SearchContainer fragment = new SearchContainer();
        Bundle bundle = new Bundle();
        if (tag.equals("1")) {
            bundle.putString("type", "products");
        } else if (tag.equals("2")) {
            bundle.putString("type", "news");
        } else if (tag.equals("3")) {
            bundle.putString("type", "articles");
        }

        EditText item_Txt = (EditText) findViewById(R.id.search_txt);

        // Text made only of spaces counts as empty; the search screen stays for another try.
        if (item_Txt.getText().toString().trim().equals("")) {
            Toast.makeText(this, com.belrotro.arshehkar.Classes.MyString.getById(this, com.belrotro.arshehkar.R.string.fill_search_txt), Toast.LENGTH_SHORT).show();
        } else {
            // The SEARCH fragment must still exist here. remove with a null fragment would throw.
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag("com.belrotro.arshehkarSEARCH")).commit();

            bundle.putString("item", item_Txt.getText().toString().trim());
            fragment.setArguments(bundle);
            // The results are pushed under SEARCHCONTAINER with the trimmed text as "item".
            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarSEARCHCONTAINER").addToBackStack(null).commit();

        }

    }

    /**
     * True only when a fragment with this tag exists and is visible. A fragment that is hidden,
     * detached or not yet added counts as closed.
     */
    public boolean isOpen(String tag) {

        Fragment myFragment = getSupportFragmentManager().findFragmentByTag(tag);
        return myFragment != null && myFragment.isVisible();

    }


    /**
     * A view tag of "1" selects English; any other tag selects Persian. The choice is saved
     * through Configuration and applied to the base resources. The activity then restarts so its
     * layouts are inflated again under the new locale.
     */
    public void changeLang(View v) {

        String lang = v.getTag().toString();

        if (lang.trim().equals("1")) {
            Configuration.setLang(this, "en");
            Configuration.Lang = "en";

            String languageToUse = "en";
            Locale locale = new Locale(languageToUse);
            Locale.setDefault(locale);
            android.content.res.Configuration config = getBaseContext().getResources().getConfiguration();
            config.setLocale(locale);
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        } else {
            Configuration.setLang(this, "fa");
            Configuration.Lang = "fa";

            String languageToUse = "fa";
            Locale locale = new Locale(languageToUse);
            Locale.setDefault(locale);
            android.content.res.Configuration config = getBaseContext().getResources().getConfiguration();
            config.setLocale(locale);
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        finish();
        startActivity(getIntent());
    }

    /**
     * Shows the confirmation overlay, which hideConfirm makes invisible again without removing it
     * from the layout.
     */
    public void openConfirm() {

        findViewById(R.id.confirmation).setVisibility(View.VISIBLE);

    }

    public void hideConfirm() {

        findViewById(R.id.confirmation).setVisibility(View.INVISIBLE);

    }

    public void hideConfirm(View v) {

        hideConfirm();

    }

    /**
     * Opens an SMS composer with a fixed address and the body "1". The SMS is not sent from here.
     */
    public void sendConfirmation(View v) {

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", "+980000000000");
        smsIntent.putExtra("sms_body", "1");

        startActivity(smsIntent);
    }


    /**
     * The reset is handed to HtmlLoader.makeResetActivation.
     */
    public void resetConfirmation(View v) {
        HtmlLoader l = new HtmlLoader();
        l.makeResetActivation(this);
    }


    /**
     * Picks the viewer by the text after the last dot. "photo.JPG " trims and lowercases to "jpg"
     * and opens in the overlay, while "file.pdf" gives "pdf" and is handed to ACTION_VIEW. A URL
     * with no dot is compared as a whole and goes to ACTION_VIEW.
     */
    public void openFullSizeImage(String u) {
        last_image_for_download = u;

        String filename = u;
        String[] filenameArray = filename.split("\\.");
        String extension = filenameArray[filenameArray.length - 1];
        extension = extension.trim().toLowerCase();
        if (!extension.equals("jpg") && !extension.equals("png") && !extension.equals("bmp") && !extension.equals("jpeg")) {

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(u));
            startActivity(intent);

        } else {
            // Set only for the overlay; a file opened in another app leaves back handling as it is.
            fullScreenImageIsOpen = true;

            RelativeLayout factor_view = (RelativeLayout) findViewById(R.id.factor_view);

            factor_view.setVisibility(View.VISIBLE);

            ImageView img = (ImageView) factor_view.findViewById(R.id.factor_img);

            AQuery aq = new AQuery(this);

            // The image is requested twice; the second call shows the progress view and passes
            // false for both cache flags.
            aq.id(img).image(u);

            aq.id(img).progress(R.id.progress).image(u, false, false);

        }
    }


    /**
     * Saves to Arshehkar/<epoch seconds>.jpg under external storage, for example
     * Arshehkar/1500000000.jpg. Two downloads in the same second get the same name, and the
     * extension is .jpg whatever the source type.
     */
    public void downloadFullScreenImage(View view) {
        AQuery aq = new AQuery(this);

        long seconds = System.currentTimeMillis() / 1000L;

        File ext = Environment.getExternalStorageDirectory();
        File target = new File(ext, "Arshehkar/" + seconds + ".jpg");

        aq.progress(R.id.progress).download(last_image_for_download, target, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                // The toast is shown once the download has written the file.
                if (file != null)
                    Toast.makeText(Home.this, com.belrotro.arshehkar.Classes.MyString.getById(Home.this, com.belrotro.arshehkar.R.string.too_galery_zakhire_shod), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Clears the flag so that the next back press goes to the fragments, and makes the overlay
     * invisible. The view argument is unused, so onBackPressed passes null.
     */
    public void hideFullScreenImage(View view) {

        fullScreenImageIsOpen = false;
        ((RelativeLayout) findViewById(R.id.factor_view)).setVisibility(View.INVISIBLE);

    }


}
