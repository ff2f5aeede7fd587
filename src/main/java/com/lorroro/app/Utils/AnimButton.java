package com.lorroro.app.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The chat screen's round send button. State 1 (empty input) shows a microphone, for holding to
 * record a voice note; state 2 (text typed) shows the send arrow. The icon pops in when the state
 * changes.
 */
public class AnimButton extends ImageView {
    private static final int STATE_RECORD = 1;
    private static final int STATE_SEND = 2;

    private int state;

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        setImageResource(android.R.drawable.ic_btn_speak_now);
        state = STATE_RECORD;
    }

    public void goToState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        setImageResource(state == STATE_SEND ? android.R.drawable.ic_menu_send : android.R.drawable.ic_btn_speak_now);
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }
}
