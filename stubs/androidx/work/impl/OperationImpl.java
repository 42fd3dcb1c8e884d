// Stand-in for WorkManager's OperationImpl (not served by any registry here): the recorded outcome.
package androidx.work.impl;

import androidx.work.Operation;

public final class OperationImpl {
    public volatile Operation.State state;

    public void markState(Operation.State state) {
        this.state = state;
    }
}
