// Stand-in for Smack 3.x's org.jivesoftware.smack.packet.IQ: an info/query packet with a type and id.
package org.jivesoftware.smack.packet;

import java.util.concurrent.atomic.AtomicLong;

public abstract class IQ {
	private static final AtomicLong NEXT_ID = new AtomicLong();

	public static class Type {
		public static final Type GET = new Type("get");
		public static final Type SET = new Type("set");
		public static final Type RESULT = new Type("result");
		public static final Type ERROR = new Type("error");

		private final String value;

		private Type(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private Type type = Type.GET;
	private String packetID = "iq" + NEXT_ID.incrementAndGet();

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type == null ? Type.GET : type;
	}

	public String getPacketID() {
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}
}
