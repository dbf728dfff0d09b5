/*
 * Holds EventType, an enum that gives each kind of event a fixed numeric id, which getID reads
 * back.
 */
package com.talrezo.mobile.android.sdk;

public final class Constants {

	/**
	 * Event types with their numeric ids
	 * 
	 */
	public enum EventType {
		SESSION_START(0), ACT_RESUME(1), ACT_PAUSE(2), SESSION_END(3), ACT_CREATE(4), SENT_DATA(5),
		USER_ACC_LONG(101), USER_BEGIN_LONG(111), USER_END_LONG(121),

		ERROR_EVENT(10000);

		private final int id;

		EventType(int id) {
			this.id = id;
		}

		public final int getID() {
			return id;
		}
	}
}
