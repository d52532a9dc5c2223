// Stand-in for GSYVideoPlayer, which no registry serves: the lock-button callback (the stand-in draws no lock button).
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
