// Stand-in for BoomMenu 1.x (com.nightonke.boommenu), which the registry does not serve. Only the
// members this app calls.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.PlaceType;

/**
 * A button that, when clicked, shows its sub buttons (round, coloured, with an icon and a label)
 * in a popup over the window. Clicking a sub button closes the popup and reports its index. The
 * stand-in has one look and no animation, so the button, boom and place types change nothing.
 */
public class BoomMenuButton extends FrameLayout {
    private final ImageView boomButton;
    private Drawable[] drawables = new Drawable[0];
    private int[][] colors = new int[0][];
    private String[] strings = new String[0];
    private int subButtonTextColor;
    private float subButtonsElevation;
    private OnSubButtonClickListener onSubButtonClickListener;
    private PopupWindow popup;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        boomButton = new ImageView(context);
        boomButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(boomButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    private void boom() {
        if (isOpen() || drawables.length == 0) {
            return;
        }
        Context context = getContext();
        int size = Util.getInstance().dp2px(56);
        int margin = Util.getInstance().dp2px(12);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.min(drawables.length, 4));
        grid.setPadding(margin, margin, margin, margin);
        for (int i = 0; i < drawables.length; i++) {
            final int index = i;
            LinearLayout subButton = new LinearLayout(context);
            subButton.setOrientation(LinearLayout.VERTICAL);
            subButton.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(drawables[i]);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setBackground(circle(colors[i][1], colors[i][0]));
            icon.setElevation(subButtonsElevation);
            subButton.addView(icon, new LinearLayout.LayoutParams(size, size));
            if (strings[i] != null && strings[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(strings[i]);
                label.setTextColor(subButtonTextColor);
                subButton.addView(label);
            }
            subButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onSubButtonClickListener != null) {
                        onSubButtonClickListener.onClick(index);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(margin, margin, margin, margin);
            grid.addView(subButton, params);
        }
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    private static StateListDrawable circle(int normalColor, int pressedColor) {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(normalColor);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(pressedColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener onSubButtonClickListener) {
        this.onSubButtonClickListener = onSubButtonClickListener;
    }

    /**
     * True while the sub buttons are shown.
     */
    public boolean isOpen() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    public static class Builder {
        private Drawable[] drawables;
        private int[][] colors;
        private String[] strings;
        private int boomButtonDrawable;
        private float boomButtonElevation;
        private float subButtonsElevation;
        private int subButtonTextColor = 0xffffffff;
        private OnSubButtonClickListener onSubButtonClickListener;

        /**
         * One entry of each array per sub button; colors[i] is {pressed, normal}.
         */
        public Builder subButtons(Drawable[] drawables, int[][] colors, String[] strings) {
            this.drawables = drawables;
            this.colors = colors;
            this.strings = strings;
            return this;
        }

        public Builder button(ButtonType buttonType) {
            // The type is dropped here, so every sub button gets the same round icon with a label
            // below. In BoomMenu itself the button type chooses the sub buttons' shape, such as
            // circles or wide bars.
            return this;
        }

        public Builder boom(BoomType boomType) {
            return this;
        }

        public Builder place(PlaceType placeType) {
            return this;
        }

        /**
         * Image shown on the boom button itself.
         */
        public Builder boomButtonDrawable(int drawableRes) {
            this.boomButtonDrawable = drawableRes;
            return this;
        }

        /**
         * The shadow's offsets, drawn as an elevation of the larger one.
         */
        public Builder boomButtonShadow(float xOffset, float yOffset) {
            this.boomButtonElevation = Math.max(xOffset, yOffset);
            return this;
        }

        public Builder subButtonsShadow(float xOffset, float yOffset) {
            this.subButtonsElevation = Math.max(xOffset, yOffset);
            return this;
        }

        public Builder subButtonTextColor(int subButtonTextColor) {
            this.subButtonTextColor = subButtonTextColor;
            return this;
        }

        public Builder onSubButtonClick(OnSubButtonClickListener onSubButtonClickListener) {
            this.onSubButtonClickListener = onSubButtonClickListener;
            return this;
        }

        public void init(BoomMenuButton boomMenuButton) {
            boomMenuButton.drawables = drawables;
            boomMenuButton.colors = colors;
            boomMenuButton.strings = strings;
            boomMenuButton.subButtonTextColor = subButtonTextColor;
            boomMenuButton.subButtonsElevation = subButtonsElevation;
            boomMenuButton.setElevation(boomButtonElevation);
            if (boomButtonDrawable != 0) {
                boomMenuButton.boomButton.setImageDrawable(ContextCompat.getDrawable(boomMenuButton.getContext(), boomButtonDrawable));
            }
            boomMenuButton.onSubButtonClickListener = onSubButtonClickListener;
        }
    }
}
