// Stand-in for the PickerView library, which no registry serves: the dialog every picker shows (a title bar with cancel and confirm over its wheels).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    /**
     * Builds the dialog around the given wheels. Outside dialog mode it sits full width at the
     * bottom of the screen.
     */
    protected void initDialog(View wheels) {
        Context context = mPickerOptions.context;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(mPickerOptions.bgColorTitle);
        TextView cancel = newText(context, mPickerOptions.textContentCancel, mPickerOptions.textSizeSubmitCancel, mPickerOptions.textColorCancel, pad);
        TextView title = newText(context, mPickerOptions.textContentTitle, mPickerOptions.textSizeTitle, mPickerOptions.textColorTitle, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = newText(context, mPickerOptions.textContentConfirm, mPickerOptions.textSizeSubmitCancel, mPickerOptions.textColorConfirm, pad);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mPickerOptions.bgColorWheel);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        Window window = mDialog.getWindow();
        if (!mPickerOptions.isDialog && window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
    }

    private static TextView newText(Context context, String text, int sizeSp, int color, int pad) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    /** Hands the current selection to the listener; called on confirm. */
    protected abstract void returnData(View v);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Never null in this stub, which always shows the picker in a Dialog; PickerView builds a
     * Dialog only in dialog mode and otherwise adds the picker to the activity's decor view, so
     * there this returns null.
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
