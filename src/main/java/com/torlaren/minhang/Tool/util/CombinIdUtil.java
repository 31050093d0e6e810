/*
 * Builds and parses two string ID formats and searches sorted note lists. A draft ID is a fixed
 * prefix plus a 14-digit zero-padded creation time. A combined ID is the 14-digit time, an
 * underscore and an object ID, which parseTimestampId and extractTail split apart again. The two
 * binary searches need noteItems sorted by combinId in String.compareTo order, ascending or
 * descending as the flag says. A shared MD5 digest, used under its own lock, backs md5Hex.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.NoteStoreItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Helpers for note IDs, sorted note lookups and MD5 hashing.
 */
public final class CombinIdUtil {
	
	private static final int NOTE_CREATE_AT_STRING_LENGTH = 14;
	private static final String DRAFT_ID_PREFIX = "ffffffffff";
	// Build Note Draft ID from creation date
	public static String formatCombinId(long createAt) {
		// The ID is the 10-char prefix plus createAt zero-padded to 14 digits, e.g. 1234 gives
		// "ffffffffff00000000001234".
		return String.format("%s%014d", DRAFT_ID_PREFIX, createAt);
	}
	
	public static boolean isDemoId(String id) {
		// This checks only the prefix; a null id throws NullPointerException.
		return id.startsWith(DRAFT_ID_PREFIX);
	}
	
	/**
	 * Reads the digits after the 10-char prefix. Returns -1 for null, short or non-numeric input.
	 */
	public static long parseSuffixId(String id) {
		
		long createAt = -1;
		// Example: formatCombinId(1234) parses back to 1234. Any ID of at least 14 chars passes
		// this check, so a 14-char ID yields only its last four chars as digits. Long.parseLong
		// also accepts a leading sign.
		if (id != null && id.length() >= NOTE_CREATE_AT_STRING_LENGTH) {
			
			String createAtString = id.substring(10);
			
			try {
				createAt = Long.parseLong(createAtString);
			}
			catch (NumberFormatException e) {
				// ignore it
			}
		}
		
		return createAt;
	}
	
	// return combined ID from creation date, and ID
	public static String buildCombinId(long createAt, String objId) {
		
		// createAt must fit in 14 digits for parseTimestampId and extractTail to line up, because
		// a longer number widens this field and shifts the underscore. Example: (1234, "abc")
		// gives "00000000001234_abc", which parses back to 1234 and "abc".
		String createAtText = String.format("%014d", createAt);
		
		return String.format("%s_%s", createAtText, objId);
	}
	
	
	/**
	 * Returns -1 for null, short or non-numeric input.
	 */
	public static long parseTimestampId(String combinId) {
		
		long createAt = -1;
		if (combinId != null && combinId.length() >= NOTE_CREATE_AT_STRING_LENGTH) {
			
			String createAtString = combinId.substring(0, NOTE_CREATE_AT_STRING_LENGTH);
			
			try {
				createAt = Long.parseLong(createAtString);
			}
			catch (NumberFormatException e) {
				// ignore it
			}
		}
		
		return createAt;
	}
	
	/**
	 * Skips the 14 date digits and the underscore. Returns "" for a 15-char ID and null for
	 * anything shorter.
	 */
	public static String extractTail(String combinId) {
		
		if (combinId != null && combinId.length() >= 15) {
			
			return combinId.substring(15);
		}
		
		return null;
	}
	
	// return: no item found: -1, otherwise: index
	public static int findIndexDsc(String combinId, boolean isDescending, ArrayList<NoteStoreItem> noteItems) {
		
		if (noteItems == null || noteItems.size() == 0)
			return -1;
		
		int low = 0;
		int upper = noteItems.size() - 1;
		
		// In descending order a smaller middle key means the target lies to the left, so the
		// branches are swapped.
		if (isDescending) {
		
			while (low <= upper) {
					
				int mid = (low + upper) / 2;
				NoteStoreItem storeItem = noteItems.get(mid);
				// A null item at a probed index ends the search with -1, even if the key is
				// present elsewhere. With duplicate keys, any matching index may be returned.
				if (storeItem == null || storeItem.combinId == null)
					return -1;
				
				int result = storeItem.combinId.compareTo(combinId);
				if (result < 0)
					upper = mid - 1;
				else if (result > 0)
					low = mid + 1;
				else
					return mid;
			}
		}
		else {
			
			while (low <= upper) {
				
				int mid = (low + upper) / 2;
				NoteStoreItem storeItem = noteItems.get(mid);
				if (storeItem == null || storeItem.combinId == null)
					return -1;
				
				// Example, ascending ["a","c","e"] searching for "d": mid 1 "c" is smaller, so low
				// becomes 2. Mid 2 "e" is larger, so upper becomes 1, and the loop ends with -1.
				int result = storeItem.combinId.compareTo(combinId);
				if (result < 0)
					low = mid + 1;
				else if (result > 0)
					upper = mid - 1;
				else
					return mid;
			}
		}

		return -1;
	}
	
