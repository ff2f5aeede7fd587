// Stand-in for Advanced-Luban (me.shaohui.advancedluban), which the registry does not serve. Only
// the members this app calls.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
