// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves: one page state of a LoadService.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page state (loading, empty, error...) that a LoadService shows in place of its target. Subclasses
 * give the layout (onCreateView) or build the view (onBuildView); the view is made once, when first
 * needed, and a tap on it goes to onReloadEvent, then to the OnReloadListener unless that returned true.
 */
public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    /** Layout id of this state's view. */
    protected abstract int onCreateView();

    /** Builds this state's view; by default the layout of onCreateView, inflated. */
    protected View onBuildView(Context context) {
        int layoutId = onCreateView();
        return layoutId == 0 ? null : LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Called once, right after the view has been made. */
    protected void onViewCreate(Context context, View view) {
    }

    /** True keeps the target visible under this state's view. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Called each time this state is shown. */
    public void onAttach(Context context, View view) {
    }

    /** Called each time this state is hidden. */
    public void onDetach() {
    }

    /** True means the tap is handled here and the reload listener is not called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** A fresh instance of the same class for one LoadService, so no view or state is shared. */
    public Callback copy() {
        // The copy comes from the no-argument constructor, so fields set on the registered
        // instance are lost, and a class without that constructor is shared between LoadServices;
        // LoadSir makes its copy by serializing the Callback, which keeps those fields.
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return this;
        }
    }

    /** This state's view, made on first use; taps on it are handed to onReloadEvent and the listener. */
    public View obtainView(final Context context, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = onBuildView(context);
            if (rootView == null) {
                rootView = new View(context);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, v) && listener != null) {
                        listener.onReload(v);
                    }
                }
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }
}
