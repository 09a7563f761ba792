/*
 * Checks that CryptoObjectHelper builds a fingerprint CryptoObject from an AES key kept under one
 * alias in the "AndroidKeyStore" provider. The test installs its own provider of that name, whose
 * Store and Generator share the static KEYS map. generated counts how many keys were made, so the
 * test can tell a new key from a stored one. The provider is added only after the first assertion
 * and is removed in tearDown, because java.security.Security is shared by the whole JVM.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Robolectric has no AndroidKeyStore: the test registers a small in-memory one of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoObjectHelperTest {
    /**
     * Keys by alias, written by Generator and read by Store, so a key made once is found on the
     * next lookup. These fields are static because the JCA creates the Spi classes by name, with
     * no reference to the test instance.
     */
    static final Map<String, Key> KEYS = new HashMap<>();
    /**
     * Incremented on each engineGenerateKey call; the assertion expects exactly one.
     */
    static int generated;

    @After
    public void tearDown() {
        // Without this, the in-memory store would stay registered for every later test in the JVM.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void fingerprintCipherUsesOneKeyFromTheKeyStore() throws Exception {
        // Constructing the helper needs an "AndroidKeyStore" key store, so with no provider of
        // that name it throws KeyStoreException.
        assertThrows("no key store, no helper", KeyStoreException.class, CryptoObjectHelper::new);
        // A Provider maps "Type.Algorithm" to a class name, and the JCA instantiates that class by
        // reflection. For that, Store and Generator must be public static classes with no-argument
        // constructors.
        Security.addProvider(new Provider("AndroidKeyStore", "1", "in-memory key store for the test") {
            {
                put("KeyStore.AndroidKeyStore", Store.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        });
        CryptoObjectHelper helper = new CryptoObjectHelper();
        FingerprintManager.CryptoObject crypto = helper.buildCryptoObject();
        assertNotNull(crypto);
        // The 16-byte IV is one AES block. It is present because the cipher comes back already
        // initialised in CBC mode.
        assertEquals("AES/CBC/PKCS7Padding", crypto.getCipher().getAlgorithm());
        assertEquals(16, crypto.getCipher().getIV().length);
        // initCipher runs after buildCryptoObject, so the key is already in KEYS and Store returns
        // it; generated stays 1.
        assertTrue(helper.initCipher());
        assertEquals("the key is made once, then taken from the store", 1, generated);
        // Generator allocates keySize / 8 bytes, so 32 bytes means the helper asked for a 256-bit
        // key under this alias.
        assertEquals(32, KEYS.get("CryptoObjectHelp").getEncoded().length);
    }

    /**
     * Makes AES keys for the provider from the KeyGenParameterSpec the helper passes in. Each key
     * is recorded in KEYS under the spec's alias, so later key store lookups find it.
     */
    public static class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        /**
         * These two init forms keep no spec, so engineGenerateKey would fail on a null spec after
         * them; only the spec form works.
         */
        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any parameter spec that is not a KeyGenParameterSpec fails here with
            // ClassCastException.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(spec.getKeystoreAlias(), key);
            generated++;
            return key;
        }
    }

    /**
     * A key store backed only by KEYS: key entries are kept, certificate queries answer null or
     * false, and load and store do nothing. Because load does nothing, KeyStore.load(null)
     * succeeds.
     */
    public static class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        /**
         * Entries given as raw bytes are ignored.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
