/*
 * A TextWatcher that removes every emoji code point from the field after each edit, and shows one
 * toast if anything was removed.
 */
package com.quavovel.baselibrary.wrapper;

import android.content.Context;
import android.text.Editable;

import com.quavovel.baselibrary.utils.ToastUtils;

/**
 * 过滤输入的表情符号，过滤后提示用户
 */
public class FilterEmojiTextWatcher extends TextWatcherWrapper {
    private Context mContext;

    public FilterEmojiTextWatcher(Context context) {
        mContext = context;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean removed = false;
        int i = 0;
        // The index moves by code points, so a character stored as a surrogate pair is checked and
        // deleted as one unit.
        while (i < editable.length()) {
            int codePoint = Character.codePointAt(editable, i);
            int charCount = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                //删除后 editable 会再次回调本方法，此时已无表情
                editable.delete(i, i + charCount);
                removed = true;
            } else {
                i += charCount;
            }
        }
        if (removed) {
            // The nested call triggered by the deletion finds nothing to remove, so only one toast
            // is shown per edit.
            ToastUtils.show(mContext, "不支持输入表情");
        }
    }

    private static boolean isEmoji(int codePoint) {
        // Ranges are inclusive and are checked on full code points. The last three values are
        // single code points that count as emoji too.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   //表情、图形符号
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) //杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
