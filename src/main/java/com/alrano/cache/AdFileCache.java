/*
 * Keeps ad objects as encrypted files in a private cache folder, one file per zone, named
 * zone_timestamp_ad. A caller sets the timestamp with setTimeStamp, builds a path with adFileFor,
 * and passes that path to storeAd or loadAd. Storing serializes a CachedAd with Java object
 * streams and encrypts the bytes with AES in CBC mode. Loading reverses both steps and accepts
 * only a short list of classes while reading objects back. When writing, decrypting or reading
 * back fails, every file in the folder that shares the failed file's timestamp is deleted through
 * TimestampFileFilter.
 */
package com.alrano.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sdk.core.util.Logger;

public final class AdFileCache {
    /**
     * Decimal text of the last value given to setTimeStamp. It stays null until then, so adFileFor
     * would build names like zone_null_ad.
     */
    private String timeStampSuffix;
    /**
     * The afwad folder chosen in the constructor; every path built by adFileFor lies inside it.
     */
    File cacheDir;

    /**
     * Reads the middle part of a name split on underscores, so top_42_ad gives 42. A name without
     * exactly three parts, such as one whose zone holds an underscore, logs an error and gives 0.
     * A middle part that is not a number, as in top_x_ad, also gives 0.
     */
    public static long getTimeStampFromAdFile(File file) {
        String[] parts = file.getName().split("_");
        long rv = 0; // default value
        if (parts != null && parts.length == 3) {
            String t = parts[1];
            try {
                rv = Long.parseLong(t);
            } catch (Exception e) {
                Logger.error("AdKit", "AppModuleCache getTimeStampFromAdFile time parsing exception=" + e);
                rv = 0;
            }
        } else {
            Logger.error("AdKit", "AppModuleCache getTimeStampFromAdFile error: invalid file name");
        }
        return rv;
    }

