/*
 * Checks that MD5Util gives the same digest for a 3000-byte stream as for the equal string, and
 * that getMd5Value turns the digest of "abc" into a fixed lowercase hex string.
 */
package com.lorvevia.ergedd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The audio-book zip is checked by the MD5 of the downloaded stream. */
public class MD5UtilTest {
    @Test
    public void streamDigestMatchesStringDigest() throws Exception {
        byte[] data = "abc".repeat(1000).getBytes(StandardCharsets.UTF_8);
        byte[] ofStream = MD5Util.md5(new ByteArrayInputStream(data));
        assertArrayEquals(MD5Util.md5("abc".repeat(1000)), ofStream);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMd5Value("abc"));
    }
}
