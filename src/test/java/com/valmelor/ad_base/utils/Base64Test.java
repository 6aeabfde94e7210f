/*
 * Decode returns the bytes of a valid one-pad group, and null when that group holds a non-alphabet
 * character.
 */
package com.valmelor.ad_base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Base64Test {
    @Test
    public void aLastGroupWithAForeignCharacterBeforeOnePadIsRefused() {
        assertArrayEquals(new byte[] {'M', 'a'}, Base64.decode("TWE="));
        assertNull(Base64.decode("TW\u00e9="));
    }
}
