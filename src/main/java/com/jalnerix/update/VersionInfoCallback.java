/*
 * Receives a VersionInfo found by VersionInfoChecker, taking precedence over its check listener.
 */
package com.jalnerix.update;

public interface VersionInfoCallback
{
    void onVersionFound(VersionInfo p0);
}
