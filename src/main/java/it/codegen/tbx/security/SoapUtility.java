/*
 * Keeps one SessionData per thread in a ThreadLocal and exposes static helpers that read and write
 * that thread's context map, converting missing or mistyped values to "" or 0 instead of throwing.
 * It also produces Base64 MD5 and SHA digests and does passphrase-based encryption through the
 * nested CGCipher, which encrypts with PBEWithSHA1AndDESede and on decryption tries that first and
 * then PBEWithMD5AndDES. A thread keeps its SessionData until removeSessionData or
 * clearSessionData is called, so a later task on a reused thread sees the earlier values unless
 * one of them runs when a request ends.
 */
package it.codegen.tbx.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;


public class SoapUtility {

    /** Base64 in lines of 76 characters, as the encoder of older JDKs wrote it. */
    static final Base64.Encoder ENC = Base64.getMimeEncoder(76, System.getProperty("line.separator").getBytes());
    public static final String SESSION_DATA = "s.d";
    public static final String USER_TRANSACTION_ID = "UTID";
    public static final String LOCALE = "LOCALE";
    public static final String HOST_NAME = "HOST_NAME";
    public static final String HOST_ADDRESS = "HOST_ADDRESS";
    public static final String SERVER_HOST_NAME = "SERVER_HOST_NAME";
    public static final String GATEWAY_ADDRESS = "GATEWAY_ADDRESS";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String METHOD_NAME = "METHOD_NAME";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String SERVICE = "SERVICE";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String WEB_SESSION_ID = "WEB_SESSION_ID";
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String SOAP_ACTION = "SOAPAction";
    public static final String COMPUTER_SERIAL_NUMBER = "SERIAL_NUMBER";
    public static final String END_USER_BROWSER_AGENT = "END_USER_BROWSER_AGENT";
    public static final String END_USER_DEVICE_MAC_ADDRESS = "END_USER_DEVICE_MAC_ADDRESS";
    public static final String REQUEST_ORIGIN = "REQUEST_ORIGIN";
    public static final String END_USER_IP_ADDRESS = "END_USER_IP_ADDRESS";
    public static final String SOAP_AUTH_TOKEN_KEY = "auth-token";
    public static final int BINDING_STYLE_DOCUMENT = 1;
    public static final int BINDING_STYLE_RPC = 2;
    public static final int TOKEN_LOCATION_SOAP_HEADR = 1;
    public static final int TOKEN_LOCATION_METHOD_PARAMETER = 2;
    public static final String START_TIME = "START_TIME";
    public static final String EMPTY_STR = "";
    public static final char CHAR_HASH = '#';
    public static final char CHAR_QESTION_MARK = '?';
    /**
     * One instance built by the no-argument constructor (empty strings, ids of -1), shared by
     * every caller and separate from the per-thread instances below.
     */
    public static final SessionData defaultSessionData = new SessionData();
    public static final String OTA_USER_NAME = "Username";
    public static final String OTA_AUTH_TOKEN = "Password";
    public static final String OTA_USER_NAME_TOKEN = "UsernameToken";
    public static final String SECURITY_HEADER_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Each thread lazily gets its own empty SessionData through initialValue; setSessionData
     * replaces it only for the calling thread.
     */
    private static final ThreadLocal<SessionData> container = new ThreadLocal<SessionData>() {
	@Override
	protected SessionData initialValue() {
	    return new SessionData();
	}
    };

    /**
     * Joins SESSION_DATA with the current thread id, so thread 42 gives "s.d42"; the ThreadLocal
     * below does not use this key.
     */
    public static String getKey() {
	return SoapUtility.SESSION_DATA + Thread.currentThread().getId();
    }

    public static void setSessionData(SessionData value) {
	container.set(value);
    }

    public static SessionData getSessionData() {
	return container.get();
    }

    /**
     * Writes into the current thread's context map, a ConcurrentHashMap, so a null key or null
     * data throws NullPointerException.
     */
    public static void setContextData(Object key, Object data) {
	SoapUtility.getSessionData().setContextData(key, data);

    }

    public static Object getContextData(Object key) {

	return SoapUtility.getSessionData().getContextData(key);
    }

