/*
 * Callback receiving the saved file path, or null when saving failed.
 */
package com.jalnerix.control;

public interface SavePathListener
{
    void onSaved(final String filePath);
}
