package cn.galbelor.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoUtilsTest {
    /** The auth key (AccountApi) and the server's check rest on this digest: lower-case hex MD5 of the UTF-8 text. */
    @Test
    public void hashIsTheHexMd5OfTheText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtils.hash(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", CryptoUtils.hash("中文"));
    }
}
