/*
 * Creates or reuses one symmetric key under a fixed keystore alias and hands out AES-GCM ciphers
 * built from it, along with Base64 string helpers that encrypt and decrypt text. On API 23 and up
 * the AES key lives inside the Android keystore. Below that, an RSA key pair is kept in the
 * keystore, and a random 16-byte AES key, encrypted with the pair's public key, is stored
 * Base64-encoded in a private preferences file. The constructor first ensures the key material,
 * deleting and recreating it when the stored state does not match the platform path, and only then
 * ensures a 12-byte IV in the same file. Every cipher from getCipher uses that one stored IV with
 * a 128-bit tag, and any failure while building it deletes the key and clears the file.
 */
package nl.brabetor.app.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import nl.brabetor.app.application.App;

public class KeyHelper {

    /**
     * Decides between the keystore AES key (true) and the RSA-wrapped AES key (false) in every
     * method that branches on platform; nothing reassigns it after construction.
     */
    private boolean AT_LEAST_ANDROID_23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private static final String AndroidKeyStore = "AndroidKeyStore";
    /**
     * GCM without padding; getCipher pairs it with a 128-bit authentication tag and the 12-byte IV
     * kept under PUBLIC_IV.
     */
    private static final String AES_MODE = "AES/GCM/NoPadding";
    /**
     * Key : RSA -> Using Keystore key store and crypto to store encrypted AES key
     *       AES -> Using Java cryptography to generate Encrypt Key and KeyStore to store it
     */
    private static final String KEY_ALIAS = "KingBee_Ret";
    /**
     * Name of the private preferences file holding PUBLIC_IV and ENCRYPTED_KEY, so clearing it
     * drops both; generateAESKey_EncryptIt_SaveIt opens the same file through the equal literal.
     */
    private static final String KEY_STORE_PREF = "some_prefs";
    /* This key is for storing Public Initialization Vector */
    private static final String PUBLIC_IV = "four_key";
    /* This key is for storing encrypted encryption Key ( we used AES) */
    private static final String ENCRYPTED_KEY = "non_key";

    /*Only used before <23 : Only RSA can be used to encrypt other keys*/
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String RSA_ALGORITHM_NAME = "RSA";

    /**
     * Only read when a new AES key is generated on API 23+; an existing key under the alias keeps
     * whatever authentication setting it was created with, whatever value is passed later.
     */
    private boolean userAuthRequired = false;
    /**
     * Set by generateEncryptKey, replaced by each getAESKeyFromKS call, and read by
     * verifyExistingKeysValidity and the RSA helpers.
     */
    private KeyStore keyStore;

    public KeyHelper(Context context, boolean userAuthRequired)
            throws NoSuchProviderException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, KeyStoreException,
            CertificateException, IOException,
            UnrecoverableEntryException {
        // Must be set before generateEncryptKey, which reads it when building a new key.
        this.userAuthRequired = userAuthRequired;
        generateEncryptKey(context);
        // Must run after generateEncryptKey, because that step can clear the whole preferences
        // file, IV included, when it finds stale entries; this order guarantees getCipher finds an
        // IV.
        generateRandomIV();
    }

    /**
     * Factory method for initializing the class
     * @return null if any initialization error happens ( ie error generating encryption keys )
     */
    public static KeyHelper create(Context context, boolean userAuthRequired) {
        KeyHelper keyHelper = null;
        try {
             keyHelper =  new KeyHelper(context, userAuthRequired);
        } catch (NoSuchProviderException | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException | KeyStoreException
                | CertificateException | IOException
                | UnrecoverableEntryException e) {
            // The exception is only logged and not rethrown, so every caller has to check the
            // result for null.
            Log.d("keyHelper", "create failed");
        }
        return keyHelper;
    }

