/*
 * Declares a nested holder for one custom permission name string constant.
 */
package nordabex.com.tdc;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "nordabex.com.tdc.permission.JPUSH_MESSAGE";
    }
}