    public AdFileCache(Context context) {
        File cacheDirLocal = null;

        // preferable
        cacheDirLocal = context.getExternalCacheDir();

        // The external cache folder is used only when it exists and write access to external
        // storage is granted; otherwise the app's internal cache folder is used.
        if (cacheDirLocal == null
                || context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            cacheDirLocal = context.getCacheDir();

        // ensure the directory exists

        File fd = new File(cacheDirLocal + "/" + "afwad");
        if (!(fd.exists())) {
            fd.mkdirs();
        }
        cacheDir = fd;
    }

    /**
     * Joins zone, timestamp text and the ad suffix with underscores, so zone top with timestamp 42
     * gives top_42_ad. The file itself is not created here.
     */
    public File adFileFor(String zone) {
        StringBuffer b = new StringBuffer(zone);
        b.append("_");
        b.append(timeStampSuffix);
        b.append("_");
        b.append("ad");

        final String s = b.toString();
        File rv = new File(cacheDir.getAbsolutePath(), s);

        return rv;
    }

    public void setTimeStamp(long timeStamp) {
        timeStampSuffix = String.format("%d", timeStamp);
    }

    /**
     * Returns null instead of throwing on any failure, including a key that is not 16, 24 or 32
     * bytes long, which AES rejects.
     */
    @SuppressLint("TrulyRandom")
    static private byte[] encryptData(byte[] data, byte[] passPhrase, byte[] salt) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final SecretKeySpec key = new SecretKeySpec(passPhrase, "AES");
            byte[] ivPara = new byte[16];
            // Copies at most 16 salt bytes into a zeroed 16-byte IV. An 8-byte salt fills
            // positions 0 to 7 and leaves 8 to 15 as zero, and a longer salt is cut at 16.
            System.arraycopy(salt, 0, ivPara, 0, salt.length <= 16 ? salt.length : 16);
            IvParameterSpec ivpara = new IvParameterSpec(ivPara);
            c.init(Cipher.ENCRYPT_MODE, key, ivpara);

            return c.doFinal(data);
        } catch (Exception e) {
            Logger.error("AdKit", "loadAdFromCache encryptData exception=" + e);
            return null;
        }
    }

    /**
     * Mirrors encryptData; a wrong key, a different IV or damaged padding ends in null rather than
     * an exception.
     */
    static private byte[] decryptData(byte[] data, byte[] passPhrase, byte[] salt) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            final SecretKeySpec key = new SecretKeySpec(passPhrase, "AES");
            byte[] ivPara = new byte[16];
            // Builds the IV exactly as encryptData does, so a change in one must be made in the
            // other or stored files stop decrypting.
            System.arraycopy(salt, 0, ivPara, 0, salt.length <= 16 ? salt.length : 16);
            IvParameterSpec ivpara = new IvParameterSpec(ivPara);
            c.init(Cipher.DECRYPT_MODE, key, ivpara);

            return c.doFinal(data);
        } catch (Exception e) {
            Logger.error("AdKit", "loadAdFromCache decryptData exception=" + e);
            return null;
        }
    }

    /**
     * Returns true only after the whole encrypted buffer has been written to f. Serialization,
     * encryption and write failures all log and return false.
     */
    boolean storeAd(File f, CachedAd objectData) {
        // encode to a byte array
        ObjectOutputStream os = null;
        byte buffer[] = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            os = new ObjectOutputStream(bos);
            os.writeObject(objectData);
            os.close();
        } catch (Exception e) {
            Logger.error("AdKit", "storeAdToCache ObjectOutputStream exception=" + e);
            return false;
        }

        // encrypt the data
        try
        {
	        // The key and salt literals must stay identical to those in loadAd, since decryption
	        // needs the same pair.
	        buffer = encryptData(bos.toByteArray(), "AES_KEY_16_BYTES".getBytes(), "IV_BYTES".getBytes());
        }
		catch (Exception e)
		{
            Logger.error("AdKit", "storeAdToCache encrypt exception=" + e);
            return false;

        }
        if (buffer == null) {
            Logger.error("AdKit", "storeAdToCache encrypt failed");
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(buffer);
            fos.close();
        } catch (Exception e) {
            Logger.error("AdKit", "storeAdToCache FileOutputStream exception=" + e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                }
            }
            // Removes not only f but every file sharing its timestamp, so a partly written file is
            // not left behind for loadAd.
            deleteAdFilesByTimestamp(f);
            return false;
        }

        return true;
    }

    /**
     * Deletes every file in the folder whose middle name part equals that of the given file,
     * whatever its zone. Returns false only when the name does not split into three parts; failed
     * deletions and an unreadable folder still give true.
     */
    public boolean deleteAdFilesByTimestamp(File file) {
        String directoryName = file.getParent();
        File directory = new File(directoryName);
        String[] parts = file.getName().split("_");

        if (parts != null && parts.length == 3) {
            String timestamp = parts[1];
            FilenameFilter timestampFilter = new TimestampFileFilter(this, timestamp);
            File[] filteredFiles = directory.listFiles(timestampFilter);
            // listFiles returns null when the directory is missing or unreadable
            if (filteredFiles != null) {
                for (File filteredFile : filteredFiles) {
                    filteredFile.delete();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    CachedAd loadAd(File f) {
        // Sized from the file length. A missing file has length 0 and then fails to open just
        // below, returning null.
        byte buffer[] = new byte[(int) f.length()];
        DataInputStream is;
        try {
            is = new DataInputStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            Logger.error("AdKit", "loadAdFromCache FileNotFoundException exception=" + e);
            return null;
        }

        try {
            is.readFully(buffer);
            is.close();
        } catch (IOException e) {
            Logger.error("AdKit", "loadAdFromCache readFully exception=" + e);
            try {
                is.close();
            } catch (IOException closeError) {
            }
            return null;
        }

        try {
            // Uses the same key and salt literals as storeAd.
            buffer = decryptData(buffer, "AES_KEY_16_BYTES".getBytes(), "IV_BYTES".getBytes());
        } catch (Exception e) {
            Logger.error("AdKit", "loadAdFromCache decrypt exception=" + e);
            deleteAdFilesByTimestamp(f);
            return null;
        }

        if (buffer == null) {
            Logger.error("AdKit", "loadAdFromCache decrypt failed");
            deleteAdFilesByTimestamp(f);
            return null;
        }

        ObjectInputStream ois = null;
        CachedAd rv = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        try {
            // Overrides resolveClass so that any class other than CachedAd, HashMap or String in
            // the stream throws InvalidClassException. That is an IOException, handled below by
            // deleting the file group and returning null.
            ois = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.equals(CachedAd.class.getName())
                            && !name.equals(HashMap.class.getName())
                            && !name.equals(String.class.getName())) {
                        throw new InvalidClassException(name, "unexpected class in ad cache file");
                    }
                    return super.resolveClass(desc);
                }
            };
            rv = (CachedAd) ois.readObject();
        } catch (ClassNotFoundException e) {
            Logger.error("AdKit", "loadAdFromCache ObjectInputStream exception=" + e);
            deleteAdFilesByTimestamp(f);
            rv = null;
        } catch (IOException e) {
            Logger.error("AdKit", "loadAdFromCache ObjectInputStream exception=" + e);
            deleteAdFilesByTimestamp(f);
            rv = null;
        } finally {
            // ois stays null when the stream header could not be read
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Logger.error("AdKit", "loadAdFromCache ObjectInputStream file close exception=" + e);

                }
            }
        }

        return rv;
    }

}
