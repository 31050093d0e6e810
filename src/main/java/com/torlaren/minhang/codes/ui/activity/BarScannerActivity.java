/*
 * Runs a camera preview and passes each decoded barcode to handleDecode, which routes it by the
 * scan type read from the launching intent. The camera opens only once a preview surface exists:
 * onResume either opens it at once or registers for surface callbacks, and surfaceCreated opens it
 * later. onPause quits the CaptureHandler and closes the CameraManager. A check-in card scan that
 * yields a ten-digit code is sent through NotificationManager and the screen closes; any other
 * scan is parsed as JSON, and a book QR code opens the book detail screen. After every decode the
 * camera is stopped and resumed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.scanner.camera.CameraManager;
import com.torlaren.minhang.Tool.scanner.decoding.CaptureHandler;
import com.torlaren.minhang.Tool.scanner.decoding.InactivityTimer;
import com.torlaren.minhang.Tool.scanner.view.ViewfinderView;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.modules.BasicFile.AToast;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans book QR codes and check-in card barcodes with the camera.
 */
public class BarScannerActivity extends BaseActivity implements SurfaceHolder.Callback
{
    private CaptureHandler captureHandler;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. resumeCamera reads it to decide
     * between opening the camera now or waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private ViewfinderView viewfinderView;

    private String scanType;
    /**
     * These two are only ever assigned null in this class, so each CaptureHandler gets null for
     * both.
     */
    private Vector decodeFormats;
    private String characterSet;

    private String pendingText = "";
    private Account account = AccountDao.getCurrentAccount();

    TitleActionBar titleBar;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            // Missing or absent extras fall back to the undefined type, and that type takes the
            // JSON book-code branch in handleDecode.
            scanType = intent.getExtras().getString(
                    "com.torlaren.minhang.scanner.type",
                    "com.torlaren.minhang.scanner.type.undefined");
        } else
        {
            scanType = "com.torlaren.minhang.scanner.type.undefined";
        }
        initViews();
        // CameraManager.init must run before openCamera or stopCamera call CameraManager.get().
        // onCreate always comes before onResume, so that order holds.
        initScanner();
    }


    private void initViews()
    {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.configure(3,
                           getString(R.string.HztScanQrCodes),
                           0,
                           getString(R.string.Hzt_album),
                           null);
        titleBar.setTitleActionBarListener(new BarScannerBackListener(BarScannerActivity.this));
    }


    private void initScanner()
    {

        CameraManager.init(getApplication());

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        resumeCamera();
    }


    private void resumeCamera()
    {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface)
        {
            openCamera(surfaceHolder);
        } else
        {
            // With no surface yet, the activity waits for surfaceCreated to open the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A silent or vibrate ringer mode turns the beep off; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        // This runs after playBeep is decided, so no player is built while the ringer is not in
        // normal mode.
        initBeepSound();
        vibrate = true;
    }


    private void stopCamera()
    {
        // The handler may already be null if the camera never opened or was stopped before.
        // Clearing it makes the next openCamera build a fresh one.
        if (captureHandler != null)
        {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().close();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        stopCamera();
    }


    @Override
    protected void onDestroy()
    {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    public void handleDecode(com.google.zxing.Result result, Bitmap barcode)
    {
        // Each decode counts as user activity for the inactivity timer.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();

        if (resultString != null)
        {
            if (scanType != null &&
                scanType.equals("com.torlaren.minhang.scanner.type.checkin_card_scanner"))
            {
                // Input that is not a card number shows a toast and does not close the screen.
                if (isCheckinCardNumber(resultString))
                {
                    NotificationManager.getInstance().sendMessage(
                            NKey.NK_SCAN_CHECKIN_CARD,
                            resultString);
                    finish();
                } else
                {
                    AToast.makeAToast(this)
                          .show(getString(R.string.HztErrorNonCheckinCardBarCode),
                                AToast.EM_1, 0, Gravity.CENTER);
                }
            } else
            {
                try
                {
                    // Non-JSON text throws JSONException and is caught below, so a random barcode
                    // is ignored.
                    JSONObject json = JSON.parseObject(resultString);

                    // getIntValue gives 0 when "type" is absent, so such a code matches the book
                    // type only if that constant is 0.
                    int type = json.getIntValue("type");
                    String bookId = json.getString("bookId");

                    if (type == EBookQRCodeActivity.BOOK_QR_TYPE && null != bookId)
                    {
                        openBookDetail(type, bookId);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Quitting the handler and closing the camera, then resuming, reopens it when the surface
        // still exists. That gives a new CaptureHandler for the next scan.
        stopCamera();
        resumeCamera();
    }


    private boolean isCheckinCardNumber(String text)
    {
        // matches must cover the whole string: "0123456789" passes, but nine digits, eleven digits
        // or a letter fail.
        return !TextUtils.isEmpty(text) && text.matches("[0-9]{10,10}");
    }


    private void openBookDetail(int type, String id)
    {
        Intent intent = new Intent(BarScannerActivity.this, EBookDetailActivity.class);
        // The receiving screen reads the id and type under these extra keys.
        intent.putExtra("com.torlaren.minhang.jia.String", id);
        intent.putExtra("com.torlaren.minhang.jia.Int", type);
        startActivity(intent);
        finish();
    }


    private void openCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException | RuntimeException e)
        {
            // the camera could not be opened, so scanning is not started
            return;
        }
        // An existing handler is kept, so a second openCamera while scanning does not create
        // another.
        if (captureHandler == null)
        {
            captureHandler = new CaptureHandler(
                    this,
                    decodeFormats, characterSet);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The guard stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface)
        {
            hasSurface = true;
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            openCamera(holder);
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }


    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }


    /**
     * Returns null whenever the camera is stopped or failed to open.
     */
    public Handler getHandler()
    {
        return captureHandler;
    }


    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }


    private void initBeepSound()
    {
        // The player is built once and reused. After a failed setup it stays null, and the next
        // resume tries again.
        if (playBeep && mediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(
                        file.getFileDescriptor(),
                        file.getStartOffset(),
                        file.getLength());
                file.close();
                // The beep plays at one tenth of full volume on both channels.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e)
            {
                // With a null player, playBeepAndVibrate skips the sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }


    private void playBeepAndVibrate()
    {
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200L);
        }
    }


    /**
     * Field initialisers run before onCreate, so this listener already exists when initBeepSound
     * first uses it.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepRewindListener(
            this);
}
