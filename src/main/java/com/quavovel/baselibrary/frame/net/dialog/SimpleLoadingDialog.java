/*
 * A dialog with the BLNetLoadingDialog theme that shows a spinning ProgressWheel above a text
 * message. The message passed to the constructor is only applied once onCreate has built the
 * content view and started the spinner.
 */
package com.quavovel.baselibrary.frame.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quavovel.baselibrary.R;
import com.quavovel.baselibrary.widget.ProgressWheel;

public class SimpleLoadingDialog extends Dialog {
    private String mMsg;
    private ProgressWheel pw_spinner;
    private TextView tv_msg;
    public SimpleLoadingDialog(Context context,String msg) {
        super(context, R.style.BLNetLoadingDialog);
        this.mMsg=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_dialog_simple_loading);
        pw_spinner = findViewById(R.id.pw_spinner);
        tv_msg = findViewById(R.id.tv_msg);
        pw_spinner.startSpinning();
        tv_msg.setText(mMsg);
    }


    /**
     * Only valid after onCreate has run, because tv_msg is bound there and is still null before
     * that.
     */
    public void setText(String string) {
        tv_msg.setText(string);
    }
}
