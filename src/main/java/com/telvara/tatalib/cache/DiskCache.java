package com.telvara.tatalib.cache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A keyed file cache in one directory. Each key maps to a file named by its hashCode, so keys with
 * equal hash codes share one file.
 */
public class DiskCache {

    // Tracks the files of the cache directory and removes the oldest ones when a limit is exceeded.
    public class SizeLimitedFileCache {

        protected File directory;

        /**
         * Holds the last-use time of each file; eviction removes the file with the smallest value.
         */
        private final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<File, Long>());

        private final long maxSize;
        private final int maxCount;
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;

        /**
         * @param directory the directory
         * @param maxSize   the max size. If the limit is reached, the oldest files are removed
         * @param maxCount  the max file count. If the limit is reached, the oldest files are removed
         */
        private SizeLimitedFileCache(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();

            // The scan runs on a background thread, so the size and count stay at zero until it
            // finishes.
            scanExistingFiles();
        }

        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        // initialize cache to 0, it will be update by the file.length()
                        int count = 0, size = 0;
                        for (File file : files) {
                            // Existing files enter the map with their on-disk time, so they are
                            // evicted in age order alongside newer files. A file that a put has
                            // already counted is not counted again.
                            if (lastModifiedMap.put(file, file.lastModified()) == null) {
                                size += sizeOf(file);
                                count += 1;
                            }
                        }
                        // add the existing files to what puts may already have counted
                        currentSize.addAndGet(size);
                        currentCount.addAndGet(count);
                    }
                }
            }).start();
        }

        /**
         * Manage a file that is added to the cache in this directory. (limiting the size of the cache if necessary)
         */
        private void admitFile(File file) {
            // check if the max count is respected
            while (currentCount.get() + 1 > maxCount) {
                // remove the oldest file
                long removedSize = evictOldest();
                // decrease the current cache size
                currentSize.addAndGet(-removedSize);
                // prepare to remove the next file
                // because we have removed one file
                currentCount.addAndGet(-1);
            }
            // so we have one more file
            // increase the current file count
            currentCount.addAndGet(1);

            // from this point, current size represents the size that will be put into the cache
            long fileSize = sizeOf(file);
            // check if the max size is respected
            while (currentSize.get() + fileSize > maxSize) {
                if (lastModifiedMap.isEmpty()) {
                    break;
                }
                // remove the oldest file
                long removedSize = evictOldest();
                // decrease the current cache size
                currentSize.addAndGet(-removedSize);
            }

            // so there is enough space for the new file
            // increase the current cache size
            currentSize.addAndGet(fileSize);

            // update the last modified time of the file and this to the list of managed files
            Long now = System.currentTimeMillis();
            // The time is set both on disk and in the map, so the new file counts as the newest
            // for eviction.
            file.setLastModified(now);
            lastModifiedMap.put(file, now);
        }

        /**
         * Reading counts as use: the file's time is refreshed on disk and in the map, so recently
         * read entries are evicted last.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            synchronized (lastModifiedMap) {
                if (lastModifiedMap.containsKey(file)) {
                    lastModifiedMap.put(file, now);
                }
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key; for example, key "a" maps to file
            // "97".
            final File file = new File(directory, key.hashCode() + "");
            return file;
        }

        private boolean deleteEntry(String key) {
            // Returns false when the file is absent or cannot be deleted.
            final File file = fileFor(key);
            untrack(file);
            return file.delete();
        }

        private void untrack(File file) {
            synchronized (lastModifiedMap) {
                if (lastModifiedMap.remove(file) != null) {
                    currentSize.addAndGet(-sizeOf(file));
                    currentCount.addAndGet(-1);
                }
            }
        }

        private long evictOldest() {
            // Returns the number of bytes freed, or 0 when nothing is tracked. The map entry is
            // dropped only if the file was actually deleted.
            long result = 0;
            // find the oldest file
            File oldest = null;
            if (lastModifiedMap.isEmpty()) {
                result = 0;
            } else {
                Set<Map.Entry<File, Long>> entries = lastModifiedMap.entrySet();
                // as the lastModifiedMap may be modified when we manage files, we synchronize the lastModifiedMap
                synchronized (lastModifiedMap) {
                    Long oldestValue = null;
                    for (Map.Entry<File, Long> entry : entries) {
                        if (oldest == null) {
                            oldest = entry.getKey();
                            oldestValue = entry.getValue();
                        } else {
                            Long value = entry.getValue();
                            // The strict less-than keeps the first of several entries with equal
                            // times.
                            if (value < oldestValue) {
                                oldest = entry.getKey();
                                oldestValue = value;
                            }
                        }
                    }
                }
                // prepare to return the size of the deleted file
                result = sizeOf(oldest);
                // remove the file
                if (oldest.delete()) {
                    // remove the file from the list of managed file if managed successfully
                    lastModifiedMap.remove(oldest);
                }
            }
            return result;
        }

        private long sizeOf(File file) {
            return file.length();
        }

    }

    /**
     * Instances are keyed by absolute path plus process id, so each process gets its own instance
     * per directory.
     */
    private static Map<String, DiskCache> instances = new HashMap<>();

    /**
     * Returns a DiskCache instance
     *
     * @param context application context
     * @param cacheName cache name
     * @return DiskCache instance
     */
    public static DiskCache getCache(Context context, String cacheName) {
        File cacheDir = new File(context.getCacheDir(), cacheName);
        // Default limits are 50 * 1000000 = 50,000,000 bytes and no practical limit on count.
        return getCache(cacheDir, 50 * 1000000, Integer.MAX_VALUE);
    }

    public static DiskCache getCache(File cacheDir, long maxSize, int maxCount) {
        // getAbsoluteFile() in string form equals getAbsolutePath(), so get and put use the same
        // key, such as "<path>_1234" for pid 1234. The limits apply only on the first call for a
        // directory; later calls ignore them.
        synchronized (instances) {
            DiskCache manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
            if (manager == null) {
                manager = new DiskCache(cacheDir, maxSize, maxCount);
                instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
            }
            return manager;
        }
    }

    private static String getProcessSuffix(){
        return "_" + android.os.Process.myPid();
    }

    private SizeLimitedFileCache fileManager;

    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
        }
        fileManager = new SizeLimitedFileCache(cacheDir, maxSize, maxCount);
    }

    /**
     * save data in cache file
     */
    public void putBytes(String key, byte[] value) {
        // Overwrites the key's file in place. admitFile runs in finally after close, so it
        // measures the final length; a failed write deletes the file instead of tracking it.
        File file = fileManager.fileFor(key);
        fileManager.untrack(file);
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            out.write(value);
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    written = false;
                    e.printStackTrace();
                }
            }
            if (written) {
                fileManager.admitFile(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * save data in cache file  to disk
     *
     * @param saveTime save time in seconds
     */
    public void putBytes(String key, byte[] value, int saveTime) {
        // Prefixes the header "<13-digit save ms>-<seconds> ". For example, a save at 5000 ms with
        // 60 s gives "0000000005000-60 ".
        putBytes(key, ExpiringDataCodec.attachExpiry(saveTime, value));
    }

    /**
     * Reads the cached bytes of a key; null if missing or expired.
     */
    public byte[] getBytes2(String key) {
        RandomAccessFile RAFile = null;
        byte[] byteArray = null;
        try {
            // Reading refreshes the entry's age even when the entry turns out to be expired.
            File file = fileManager.touchFile(key);
            if (!file.exists()){
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory. An OutOfMemoryError is caught, and the method
            // then returns null.
            byte[] byteArrayTmp = new byte[(int) RAFile.length()];
            RAFile.read(byteArrayTmp);
            // Expired entries are deleted on read. Data without a valid header is returned
            // unchanged and never expires.
            if (ExpiringDataCodec.isExpired(byteArrayTmp)) {
                remove(key);
                return null;
            } else {
                byteArray = ExpiringDataCodec.stripExpiry(byteArrayTmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            Log.e("OOM in ACache", "out of cache in ACache when get Byte for Bitmap");
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteArray;
    }

    /**
     * save Serializable data into file
     */
    public void putObject(String key, Serializable value) {
        // A saveTime of -1 means no expiry header is written.
        putObject(key , value , -1);
    }

    /**
     * save Serializable data
     */
    public void putObject(String key, Serializable value, int saveTime) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] bytes = baos.toByteArray();
            // Only -1 skips the header; any other value, including 0, writes one.
            if (saveTime != -1) {
                putBytes(key, bytes, saveTime);
            } else {
                putBytes(key, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * load data from file
     *
     * @return serializable object
     */
    public Object getObject(String key) {
        // Returns null when the entry is missing, expired or cannot be deserialized.
        Object object = null;
        byte[] data = getBytes2(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * remove file from cache disk
     */
    public boolean remove(String key) {
        return fileManager.deleteEntry(key);
    }

    private static class ExpiringDataCodec {

        /**
         * whether the header of the data says it has expired
         *
         * @param cfile
         * @return true if expired
         */
        private static boolean isExpired(byte cfile[]) {
            String[] strs = splitHeader(cfile);
            if (strs != null && strs.length == 2) {
                String str = strs[0];
                // Strips the leading padding zeros from the 13-digit time before parsing.
                while (str.startsWith("0")) {
                    str = str.substring(1, str.length());
                }
                long saveTimeMillis = Long.valueOf(str);
                long deleteAfter = Long.valueOf(strs[1]);
                // Expired once now is past the save time plus saveTime seconds; for example, 5000
                // + 60 * 1000 = 65000 ms.
                return System.currentTimeMillis() > (saveTimeMillis + deleteAfter * 1000);
            }
            return false;
        }

        /**
         * set cache data
         * string contains cache time
         *
         * @param saveTime in seconds
         * @param data
         * @return byte[]
         */
        private static byte[] attachExpiry(int saveTime, byte[] data) {
            byte[] head = createHeader(saveTime).getBytes();
            byte[] retData = new byte[head.length + data.length];
            System.arraycopy(head, 0, retData, 0, head.length);
            System.arraycopy(data, 0, retData, head.length, data.length);
            return retData;
        }
        /**
         * remove cache data head
         *
         * @param data
         * @return byte[]
         */
        private static byte[] stripExpiry(byte[] data) {
            if(hasExpiryHeader(data)){
                // The payload is everything after the first space.
                return copyRange(data, indexOfChar(data, ' ') + 1, data.length);
            }
            return data;
        }

        private static boolean hasExpiryHeader(byte[] data){
            // A header requires '-' at index 13 and the first space after index 14, which leaves
            // at least one digit of seconds.
            return data != null && data.length > (13 + 2) && data[13] == '-' && indexOfChar(data, ' ') > 13 + 1;
        }

        private static String[] splitHeader(byte[] data) {
            if (hasExpiryHeader(data)) {
                // Bytes 0-12 hold the save time; bytes 14 up to the space hold the seconds.
                return new String[]{new String(copyRange(data, 0, 13)), new String(copyRange(data, 14, indexOfChar(data, ' ')))};
            } else {
                return null;
            }
        }

        /**
         * Returns the first index where the byte equals c, or -1. This is only meaningful for
         * ASCII characters.
         */
        private static int indexOfChar(byte[] data, char c) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Generate a value that indicates the time when the cache expires.
         *
         * @param saveTime
         * @return return String
         */
        private static String createHeader(int saveTime) {
            long currentTime = System.currentTimeMillis();
            // Left-padded with zeros to 13 digits so that '-' always lands at index 13.
            StringBuilder sb = new StringBuilder(currentTime + "");
            while (sb.length() < 13) {
                sb.insert(0, "0");
            }
            sb.append("-");
            sb.append(saveTime);
            sb.append(" ");
            return sb.toString();
        }

        private static byte[] copyRange(byte[] data, int startIncl, int endExcl) {
            int copyLength = endExcl - startIncl;
            // Throws when end precedes start. It copies no more than data holds and leaves any
            // remaining bytes zero.
            if (copyLength < 0) {
                throw new IllegalArgumentException(startIncl + " > " + endExcl);
            }
            byte[] copy = new byte[copyLength];
            System.arraycopy(data, startIncl, copy, 0, Math.min(data.length - startIncl, copyLength));
            return copy;
        }
    }

    public byte[] getBytes(String key) {
        return getBytes2(key);
    }

    /** Bytes (a protocol message) are kept as they are, for getBytes to read back. */
    public void put(String key, byte[] value) {
        putBytes(key, value);
    }

    public void put(String key, Serializable value) {
        putObject(key, value);
    }

    public Object get(String key) {
        return getObject(key);
    }
}
