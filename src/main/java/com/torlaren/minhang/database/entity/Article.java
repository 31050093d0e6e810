/*
 * Bound article record whose isDownloaded check combines the downloaded-article table with the
 * local reading-audio cache.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.image.ReadingAudioCache;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.database.dao.DownloadedArticleDao;

import java.util.Calendar;

@TypeBinding(value = "article")
public class Article extends AbstractEntity {

    @FieldBinding
    public String id;

    @FieldBinding
    public String title;

    @FieldBinding
    public String url;

    @FieldBinding
    public String category;

    @FieldBinding
    public String text;

    @FieldBinding
    public Calendar createAt;

    @FieldBinding
    public String accountId;

    @FieldBinding
    public int visit;

    /**
     * True only if the DAO has this id and, when storage is mounted, the cache finds a local file
     * for url. Unmounted storage skips the file check entirely.
     */
    public boolean isDownloaded() {
        return DownloadedArticleDao.hasDownloadedArticle(id)
                && (!StorageDirs.isMounted() || ReadingAudioCache.getSharedInstance().findLocalFile(url) != null);
    }
}