    /**
     * A null entry returns ""; a non-String entry fails the cast, and the exception is printed and
     * "" is returned.
     */
    public static String getContextDataString(String key) {
	try {
	    String retVal = (String) SoapUtility.getContextData(key);
	    if (retVal == null) {
		return "";
	    } else {
		return retVal;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    return "";
	}
    }

    /**
     * A Long is returned as is and a String is parsed, so "15" gives 15; "abc" throws
     * NumberFormatException, which is caught, giving 0, and any other type, such as Integer 5,
     * also gives 0.
     */
    public static Long getContextDataLong(String key) {
	try {
	    Object retVal = SoapUtility.getContextData(key);
	    if (retVal != null && retVal instanceof Long) {
		return (Long) retVal;
	    } else if (retVal != null && retVal instanceof String) {
		return Long.valueOf((String) retVal);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return Long.valueOf(0);
    }

    /**
     * Same rules as getContextDataLong, but only an Integer or a String counts, so a stored Long 5
     * yields 0.
     */
    public static Integer getContextDataInt(String key) {
	try {
	    Object retVal = SoapUtility.getContextData(key);
	    if (retVal != null && retVal instanceof Integer) {
		return (Integer) retVal;
	    } else if (retVal != null && retVal instanceof String) {
		return Integer.valueOf((String) retVal);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return Integer.valueOf(0);
    }

    /**
     * After removal the next getSessionData call runs initialValue again and returns a fresh empty
     * SessionData.
     */
    public static void removeSessionData() {
	container.remove();
    }

    /**
     * An MD5 digest is 16 bytes, which Base64 encodes to 24 characters ending in "==", short
     * enough that ENC inserts no line break; a null argument throws NullPointerException.
     */
    public static String getHash(String textToEncrypt) throws Exception {
	MessageDigest md = MessageDigest.getInstance("MD5");
	md.reset();
	md.update(textToEncrypt.getBytes("UTF-8"));
	return ENC.encodeToString(md.digest());
    }

    /**
     * The standard "SHA" name selects SHA-1, whose 20-byte digest encodes to 28 Base64 characters.
     */
    public static String getSHAHash(String password) throws Exception {
	MessageDigest md = MessageDigest.getInstance("SHA");
	md.update(password.getBytes("UTF-8"));
	byte raw[] = md.digest();
	return ENC.encodeToString(raw);
    }

    /**
     * A new CGCipher per call means a passphrase set here never carries over to another call.
     */
    public static String decrypt(String txt, String passPhrase) throws Exception {
	CGCipher cgc = new CGCipher();
	cgc.setPassphrase(passPhrase);
	return cgc.decrypt(txt);
    }

    public static String encrypt(String txt, String passPhrase) throws Exception {
	CGCipher cgc = new CGCipher();
	cgc.setPassphrase(passPhrase);
	return cgc.encrypt(txt);
    }

    /**
     * Without a passphrase argument the cipher uses the default held in its passPhrase field.
     */
    public static String decrypt(String txt) throws Exception {
	CGCipher cgc = new CGCipher();
	return cgc.decrypt(txt);
    }

    public static String encrypt(String txt) throws Exception {
	CGCipher cgc = new CGCipher();
	return cgc.encrypt(txt);
    }

    public static class CGCipher {
	/**
	 * Ciphertext is written by the shared line-wrapping encoder and read by the MIME decoder,
	 * which skips line separators, so wrapped output decodes unchanged.
	 */
	Base64.Encoder enc = ENC;
	Base64.Decoder dec = Base64.getMimeDecoder();
	private static final String DES = "PBEWithMD5AndDES";
	private static final String TripleDES = "PBEWithSHA1AndDESede";
	private static final String TripleDESOnly = "DESede";
	KeySpec pbeKeySpec;
	AlgorithmParameterSpec pbeParamSpec;
	SecretKeyFactory keyFac;
	/**
	 * Salt and count go into pbeParamSpec once in the constructor, so changing them afterwards has
	 * no effect on that instance, and ciphertext only decrypts with the same salt, count and
	 * passphrase.
	 */
	int count = 20;
	String passPhrase = "PASSPHRASE_PLACEHOLDER";
	byte[] salt = { (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08 };
	byte[] mask = { (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08,
		(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08,
		(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08 };

	public CGCipher() {
	    pbeParamSpec = new PBEParameterSpec(salt, count);
	}

	/**
	 * The passphrase is kept in the instance, so later encrypt or decrypt calls on the same object
	 * use it too.
	 */
	public String encrypt(String txt, String passphrase) throws Exception {
	    this.passPhrase = passphrase;
	    return encrypt(txt);
	}

	/**
	 * The key is derived from the passphrase characters, and salt and count come from
	 * pbeParamSpec; the UTF-8 bytes are encrypted and returned as Base64, and decrypt reverses
	 * this with its first algorithm.
	 */
	public String encrypt(String txt) throws Exception {
	    String ciphertext = null;
	    // Create PBE Cipher
	    pbeKeySpec = new PBEKeySpec(passPhrase.toCharArray());
	    keyFac = SecretKeyFactory.getInstance(TripleDES);
	    SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
	    Cipher pbeCipher = Cipher.getInstance(TripleDES);
	    // Initialize PBE Cipher with key and parameters
	    pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
	    // Our cleartext
	    byte[] cleartext = txt.getBytes(StandardCharsets.UTF_8);
	    // Encrypt the cleartext
	    byte[] cipher = pbeCipher.doFinal(cleartext);
	    ciphertext = enc.encodeToString(cipher);
	    return ciphertext;
	}

	/**
	 * Builds a raw 24-byte DESede key from mask: from index 1 on, each byte is ANDed with the
	 * passphrase byte at i modulo its length, so with a 3-byte passphrase index 4 uses byte 1;
	 * byte 0 stays as is, and an empty passphrase leaves mask unchanged.
	 */
	public String encryptNew(String txt) throws Exception {
	    String ciphertext = null;
	    // Derive the DESede key by masking with the passphrase bytes
	    for (int i = 1; i < mask.length; i++) {
		if (passPhrase.getBytes().length > 0) {
		    mask[i] = (byte) (mask[i] & passPhrase.getBytes()[i % (passPhrase.getBytes().length)]);
		}
	    }
	    pbeKeySpec = new DESedeKeySpec(mask);
	    keyFac = SecretKeyFactory.getInstance(TripleDESOnly);
	    SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
	    Cipher pbeCipher = Cipher.getInstance(TripleDESOnly);
	    pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey);
	    byte[] cleartext = txt.getBytes(StandardCharsets.UTF_8);
	    byte[] cipher = pbeCipher.doFinal(cleartext);
	    pbeCipher.getIV();
	    ciphertext = enc.encodeToString(cipher);
	    return ciphertext;
	}

	/**
	 * Decrypts with Triple DES, falling back to DES on failure.
	 */
	public String decrypt(String txt) throws Exception {
	    // Input is trimmed before decoding; any exception from the SHA1/DESede attempt triggers
	    // the MD5/DES retry, and if that also fails its exception reaches the caller.
	    String cleartext = null;
	    try {
		cleartext = decrypt(txt.trim(), TripleDES, 1);
	    } catch (Exception e) {
		System.err.println("Not Triple DES PKCS , Using DES PKCS ...");
		System.err.println("Trying DES: Need to change Encrytion");
		cleartext = decrypt(txt.trim(), DES, 1);
	    }
	    return cleartext;
	}

	/**
	 * When type is above zero the key comes from the passphrase and the cipher uses pbeParamSpec;
	 * otherwise the key is built from mask as in encryptNew and no parameters are given, and both
	 * calls in this class pass 1.
	 */
	private String decrypt(String txt, String algorithm, int type) throws Exception {
	    String cleartext = null;
	    byte[] ciphertext = dec.decode(txt);
	    if (type > 0) {
		// Create PBE Cipher
		pbeKeySpec = new PBEKeySpec(passPhrase.toCharArray());
	    } else {
		for (int i = 1; i < mask.length; i++) {
		    if (passPhrase.getBytes().length > 0) {
			mask[i] = (byte) (mask[i] & passPhrase.getBytes()[i % (passPhrase.getBytes().length)]);
		    }
		}
		pbeKeySpec = new DESedeKeySpec(mask);
	    }
	    keyFac = SecretKeyFactory.getInstance(algorithm);
	    SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
	    Cipher pbeCipher = Cipher.getInstance(algorithm);
	    // Initialize PBE Cipher with key and parameters
	    if (type > 0) {
		pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
	    } else {
		pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey);
	    }

	    // Decrypt the cipher

	    cleartext = new String(pbeCipher.doFinal(ciphertext), StandardCharsets.UTF_8);
	    return cleartext;
	}

	/**
	 * Stores the passphrase before decrypting, so the instance keeps it afterwards.
	 */
	public String decrypt(String txt, String passphrase) throws Exception {
	    this.passPhrase = passphrase;
	    return decrypt(txt);
	}

	public void setPassphrase(String passphrase) {
	    this.passPhrase = passphrase;
	}
    }

    public static void main(String[] args) {
	System.out.println(new Date(UUID.fromString(UUID.randomUUID().toString()).timestamp()));
    }

    public static void clearSessionData() {
	container.remove();
    }

    /**
     * Splits on any character in delim, trims each token and drops duplicates: "a, b,a" with ","
     * gives {"a","b"}, while "a, ,b" keeps an empty token; null or empty input returns an empty
     * HashSet instead of null.
     */
    public static Set<String> getTokensSet(String stringToTokenize, String delim) {

	Set<String> tokensSet = new HashSet<String>();
	if (stringToTokenize != null && stringToTokenize.length() > 0) {
	    StringTokenizer tokenizer = new StringTokenizer(stringToTokenize, delim);

	    while (tokenizer.hasMoreTokens()) {
		tokensSet.add(tokenizer.nextToken().trim());
	    }
	}
	return tokensSet;
    }

}
