/*
 * Compares picture books by their updateAt strings parsed as ints, so a sort puts larger values
 * first.
 */
package com.torlaren.minhang.jia.comparator;

import com.torlaren.minhang.jia.entity.PictureBooks;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders books by updateAt read as an integer, larger first. Ties return 0.
 */
public class PictureFindComparable implements Comparator<PictureBooks> {

	@Override
	public int compare(PictureBooks lhs, PictureBooks rhs) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());;
        long dtBegin = 0, dtEnd = 0;
        String oldCal = lhs.updateAt;
        String newCal = rhs.updateAt;
		try {
			dtBegin = Integer.parseInt(oldCal);
			dtEnd = Integer.parseInt(newCal);
		} catch (Exception e) {
			// If the first parse fails, both values stay 0 and the books tie; if only the second
			// fails, rhs counts as 0.
			e.printStackTrace();
		}  
        // A larger lhs yields -1 and sorts first; e.g. 30 against 20 gives -1.
        return (dtBegin > dtEnd) ? -1 : ((dtBegin < dtEnd) ? 1 : 0);  
	}

}
