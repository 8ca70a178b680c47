package com.alrano.tracking;

/**
 * Types of tracked events.
 */
public enum EventType {
	/**
	 * Declaration order fixes ordinal(), so reordering changes those values.
	 */
	INSTALL, OPEN, EVENT, CLOSE, MODULE, WACTION;
}
