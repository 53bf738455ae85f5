package com.obvivia.coders;

/**
 * One event reported by a coder to its Tracer. Each kind of event is a subclass with its own
 * static cEventID, which the tracer compares to getEventID() to pick how the event is printed.
 */
public abstract class TraceEvent {

    /**
     * Identifies the kind of this event.
     */
    public abstract int getEventID();
}
