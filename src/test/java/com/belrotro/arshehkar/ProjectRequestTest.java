/*
 * Drives the add-project request form end to end against the test server. setUp writes a folder, a
 * PDF, a text file, a PNG inside the folder and an empty zip to external storage, and only then
 * launches the app. openPicker taps the attachment box and pulls the picker's ListView out of its
 * dialog, rows reads its labels, and attach selects one row, confirms it and waits for the upload
 * to end. storedProject reads back the single basket entry. The tests cover a saved request with
 * an upload, blank required fields, a refused or removed attachment, and the picker's permission
 * and folder browsing.
 */
package com.belrotro.arshehkar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.ProjectItem;
import com.belrotro.arshehkar.Fragments.AddProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import easyfilepickerdialog.kingfisher.com.library.view.FilePickerDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectRequestTest {
    /**
     * Expected root listing of the picker: the parent entry, the folder with a trailing slash,
     * then the offered files; notes.txt, which setUp also writes, must not appear.
     */
    private static final List<String> TOP = List.of("..", "docs/", "empty.zip", "plan.pdf");
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // The files go under the emulated external storage root, which is where the picker's root
        // listing is read from in these tests.
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "docs").mkdirs();
        Files.write(new File(storage, "plan.pdf").toPath(), "%PDF-1.4 plan".getBytes());
        // Written only so the listing assertion can show that this file type is left out.
        Files.write(new File(storage, "notes.txt").toPath(), "not offered".getBytes());
        Files.write(new File(storage, "docs/room.png").toPath(), new byte[]{1, 2, 3});
        // A zero-byte file; the refused-upload test expects uploading it to end in the upload
        // error toast.
        new File(storage, "empty.zip").createNewFile();
        // Launched after the files exist, so the first picker listing already sees them.
        run.launch();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Returns the first FilePickerDialogFragment among Home's fragments, or null when none is
     * attached; the permission test relies on the null to show that a denial closed the picker.
     */
    private FilePickerDialogFragment picker() {
        for (Fragment f : run.home.getSupportFragmentManager().getFragments())
            if (f instanceof FilePickerDialogFragment) return (FilePickerDialogFragment) f;
        return null;
    }

    /** Taps the attachment box: the picker opens; its list. */
    private ListView openPicker(View form) {
        form.findViewById(R.id.zamime).performClick();
        // Gives the picker time to be attached before its dialog is read.
        run.settle(200);
        // Assumes the dialog's custom container holds the list as its first child; if no picker is
        // showing, picker() is null and this throws.
        return (ListView) ((ViewGroup) picker().getDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return out;
    }

    /** Picks the named file and taps OK: the upload starts. */
    private void attach(View form, String name) {
        ListView list = openPicker(form);
        // The name must be in the current listing; otherwise indexOf gives -1 and no valid row is
        // clicked.
        list.performItemClick(null, rows(list).indexOf(name), 0);
        ((AlertDialog) picker().getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns once the uploading indicator is gone, whether the upload succeeded or failed, so
        // callers check the outcome themselves.
        run.waitUntil(() -> form.findViewById(R.id.zamime_uploading).getVisibility() != View.VISIBLE);
    }

    private ProjectItem storedProject() {
        Database db = new Database(run.home);
        // Fails unless exactly one request is in the basket, so this is only called after a single
        // save.
        assertEquals(1, db.getBasket().size());
        // The project is looked up by its pid turned into a string through concatenation.
        return db.getProjectItems("" + db.getBasket().get(0).pid);
    }

    /** The system's answer to the picker's permission request, delivered as Android delivers it. */
    private void answerReadPermission(int result) {
        String[] asked = shadowOf(run.home).getLastRequestedPermission().requestedPermissions;
        // The picker must have asked for exactly one permission, the storage read.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked));
        // The names and results arrays pair up by index, so one result is sent for the one name
        // asked.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Dispatching under the platform's requestPermissions key makes the activity route the
        // answer to its permission callback, as it would on a device.
        shadowOf(run.home).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(run.home).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
        run.settle(100);
    }

    @Test
    public void requestWithAnUploadedAttachmentIsSavedToTheBasket() {
        View form = Steps.openProjectForm(run);
        assertTrue(run.top() instanceof AddProject);
        // Each pair is a spinner view id and the string array it should show; the loop checks that
        // every spinner offers exactly its array's items.
        int[][] spinners = {{R.id.mored_masraf, R.array.mored_masraf}, {R.id.no_ayegh, R.array.no_ayegh},
                {R.id.ayegh_kaf, R.array.ayegh_kaf}, {R.id.no_pishfactor, R.array.no_pishfaktor}, {R.id.brand_dastgahha, R.array.brand_dastgah}};
        for (int[] s : spinners)
            assertEquals(run.home.getResources().getStringArray(s[1]).length, ((Spinner) form.findViewById(s[0])).getCount());
        ((Spinner) form.findViewById(R.id.no_ayegh)).setSelection(1);
        Steps.fillRequired(form, "Cold room A");

        attach(form, "plan.pdf");
        assertEquals(View.VISIBLE, form.findViewById(R.id.zamime_uploaded).getVisibility());
        assertEquals("plan.pdf", ((TextView) form.findViewById(R.id.zamime_name)).getText().toString());
        // The server keeps the upload under a name of its own; that name, not plan.pdf, is what
        // the saved request must hold.
        String stored = run.server.uploadNames().get(0);
        // The stored bytes must equal what setUp wrote, which shows the file was uploaded
        // unchanged.
        assertEquals("%PDF-1.4 plan", new String(run.server.upload(stored)));

        form.findViewById(R.id.reg).performClick();
        run.settle(400);
        assertEquals(Steps.string(run, R.string.successfully_add_to_basket), Steps.toast());
        assertTrue(run.top() instanceof com.belrotro.arshehkar.Fragments.Home);
        // The basket badge on Home counts the one saved request.
        assertEquals("1", ((TextView) run.home.findViewById(R.id.basket_num)).getText().toString());
        ProjectItem p = storedProject();
        // Saved text fields keep spaces encoded as '+', so "Cold room A" is stored as
        // "Cold+room+A".
        assertEquals("Cold+room+A", p.mahsool);
        assertEquals("Polystyrene+panel", p.no_ayegh);
        assertEquals(stored, p.zamime);
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        View form = Steps.openProjectForm(run);
        // For each required field, all fields are filled again and only that one is blanked, so
        // each refusal is caused by that field alone.
        for (String name : Steps.REQUIRED) {
            Steps.fillRequired(form, "Cold room A");
            ((TextView) form.findViewById(run.home.getResources().getIdentifier(name, "id", run.home.getPackageName()))).setText(" ");
            form.findViewById(R.id.reg).performClick();
            run.settle(100);
            // The field name is the assertion message, so a failure names the field that was
            // accepted.
            assertEquals(name, Steps.string(run, R.string.fill_all_fields), Steps.toast());
        }
        assertTrue(run.top() instanceof AddProject);
        // No refused attempt may reach the basket.
        assertEquals(0, new Database(run.home).getBasket().size());
    }

    @Test
    public void refusedUploadShowsTheErrorAndARemovedAttachmentIsNotSaved() {
        View form = Steps.openProjectForm(run);
        Steps.fillRequired(form, "Cold room B");
        attach(form, "empty.zip");
        assertEquals(Steps.string(run, R.string.upload_error), Steps.toast());
        // After the failed upload the attachment box is offered again and saving is still
        // possible.
        assertTrue(form.findViewById(R.id.zamime).getVisibility() == View.VISIBLE && form.findViewById(R.id.reg).isEnabled());

        attach(form, "plan.pdf");
        form.findViewById(R.id.remove_attachment).performClick();
        // Removing a finished upload brings the attachment box back.
        assertEquals(View.VISIBLE, form.findViewById(R.id.zamime).getVisibility());
        form.findViewById(R.id.reg).performClick();
        run.settle(400);
        // A removed attachment is saved as an empty string, not as the earlier upload's name.
        assertEquals("", storedProject().zamime);
    }

    @Test
    public void pickerBrowsesSupportedFilesAfterAskingForTheReadPermission() {
        View form = Steps.openProjectForm(run);
        // Denied at application level first, so opening the picker must trigger a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openPicker(form);
        answerReadPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission to read storage was denied", Steps.toast());
        // After a denial no picker fragment is left attached.
        assertNull(picker());

        ListView list = openPicker(form);
        // While the permission is still denied the picker opens with an empty list.
        assertEquals(0, list.getAdapter().getCount());
        // The permission is granted in the shadow application as well as answered, so the picker's
        // later storage reads succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answerReadPermission(PackageManager.PERMISSION_GRANTED);
        // The same list object fills in place once the grant arrives.
        assertEquals(TOP, rows(list));
        // Position 1 is "docs/"; clicking it replaces the rows with that folder's contents, led by
        // the parent entry.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("..", "room.png"), rows(list));
        // Position 0 is ".." and returns to the root listing.
        list.performItemClick(null, 0, 0);
        assertEquals(TOP, rows(list));
    }
}
