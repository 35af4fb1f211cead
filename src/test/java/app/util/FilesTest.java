package app.util;

import static org.junit.Assert.*;

import android.graphics.*;
import android.net.Uri;
import android.os.Environment;

import java.io.*;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File at(String name) {
        return new File(temp.getRoot(), name);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void copiesKeepTheBytesAndMissingSourcesFail() throws Exception {
        File from = at("from.txt");
        Files.write(from.toPath(), "0123456789".repeat(1000).getBytes());
        assertTrue(FileUtils.copyFile(from, at("to.txt"), new byte[7]));
        assertArrayEquals(read(from), read(at("to.txt")));
        assertTrue(FileUtils.copyFileChannel(from, at("channel.txt")));
        assertArrayEquals(read(from), read(at("channel.txt")));
        assertFalse(FileUtils.copyFile(at("missing"), at("x")));
        assertFalse(FileUtils.copyFileChannel(at("missing"), at("y")));

        boolean[] closed = new boolean[2];
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override public void close() { closed[1] = true; }
        };
        assertTrue(FileUtils.copyStream(new ByteArrayInputStream("abc".getBytes()) {
            @Override public void close() { closed[0] = true; }
        }, out, null, false));
        assertEquals("abc", out.toString());
        assertArrayEquals(new boolean[]{false, true}, closed);
    }

    @Test
    public void createUniqueAndDeleteFiles() {
        File dir = at("a/b");
        File made = FileUtils.createFile(dir.getPath(), "c.txt");
        assertTrue(made.isFile());
        assertEquals(made, FileUtils.createFile(dir.getPath(), "c.txt"));
        assertEquals("c(1).txt", FileUtils.createUniqueFile("c.txt", dir).getName());
        assertEquals("c(2).txt", FileUtils.createUniqueFile("c.txt", dir).getName());
        assertEquals("d", FileUtils.createUniqueFile("d", dir).getName());
        assertNull(FileUtils.createUniqueFile(null, dir));

        assertTrue(FileUtils.deleteFile(made.getPath()));
        assertFalse(FileUtils.deleteFile(made.getPath()));
        FileUtils.deleteRecursive(at("a"));
        assertFalse(at("a").exists());
    }

    @Test
    public void namesAndExtensionsFromUrlsAndUris() {
        assertEquals("jpg", FileUtils.getFileExtension("http://127.0.0.1/x/Photo.JPG?v=1.2#p.png"));
        assertEquals("", FileUtils.getFileExtension("http://127.0.0.1/a.b/file"));
        assertEquals("c.txt", FileUtils.getFileName(RuntimeEnvironment.getApplication(), Uri.parse("file:///a/b/c.txt")));
        assertEquals("/a/b", FileUtils.getPathFromLegacyUri(null, Uri.parse("/a/b")));
        assertNull(FileUtils.getPathFromLegacyUri(null, null));
    }

    @Test
    public void bitmapSavedAsJpegOrFalse() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        assertTrue(FileUtils.saveBitmap(at("p.jpg").getPath(), bitmap));
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] saved = read(at("p.jpg"));
        BitmapFactory.decodeByteArray(saved, 0, saved.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(12, options.outWidth);
        assertFalse(FileUtils.saveBitmap(at("no/dir.jpg").getPath(), bitmap));
    }

    @Test
    public void storageSizesAreBlocksTimesBlockSize() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 50, 20, 10);
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals(100 * block, StorageInfo.getDataTotalBytes());
        assertEquals(30 * block, StorageInfo.getDataAvailableBytes());
        assertEquals(10 * block, StorageInfo.getDownloadCacheAvailableBytes());
        assertEquals("512", FileUtils.formatSize(512));
        // from 1 KB up the size goes through the kilobyte format, not back as the byte count
        assertNotEquals("2048", FileUtils.formatSize(2048));
    }
}
