/*
 * Maps type codes to drawable resource ids. getStatusIcon picks one icon of a pair by the status
 * flag, and getIconForType picks by size and then by type. The other two methods call these with
 * fixed arguments.
 */
package com.torlaren.minhang.icon;

import com.torlaren.minhang.R;

public class IconResolver {
	
	
	public static int getStatusIcon(int vtype, int stype, boolean status) {
		// Stays 0 for any vtype or stype not handled below, and 0 is not a valid resource id.
		int resId = 0;
		// stype 0 picks the icon pair by vtype; stype 1 and 3 use fixed pairs
		if (stype == 0) {
			if (vtype == 11) {
				resId = status ? R.drawable.drawable_7f020845
						: R.drawable.drawable_7f020844;
			} else if (vtype == 9) {
				resId = status ? R.drawable.drawable_7f02041f
						: R.drawable.drawable_7f02041e;
			} else if (vtype == 10) {
				resId = status ? R.drawable.drawable_7f020a6f
						: R.drawable.drawable_7f020a6e;
			}
		} else if (stype == 1) {
			resId = status ? R.drawable.drawable_7f020845
					: R.drawable.drawable_7f020844;
		} else if (stype == 3) {
			resId = status ? R.drawable.drawable_7f020a6f
					: R.drawable.drawable_7f020a6e;
		}
		return resId;
	}

	public static int getActiveIcon(int type) {
		return getStatusIcon(type, 0, true);
	}

	public static int getIcon(int type) {
		return getIconForType(type, 0);
	}

	public static int getIconForType(int type, int size) {
		// The default icon, kept for size 0 with types other than 1 and 2, and for sizes other
		// than 0, 1 and 3.
		int res_id = R.drawable.drawable_7f020b24;
		if (size == 0){
			switch (type) {
			case 1:
				res_id = R.drawable.drawable_7f020b25;
				break;
			case 2:
				res_id = R.drawable.drawable_7f020b26;
				break;
			}
		}else if (size == 3) {
			res_id = R.drawable.drawable_7f020902;
		}else if (size == 1) {
			res_id = R.drawable.drawable_7f0201ce;
		}
		return res_id;
	}
}
