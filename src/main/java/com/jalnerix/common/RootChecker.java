package com.jalnerix.common;

import java.io.File;

/** Whether the phone has root, told by an su binary on the command path. */
public final class RootChecker {

    private RootChecker() {
    }

    public static boolean isRooted() {
        return commandExists("su");
    }

    /** True when an executable of that name is in one of the PATH directories. */
    public static boolean commandExists(String command) {
        String path = System.getenv("PATH");
        if (path == null) {
            path = "/system/bin:/system/xbin:/sbin";
        }
        for (String dir : path.split(":")) {
            File file = new File(dir, command);
            if (file.isFile() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }
}
