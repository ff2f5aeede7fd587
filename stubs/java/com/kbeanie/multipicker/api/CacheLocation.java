// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

/**
 * Where the pickers keep the files they make.
 */
public class CacheLocation {
    /** A folder named after the app in the shared pictures or movies folder. */
    public static final int EXTERNAL_STORAGE_PUBLIC_DIR = 100;
    /** The app's own pictures or movies folder on external storage. */
    public static final int EXTERNAL_STORAGE_APP_DIR = 200;
    /** The app's cache folder on external storage. */
    public static final int EXTERNAL_CACHE_DIR = 300;
    /** A pictures or movies folder in the app's internal files. */
    public static final int INTERNAL_APP_DIR = 400;
}
