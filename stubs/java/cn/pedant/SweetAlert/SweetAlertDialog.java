// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert): the served library has no text-input
// members, which this app calls. The whole class, with only the members this app calls.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A white card with a title, a message, an optional text field, and confirm and cancel buttons.
 * A button with no listener closes the dialog; the confirm button's text listener also gets the
 * field's text. The view is built in code when the dialog is first shown.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    private TextView titleTextView;
    private TextView contentTextView;
    private EditText editText;
    private Button confirmButton;
    private Button cancelButton;
    private String titleText;
    private String contentText;
    private boolean showCancel;
    private boolean showEditText;
    private String editTextHint;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickGetTextListener confirmClickGetTextListener;

    public SweetAlertDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        card.setBackground(background);

        titleTextView = new TextView(context);
        titleTextView.setTextSize(19);
        titleTextView.setTextColor(Color.parseColor("#575757"));
        titleTextView.setGravity(Gravity.CENTER);
        card.addView(titleTextView);

        contentTextView = new TextView(context);
        contentTextView.setTextSize(14);
        contentTextView.setTextColor(Color.parseColor("#797979"));
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(0, padding / 2, 0, 0);
        card.addView(contentTextView);

        editText = new EditText(context);
        card.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, padding, 0, 0);
        cancelButton = button(context, "#D0D0D0");
        confirmButton = button(context, "#AEDEF4");
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        card.addView(buttons);

        setContentView(card);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setTitleText(titleText);
        setContentText(contentText);
        setEditTextHint(editTextHint);
        showEditText(showEditText);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        showCancelButton(showCancel);
    }

    private Button button(Context context, String color) {
        Button button = new Button(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setLayoutParams(params);
        return button;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (titleTextView != null) {
            titleTextView.setText(text);
            titleTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        if (contentTextView != null) {
            contentTextView.setText(text);
            contentTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        showCancel = isShow;
        if (cancelButton != null) {
            cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog showEditText(boolean isShow) {
        showEditText = isShow;
        if (editText != null) {
            editText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setEditTextHint(String hint) {
        editTextHint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        if (confirmButton != null && text != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        if (cancelButton != null && text != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickGetTextListener(OnSweetClickGetTextListener listener) {
        confirmClickGetTextListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Closes the dialog. The original first plays a short zoom-out; this stand-in has no
     * animations.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == confirmButton) {
            // The text field and this listener have no counterpart in the library. When both
            // confirm listeners are set, only this one runs. It gets the field's text even if the
            // field was never shown, and the library's plain confirm listener is then skipped.
            if (confirmClickGetTextListener != null) {
                confirmClickGetTextListener.onClick(this, editText.getText().toString());
            } else if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public interface OnSweetClickGetTextListener {
        void onClick(SweetAlertDialog sweetAlertDialog, String text);
    }
}
