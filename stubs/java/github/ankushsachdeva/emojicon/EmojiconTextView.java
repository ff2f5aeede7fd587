// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which the registry does not
// serve. Only the members this app calls.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for text with emoji. The platform's emoji font draws them, so nothing is added.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
