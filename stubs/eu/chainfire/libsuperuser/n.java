/* Stand-in for libsuperuser's shell result listener (not served by any registry). */
package eu.chainfire.libsuperuser;

import java.util.List;

public interface n {
    /** Called with the shell's exit code (0 when it opened and ran) and its output lines. */
    void a(int exitCode, List output);
}
