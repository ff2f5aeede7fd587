// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which the registry does not
// serve. Only the members this app calls.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * The grid of emoji inside EmojiconsPopup. A tap hands the emoji to the popup's listener.
 */
public class EmojiconGridView {
    final GridView rootView;

    /**
     * The grid shows one fixed set of emoji drawn as plain text by the platform font, while the
     * library draws its emoji as images.
     */
    EmojiconGridView(Context context, final Emojicon[] emojicons, final EmojiconsPopup popup) {
        rootView = new GridView(context);
        rootView.setNumColumns(GridView.AUTO_FIT);
        rootView.setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        rootView.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(26);
                cell.setText(getItem(position).getEmoji());
                return cell;
            }
        });
        rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap here only reaches the popup's listener, while the library also adds the
                // tapped emoji to its recents page.
                if (popup.onEmojiconClickedListener != null) {
                    popup.onEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
