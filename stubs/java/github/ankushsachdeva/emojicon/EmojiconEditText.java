// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which the registry does not
// serve. Only the members this app calls.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for text with emoji. The platform's emoji font draws them, so nothing is added.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
