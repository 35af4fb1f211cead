/*
 * Lifecycle states an activity can be recorded in.
 */
package lib.framework.core.model.state;

public enum ActivityState {
    INIT, PAUSED, RESUMED
}
