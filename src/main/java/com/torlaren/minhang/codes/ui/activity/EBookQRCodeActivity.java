/*
 * Shows a QR code for one picture book next to its cover, name and rating. onCreate reads the book
 * id passed by the detail screen and, only when one is present, sets up the title bar and calls
 * showBookQRCode. That method reads the book from local storage for the current profile's school,
 * builds a small JSON payload of type and book id, and renders it at 200 dp converted to pixels.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ElectronicBook;

public class EBookQRCodeActivity extends BaseActivity {

    String bookId;

    private TitleActionBar titleBar;

    private ImageView coverImage;
    private TextView titleText;
    private RatingBar ratingBar;

    private ImageView qrCodeImage;

    /**
     * Written as the payload's type field alongside the book id.
     */
    public static int BOOK_QR_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_qrcode_layout);

        // Same extra key that EBookDetailActivity.openQrCode fills.
        bookId = getIntent().getStringExtra("com.torlaren.minhang.jia.String");

        if (this.bookId != null) {

            titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
            this.coverImage = (ImageView) findViewById(R.id.id_7f0d0142);
            this.titleText = (TextView) findViewById(R.id.id_7f0d0143);
            this.ratingBar = (RatingBar) findViewById(R.id.id_7f0d0144);

            this.qrCodeImage = (ImageView) findViewById(R.id.book_detail_im_qr_rode);

            titleBar.configure(3, "", -1, "", "");
            titleBar.setTitleActionBarListener(new EBookQRCodeBackListener(this));
            titleBar.applyThemeColors();
            showBookQRCode();
        }
    }

    private void showBookQRCode() {
        // Local lookup keyed by the current profile's schoolId and bookId; when it returns no
        // book, text stays null and the cover, name and rating are left unset.
        ElectronicBook book = ElectronicBookDao.getElectronicBook(ProfileDao.getProfile().schoolId, bookId);

        String text = null;

        if (book != null) {

            try {
                // The payload holds type BOOK_QR_TYPE and the book's id; the inner catch only
                // logs, so the outer try still serializes whatever was put.
                JSONObject object = new JSONObject();
                try {
                    object.put("type", BOOK_QR_TYPE);
                    object.put("bookId", book.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                text = JSON.toJSONString(object);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("", "JSON FORMART FAILED!");
                return;
            }

            ImageLoader.display(DownloadedImageCache.getImageDirName(), book.getCoverUrl(), ImageSize.MEDIUM, this.coverImage, this, R.drawable.default_book_cover);
            this.titleText.setText(book.getBookName());
            this.ratingBar.setRating(book.getStar());
        }

        /**
         *  render QR code
         */
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the view's size before layout; it is only logged,
        // since the QR size below is the fixed 200 dp.
        qrCodeImage.measure(width, height);
        Log.e("QrCodeUtils", "mBookQRCodeIv's size is " + qrCodeImage.getMeasuredHeight() + "*" + qrCodeImage.getMeasuredWidth());
        ScreenUtils.showQrCode(text, qrCodeImage, ScreenUtils.dipToPx(this, 200.0F));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
