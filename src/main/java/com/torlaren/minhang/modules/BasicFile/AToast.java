/*
 * Shows short toast messages through a custom layout, and falls back to the platform's plain text
 * toast when that layout or its message view cannot be found. The static show overloads use
 * makeAToast to get one cached AToast per Context and then call the instance show methods. The
 * shorter overloads fill in default duration, gravity and offsets until the full positional form
 * sets the text, duration and position and displays the toast. A second, fluent path stores the
 * message, title, gravity, offsets and duration in fields and displays them with Show. Instances
 * are shared per Context, so those fields persist between callers until init resets them.
 */
package com.torlaren.minhang.modules.BasicFile;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;

import java.util.HashMap;

public class AToast {
    /**
     * The EM fields are not final, but the two arrays below take their values when the class is
     * initialised, so reassigning an EM field later does not change what the random pickers
     * return.
     */
    public static String EM_1 = "∑(O__O\")";
    public static String EM_2 = "（=ˇωˇ=）";
    public static String EM_3 = "～( > ω < )～";
    public static String EM_4 = "Ｏ(≧▽≦)Ｏ";
    public static String EM_5 = "╮(￣▽￣)╭";
    public static String EM_6 = "(..•˘_˘•..)";
    public static String EM_7 = "(=￣ω￣=)";
    public static String EM_8 = "(@￣-￣@)";
    public static String EM_9 = "Σ( ￣□￣；)";
    public static String EM_10 = "o(￣ヘ￣*o)";
    public static String EM_11 = "╮(￣⊿￣”)╭";
    public static final String[] FUN_EMJ_ARRAY = {EM_1, EM_2, EM_3, EM_4, EM_5};
    public static final String[] SAD_EMJ_ARRAY = {EM_1, EM_6, EM_7, EM_8, EM_9, EM_10, EM_11};
    /**
     * Keyed by Context, so each Context reuses one AToast across calls; an entry stays until
     * releaseActivity removes it.
     */
    private static HashMap mToastMap;
    Context mContext;
    Toast mToast;
    TextView mTextView;
    /**
     * Builder state for Show; these defaults match init(), and a time of 0 equals
     * Toast.LENGTH_SHORT.
     */
    String msg = "";
    String msg1 = null;
    int gravity = Gravity.BOTTOM;
    int offsetx = 0;
    int offsety = 0;
    int time = 0;

    public static String getRFun() {
        // Math.random() is in [0,1), so multiplying by 5 and truncating gives an index from 0 to
        // 4, which covers all five entries; for example, 0.93 gives index 4.
        return FUN_EMJ_ARRAY[(int) (Math.random() * 5)];
    }

    public static String getRAad() {
        return SAD_EMJ_ARRAY[(int) (Math.random() * 7)];
    }

    public static String getREMJ() {
        return ((int) (Math.random() * 1)) == 0 ? getRFun() : getRAad();
    }

    /**
     * Returns null for a null Context, so every static show does nothing in that case. On the
     * first call the map is created and the lookup is skipped because the map must be empty.
     */
    public static AToast makeAToast(Context context) {
        AToast aToast = null;
        if (context != null) {
            if (mToastMap == null) {
                mToastMap = new HashMap();
            } else {
                aToast = (AToast) mToastMap.get(context);
            }
            if (aToast == null) {
                aToast = new AToast(context);
                mToastMap.put(context, aToast);
            }
        }
        return aToast;
    }

    public static void show(Context context, String msg, int duration, int gravity, int offsetX, int offsetY) {
        show(context, msg, null, duration, gravity, offsetX, offsetY);
    }

    public static void show(Context context, String msg, int duration, int gravity) {
        show(context, msg, duration, gravity, 0, 0);
    }

