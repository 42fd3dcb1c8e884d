/*
 * A single query, asked on every pre-draw pass until it answers false.
 */
package page;

/** Holds the activity's first frame back while it answers true. */
public interface PageReadyCheck {
    boolean isPageNotReady();
}
