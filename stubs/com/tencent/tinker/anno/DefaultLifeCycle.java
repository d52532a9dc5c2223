// Stand-in for Tinker's annotation (com.tencent.tinker:tinker-android-anno), which no registry serves. Its
// processor would generate the named TinkerApplication; global/AppTinkerApplication is those lines, written by hand.
package com.tencent.tinker.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an ApplicationLike: the TinkerApplication of this name, with these Tinker flags, starts it. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface DefaultLifeCycle {
    String application();

    int flags();
}
