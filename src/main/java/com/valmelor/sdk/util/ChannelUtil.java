/*
 * Resolves a distribution channel string from a trailer appended to the installed APK, and a
 * numeric FX channel from application metadata. getChannel finds the APK path by reflection, reads
 * the trailer through ApkZipReader and caches the result in a static field for the life of the
 * process. The trailer is read backwards from the end of the file: the UTF-8 comment bytes, then a
 * two-byte little-endian length, then END_MAGIC. A file without the magic, or with a non-positive
 * length, raises ZipCommentException, and getChannel turns that into the default value.
 */
package com.valmelor.sdk.util;

import android.content.Context;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 此类用于获取渠道信息
 */
public final class ChannelUtil {
    /**
     * Holds the first result, even when it is the fallback default; later calls return it even if
     * they pass a different default.
     */
    private static String sCacheChannel;
    private static final String KEY_FX_CHANNEL = "FX_CHANNEL_ID";

    /**
     * 获取渠道号
     *
     * @param defChannel 默认值
     */
    public static String getChannel(Context context, String defChannel) {
        if (sCacheChannel == null) {
            sCacheChannel = getChannelInternal(context, defChannel);
        }
        return sCacheChannel;
    }

    private static String getChannelInternal(Context context, String defChannel) {
        String channel = defChannel;
        // Any failure leaves channel as defChannel: reflection errors, I/O errors, missing magic,
        // or a file so short that a seek offset goes negative.
        try {
            String path = ApkZipReader.getApkPath(context);
            channel = ApkZipReader.readZipComment(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static int getFXChannel(Context context) {
        int fxChannel = MetaUtils.getInt(context, KEY_FX_CHANNEL);
        if (fxChannel <= 0) {
            // Missing or non-positive metadata falls back to the fixed value 3010.
            fxChannel = 3010;
        }
        return fxChannel;
    }

    /**
     * Reads the channel stored in the zip comment at the end of the APK file.
     */
    private static class ApkZipReader {
        private static final String CHARSET_NAME = "UTF-8";
        private static final byte[] END_MAGIC = new byte[]{0x21, 0x5A, 0x58, 0x4B, 0x21}; // !ZXK!
        private static final int COMMENT_LENGTH_BYTES = 2;

        /**
         * Reads the channel from the zip comment of the file.
         *
         * @param apkFile The APK file
         * @return Channel
         * @throws IOException If APK cannot be read or has no channel comment.
         */
        static String readZipComment(File apkFile) throws IOException {
            RandomAccessFile randomFile = null;
            try {
                randomFile = new RandomAccessFile(apkFile, "r");

                long fileLength = randomFile.length();

                // check whether this zip file has comment
                byte[] magicBuffer = new byte[END_MAGIC.length];
                // The last END_MAGIC.length bytes must match the magic before the length field is
                // read.
                randomFile.seek(fileLength - magicBuffer.length);
                randomFile.readFully(magicBuffer);

                if (hasEndMagic(magicBuffer) == false) {
                    throw new ZipCommentException("Zip comment magic bytes not found");
                }

                // read the length of comment
                long commentOffset = fileLength - magicBuffer.length
                        - COMMENT_LENGTH_BYTES;
                // For example, in a 1000-byte file the magic fills bytes 995 to 999 and the length
                // sits at bytes 993 and 994. A length of 12 then places the comment at bytes 981
                // to 992.
                randomFile.seek(commentOffset);
                short commentLength = readShortLE(randomFile);
                // The length is read as a signed short, so values above 32767 come back negative
                // and are rejected here along with zero.
                if (commentLength <= 0) {
                    throw new ZipCommentException("Zip comment content not found");
                }
                // read the comment
                randomFile.seek(commentOffset - commentLength);
                byte[] commentBuffer = new byte[commentLength];
                randomFile.readFully(commentBuffer);
                return new String(commentBuffer, CHARSET_NAME);
            } finally {
                if (randomFile != null) {
                    randomFile.close();
                }
            }
        }

        /**
         * Tries ApplicationInfo.publicSourceDir, then sourceDir, then Context.getPackageCodePath,
         * stopping at the first non-null value. It returns null if all three are null, and any
         * reflection failure propagates to the caller.
         */
        static String getApkPath(Object context) throws ClassNotFoundException,
                InvocationTargetException, IllegalAccessException, NoSuchFieldException,
                NoSuchMethodException {
            final Class<?> contextClass = Class.forName("android.content.Context");
            final Class<?> applicationInfoClass = Class.forName("android.content.pm.ApplicationInfo");
            final Method getApplicationInfo = contextClass.getMethod("getApplicationInfo");
            final Object applicationInfo = getApplicationInfo.invoke(context);

            final Field publicSourceDirField = applicationInfoClass.getField("publicSourceDir");
            String publicSourceDirValue = (String) publicSourceDirField.get(applicationInfo);

            if (publicSourceDirValue == null) {
                final Field sourceDirField = applicationInfoClass.getField("sourceDir");
                publicSourceDirValue = (String) sourceDirField.get(applicationInfo);
            }

            if (publicSourceDirValue == null) {
                final Method getPackageCodePathMethod = contextClass.getMethod("getPackageCodePath");
                publicSourceDirValue = (String) getPackageCodePathMethod.invoke(context);
            }

            return publicSourceDirValue;
        }

        /**
         * Reads a 2-byte little-endian short from the input.
         */
        private static short readShortLE(DataInput in) throws IOException {
            byte[] bytes = new byte[2];
            in.readFully(bytes);
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
        }

        private static boolean hasEndMagic(byte[] bytes) {
            // A buffer of the wrong length never matches.
            if (bytes.length != END_MAGIC.length) {
                return false;
            }
            for (int i = 0; i < END_MAGIC.length; i++) {
                if (bytes[i] != END_MAGIC[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    static class ZipCommentException extends IOException {
        ZipCommentException(String message) {
            super(message);
        }
    }
}
