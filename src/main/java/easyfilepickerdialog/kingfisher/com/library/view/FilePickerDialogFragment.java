// Part of the file-picker library easyfilepickerdialog.kingfisher.com.library, which no registry serves,
// so the app carries it in its sources.
package easyfilepickerdialog.kingfisher.com.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import easyfilepickerdialog.kingfisher.com.library.model.DialogConfig;
import easyfilepickerdialog.kingfisher.com.library.model.SupportFile;

/**
 * Browses folders from the config's initial directory. The list holds ".." (up, while the parent
 * is readable), the sub-folders and the files with a supported extension; hidden entries are
 * left out. Tapping a folder opens it, tapping a file selects it (one at a time unless multiple
 * selection is on), and with folder selection on a long press selects a folder. OK hands the
 * chosen entries to the listener; with nothing chosen the listener is not called.
 *
 * The listener is not kept across recreation (e.g. rotation), the config and folder are.
 */
public class FilePickerDialogFragment extends DialogFragment {

    /**
     * Receives the chosen entries from OK. The list is a new ArrayList built from the selection
     * set, in the order the entries were chosen.
     */
    public interface OnFilesSelectedListener {
        void onFileSelected(List<File> files);
    }

    /**
     * Key under which Builder.build stores the config in the arguments bundle and onCreateDialog
     * reads it back; STATE_FOLDER is the key for the listed folder in saved state.
     */
    private static final String ARG_CONFIG = "config";
    private static final String STATE_FOLDER = "folder";

    /**
     * Set in onCreateDialog and read by toggle, supportFileFor and the adapter, so none of them
     * may run before that.
     */
    private DialogConfig config;
    private OnFilesSelectedListener listener;
    /**
     * The folder now listed. It is null until the first loadFolder, and only it is written to
     * saved state.
     */
    private File folder;
    /** Where ".." leads, or null when there is no readable parent. */
    private File parent;
    /**
     * The filtered, sorted children of folder, without the ".." row. Adapter positions are shifted
     * by one whenever parent is non-null.
     */
    private final List<File> entries = new ArrayList<>();
    /**
     * Insertion-ordered set, so a second toggle of the same File removes it instead of adding a
     * duplicate. loadFolder never clears it, so in multiple mode choices made in different folders
     * add up.
     */
    private final Set<File> selected = new LinkedHashSet<>();
    private EntryAdapter adapter;
    /**
     * Kept so that loadFolder can retitle the dialog with each new path.
     */
    private AlertDialog dialog;

    public FilePickerDialogFragment() {
    }

