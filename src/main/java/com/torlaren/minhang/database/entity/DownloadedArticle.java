/*
 * Subclass of Article for downloaded copies, bound under its own name "article_downloaded" with a
 * copying constructor and an empty one.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.util.FieldCopier;

@TypeBinding(value = "article_downloaded")
public class DownloadedArticle extends Article {
    public DownloadedArticle(Article article) {
        FieldCopier.copyFields(article, this);
        // Overwrites whatever identity value the object holds after the copy with 0L.
        this.identity = 0L;
    }
    public DownloadedArticle(){

    }
}
