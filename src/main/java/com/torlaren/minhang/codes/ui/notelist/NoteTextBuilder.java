/*
 * Builds a note's display text together with the data needed to style it and act on it. buildText
 * appends the body or repost text, then a splitter, the "with" names and the place. It records
 * positions in textLength, withOffset and atOffset. buildWithText and buildAtText add SpanRange
 * entries relative to their own fragment, and NoteAction items to actions. styleSpans must run
 * after buildText, because it shifts those ranges by the stored offsets to bold names. ellipsize
 * separately fits the aboutList names into a pixel width.
 */
package com.torlaren.minhang.codes.ui.notelist;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoteTextBuilder {
	public Note note;
	public Comment comment;

	public int labelLength;
	public int textLength;
	/**
	 * Holds a string resource id, chosen by isCommentEnabled, that labels the read-more action.
	 */
	public int textColor;
	public Resources resources;
	public int withOffset;
	public int atOffset;
	public List spans;
	public List actions;
	private String lastName;
        private boolean flag = false;
	/**
	 * Static widths shared by every instance. They are measured once from the first TextView
	 * paint, and a charWidth below 1 means not yet measured.
	 */
	public static float separatorWidth = 0f;
	public static float charWidth = 0f;

	public NoteTextBuilder(Note note, Resources resources, Comment comment) {
		this.note = note;
		this.resources = resources;
		this.comment = comment;
		textColor = note.isCommentEnabled ? R.string.dialog_comment_tip
				: R.string.dialog_detail_tip;
		spans = new ArrayList();
		actions = new ArrayList();
	}

	/**
	 * Builds a geo URI. For example, atName "Park" at 1.5, 2.0 gives
	 * "geo:1.500000,2.000000?q=Park" with action type 1.
	 */
	private NoteAction buildLocation(Note note) {
		NoteAction action = null;
		if (note.atName != null && note.atName.length() > 0) {
			String actionText = new String(note.atName);
			String actionData = String.format("geo:%f,%f?q=%s",
					Float.valueOf(note.latitude),
					Float.valueOf(note.longtitude), note.atName);
			action = new NoteAction(actionText, 1, actionData);
		} else {
			action = new NoteAction("null", 1,
					"geo:0,0");
		}
		return action;
	}

	public String buildText() {
		StringBuilder textBuilder = new StringBuilder();
		// Type 18 shows the repost text, or a no-text string when that is empty. A ref type of 17
		// appends no body, so textLength stays 0.
		if (note.noteType == 18) {
			String text = null;
			if (note.repostText != null && note.repostText.length() > 0) {
				text = note.repostText;
			} else {
				text = resources.getString(R.string.no_text);
			}
			textLength = text.length();
			textBuilder.append(text);
		} else if (note.getRefType() != 17) {
			textLength = note.text.length();
			textBuilder.append(note.text);
		}

		// An unsupported note gets only a type 7 action, which runs the update check in
		// NoteItemClickListener, and no with or place fragments.
		if (note.unsupportedType()) {
			String text = resources.getString(textColor);
			actions.add(new NoteAction(text, 7,
					note.id));
		} else {
			String withText = buildWithText();

			String atText = buildAtText();
			String readMore = resources.getString(textColor);
			actions.add(new NoteAction(readMore,
					2, note.id));

			// The leading space and splitter are counted into textLength, so later spans are
			// measured from the start of the with text. For example, body "Hi" with a
			// one-character splitter gives textLength 2 + 2 = 4.
			if (withText != null || atText != null) {
				String labels = resources.getString(R.string.with_splitter);
				textBuilder.append(" ").append(labels);
				labelLength = labels.length() + 1;
				textLength += labelLength;
			}

			if (withText != null) {
				// The +1 covers the trailing space, so the place fragment starts at textLength +
				// withOffset.
				withOffset = withText.length() + 1;
				textBuilder.append(withText).append(" ");
			}

			if (atText != null) {
				atOffset = atText.length() + 1;
				textBuilder.append(atText).append(" ");
			}
		}
		return textBuilder.toString();
	}

	public SpannableString styleSpans(String text, float baseSize) {
		SpannableString spText;
		if (note.unsupportedType()) {
			spText = new SpannableString(text);
		} else {
			spText = new SpannableString("");
			if (text != null && text.length() > 0) {
				spText = EmojiUtils.toSpannable(text, baseSize);
				int pos;
				// the last span belongs to the location, which follows the "with" text
				if (spans.size() > 0 && atOffset > 0) {
					SpanRange spanRange = (SpanRange) spans.get(spans.size() - 1);
					// For example, textLength 4 and a 9-character with text plus space give
					// withOffset 10, so a place span of 3 to 7 bolds 17 to 21. The span is then
					// removed, so only the name spans remain for the loop below.
					pos = textLength + withOffset;
					// setSpan throws for ranges outside the text. Here that is only logged, and
					// the text is still returned.
					try {
						spText.setSpan(new StyleSpan(Typeface.BOLD),
								spanRange.start + pos, spanRange.end + pos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.getCause();
						e.printStackTrace();
					}
					spans.remove(spanRange);
				}

				// The remaining spans are the with names, shifted by textLength only. These calls
				// are not guarded.
				if (spans.size() > 0) {
					SpanRange spanRange;
					for (Iterator iterator = spans.iterator(); iterator.hasNext();) {
						spanRange = (SpanRange) iterator.next();
						pos = textLength;
						spText.setSpan(new StyleSpan(Typeface.BOLD),
								spanRange.start + pos, spanRange.end + pos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return spText;
	}

	public boolean hasItems(List aboutList) {
		if (aboutList != null && aboutList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the names with "、" while the total width plus the "…等N" suffix stays within
	 * screenWidth. At the first name that would overflow, it cuts that name to fit and appends the
	 * suffix. For example, with screenWidth 350, charWidth 20, separator 20, suffix 80 and names
	 * 60 wide: three names reach width 220. The fourth fails (220 + 20 + 60 + 80 = 380), leaving
	 * (350 − 220 − 20 − 80) / 20 = 1 character of it.
	 */
	public String ellipsize(TextView textView, int textWidth, int screenWidth, 
			boolean isUser, boolean isAdmin) {
		StringBuilder strBuilder = new StringBuilder();
		float width = 0;
		int number = 0;
		if (note.aboutList != null && note.aboutList.size() > 0) {
			TextPaint paint = textView.getPaint();
			int count = note.aboutList.size();
			// Measured once with the paint of the first TextView seen. Later calls reuse the
			// widths even if their paint differs.
			if (NoteTextBuilder.charWidth < 1) {
				NoteTextBuilder.charWidth = paint.measureText("测");
				NoteTextBuilder.separatorWidth = paint.measureText("、");
			}
			String ellipsis = "…";
			String behindStr = ellipsis + "等" + note.aboutList.size();
			if (isUser) {
                behindStr += "人";
			} else if (isAdmin) {
				behindStr += "个班老师";
			} else {
				behindStr += "个班师生";
			}
			float ellipsisWidth = paint.measureText(behindStr);
			LogUtils.e("aaaa-- suffixStr:" + behindStr + " width:" + ellipsisWidth);
			for (String id : (List<String>) note.aboutList) {
				String uname = UserRepository.getUserFullName(id);
				int length = uname.length();
				float nameWidth = paint.measureText(uname);
				float separatorWidth = 
						(count > 1 && number > 0) ? 
								NoteTextBuilder.separatorWidth:
	                            0f;
	            if ((width + separatorWidth + nameWidth + ellipsisWidth) > screenWidth) {
	                String name = "";
	                separatorWidth = 
	                		(count > 1 && number > 0) ? 
	                				NoteTextBuilder.separatorWidth:
	                                    0f;
                    float surplusWidth = screenWidth -
                    		width - 
                    		separatorWidth - 
                    		ellipsisWidth;
	                // The character count is estimated from the width of one CJK character. A
	                // count of zero or less appends no part of the name.
	                int length2 = (int) (surplusWidth / NoteTextBuilder.charWidth);
	                if (length2 > 0) {
	                    name = uname.substring(0, length2);
	                }
	                LogUtils.e("aaaa-- needWidth:" + surplusWidth + " needCount: " + length2 + " appendStr:" + name);
	                strBuilder.append((count > 1 && number > 0) ? "、" : "").append(name).append(behindStr);
	                break;
	            } else {
	                strBuilder.append((number > 0) ? "、" : "").append(uname);
	                width += (number > 0 ? NoteTextBuilder.separatorWidth : 0.0f);
	                width += nameWidth;
	            }
	            number++;
			}
			// The unit word is appended only when every name fitted and the list is not of users.
			if (!isUser && number > 0 && number == note.aboutList.size()) {
				String commensalsText = (isAdmin) ? "老师" : "师生";
				strBuilder.append(commensalsText);
			}
		}
		LogUtils.e("aaaa-- final:" + strBuilder.toString());
		return strBuilder.toString();
	}

	/**
	 * Produces "<place label> <atName>". The span covers only the part before the first comma. For
	 * example, a two-character label and "Cafe,Street" give start 3 and end 7, which bolds "Cafe".
	 * The span is added even when that part is empty, but the location action is not.
	 */
	public String buildAtText() {
		String atName = null;
		if (note.atName != null && note.atName.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(resources.getString(R.string.common_be_place)).append(" ");
			int start = resources.getString(R.string.common_be_place).length() + 1;
			String atNameString = new String(note.atName);
			String[] s = null;
			if (atNameString.indexOf(",") != -1) {
				s = atNameString.split(",");
				atNameString = s[0];
			}
			int atLength = atNameString.length();
			int end = start + atLength;
			spans.add(new SpanRange(this, start, end));
			if (atLength > 0) {
				NoteAction action = buildLocation(note);
				if (action != null) {
					actions.add(action);
				}
			}
			atName = builder.append(note.atName).toString();
		}
		return atName;
	}

	/**
	 * Joins the users with ", " and uses last_with_suffix between the last two. Users with isVella
	 * true are shown by full name and get a span and a type 0 action. Other users are shown by
	 * their raw id. offset tracks each name's start within the fragment.
	 */
	public String buildWithText() {
		String withText = null;
		if (note.with != null && note.with.size() != 0) {
			int size = note.with.size();
			if (size != 0) {
				StringBuilder builder = new StringBuilder();
				int offset = resources.getString(R.string.common_be_friend).length() + 1;
				builder.append(resources.getString(R.string.common_be_friend)).append(" ");
				Iterator in = note.with.iterator();
				for (int i = 0; i < size; i++) {
					Note.WithUser withUser = (Note.WithUser) in.next();
					if (withUser.isVella) {
						lastName = UserRepository.getUserFullName(withUser.id);
						builder.append(lastName).append(", ");
						int length2 = lastName.length();
						spans.add(new SpanRange(this, offset, offset
								+ length2));
						actions.add(new NoteAction(lastName,
								0, withUser.id));
						offset += length2 + 2;
					} else {
						builder.append(withUser.id).append(", ");
						offset += withUser.id.length() + 2;
					}

					// At the second-to-last user, the trailing ", " is replaced by the suffix and
					// offset adjusted to match, so the last name's span still lines up. With a
					// single user, only the final trim below applies.
					if (i == size - 2) {
						builder.delete(builder.length() - 2, builder.length());
						offset -= 2;
						builder.append(resources.getString(R.string.last_with_suffix));
						offset += resources.getString(R.string.last_with_suffix).length();
					}
					if (i == size - 1) {
						builder.delete(builder.length() - 2, builder.length());
					}
				}
				withText = builder.toString();
			}
		}
		return withText;
	}

	public List getActions() {
		return actions;
	}
}
