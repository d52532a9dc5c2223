// Stand-in for the QiYu customer service SDK, which no registry serves: the service chat screen, which shows the consultation's title and keeps the shop it goes to (argument "shop_id"; none for the platform's service). No chat service is reached.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ServiceMessageFragment extends Fragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_SHOP_ID = "shop_id";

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
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setText(getArguments() != null ? getArguments().getString(KEY_TITLE) : null);
        return title;
    }
}
