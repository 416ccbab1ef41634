/*
 * Reads an APK, or any zip archive, at a given path and reports facts about what it holds. These
 * are the size of the certificate entry, how many of four ABI folders hold a non-empty copy of the
 * same native library, and the entry hash of one chosen ABI's copy. Each method opens the archive
 * itself and closes it before returning. Each returns 0, or a smaller count, on failure instead of
 * throwing.
 */
package com.jalnerix.control;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInspector {
    public static int getCertSize(final String apkPath) {
        int apkSize = 0;
        if (apkPath != null) {
            final File apkFile = new File(apkPath);
            ZipFile zipFile = null;

            try {
                zipFile = new ZipFile(apkFile);
                final ZipEntry cert = zipFile.getEntry("META-INF/CERT.RSA");
                // A missing entry makes getEntry return null, and the resulting exception leaves
                // 0; ZipEntry.getSize returns -1 when the size is unknown, and the long is cast to
                // int.
                apkSize = (int) cert.getSize();
            } catch (final Exception e) {

            } finally {
                // Closed in finally so the archive is released whether or not the entry was found.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return apkSize;
    }

    public static int getNativeLibCount(final String apkPath) {
        int hash = 0;
        if (apkPath != null) {
            final File apkFile = new File(apkPath);
            ZipFile zipFile = null;

            try {
                zipFile = new ZipFile(apkFile);
            } catch (final Exception e) {

            }

            // Each ABI is checked in its own try, so a missing entry skips only that ABI; for
            // example, an APK holding only the armeabi-v7a and x86 copies returns 2.
            if (zipFile != null) {
                try {
                    final ZipEntry entry = zipFile.getEntry("lib/armeabi/libwherewifi.so");
                    // An entry whose size is 0, or -1 when unknown, is not counted.
                    if (entry.getSize() > 0) {
                        ++hash;
                    }
                } catch (final Exception e) {

                }
            }
            // If the archive could not be opened, this and each later getEntry fails inside its
            // own try, so the count stays at what was already reached, 0 in that case.
            try {
                final ZipEntry entry = zipFile.getEntry("lib/armeabi-v7a/libwherewifi.so");
                if (entry.getSize() > 0) {
                    ++hash;
                }
            } catch (final Exception e) {

            }

            try {
                final ZipEntry entry = zipFile.getEntry("lib/x86/libwherewifi.so");
                if (entry.getSize() > 0) {
                    ++hash;
                }
            } catch (final Exception e) {

            }

            try {
                final ZipEntry entry = zipFile.getEntry("lib/mips/libwherewifi.so");
                if (entry.getSize() > 0) {
                    ++hash;
                }
            } catch (final Exception e) {

            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final Exception e) {

                }
            }
        }

        return hash;
    }

    public static int getNativeLibHash(final String apkPath, final int abi) {
        int hash = 0;
        if (apkPath != null) {
            final File apkFile = new File(apkPath);
            ZipFile zipFile = null;

            try {
                zipFile = new ZipFile(apkFile);
            } catch (final Exception e) {

            }

            // abi selects the folder: 1 armeabi, 2 armeabi-v7a, 3 x86, 4 mips; any other value
            // returns 0.
            if (abi == 1) {
                if (zipFile != null) {
                    try {
                        final ZipEntry entry = zipFile.getEntry("lib/armeabi/libwherewifi.so");
                        // The result is the ZipEntry object's hashCode, not a hash of the library
                        // bytes; a missing entry leaves 0.
                        hash = entry.hashCode();
                    } catch (final Exception e) {

                    }
                }
            } else if (abi == 2) {
                try {
                    final ZipEntry entry = zipFile.getEntry("lib/armeabi-v7a/libwherewifi.so");
                    hash = entry.hashCode();
                } catch (final Exception e) {

                }
            } else if (abi == 3) {
                try {
                    final ZipEntry entry = zipFile.getEntry("lib/x86/libwherewifi.so");
                    hash = entry.hashCode();
                } catch (final Exception e) {

                }
            } else if (abi == 4) {
                try {
                    final ZipEntry entry = zipFile.getEntry("lib/mips/libwherewifi.so");
                    hash = entry.hashCode();
                } catch (final Exception e) {

                }
            }

            // The archive is closed only when it was opened; close errors are dropped.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final Exception e) {

                }
            }
        }

        return hash;
    }
}
