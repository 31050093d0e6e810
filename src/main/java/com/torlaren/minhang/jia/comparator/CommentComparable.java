/*
 * Compares comments by their createAt calendars, so a sort puts the newest comment first.
 */
package com.torlaren.minhang.jia.comparator;

import com.torlaren.minhang.jia.entity.Comment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Orders comments newest first by createAt. Equal times return 0.
 */
public class CommentComparable implements Comparator<Comment> {

	@Override
	public int compare(Comment lhs, Comment rhs) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());;
        String oldTime;
        String newTime;
        Date oldDate;
        Date newDate;
        long dtBegin = 0, dtEnd = 0;
        Calendar oldCal = lhs.createAt;
        Calendar newCal = rhs.createAt;
        oldDate = oldCal.getTime();
        newDate = newCal.getTime();
        // Formatting to whole seconds and parsing back drops milliseconds, so two times within the
        // same second compare equal; e.g. 10:00:00.900 and 10:00:00.100 return 0.
        oldTime = sdf.format(oldDate);
        newTime = sdf.format(newDate);
		try {
			dtBegin = sdf.parse(oldTime).getTime();
			dtEnd = sdf.parse(newTime).getTime();
		} catch (ParseException e) {
			// A failed parse leaves its value at 0; if the first parse fails, both values stay 0
			// and the comments tie.
			e.printStackTrace();
		}  
        return (dtBegin > dtEnd) ? -1 : ((dtBegin < dtEnd) ? 1 : 0);  
	}

}
