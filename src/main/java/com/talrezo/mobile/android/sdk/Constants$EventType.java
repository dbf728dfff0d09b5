package com.talrezo.mobile.android.sdk;

/**
 * Event types with their numeric ids
 * 
 */
public enum Constants$EventType {
	/**
	 * Ids are not contiguous: lifecycle events use 0 to 5, user events 101, 111 and 121, and the
	 * error event 10000, so getID cannot be read as ordinal().
	 */
	SESSION_START("SESSION_START", 0), ACT_RESUME("ACT_RESUME", 1), ACT_PAUSE(
			"ACT_PAUSE", 2), SESSION_END("SESSION_END", 3), ACT_CREATE(
			"ACT_CREATE", 4), SENT_DATA("SENT_DATA", 5), USER_ACC_LONG(
			"USER_ACC_LONG", 101), USER_BEGIN_LONG("USER_BEGIN_LONG", 111), USER_END_LONG(
			"USER_END_LONG", 121),

	ERROR_EVENT("ERROR_EVENT", 10000);

	private final String name;
	private final int id;

	Constants$EventType(String s, int id) {
		name = s;
		this.id = id;
	}
	
	public final int getID() {
		return id;
	}

	/**
	 * Returns the stored name rather than the default enum name; the two match only because every
	 * constant passes its own identifier.
	 */
	public final String toString() {
		return name;
	}
}
