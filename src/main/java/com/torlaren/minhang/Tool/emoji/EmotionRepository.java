/*
 * Singleton list of emotion strings, read line by line from a UTF-8 asset file. getEmotion and
 * size read this shared list, so loadEmotions must run first or the list stays empty.
 */
package com.torlaren.minhang.Tool.emoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.ApiException;

/*
 * 表情列表，从资源文件里装载
 */
public class EmotionRepository {

	/**
	 * Created eagerly; every instance method reads this object's list, whichever instance it is
	 * called on.
	 */
	private static EmotionRepository instance = new EmotionRepository();

	private List emotions = new ArrayList();

	/**
	 * 從assets下的txt_emotions文件讀取表情列表
	 */
	public static final synchronized void loadEmotions() {
		InputStream in = null;
		BufferedReader reader = null;
		String line = "";

		try {
			in = AppGlobals.context.getAssets().open("emotions/txt_emotions.txt");
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// Each call appends, so loading twice duplicates every line; EmojiUtils.init runs it
			// only once.
			while ((line = reader.readLine()) != null) {
				instance.emotions.add(line);
			}
		} catch (IOException ie) {
			// A read failure is rethrown as an ApiException with code 40000.
			throw new ApiException(40000, ie, -1);
		}
	}

	public static EmotionRepository getInstance() {
		return instance;
	}

	/**
	 * Returns the Emotion text by an index
	 * 
	 * @param index
	 * @return
	 */
	public String getEmotion(int index) {
		return (String) instance.emotions.get(index);
	}

	/**
	 * Returns the total number of Emotions.
	 * 
	 * @return
	 */
	public int size() {
		return instance.emotions.size();
	}

}
