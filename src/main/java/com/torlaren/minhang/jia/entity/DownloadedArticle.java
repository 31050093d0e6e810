/*
 * Article copy stored in its own table for downloaded articles.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.util.ClassMappingUtil;

@Table("article_downloaded")
public class DownloadedArticle extends Article {
    /**
     * Copies same-named fields from article, then sets identity to 0L so the copy does not keep
     * the source's identity value.
     */
    public DownloadedArticle(Article article){
    	ClassMappingUtil.copyMatchingFields(article,this);
    	identity = 0L;
    }
    
    public DownloadedArticle(){
    	
    }
}
