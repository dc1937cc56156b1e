/*
 * Holds the permission that a sender must have for its broadcast to reach these receivers.
 */
package sw.tytdroid;

public final class Manifest
{
    public static final class permission {
        public static final String C2D_MESSAGE = "sw.tytdroid.permission.C2D_MESSAGE";
    }
}
