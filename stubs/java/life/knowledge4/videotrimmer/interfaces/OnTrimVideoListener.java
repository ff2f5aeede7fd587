// Stand-in for the K4L video trimmer (life.knowledge4.videotrimmer), which the registry does not
// serve. Only the members this app calls.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri);

    void cancelAction();
}
