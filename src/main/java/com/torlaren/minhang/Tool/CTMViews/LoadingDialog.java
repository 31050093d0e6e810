/*
 * A dialog that shows a message beside an animated progress drawable, with its width set to 90
 * percent of the display. The constructor only stores the message and cancel flag. onCreate
 * inflates the layout, applies both values, sizes the window and starts the animation, and onStop
 * stops it.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.style_7f0900cc);
        this.context = context;
        message = msg;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressbar);
        messageView = (TextView) findViewById(R.id.tv_msg);
        messageView.setText(message);
        // Applied after inflation from the constructor's flag; false keeps the back key from
        // cancelling the dialog.
        setCancelable(cancelable);
        computeWidth();
        startAnimation();
    }

    private void startAnimation(){
        if(animation == null){
            // The progress view's background must be an AnimationDrawable or the cast fails. The
            // null check keeps a second call from starting it again.
            animation = (AnimationDrawable) findViewById(R.id.progress).getBackground();
            animation.start();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the frames and drops the reference, so a later startAnimation would fetch the
        // drawable and start it afresh.
        if(animation != null){
            animation.stop();
            animation = null;
        }
    }

    protected int computeWidth() {
        Window window = getWindow();
        if (null == window)
            return 0;
        DisplayMetrics display = new DisplayMetrics();
        Display d = window.getWindowManager().getDefaultDisplay();
        d.getMetrics(display);
        WindowManager.LayoutParams params = window.getAttributes();
        // Centred only horizontally. A 720 px display gives a 648 px window; the returned width is
        // not used in onCreate.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = (int) (display.widthPixels * 0.9);
        window.setAttributes(params);
        return params.width;
    }

    private String message;

    private Context context;

    private boolean cancelable;

    private TextView messageView;
    
    private AnimationDrawable animation;
}
