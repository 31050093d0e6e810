package com.torlaren.minhang.Tool.CTMViews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.DisplayMetrics;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;

/**
 * Level list of dot rows: level i shows nlevel dots with dot i selected.
 */
public class DotLevelDrawable extends LevelListDrawable {

	public DotLevelDrawable(int nlevel) {

		Bitmap dotImage = BitmapFactory.decodeResource(AppGlobals.context
				.getResources(), R.drawable.drawable_7f020764);
		Bitmap selectedImage = BitmapFactory.decodeResource(
				AppGlobals.context.getResources(), R.drawable.drawable_7f020763);

		int size = dotImage.getHeight();
		// The spacing is twice the dot width. The row is (size + interval) * nlevel wide, e.g. 10
		// px square dots and 3 levels give 90 px.
		int interval = dotImage.getWidth() * 2;
		DisplayMetrics dm = AppGlobals.context.getResources().getDisplayMetrics();

		Canvas canvas = new Canvas();
		BitmapDrawable dotBitmapDrawable;
		Bitmap levelImg;

		Paint p = new Paint();

		// one level per dot, with the dot at that index highlighted
		for (int i = 0; i < nlevel; i++) {

			levelImg = Bitmap.createBitmap(
				(size + interval) * nlevel,
				size, Bitmap.Config.ARGB_4444
			);
			canvas.setBitmap(levelImg);
			// Clears each new bitmap to transparent.
			canvas.drawColor(0);

			// The first dot starts one dot height in from the left.
			int offsetX = size;
			for (int j = 0; j < nlevel; j++) {
				if (i == j) {
					canvas.drawBitmap(selectedImage, offsetX, 0, p);

				} else {
					canvas.drawBitmap(dotImage, offsetX, 0, p);
				}
				offsetX += size + interval;

			}
			dotBitmapDrawable = new BitmapDrawable(levelImg);
			dotBitmapDrawable.setTargetDensity(dm);
			addLevel(i, i, dotBitmapDrawable);
		}
	}

}
