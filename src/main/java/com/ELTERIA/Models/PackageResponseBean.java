/*
 * Holds a package's status, id and name. Status and name can be set, but only the id has a getter.
 */
package com.ELTERIA.Models;

public class PackageResponseBean {
    private String status, packageID, packageName;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
