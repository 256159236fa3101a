// Stand-in for the eGram Micro ATM library's helper, which no registry here serves: the real check,
// through the PackageManager, of whether an app is installed.
package org.egram.microatm.other;

import android.content.pm.PackageManager;

public class util {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
