// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves: a change to a state's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Changes a Callback's view for one LoadService (see LoadService.setCallBack). */
public interface Transport {
    void order(Context context, View view);
}
