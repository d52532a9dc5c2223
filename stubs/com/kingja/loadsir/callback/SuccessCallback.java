// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves: the state in which the target shows.
package com.kingja.loadsir.callback;

/**
 * Marks the state in which the registered target itself is shown (LoadService.showSuccess). It has no
 * view of its own.
 */
public final class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
