// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry serves: one permission's answer.
package com.tbruyelle.rxpermissions2;

/** The answer to one requested permission. */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
