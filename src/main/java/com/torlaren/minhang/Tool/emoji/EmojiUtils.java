package com.torlaren.minhang.Tool.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

	public static boolean initialized = false;

	/* Straight unicode characters */
	public static final Pattern emojiPattern = Pattern
			.compile("[\ud83c\udc04-\ud83c\udd9a]|([\ud83c\udde8-\ud83c\uddfa][\ud83c\udde7-\ud83c\uddfa])|[\ud83c\ude01-\ud83d\udec0]|\u00a9|\u00ae|\u3030|\u303d|\u3297|\u3299|[\u2122-\u2b55]|([#-9]\u20e3)");

	/* Hex code entities such as 0xe...; */
	public static final Pattern htmlEntityPattern = Pattern.compile("(0xe.+?;)", Pattern.CASE_INSENSITIVE);
	
	/* Special-case pattern for variation characters used by keycaps */
	public static final Pattern keycapVariationPattern = Pattern.compile("([\u00a9-\u2b50]\ufe0f)|([#-9]\u20e3)");

	/* Straight unicode characters */
	public static final Pattern extendedEmojiPattern = Pattern
			.compile("[\ud800\udc00-\ud83c\udd9b]|([\ud800\udde8-\ud83c\uddfa][\ud800\udde7-\ud83c\uddfa])|[\ud83c\ude01-\udbff\udfff]|([\u2122-\u3299]\ufe0f)|([#-9]\u20e3)");
	
	/* Variation type characters (checks for these in the extendedEmojiPattern) */
	public static final Pattern variationPattern = Pattern.compile("([\u00a9-\u2b50]\ufe0f)|([#-9]\u20e3)");

	/**
	 * Init the emoji and emotion table
	 */
	public static final synchronized void init() {
		// The flag is set before loading, so if either load throws, later calls do not try again.
		if (!initialized) {
			initialized = true;

			EmojiTable.init();
			EmotionRepository.loadEmotions();
		}
	}

	/**
	 * 根據類型取得item數量
	 * 
	 * @param type
	 * @return
	 */
	public static int getCount(int type) {
		int count = 0;

		// Type 2 and type 5 count different things in EmojiTable; type 3 counts text emotions; any
		// other type gives 0.
		if (type == 2) {
			count = EmojiTable.getInstance().size();
		} else if (type == 5) {
			count = EmojiTable.getInstance().count();
		} else if (type == 3) {
			count = EmotionRepository.getInstance().size();
		}

		return count;
	}

	/**
	 * 根據位置返回emotion的字串
	 * 
	 * @param index
	 * @return
	 */
	public static String getEmotionText(int index) {
		return EmotionRepository.getInstance().getEmotion(index);
	}

	/**
	 * 根據類型和位置返回emoji/emotion的code字串
	 * 
	 * @param index
	 * @return
	 */
	public static String getEmotionCode(int type, int index) {
		// Types other than 5 and 3 return an empty string.
		String codeText = "";

		if (type == 5) {
			codeText = EmojiTable.getInstance().getCodeText(index);
		} else if (type == 3) {
			codeText = EmotionRepository.getInstance().getEmotion(index);
		}

		return codeText;
	}

	/**
	 * 根據類型和位置返回emoji/emotion的resource id
	 * 
	 * @param index
	 * @return
	 */
	public static int getResourceId(int type, int index) {
		// Types other than 2 and 5 give 0, which callers treat as "no image".
		int resId = 0;

		if (type == 2) {
			resId = EmojiTable.getInstance().getCodeResId(index);
		} else if (type == 4) {
			// 類型4沒有對應的resource id
		} else if (type == 5) {
			resId = EmojiTable.getInstance().getCharResId(index);
		}

		return resId;
	}

	/**
	 * 查找emoji和emotion對應的resource id
	 * 
	 * @param code
	 * @return
	 */
	private static int lookupCodeId(String code) {
		// 從emoji和emotion中查找
		return EmojiTable.getInstance().lookupCodeResId(code);
	}

	private static int lookupCharId(Integer code) {
		// 從emoji和emotion中查找
		return EmojiTable.getInstance().lookupCharResId(code);
	}

	/**
	 * 把SpannableStringBuilder裏的表情文字替換成表情圖片
	 * 
	 * @param ssb
	 * @param fontSize  文字大小
	 */
	public static void applyEmojiSpans(SpannableStringBuilder ssb, float fontSize) {
		try {
			// Unicode emoji are matched first and looked up by code point (type 4), then hex
			// entities are matched and looked up by their string (type 2).
			applySpans(ssb, 4, emojiPattern, 0, fontSize);
			applySpans(ssb, 2, htmlEntityPattern, 0, fontSize);
		} catch (Exception e) {
			LogUtils.e("dealExpression", e);
		}
	}

    /**
     * 把SpannableStringBuilder裏的表情文字替換成表情圖片
     * 
     * @param ssb
     * @param type 2:按code字串查找，其他:按code point查找
     * @param pattern 正則表達式抓出文字
     * @param offset
     * @param fontSize
     */
    private static void applySpans(SpannableStringBuilder ssb, int type, Pattern pattern, int offset, float fontSize) {
        // Spans are added without changing the text, so match positions stay valid while
        // iterating.
        Matcher m = pattern.matcher(ssb);

        while (m.find()) {
            String code = m.group();

            // Matches starting before offset are skipped; every caller passes 0.
            if (m.start() < offset) {
                continue;
            }
            
            int resId = 0;
            
            if(type == 2) {
                resId = lookupCodeId(code);
            } else {
                // Do lookup on code point value rather than the string.
                Integer codePoint = null;
                
                // Check for keycap variation pattern
                if(keycapVariationPattern.matcher(code).matches()) {
                    // If we have a keycap variation, use the first code point of the match for lookup
                    codePoint = Integer.valueOf(code.codePointAt(0));
                } else {
                    // For a two-character flag pair only the first code point is looked up.
                    codePoint = Integer.valueOf(ssb.toString().codePointAt(m.start()));
                }
                
                resId = lookupCharId(codePoint);
            }

            if (resId != 0) {
                Drawable drawable = AppGlobals.context.getResources().getDrawable(resId);
                // The image is a square of the font size in pixels, e.g. 42.0f gives 42x42.
                drawable.setBounds(0, 0, (int) fontSize, (int) fontSize);
                
                ImageSpan span = new VerticallyCenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);

                int start = m.start();
                int end = start + code.length();
                // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text
                // typed right after the emoji.
                ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

	public static SpannableString toSpannable(CharSequence src, float fontSize) {
	    long start = System.currentTimeMillis();
	    SpannableString ss = null;
	    
	    if (src != null) {
	        // Special characters are translated before matching, so their replacements can be
	        // matched as emoji.
	        ss = new SpannableString(translateSpecialChars(src.toString()));
	        
	        try {
	            // this checks for the common non-variation inputs that exist 
	            applySpans(ss, 4, extendedEmojiPattern, 0, fontSize);
	            applySpans(ss, 2, htmlEntityPattern, 0, fontSize);
	        } catch (Exception e) {
	            LogUtils.e("dealExpression", e);
	        }
		
	        long duration = System.currentTimeMillis() - start;
	    }
		
		return ss;
	}
	
	private static void applySpans(SpannableString ss, int type, Pattern pattern, int offset, float fontSize) {
        Matcher matcher = pattern.matcher(ss);

        while (matcher.find()) {
            String text = matcher.group();

            if (matcher.start() < offset) {
                continue;
            }

            int resId = 0;
            
            if(type == 2) {
                resId = lookupCodeId(text);
            } else {
                Integer codePoint = null;
                
                // Check for keycap variation pattern
                if(variationPattern.matcher(text).matches()) {
                    // If we have a keycap variation, use the first code point of the match for lookup
                    codePoint = Integer.valueOf(text.codePointAt(0));
                } else {
                    // Lookup uses the code point at the match start in the whole text.
                    codePoint = Integer.valueOf(ss.toString().codePointAt(matcher.start()));
                }
                
                resId = lookupCharId(codePoint);
            }

            if (resId != 0) {
                Drawable drawable = AppGlobals.context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, (int) fontSize, (int) fontSize);

                ImageSpan span = new VerticallyCenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);

                int end = matcher.start() + text.length();
                ss.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

	private static String translateSpecialChars(String message) {
		int len = message.length();
		String newMessage = message.toString();
		for (int i = 0; i < len; i++) {
			char c = message.charAt(i);
			String replacement = EmojiTable.getInstance().getReplacement(c);
			if (replacement != null) {
				// replace swaps every occurrence of c at once. The loop bound comes from the
				// original message, so a length change from a replacement does not affect it.
				newMessage = newMessage.replace(String.valueOf(c), replacement);
			}
		}

		return newMessage;
	}


	    /*
	     * If applying the spans throws an IndexOutOfBoundsException, the text
	     * is set as plain text without emoji rendering.
	     */
          public static void setEmojiText(TextView view, CharSequence text) {
              try {
                  // The view's text size, in pixels, sets the emoji image size.
                  view.setText(toSpannable(text, view.getTextSize()));
              } catch (IndexOutOfBoundsException ex) {
                  view.setText(text);
              }
          }
}
