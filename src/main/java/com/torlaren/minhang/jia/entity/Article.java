/*
 * Stored article with text, category, read count, owner account and source url.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.DownloadedArticleDao;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.util.StorageUtil;

import java.util.Calendar;

@Table("article")
public class Article extends AbstractEntity {
	@Column
	public String id;

	@Column
	public String title;

	@Column
	public String text;

	@Column
	public String category;

	@Column
	public Calendar createAt;

	@Column
	public int visit; // 阅读热度

	@Column
	public String accountId;

	@Column
	public String url;


	/**
	 * True only when DownloadedArticleDao has this id and, if external media is mounted,
	 * FamilyReadingManager also finds a file for url; with the media unmounted, the database
	 * record alone is enough.
	 */
	public boolean isDownloaded() {
		return DownloadedArticleDao.exists(id)
				&& (!StorageUtil.isExtMediaMounted()
				|| FamilyReadingManager.getInstance().getFilePathIfExist(url) != null); // 文件存在(不为null就表示存在)
	}
}
