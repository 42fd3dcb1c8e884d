// Stand-in for WorkManager's Operation (not served by any registry here): the state an operation ends in.
package androidx.work;

public interface Operation {
    State.SUCCESS SUCCESS = new State.SUCCESS();

    abstract class State {
        public static final class SUCCESS extends State {
            private SUCCESS() {
            }
        }

        public static final class FAILURE extends State {
            public final Throwable throwable;

            public FAILURE(Throwable throwable) {
                this.throwable = throwable;
            }
        }
    }
}
