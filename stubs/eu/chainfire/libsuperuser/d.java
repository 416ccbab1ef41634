/*
 * Stand-in for libsuperuser's shell builder (not served by any registry): it opens the shell it is
 * given as a process and reports the exit code and output to the listener.
 */
package eu.chainfire.libsuperuser;

public class d {
    String shell = "sh";
    boolean wantStderr;

    /** Sets the shell command to open, such as "su". */
    public d a(String shell) {
        this.shell = shell;
        return this;
    }

    /** Asks for the error stream with the output. */
    public d a() {
        wantStderr = true;
        return this;
    }

    /** Keeps the builder as it is; the real library uses it to quieten its log. */
    public d b() {
        return this;
    }

    /** Opens the shell on a worker thread and tells the listener how it went. */
    public f a(n listener) {
        f shellProcess = new f(this, listener);
        new Thread(shellProcess).start();
        return shellProcess;
    }
}
