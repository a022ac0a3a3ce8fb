// Stand-in for the PermissionsDispatcher library (permissions.dispatcher), which no registry
// serves: only the members this app calls.
package permissions.dispatcher;

/**
 * A permission request waiting on the user: proceed() asks again, cancel() gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