    public static void show(Context context, String msg, int duration) {
        show(context, msg, duration, Gravity.BOTTOM);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * offsetX and offsetY are the pixel offsets.
     */
    public static void show(Context context, String msg, String msg1, int duration, int gravity, int offsetX, int offsetY) {
        AToast aToast = makeAToast(context);
        if (aToast != null) {
            aToast.show(msg, msg1, duration, gravity, offsetX, offsetY);
        }
    }

    public static void show(Context context, String msg, String msg1, int duration, int gravity) {
        show(context, msg, msg1, duration, gravity, 0, 0);
    }

    public static void show(Context context, String msg, String msg1, int duration) {
        show(context, msg, msg1, duration, Gravity.BOTTOM);
    }

    public static void show(Context context, String msg, String msg1) {
        show(context, msg, msg1, Toast.LENGTH_SHORT);
    }

    /**
     * Resource-id counterpart of the static path; the id reaches setText(int), where the TextView
     * or Toast resolves it.
     */
    public static void show(Context context, int msg, int duration, int gravity, int offsetX, int offsetY) {
        AToast aToast = makeAToast(context);
        if (aToast != null) {
            aToast.show(msg, duration, gravity, offsetX, offsetY);
        }
    }

    public static void show(Context context, int msg, int duration, int gravity) {
        show(context, msg, duration, gravity, 0, 0);
    }

    public static void show(Context context, int msg, int duration) {
        show(context, msg, duration, Gravity.BOTTOM);
    }

    public static void show(Context context, int msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void releaseActivity(Context context) {
        if (mToastMap != null && mToastMap.containsKey(context)) {
            mToastMap.remove(context);
        }
    }

    public void show(String msg, int duration, int gravity, int offsetX, int offsetY) {
        show(msg, null, duration, gravity, offsetX, offsetY);
    }

    public void show(String msg, int duration, int gravity) {
        show(msg, duration, gravity, 0, 0);
    }

    public void show(String msg, int duration) {
        show(msg, duration, Gravity.BOTTOM);
    }

    public void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * When msg1 is non-empty it goes on the line above msg; for example, msg "Saved" with msg1
     * "Done" shows "Done\nSaved", while a null or empty msg1 shows just "Saved".
     */
    public void show(String msg, String msg1, int duration, int gravity, int offsetX, int offsetY) {
        String txt = msg;
        if (!TextUtils.isEmpty(msg1)) {
            txt = msg1 + "\n" + msg;
        }
        setText(txt);
        mToast.setDuration(duration);
        // bottom gravity always uses a fixed vertical offset
        if (gravity == Gravity.BOTTOM) {
            offsetY = 30;
        }
        mToast.setGravity(gravity, offsetX, offsetY);
        mToast.show();
    }

    public void show(String msg, String msg1, int duration, int gravity) {
        show(msg, msg1, duration, gravity, 0, 0);
    }

    public void show(String msg, String msg1, int duration) {
        show(msg, msg1, duration, Gravity.BOTTOM);
    }

    public void show(String msg, String msg1) {
        show(msg, msg1, Toast.LENGTH_SHORT);
    }

    public void show(int msg, int duration, int gravity, int offsetX, int offsetY) {
        setText(msg);
        if (gravity == Gravity.BOTTOM) {
            offsetY = 30;
        }
        mToast.setDuration(duration);
        mToast.setGravity(gravity, offsetX, offsetY);
        mToast.show();
    }

    public void show(int msg, int duration, int gravity) {
        show(msg, duration, gravity, 0, 0);
    }

    public void show(int msg, int duration) {
        show(msg, duration, Gravity.BOTTOM);
    }

    public void show(int msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void show2(int msg, int msg1, int duration, int gravity, int offsetX, int offsetY) {
        // Resolves both ids through the stored Context's resources and reuses the string path, so
        // msg1's text appears above msg's.
        show(mContext.getResources().getString(msg), mContext.getResources().getString(msg1), duration, gravity, offsetX, offsetY);
    }

    public void show2(int msg, int msg1, int duration, int gravity) {
        show2(msg, msg1, duration, gravity, 0, 0);
    }

    public void show2(int msg, int msg1, int duration) {
        show2(msg, msg1, duration, Gravity.BOTTOM);
    }

    public void show2(int msg, int msg1) {
        show2(msg, msg1, Toast.LENGTH_SHORT);
    }

    public void hide() {
        // Cancels the toast shared by every caller that uses this Context's cached instance.
        mToast.cancel();
    }

    /**
     * If the inflated layout or its R.id.msg TextView is missing, falls back to a standard text
     * toast and leaves mTextView null; setText checks that null to choose where text goes.
     */
    public AToast(Context context) {
        this.mContext = context;
        View view = makeToast(context);
        if (view != null) {
            this.mTextView = (TextView) view.findViewById(R.id.msg);
        }
        if (this.mTextView == null) {
            this.mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            return;
        }
        this.mToast = new Toast(context);
        this.mToast.setDuration(Toast.LENGTH_SHORT);
        this.mToast.setView(view);
    }

    private void setText(String msg) {
        if (this.mTextView != null) {
            this.mTextView.setText(msg);
        } else {
            this.mToast.setText(msg);
        }
    }

    private void setText(int msg) {
        if (this.mTextView != null) {
            this.mTextView.setText(msg);
        } else {
            this.mToast.setText(msg);
        }
    }

    /**
     * Needed before a fluent chain, because the instance from makeAToast may still hold values set
     * by an earlier caller on the same Context.
     */
    public AToast init() {
        this.msg = "";
        this.msg1 = null;
        this.gravity = Gravity.BOTTOM;
        this.offsetx = 0;
        this.offsety = 0;
        this.time = 0;
        return this;
    }

    public AToast setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AToast setMsg1(String msg1) {
        this.msg1 = msg1;
        return this;
    }

    public AToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AToast setOffset(int offsetx, int offsety) {
        this.offsetx = offsetx;
        this.offsety = offsety;
        return this;
    }

    public AToast setDuration(int time) {
        this.time = time;
        return this;
    }

    /**
     * Maps the fields onto the positional show: time is the duration, gravity the gravity, and
     * offsetx/offsety the x/y offsets.
     */
    public AToast Show() {
        show(this.msg, this.msg1, this.time, this.gravity, this.offsetx, this.offsety);
        return this;
    }

    public static View makeToast(Context context) {
        if (context == null) {
            return null;
        }
        // Inflates with the application Context's inflater and a null parent, so the layout_
        // attributes on the XML root are not applied.
        return ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
    }
}
