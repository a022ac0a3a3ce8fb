// Stand-in for the ACProgressFlower library (cc.cloudist.acplibrary), which no registry serves:
// only the members this app calls.
package cc.cloudist.acplibrary;

/**
 * Values for ACProgressFlower.Builder.direction.
 */
public final class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 100;

    private ACProgressConstant() {
    }
}