    private void generateEncryptKey(Context context) throws NoSuchProviderException,
                                                            NoSuchAlgorithmException,
                                                            InvalidAlgorithmParameterException,
                                                            KeyStoreException, CertificateException,
                                                            IOException, UnrecoverableEntryException {
        keyStore = KeyStore.getInstance(AndroidKeyStore);
        // The AndroidKeyStore provider is loaded with a null parameter; it takes no stream or
        // password.
        keyStore.load(null);
        // Generate new keys when none exist or the existing ones are not in a usable state
        if (!keyStore.containsAlias(KEY_ALIAS) || !verifyExistingKeysValidity()) {
            // On this path the AES key is generated inside the keystore, so ENCRYPTED_KEY is never
            // written or read.
            if(AT_LEAST_ANDROID_23) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore);
                // Set the alias of the entry in Android KeyStore where the key will appear
                // and the constrains (purposes) in the constructor of the Builder
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .setUserAuthenticationRequired(userAuthRequired)
                        .build());
                keyGenerator.generateKey();
            } else {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate of the RSA pair is valid from now until the same moment 30 years
                // later.
                end.add(Calendar.YEAR, 30);

                // Supplies the certificate details for the pair: a subject built from the alias,
                // the constant serial 10, and the start and end dates above.
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime()).build();

                KeyPairGenerator generator = KeyPairGenerator
                        .getInstance(RSA_ALGORITHM_NAME, AndroidKeyStore);
                generator.initialize(spec);
                generator.generateKeyPair();
                // A wrapped key left from an earlier RSA pair cannot be unwrapped by the new one.
                getPrefs().edit().remove(ENCRYPTED_KEY).apply();

                // Any wrapping failure becomes an IOException so it fits the constructor's
                // declared exceptions and makes create return null; only the message is carried
                // over.
                try {
                    generateAESKey_EncryptIt_SaveIt(context);
                } catch (Exception e) {
                    throw new IOException(e.getMessage());
                }
            }
        }
    }

    /** Check if keys or any private key exist
     */
    private boolean verifyExistingKeysValidity() throws UnrecoverableEntryException,NoSuchAlgorithmException,KeyStoreException {
        KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS , null);
        // && binds tighter than ||, so the entry is valid when it is a secret key on API 23+, or,
        // on older APIs, a private key together with a non-empty wrapped AES key; for example, an
        // RSA pair on API 21 with no ENCRYPTED_KEY counts as invalid.
        boolean result = entry instanceof KeyStore.SecretKeyEntry && AT_LEAST_ANDROID_23
                || entry instanceof KeyStore.PrivateKeyEntry && !AT_LEAST_ANDROID_23
                && !TextUtils.isEmpty(readFromSharedPref(ENCRYPTED_KEY));
        if (!result) {
            //Entries is not in a proper state - clean it
            keyStore.deleteEntry(KEY_ALIAS);
            getPrefs().edit().clear().apply();
        }
        return result;
    }

    /** This is only used for SDK_INT < 23
     */
    private byte[] rsaEncrypt(byte[] unencryptedData) throws Exception {
        // Encrypts with the public key from the pair's certificate, so only the keystore-held
        // private key can unwrap the result; this assumes the alias holds a private-key entry, as
        // on the pre-23 path.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore
                .getEntry(KEY_ALIAS, null);


        Cipher c = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        c.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, c);
        cipherOutputStream.write(unencryptedData);
        // close() finishes the cipher and writes its final output, so the byte array can only be
        // read after it.
        cipherOutputStream.close();

        byte [] vals  = outputStream.toByteArray();
        return vals;
    }

    /**
     * Streams the ciphertext through the private-key cipher one byte at a time and copies the
     * collected plaintext, 16 bytes for the wrapped AES key, into a byte array.
     */
    private byte[] rsaDecrypt(byte[] encryptedData) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
        Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedData), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }
        return bytes;
    }

    /**
     * Use RSA to encrypt a new generated random 128 bit key. Store the key in shared preferences
     */
    private void generateAESKey_EncryptIt_SaveIt(Context context) throws Exception {
        // An existing wrapped key is kept as is, which is why generateEncryptKey removes
        // ENCRYPTED_KEY right after creating a new RSA pair.
        final SharedPreferences pref = context.getSharedPreferences("some_prefs", Context.MODE_PRIVATE);
        String key = pref.getString(ENCRYPTED_KEY, null);
        if(key == null) {
            // 16 random bytes give a 128-bit AES key; only its RSA-encrypted, Base64-encoded form
            // is written to preferences.
            byte[] aesKey = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(aesKey);
            byte[] encyptedKeyB = rsaEncrypt(aesKey);
            String encrypedKey = Base64.encodeToString(encyptedKeyB, Base64.DEFAULT);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(ENCRYPTED_KEY, encrypedKey);
            edit.apply();
        }
    }

    /**
     * Reloads the keystore on every call and overwrites the field; for a missing alias getKey
     * yields null, which makes Cipher.init in getCipher fail and trigger removeKeys.
     */
    private Key getAESKeyFromKS() throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);
        return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
    }

    /**
     * Reverses generateAESKey_EncryptIt_SaveIt: decodes the stored Base64, unwraps it with the RSA
     * private key and uses the 16 bytes as an AES key; below API 23 this runs on every getCipher
     * call.
     */
    private Key readAndDecriptAESKey() throws Exception {
        String key = readFromSharedPref(ENCRYPTED_KEY);
        // Encrypted with the public key, decrypted with the private key

        byte[]encrypedKey = Base64.decode(key, Base64.DEFAULT);
        byte[] aesKey = rsaDecrypt(encrypedKey);
        return new SecretKeySpec(aesKey,"AES");
    }

    private String readFromSharedPref(String key) {
        // Reads the same file as getPrefs, through the application context rather than a passed
        // Context.
        String value = App.getAppContext().getSharedPreferences(KEY_STORE_PREF, Context.MODE_PRIVATE)
                .getString((key), null);
        return  value ;
    }

    /**
     * @return the encrypted data, Base64 encoded
     */
    public String encrypt(Cipher cipher, String token) throws UnsupportedEncodingException,
            BadPaddingException, IllegalBlockSizeException {
        // UTF-8 here matches decrypt; GCM appends the 16-byte tag, so a 30-byte token becomes 46
        // bytes, or 64 Base64 characters.
        byte[] encodedBytes = cipher.doFinal(token.getBytes("UTF-8"));
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
    }

    /**
     * @return the encrypted string
     */
    public String encrypt(String token)
            throws BadPaddingException, IllegalBlockSizeException,
                    UnsupportedEncodingException {

        // Builds a new cipher with the stored IV on each call, so two equal tokens encrypt to the
        // same string.
        return encrypt(getInitializedCipherForEncryption(), token);
    }

    public Cipher getInitializedCipherForEncryption() {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    /**
     * One can pass the instance to the cipher to the authenticate via a fingerprint
     * @return the initialized cipher object.
     */
    public Cipher getInitializedCipherForDecryption() {
        return getCipher(Cipher.DECRYPT_MODE);
    }

    private Cipher getCipher(int mode) {
        // Shared by both modes, so encryption and decryption line up only while this IV entry
        // stays unchanged.
        String ivKeyString = getPrefs().getString(PUBLIC_IV, null);
        try {
            Key encryptKey;

            if(AT_LEAST_ANDROID_23) {
                encryptKey = getAESKeyFromKS();
            }else {
                encryptKey = readAndDecriptAESKey();
            }

            Cipher c = Cipher.getInstance(AES_MODE);
            c.init(mode, encryptKey,
                    new GCMParameterSpec(128, Base64.decode(ivKeyString, Base64.DEFAULT)));
            return c;
        } catch (Exception e) {
            // Any failure, for example a key missing from the keystore, deletes the alias and
            // clears the preferences so the next KeyHelper construction regenerates everything,
            // and the caller receives null.
            this.removeKeys();
            return null;
        }
    }

    public String decrypt(Cipher c, String token) throws
            UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] encrypedData = Base64.decode(token.getBytes("UTF-8"), Base64.DEFAULT);
        // doFinal also verifies the GCM tag and throws a BadPaddingException subtype on mismatch,
        // so text encrypted under another key or IV is rejected.
        byte[] decodedBytes = c.doFinal(encrypedData);
        // Turns the plaintext bytes back into text with the platform default charset.
        return new String(decodedBytes);
    }

    public String decrypt(String token) throws NoSuchAlgorithmException,
            NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        return decrypt(getInitializedCipherForDecryption(), token);
    }

    private SharedPreferences getPrefs(){
        return App.getAppContext().getSharedPreferences(KEY_STORE_PREF, Context.MODE_PRIVATE);
    }

    private void generateRandomIV() {
        SharedPreferences pref = getPrefs();
        String ivSeed = pref.getString(PUBLIC_IV, null);
        // The IV is created once and kept until the preferences are cleared, so every later cipher
        // reuses it.
        if(ivSeed == null){
            SecureRandom secureRandom = new SecureRandom();
            String iv = Base64.encodeToString(
                    secureRandom.generateSeed(12), Base64.DEFAULT);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(PUBLIC_IV, iv);
            edit.apply();
        }
    }

    /**
     * Deletes the entry through its own keystore instance and clears the preferences, ignoring
     * errors, so nothing usable remains until a new KeyHelper recreates the key.
     */
    private void removeKeys() {
        try {
            KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
            keyStore.load(null);
            keyStore.deleteEntry(KEY_ALIAS);
            getPrefs().edit().clear().apply();
        } catch (Exception e) {
        }
    }
}
