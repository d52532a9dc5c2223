// Stand-in for the QiYu customer service SDK, which no registry serves: the service chat screen, which shows the consultation's title, the messages the user sent in this chat, and an input with a send control; a sent message goes to the chat's session (LocalChats). It keeps the shop the chat goes to (argument "shop_id"; none for the platform's service). No chat service is reached, and nobody answers.
package com.qiyukf.unicorn.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.pop.LocalChats;

public class ServiceMessageFragment extends Fragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_SHOP_ID = "shop_id";

    private LinearLayout mMessages;

    public static ServiceMessageFragment newInstance(String title, String shopId) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final String sessionId = LocalChats.sessionId(getArguments().getString(KEY_SHOP_ID));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setText(getArguments().getString(KEY_TITLE));
        root.addView(title);

        mMessages = new LinearLayout(context);
        mMessages.setOrientation(LinearLayout.VERTICAL);
        root.addView(mMessages);
        for (String message : LocalChats.messages(sessionId)) {
            showMessage(message);
        }

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        final EditText input = new EditText(context);
        input.setHint("请输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setTextColor(0xFFFFFFFF);
        send.setBackgroundColor(0xFF2E7DF6);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                LocalChats.send(sessionId, text);
                showMessage(text);
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    /** One of the user's messages, on the right in a bubble. */
    private void showMessage(String text) {
        TextView bubble = new TextView(mMessages.getContext());
        bubble.setText(text);
        bubble.setTextSize(15);
        bubble.setTextColor(0xFF333333);
        bubble.setBackgroundColor(0xFFCFE3FF);
        bubble.setPadding(24, 12, 24, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = 12;
        mMessages.addView(bubble, params);
    }
}
