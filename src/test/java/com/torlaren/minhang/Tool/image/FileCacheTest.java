/*
 * Checks that AudioCache.deleteFile removes the file an id maps to, after which findLocalFile
 * returns null.
 */
package com.torlaren.minhang.Tool.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torlaren.minhang.codes.HztApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class FileCacheTest {

    @Test
    public void deleteFileRemovesTheCachedFile() throws Exception {
        AudioCache cache = AudioCache.getInstance();
        String id = "http://example.invalid/a.amr";
        // The id is never fetched: getCacheFilePath only maps it to a local path, and an empty
        // file is written there so findLocalFile sees a cached entry.
        File file = new File(cache.getCacheFilePath(id));
        new FileOutputStream(file).close();
        assertNotNull(cache.findLocalFile(id));

        cache.deleteFile(id);

        assertFalse(file.exists());
        assertNull(cache.findLocalFile(id));
    }
}
