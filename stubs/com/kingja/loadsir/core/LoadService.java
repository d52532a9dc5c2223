// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves: switches a registered target between its page states.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the target in a FrameLayout that takes the target's place in its parent. showCallback(X.class)
 * adds X's view to that layout and hides the target (unless X.getSuccessVisible()); showSuccess()
 * removes the state's view and shows the target again. Each LoadService has its own copy of every
 * Callback, so state views are never shared between targets.
 */
public class LoadService {

    private final Context context;
    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Class<? extends Callback> currentCallback = SuccessCallback.class;
    private View currentView;

    LoadService(Object target, List<Callback> callbackList, Class<? extends Callback> defaultCallback,
                Callback.OnReloadListener onReloadListener) {
        this.target = findTargetView(target);
        this.context = this.target.getContext();
        this.onReloadListener = onReloadListener;
        for (Callback callback : callbackList) {
            Callback copy = callback.copy();
            callbacks.put(copy.getClass(), copy);
        }

        loadLayout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) this.target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(this.target);
            ViewGroup.LayoutParams params = this.target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(this.target, fill());

        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    private static View findTargetView(Object target) {
        View view;
        if (target instanceof Activity) {
            ViewGroup content = ((Activity) target).findViewById(android.R.id.content);
            view = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        } else if (target instanceof Fragment) {
            view = ((Fragment) target).getView();
        } else if (target instanceof View) {
            view = (View) target;
        } else {
            throw new IllegalArgumentException("LoadSir can only register an Activity, a Fragment or a View: " + target);
        }
        if (view == null) {
            throw new IllegalStateException("LoadSir target has no view yet: " + target);
        }
        return view;
    }

    public void showCallback(final Class<? extends Callback> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    showCallback(callback);
                }
            });
            return;
        }
        if (callback == SuccessCallback.class) {
            showSuccess();
            return;
        }
        Callback state = getCallback(callback);
        if (callback == currentCallback) {
            return;
        }
        hideCurrent();
        View view = state.obtainView(context, onReloadListener);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        loadLayout.addView(view, fill());
        target.setVisibility(state.getSuccessVisible() ? View.VISIBLE : View.GONE);
        currentCallback = callback;
        currentView = view;
        state.onAttach(context, view);
    }

    public void showSuccess() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    showSuccess();
                }
            });
            return;
        }
        hideCurrent();
        target.setVisibility(View.VISIBLE);
        currentCallback = SuccessCallback.class;
    }

    /** The state now shown; SuccessCallback.class while the target shows. */
    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }

    /** Lets the caller change this LoadService's view of the given state. */
    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(context, getCallback(callback).obtainView(context, onReloadListener));
        return this;
    }

    /** The layout that now stands in the target's place (for a target that had no parent). */
    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    private static FrameLayout.LayoutParams fill() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private Callback getCallback(Class<? extends Callback> callback) {
        Callback state = callbacks.get(callback);
        if (state == null) {
            throw new IllegalArgumentException(callback.getSimpleName() + " was not added to this LoadSir");
        }
        return state;
    }

    private void hideCurrent() {
        if (currentCallback != SuccessCallback.class) {
            loadLayout.removeView(currentView);
            callbacks.get(currentCallback).onDetach();
            currentView = null;
        }
    }
}
