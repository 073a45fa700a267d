/*
 * Checks that BitFlags sets and clears single bits by mask and prints the whole 64-bit word in
 * binary.
 */
package com.norneto.schools.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitFlagsTest {

    @Test
    public void turnsSingleFlagsOnAndOffWithoutTouchingOthers() {
        BitFlags flags = new BitFlags();
        flags.turnOn(1L);
        flags.turnOn(4L);
        // After these three calls only the bit with value 4 is set, so the raw word reads 4.
        flags.turnOff(1L);

        assertTrue(flags.isOn(4L));
        assertTrue(flags.isOff(1L));
        assertFalse(flags.isOn(2L));
        assertEquals(4L, flags.getFlags());
    }

    @Test
    public void printsAll64BitsMostSignificantFirst() {
        // 5 is binary 101, so the last four characters are 0101, with zeros filling the front up
        // to 64.
        String bits = new BitFlags(5L).toString();

        assertEquals(64, bits.length());
        assertTrue(bits.endsWith("0101"));
        assertEquals(new BitFlags(5L), new BitFlags(5L));
    }
}