    /**
     * Picks the config and start path, builds the list with its tap handlers and the OK/Cancel
     * dialog, then starts the first listing and returns the dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the Builder defaults apply: start at "/", single selection, no folder
        // selection and no supported files, so only folders get listed.
        config = args != null && args.getSerializable(ARG_CONFIG) != null
                ? (DialogConfig) args.getSerializable(ARG_CONFIG)
                : new DialogConfig.Builder().build();
        // A saved folder wins over the initial directory, so a recreated dialog reopens where the
        // user was.
        String path = savedInstanceState != null && savedInstanceState.getString(STATE_FOLDER) != null
                ? savedInstanceState.getString(STATE_FOLDER)
                : config.getInitialDirectory();

        adapter = new EntryAdapter();
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                File entry = adapter.getItem(position);
                // The ".." row resolves to parent, so loading its absolute path goes up one level.
                // Folders always open on a tap, even with folder selection on; choosing a folder
                // needs a long press.
                if (adapter.isUp(position) || entry.isDirectory()) {
                    loadFolder(entry.getAbsolutePath());
                } else {
                    toggle(entry);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
                File entry = adapter.getItem(position);
                // Returns false for "..", for files and when folder selection is off, so the long
                // press is not consumed.
                if (adapter.isUp(position) || !entry.isDirectory() || !config.isFolderSelect()) {
                    return false;
                }
                toggle(entry);
                return true;
            }
        });

        // A title is set now so that the dialog keeps a title view for the current path.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(path)
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // With no listener or nothing chosen, OK only closes the dialog.
                        if (listener != null && !selected.isEmpty()) {
                            listener.onFileSelected(new ArrayList<>(selected));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The first listing goes through the permissions dispatcher, not loadFolder directly.
        // loadFolder checks dialog and adapter for null, so it works whether it runs now or later.
        FilePickerDialogFragmentPermissionsDispatcher.loadFolderWithCheck(this, path);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // folder is still null if no listing has happened yet; a recreated dialog then starts
        // again from the initial directory.
        if (folder != null) {
            outState.putString(STATE_FOLDER, folder.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to the dispatcher, which resumes the pending folder load.
        FilePickerDialogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Lists the folder at path. An unreadable folder gives an empty list. */
    public void loadFolder(String path) {
        // Rebuilds entries for path. listFiles returns null for a missing or unreadable folder,
        // which leaves the list empty. Hidden entries are dropped, folders are kept, and files
        // stay only if a supported extension matches. With ".pdf" supported, "Report.PDF" stays,
        // "notes.txt" is dropped and ".cache" is hidden.
        folder = new File(path);
        File up = folder.getParentFile();
        // At "/" getParentFile is null, and an unreadable parent is treated the same, so no ".."
        // row appears.
        parent = up != null && up.canRead() ? up : null;
        entries.clear();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.isHidden() && (child.isDirectory() || supportFileFor(child) != null)) {
                    entries.add(child);
                }
            }
        }
        // Folders first, then by name.
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files. Within each group names compare case-insensitively,
                // so "apple/" comes before "Banana/".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        if (dialog != null) {
            dialog.setTitle(folder.getAbsolutePath());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Called when storage access is refused: tells the user and closes the picker. */
    public void onPermissionDenied() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Permission to read storage was denied", Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
    }

    /**
     * remove succeeds for an entry already chosen, which deselects it. Otherwise single mode first
     * clears everything, so with a.pdf chosen, tapping b.pdf leaves only b.pdf, and tapping b.pdf
     * again leaves nothing.
     */
    private void toggle(File entry) {
        if (!selected.remove(entry)) {
            if (!config.isMultipleSelect()) {
                selected.clear();
            }
            selected.add(entry);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The first matching SupportFile in config order wins, and its icon is used. With ".gz" listed
     * before ".tar.gz", "x.tar.gz" gets the ".gz" entry.
     */
    private SupportFile supportFileFor(File file) {
        for (SupportFile supportFile : config.getSupportFiles()) {
            if (supportFile.matches(file.getName())) {
                return supportFile;
            }
        }
        return null;
    }

    private class EntryAdapter extends BaseAdapter {

        /**
         * Two row kinds. The list recycles a row only into a position of the same type, so the
         * casts in getView always meet the layout they inflated.
         */
        private static final int TYPE_CHECKABLE = 0;
        private static final int TYPE_PLAIN = 1;

        boolean isUp(int position) {
            return parent != null && position == 0;
        }

        @Override
        public int getCount() {
            // With a readable parent and 3 entries there are 4 rows; getItem(2) is then
            // entries.get(1).
            return entries.size() + (parent != null ? 1 : 0);
        }

        @Override
        public File getItem(int position) {
            return isUp(position) ? parent : entries.get(position - (parent != null ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /** Files, and folders when folders may be chosen, show a check mark. */
        @Override
        public int getItemViewType(int position) {
            if (isUp(position)) {
                return TYPE_PLAIN;
            }
            // Files are always checkable. Folders are checkable only when folder selection is on.
            return getItem(position).isDirectory() && !config.isFolderSelect() ? TYPE_PLAIN : TYPE_CHECKABLE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            int type = getItemViewType(position);
            TextView row = (TextView) convertView;
            if (row == null) {
                // multipleSelect is fixed for the dialog's life, so a checkable row inflated as
                // single- or multiple-choice stays right when it is reused.
                int layout = type == TYPE_PLAIN ? android.R.layout.simple_list_item_1
                        : config.isMultipleSelect() ? android.R.layout.simple_list_item_multiple_choice
                        : android.R.layout.simple_list_item_single_choice;
                row = (TextView) LayoutInflater.from(parentView.getContext()).inflate(layout, parentView, false);
            }
            File entry = getItem(position);
            // A zero icon also clears any drawable left on a recycled row.
            int icon = 0;
            if (isUp(position)) {
                row.setText("..");
            } else if (entry.isDirectory()) {
                row.setText(entry.getName() + "/");
            } else {
                row.setText(entry.getName());
                SupportFile supportFile = supportFileFor(entry);
                icon = supportFile != null ? supportFile.getIcon() : 0;
            }
            row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            // Only the choice layouts yield a CheckedTextView. Its check mark is read from
            // selected on every bind, so it follows toggle after notifyDataSetChanged.
            if (row instanceof CheckedTextView) {
                ((CheckedTextView) row).setChecked(selected.contains(entry));
            }
            return row;
        }
    }

    public static class Builder {
        private DialogConfig config;
        private OnFilesSelectedListener listener;

        public Builder configs(DialogConfig config) {
            this.config = config;
            return this;
        }

        public Builder onFilesSelected(OnFilesSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public FilePickerDialogFragment build() {
            FilePickerDialogFragment fragment = new FilePickerDialogFragment();
            Bundle args = new Bundle();
            // If configs was never called, a null config is stored and onCreateDialog falls back
            // to the default config.
            args.putSerializable(ARG_CONFIG, config);
            fragment.setArguments(args);
            fragment.listener = listener;
            return fragment;
        }
    }
}
