/*
 * Checks that AESCipher, using its public key, turns a sample '#'-joined string into different
 * text and decrypts it back to the exact original.
 */
package com.welvoria.apps.android.delivery.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESCipherTest {

    @Test
    public void encryptedTextDecryptsBackToTheSameText() throws Exception {
        String text = "1700000000#android#android999#13800138000";
        String encrypted = AESCipher.aesEncryptString(text, AESCipher.PUBLIC_CRYPT_KEY);

        assertNotEquals(text, encrypted);
        assertEquals(text, AESCipher.aesDecryptString(encrypted, AESCipher.PUBLIC_CRYPT_KEY));
    }
}
