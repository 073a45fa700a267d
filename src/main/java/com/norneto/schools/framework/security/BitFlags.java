/*
 * Keeps up to 64 on/off flags in one long, changed and tested with bit masks.
 */
package com.norneto.schools.framework.security;

public class BitFlags {

	private long flags = 0;

	public long getFlags() {
		return flags;
	}

	public BitFlags() {
		flags = 0;
	}

	public BitFlags(final long flags) {
		this.flags = flags;
	}

	/**
	 * True when any bit of mask is set, not only when all are: mask 0b101 with flags 0b100 gives
	 * true.
	 */
	public boolean isOn(final long mask) {
		return ((mask & flags) > 0);
	}


	public boolean isOff(final long mask) {
		return ((mask & flags) == 0);
	}

	public void turnOn(final long mask) {
		flags |= mask;
	}

	public void turnOff(final long mask) {
		flags &= ~mask;
	}

	public void turnOffAll() {
		flags = 0;
	}

	public void clear() {
		flags = 0;
	}

	/**
	 * Long.MAX_VALUE turns on bits 0 to 62 and leaves the sign bit off.
	 */
	public void turnOnAll() {
		flags = Long.MAX_VALUE;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof BitFlags)) {
			return false;
		}
		if (obj == this) {
			return true;
		} else {
			final BitFlags that = (BitFlags) (obj);
			return (this.flags == that.flags);
		}
	}

	@Override
	public int hashCode() {
		// Only the low 32 bits feed the hash; equality still compares all 64.
		return (int) flags;
	}

	@Override
	public String toString() {
		// Left-pads with zeros to 64 digits, so flags 5 prints 61 zeros then 101.
		final StringBuffer binary = new StringBuffer(Long.toBinaryString(flags));
		int diff = 64 - binary.length();
		if (diff > 0) {
			while (diff > 0) {
				binary.insert(0, "0");
				diff--;
			}
		}
		return binary.toString();
	}
}
