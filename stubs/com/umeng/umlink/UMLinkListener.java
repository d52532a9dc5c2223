// Stand-in for the Umeng U-Link SDK, which no registry serves: the callbacks MobclickLink reports a link or install to.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {

    /** A link was opened: its path and its query parameters. */
    void onLink(String path, HashMap<String, String> query_params);

    /** The parameters the app was installed with, and the link that carried them (null if none). */
    void onInstall(HashMap<String, String> install_params, Uri uri);

    void onError(String error);
}