	/**
	 * Returns where combinId should go to keep the list sorted. An equal key places it just after
	 * that match. Items and their combinIds must be non-null here.
	 */
	public static int findInsertPositionDsc(String combinId, boolean isDescending, ArrayList<NoteStoreItem> noteItems) {
		
		if (noteItems == null || noteItems.size() == 0)
			return 0;

		int low = 0;
		int upper = noteItems.size() - 1;
		
		if (isDescending) {
			
			// If the key is beyond either end, return at once without searching. In descending
			// order, a key larger than the first item goes to 0.
			NoteStoreItem maxStoreItem = noteItems.get(low);
			if (maxStoreItem.combinId.compareTo(combinId) < 0)
				return low;
			
			NoteStoreItem minStoreItem = noteItems.get(upper);
			if (minStoreItem.combinId.compareTo(combinId) > 0)
				return noteItems.size();
		
			while (low <= upper) {
					
				int mid = (low + upper) / 2;
				NoteStoreItem storeItem = noteItems.get(mid);
				
				// Example, descending ["e","c","a"] inserting "d": mid 1 "c" is smaller, so upper
				// becomes 0. Mid 0 "e" is larger, so low becomes 1, and 1 is returned.
				int result = storeItem.combinId.compareTo(combinId);
				if (result < 0)
					upper = mid - 1;
				else if (result > 0)
					low = mid + 1;
				else
					return mid + 1;
			}
			
			// When there is no exact match, low ends at the first position whose key comes after
			// the target in list order.
			return low;
		}
		
		NoteStoreItem minStoreItem = noteItems.get(low);
		// These mirror the descending checks: a key smaller than the first item goes to 0, and one
		// larger than the last goes to size().
		if (minStoreItem.combinId.compareTo(combinId) > 0)
			return low;
		
		NoteStoreItem maxStoreItem = noteItems.get(upper);
		if (maxStoreItem.combinId.compareTo(combinId) < 0)
			return noteItems.size();
		
		while (low <= upper) {
				
			int mid = (low + upper) / 2;
			NoteStoreItem storeItem = noteItems.get(mid);
			
			int result = storeItem.combinId.compareTo(combinId);
			if (result < 0)
				low = mid + 1;
			else if (result > 0)
				upper = mid - 1;
			else
				return mid + 1;
		}

		// Example, ascending ["a","c","e"]: "d" ends with low 2, between "c" and "e". "c" matches
		// at 1 and returns 2.
		return low;
	}
	
	public static boolean isCurrentUserDemo() {
		
		Account account = AccountDao.getCurrentAccount();
		// With no current account, the user counts as a demo account.
		return account == null || account.isDemo();
	}
	
	/* MD5 Encoder */
	private static final MessageDigest MD5I = getMD5Instance();
	private static final char[] mHexList = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
			'F' };
	
	private static MessageDigest getMD5Instance() {

		try {

			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException nsae) {

			// Thrown during class initialization, so any failure here makes MiscUtils unusable.
			throw new ApiException(30000, nsae, -1);
		}
		catch (NullPointerException npe) {

			throw new ApiException(30000, npe, -1);
		}
	}

	public static String md5Hex(String text) {

		try {

			byte[] _bytes;
			// MessageDigest is not thread-safe and MD5I is shared, so update and digest run under
			// one lock. digest also resets the digest for the next caller.
			synchronized (MD5I) {
				MD5I.update(text.getBytes("UTF-8"));
				_bytes = MD5I.digest();
			}

			// 16 digest bytes become 32 uppercase hex chars. Masking before the shift avoids sign
			// extension, e.g. byte 0xAB gives 'A','B'.
			char[] _chars = new char[32];
			for (int i = 0; i < 16; ++i) {

				_chars[i * 2] = mHexList[(_bytes[i] & 0xF0) >> 4];
				_chars[i * 2 + 1] = mHexList[_bytes[i] & 0x0F];
			}

			return String.valueOf(_chars);
		}

		catch (Exception e) {

			// A null text or an encoding failure ends up here as ApiException 30000.
			throw new ApiException(30000, e, -1);
		}
	}
	/* MD5 Encoder >>>END */

}
