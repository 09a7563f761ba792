/*
 * Prepares an AES/CBC/PKCS7 cipher backed by the Android Keystore for fingerprint authentication.
 * The constructor loads the keystore, and both buildCryptoObject and initCipher reach the key
 * through getKey, which generates a 256-bit key needing user authentication whenever the alias is
 * absent. When the key has been permanently invalidated, createCipher deletes the entry and
 * rethrows, so the next attempt starts with a fresh key. initCipher only reports success as a
 * boolean.
 */
package us.zoom.androidlib.util;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class CryptoObjectHelper {

  private static final String TAG = "CryptoObjectHelp";

  static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
  static final String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
  static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
  static final String KEYSTORE_NAME = "AndroidKeyStore";
  /**
   * Evaluates to "AES/CBC/PKCS7Padding". It must match the block mode and padding given to the key
   * spec in createKey, or Cipher.init rejects the key.
   */
  static final String TRANSFORMATION = KEY_ALGORITHM + "/" + BLOCK_MODE + "/" + ENCRYPTION_PADDING;
  /**
   * The same alias is read by getKey, written by createKey and removed by createCipher. Keys
   * already stored under a different alias would not be found.
   */
  private static final String KEY_NAME = "CryptoObjectHelp";
  private static final String HAS_FINGER_KEY = "hasFingerKey";

  final KeyStore keyStore;

  public CryptoObjectHelper() throws Exception {
    keyStore = KeyStore.getInstance(KEYSTORE_NAME);
    // The keystore has to be loaded before isKeyEntry or getKey may be called. AndroidKeyStore
    // takes no stream or password, hence null.
    keyStore.load(null);
  }

  /**
   * Builds a fingerprint CryptoObject around a cipher initialized with the key stored under
   * {@link #KEY_NAME}. Returns null if the cipher is not available on this device.
   */
  public FingerprintManager.CryptoObject buildCryptoObject() throws Exception {
    Cipher cipher = createCipher();
    if (cipher == null) {
      return null;
    } else {
      return new FingerprintManager.CryptoObject(cipher);
    }
  }

  /**
   * Tries to initialize an encrypting cipher with the stored key, creating the key if needed, and
   * returns false on any exception. Unlike createCipher, it leaves an invalidated entry in place
   * and does not hand back the cipher.
   */
  public boolean initCipher() {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, getKey());
      return true;
    } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException e) {
      ZMLog.e(TAG, "initCipher: keystore error,  " + e.toString());
      return false;
    } catch (Exception e) {
      ZMLog.e(TAG, "initCipher: " + e.toString());
      return false;
    }
  }

  /**
   * Creates an encrypting cipher with the stored key. If the key has been invalidated, the
   * keystore entry is deleted and an exception is thrown.
   */
  private Cipher createCipher() throws Exception {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, getKey());
      return cipher;
    } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException keyInvalidatedException) {
      ZMLog.e(TAG, "createCipher: keystore changed,  " + keyInvalidatedException.toString());
      // Removing the entry makes the next getKey call generate a new key. The exception is still
      // thrown so the caller knows this attempt failed.
      keyStore.deleteEntry(KEY_NAME);
      throw new Exception("Could not create the cipher for fingerprint authentication.",
          keyInvalidatedException);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      ZMLog.e(TAG, "createCipher: keystore error,  " + e.toString());
      // A null here becomes a null CryptoObject in buildCryptoObject. Any other exception from
      // getKey propagates to the caller.
      return null;
    }
  }

  /**
   * Generates the key on first use, then loads it. The null password is correct because
   * AndroidKeyStore entries have none.
   */
  private SecretKey getKey() throws Exception {
    if (!keyStore.isKeyEntry(KEY_NAME)) {
      createKey();
    }
    return (SecretKey) keyStore.getKey(KEY_NAME, null);
  }

  /**
   * Creates a symmetric key in the Android Key Store which can only be used after the user has
   * authenticated.
   */
  private void createKey() throws Exception {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, KEYSTORE_NAME);
    keyGenerator.init(new KeyGenParameterSpec.Builder(
        KEY_NAME,
        KeyProperties.PURPOSE_ENCRYPT |
            KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(BLOCK_MODE)
        .setEncryptionPaddings(ENCRYPTION_PADDING)
        .setUserAuthenticationRequired(true)
        .setKeySize(256)
        .build());
    keyGenerator.generateKey();
  }
}
