/*
 * Guards app data with an optional password and optional AES-GCM text encryption. All state lives
 * in the private "security_prefs" SharedPreferences file: the password record, the encryption flag
 * and the Base64 AES key. setPassword writes a salted PBKDF2 record, which checkPassword
 * recomputes and compares. setEncryptionEnabled creates the key the first time encryption is
 * enabled, and encryptText and decryptText then load that key through getSecretKey. Both text
 * methods return their input unchanged while the flag is off.
 */
package com.almefen

import android.content.Context
import android.util.Base64

import java.security.MessageDigest
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class SecurityManager(private val context: Context) {
    
    /**
     * apply() updates the preferences in memory at once, so a read right after a write sees the
     * new value.
     */
    private val prefs = context.getSharedPreferences("security_prefs", Context.MODE_PRIVATE)
    
    companion object {
        private const val KEY_PASSWORD_HASH = "password_hash"
        private const val KEY_ENCRYPTION_ENABLED = "encryption_enabled"
        private const val KEY_SECRET_KEY = "secret_key"
        private const val ALGORITHM = "AES"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        // decryptText takes this many leading bytes as the IV, so it must match the length of the
        // IV the cipher generates in encryptText.
        private const val IV_LENGTH = 12
        private const val TAG_BITS = 128
        private const val SALT_LENGTH = 16
        private const val PBKDF2_ITERATIONS = 120_000
    }
    
    /**
     * Establece una contraseña
     */
    fun setPassword(password: String): Boolean {
        return try {
            // A fresh 16-byte salt on each call means setting the same password twice stores two
            // different records, and each replaces the one before.
            val hash = hashPassword(password, ByteArray(SALT_LENGTH).also { SecureRandom().nextBytes(it) })
            prefs.edit().putString(KEY_PASSWORD_HASH, hash).apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Verifica si la contraseña es correcta
     */
    fun checkPassword(password: String): Boolean {
        // With no stored record, including after removePassword, every input fails.
        val storedHash = prefs.getString(KEY_PASSWORD_HASH, null) ?: return false
        // Un hash sin sal ("sal:hash") lo guardó una versión anterior como SHA-256 simple.
        val inputHash = if (':' in storedHash) {
            // The salt is decoded from the text before ':' and hashed again with the input, so the
            // result starts with the same salt and equals the stored string only when the derived
            // hash part matches too.
            hashPassword(password, Base64.decode(storedHash.substringBefore(':'), Base64.NO_WRAP))
        } else hashPassword(password)
        return storedHash == inputHash
    }
    
    /**
     * Verifica si hay una contraseña establecida
     */
    fun isPasswordSet(): Boolean {
        return prefs.getString(KEY_PASSWORD_HASH, null) != null
    }
    
    /**
     * Elimina la contraseña (desactiva la protección)
     */
    fun removePassword(): Boolean {
        return try {
            prefs.edit().remove(KEY_PASSWORD_HASH).apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Habilita o deshabilita el cifrado
     */
    fun setEncryptionEnabled(enabled: Boolean): Boolean {
        return try {
            prefs.edit().putBoolean(KEY_ENCRYPTION_ENABLED, enabled).apply()
            
            // The key is generated only once; disabling leaves it stored, so re-enabling reuses it
            // and text encrypted earlier stays readable.
            if (enabled && !isSecretKeySet()) {
                // Generar clave secreta si se habilita el cifrado
                generateSecretKey()
            }
            
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Verifica si el cifrado está habilitado
     */
    fun isEncryptionEnabled(): Boolean {
        return prefs.getBoolean(KEY_ENCRYPTION_ENABLED, false)
    }
    
    /**
     * Cifra un string de texto
     */
    fun encryptText(text: String): String? {
        return try {
            // While the flag is off, the plain text comes back unchanged.
            if (!isEncryptionEnabled()) {
                return text
            }
            
            // A missing key gives null, unlike the pass-through above.
            val secretKey = getSecretKey() ?: return null
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            
            // El IV aleatorio de cada cifrado va delante del texto cifrado.
            val encryptedBytes = cipher.iv + cipher.doFinal(text.toByteArray())
            // The output is Base64 of the IV followed by the ciphertext and its 128-bit GCM tag.
            Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Descifra un string
     */
    fun decryptText(encryptedText: String): String? {
        return try {
            // After encryption is turned off, text encrypted earlier comes back as its Base64
            // ciphertext, not as plain text.
            if (!isEncryptionEnabled()) {
                return encryptedText
            }
            
            val secretKey = getSecretKey() ?: return null
            val cipher = Cipher.getInstance(TRANSFORMATION)
            val encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT)
            // The first IV_LENGTH bytes are the IV and the rest is ciphertext plus tag. A wrong
            // key or altered bytes make doFinal throw, so the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(TAG_BITS, encryptedBytes, 0, IV_LENGTH))
            
            String(cipher.doFinal(encryptedBytes, IV_LENGTH, encryptedBytes.size - IV_LENGTH))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Genera un hash SHA-256 sin sal para la contraseña, como lo guardaban las versiones anteriores
     */
    private fun hashPassword(password: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(password.toByteArray())
        return Base64.encodeToString(hashBytes, Base64.DEFAULT)
    }
    
    /**
     * Genera un hash PBKDF2 con sal para la contraseña, guardado como "sal:hash"
     */
    private fun hashPassword(password: String, salt: ByteArray): String {
        // Derives 256 bits over 120,000 iterations. Example: 16 salt bytes give 24 Base64
        // characters and 32 hash bytes give 44, so the record is 69 characters with the colon.
        val spec = PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, 256)
        val hashBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        // The Base64 alphabet has no ':', which is how checkPassword tells this format from the
        // unsalted one.
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hashBytes, Base64.NO_WRAP)
    }
    
    /**
     * Genera una clave secreta para el cifrado AES
     */
    private fun generateSecretKey(): Boolean {
        return try {
            val keyGenerator = KeyGenerator.getInstance(ALGORITHM)
            // The 32 key bytes are stored as Base64 in the same preferences as the flag.
            keyGenerator.init(256) // AES-256
            val secretKey = keyGenerator.generateKey()
            
            val keyBytes = secretKey.encoded
            val keyString = Base64.encodeToString(keyBytes, Base64.DEFAULT)
            
            prefs.edit().putString(KEY_SECRET_KEY, keyString).apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Obtiene la clave secreta
     */
    private fun getSecretKey(): SecretKey? {
        return try {
            // Returns null until a key has been generated; encryptText and decryptText pass this
            // on as null.
            val keyString = prefs.getString(KEY_SECRET_KEY, null) ?: return null
            val keyBytes = Base64.decode(keyString, Base64.DEFAULT)
            SecretKeySpec(keyBytes, ALGORITHM)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Verifica si existe una clave secreta
     */
    private fun isSecretKeySet(): Boolean {
        return prefs.getString(KEY_SECRET_KEY, null) != null
    }
    
    /**
     * Obtiene estadísticas de seguridad
     */
    fun getSecurityStats(): Map<String, Any> {
        // Each value is read from the preferences at call time.
        return mapOf(
            "passwordSet" to isPasswordSet(),
            "encryptionEnabled" to isEncryptionEnabled(),
            "secretKeySet" to isSecretKeySet()
        )
    }
}
