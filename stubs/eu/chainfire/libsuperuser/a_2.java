/* Stand-in for libsuperuser's debug switches (not served by any registry). */
package eu.chainfire.libsuperuser;

public class a_2 {
    static boolean sanityChecks = true;

    /** Turns off the check that shells are not opened on the main thread. */
    public static void a() {
        sanityChecks = false;
    }
}
