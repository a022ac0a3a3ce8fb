// Stand-in for the PermissionsDispatcher library (permissions.dispatcher), which no registry
// serves: only the members this app calls.
package permissions.dispatcher;

/**
 * A PermissionRequest that can also run the guarded call once the permission is granted.
 */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
