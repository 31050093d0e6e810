package com.torlaren.minhang.Tool.util.pinyin;

/**
 * One run of converted text: type 1 Latin-1 text, 2 pinyin of one character, 3 other text kept
 * as it is. source is the original text, target what it converts to.
 */
public class PinyinToken {
	public int type;
	public String source;
	public String target;

	public PinyinToken() {
	}

	public PinyinToken(int type, String source, String target) {
		this.type = type;
		this.source = source;
		this.target = target;
	}
}
