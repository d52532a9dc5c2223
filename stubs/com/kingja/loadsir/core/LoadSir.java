// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves: the set of page states to register targets with.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of Callbacks (page states) and an optional default state. register() wraps a target so that
 * its LoadService can show one of these states in the target's place. getDefault() is the set that
 * Builder.commit() made (empty until then); build() makes a separate set.
 */
public class LoadSir {

    private static volatile LoadSir defaultLoadSir;

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (defaultLoadSir == null) {
            synchronized (LoadSir.class) {
                if (defaultLoadSir == null) {
                    defaultLoadSir = new LoadSir(new Builder());
                }
            }
        }
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Wraps target (an Activity's content view, a Fragment's view or a View) and shows the default
     * state, if one was set. A tap on a state's view goes to onReloadListener unless the state's
     * onReloadEvent returns true.
     */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService(target, callbacks, defaultCallback, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /** Makes this set the one getDefault() returns. */
        public void commit() {
            defaultLoadSir = new LoadSir(this);
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
