// Stand-in for the verifyedittext library, which no registry serves: a row of six digit boxes filled from a transparent EditText laid over them.
package com.longer.verifyedittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws six digit boxes and lays a transparent, cursorless numeric EditText, capped at six
 * characters, over them, so typing goes into the EditText while the boxes show it. Each text
 * change redraws every box: one digit per box, with the box at the typed length outlined in the
 * highlight colour. It then calls the listener's complete or incomplete method, if a listener is
 * set. The attributes go only to FrameLayout, so XML attributes do not style the boxes.
 */
public class PhoneCode extends FrameLayout {

    private static final int CODE_LENGTH = 6;
    private static final int COLOR_BOX = 0xFFCCCCCC;
    private static final int COLOR_BOX_CURRENT = 0xFF5A78FF;

    public EditText editText;
    /** The digit boxes, left to right. Callers read this field by name. */
    private List<TextView> tvList = new ArrayList<>();
    private IPhoneCode.OnVCodeInputListener onVCodeInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        int margin = dp(4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(0xFF333333);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(48), 1f);
            params.setMargins(margin, 0, margin, 0);
            row.addView(box, params);
            tvList.add(box);
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showCode("");
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Puts one digit in each box, marks the next box to fill and tells the listener. */
    private void showCode(String code) {
        for (int i = 0; i < tvList.size(); i++) {
            TextView box = tvList.get(i);
            box.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setCornerRadius(dp(4));
            border.setStroke(dp(1), i == code.length() ? COLOR_BOX_CURRENT : COLOR_BOX);
            box.setBackground(border);
        }
        if (onVCodeInputListener == null) {
            return;
        }
        if (code.length() == tvList.size()) {
            onVCodeInputListener.vCodeComplete(code);
        } else {
            onVCodeInputListener.vCodeIncomplete(code);
        }
    }

    public void setOnVCodeCompleteListener(IPhoneCode.OnVCodeInputListener listener) {
        onVCodeInputListener = listener;
    }

    /** Replaces the typed code, e.g. "" to clear the boxes. */
    public void setText(String text) {
        editText.setText(text);
    }
}
