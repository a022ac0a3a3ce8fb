/*
 * Runs folder loading in FilePickerDialogFragment only once the external-storage read permission
 * is held. loadFolderWithCheck loads at once if the permission is already granted. Otherwise it
 * stores the path in a pending request and asks the fragment to request the permission.
 * onRequestPermissionsResult, given the result for this request code, then grants the pending
 * request (loading the folder) or reports denial, and clears the pending slot.
 */
package easyfilepickerdialog.kingfisher.com.library.view;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FilePickerDialogFragmentPermissionsDispatcher {

    private static final int REQUEST_LOADFOLDER = 0;

    private static final String[] PERMISSION_LOADFOLDER = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * A single static slot shared by every target, so a second check before the first result
     * arrives replaces the earlier pending request.
     */
    private static GrantableRequest PENDING_LOADFOLDER;

    private FilePickerDialogFragmentPermissionsDispatcher() {
    }

    static void loadFolderWithCheck(FilePickerDialogFragment target, String path) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADFOLDER)) {
            target.loadFolder(path);
        } else {
            // Stored before the request is made so the result callback can find it.
            PENDING_LOADFOLDER = new LoadFolderPermissionRequest(target, path);
            target.requestPermissions(PERMISSION_LOADFOLDER, REQUEST_LOADFOLDER);
        }
    }

    static void onRequestPermissionsResult(FilePickerDialogFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADFOLDER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A result with no pending request is ignored rather than loading anything.
                    if (PENDING_LOADFOLDER != null) {
                        PENDING_LOADFOLDER.grant();
                    }
                } else {
                    target.onPermissionDenied();
                }
                // Cleared after both outcomes so a later result cannot replay a stale request.
                PENDING_LOADFOLDER = null;
                break;
            default:
                break;
        }
    }

    private static final class LoadFolderPermissionRequest implements GrantableRequest {

        /**
         * Held weakly so the pending request does not keep the fragment alive; if it has been
         * collected, each callback does nothing.
         */
        private final WeakReference<FilePickerDialogFragment> weakTarget;

        private final String path;

        private LoadFolderPermissionRequest(FilePickerDialogFragment target, String path) {
            this.weakTarget = new WeakReference<>(target);
            this.path = path;
        }

        @Override
        public void proceed() {
            FilePickerDialogFragment target = weakTarget.get();
            if (target == null) return;
            // Reuses the same request code, so the result returns through the same switch case.
            target.requestPermissions(PERMISSION_LOADFOLDER, REQUEST_LOADFOLDER);
        }

        @Override
        public void cancel() {
            FilePickerDialogFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void grant() {
            FilePickerDialogFragment target = weakTarget.get();
            if (target == null) return;
            target.loadFolder(path);
        }
    }
}
