/*
 * Singleton that returns the current process name from Application.getProcessName, which needs API
 * level 28 or higher.
 */
package r0;

import android.app.Application;

public final class a_2 {
    public static final a_2 INSTANCE = new a_2();

    public final String getProcessName() {
        String processName = Application.getProcessName();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(processName, "getProcessName()");
        return processName;
    }
}
