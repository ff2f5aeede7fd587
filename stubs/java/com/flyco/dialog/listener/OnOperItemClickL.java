// Stand-in for FlycoDialog (com.flyco.dialog), which the registry does not serve. Only the members
// this app calls.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
