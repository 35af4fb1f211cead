package app.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import app.StringDecoder;

public class FileUtils {


    public static boolean saveBitmap(String filename, Bitmap bitmap) {
        BufferedOutputStream outbuff = null;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(filename);
            outbuff = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outbuff);
            outbuff.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(outbuff);
            closeQuietly(out);
        }
        return true;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copyStream(InputStream is, OutputStream os) {
        return copyStream(is, os, null);
    }


    public static boolean copyFile(File fromFile, File toFile) {
        return copyFile(fromFile, toFile, null);
    }

    public static boolean copyFile(File fromFile, File toFile, byte[] buffer) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(fromFile);
            return copyStream(in, new FileOutputStream(toFile), buffer);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            return false;
        }
    }

    public static boolean copyFileChannel(File fromFile, File toFile) {
        FileInputStream fromChannel = null;
        FileOutputStream toChannel = null;
        FileChannel channel1 = null;
        FileChannel channel2 = null;
        try {
            fromChannel = new FileInputStream(fromFile);
            toChannel = new FileOutputStream(toFile);
            channel1 = fromChannel.getChannel();
            channel2 = toChannel.getChannel();
            channel1.transferTo(0, channel1.size(), channel2);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fromChannel);
            closeQuietly(channel1);
            closeQuietly(toChannel);
            closeQuietly(channel2);
        }
        return false;
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer) {
        return copyStream(is, os, buffer, true);
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer, boolean closeInputStream) {
        return copyStream(is, os, buffer, closeInputStream, true);
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer,
                                     boolean closeInputStream, boolean closeOutputStream) {
        try {
            if (buffer == null) {
                buffer = new byte[1024 * 4];
            }

            int read;
            // Transfer bytes from in to out
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                os.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (closeInputStream) {
                closeQuietly(is);
            }
            if (closeOutputStream) {
                closeQuietly(os);
            }
        }
    }

    public static void deleteRecursive(final File archiveDir) {
        if (!archiveDir.exists()) {
            return;
        }
        if (archiveDir.isDirectory()) {
            final File[] files = archiveDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        archiveDir.delete();
    }


    public static File createFile(String dir, String name) {
        File filedir = new File(dir);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        File imgFile = new File(dir, name);
        try {
            if (!imgFile.exists()) {
                imgFile.createNewFile();

            }
            return imgFile;
        } catch (IOException e) {
            e.printStackTrace();
            if (imgFile.exists()) {
                return imgFile;
            } else {
                return null;
            }
        }
    }

    public static String formatFileSize(long fileLen) {
        if (fileLen > 100 * 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) fileLen * 1 / (1024 * 1024));
        }
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) fileLen * 1 / (1024));
    }

    public static String formatSize(long size) {
        if (size >= (1024 * 1024 * 1024)) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L * 1024L * 1024L));
        }
        if (size > 100 * 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L * 1024L));
        }
        if (size >= 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L));
        }
        return String.valueOf(size);
    }


}
