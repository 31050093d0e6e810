/*
 * Runs one file download on a background task and shows its state in a text view, driven by a
 * Start and a Stop button. Start deletes any earlier copy of the target file and hands a DownTask
 * to TaskUtil.executeProtocol, and the task reports percentages to the text view while it runs.
 * The thread field is the shared guard: it is non-null from launch until the completion callback
 * clears it, and Stop only interrupts it. The completion then inspects the target path and its
 * .dltmp sibling to tell a finished, partial or empty result apart.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.DownloadProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;

import java.io.File;

public class DownloadDemoActivity extends BaseActivity {

    /**
     * Paired by position with locals; the entries at index in both arrays form one download.
     */
    private static final String[] urls = { 
            "http://files.example/2/hzt_yuan_5.1.5.apk", 
            "http://media.example/2/v/51e656cb0d238674720008f4", 
            "http://files.example/2/ali/v/07b844ea3bbe44649d52a8a67c49dd61" 
    };
    
    private static final String[] locals = {
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/hztyuan.apk",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/1.mp4",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/2.mp4"
    };
    
    /**
     * Never changed in the shown code, so every run uses the first URL and the first local path.
     */
    private int index = 0;
    /**
     * Written by the task after the protocol returns and read by the completion; start resets it
     * to zero, so a run that fails before returning reports zero rather than an earlier run's
     * size.
     */
    private long downloadedSize;
    
    private TextView mResult;
    
    private Button mStart;
    
    private Button mStop;
    
    private TaskUtil.TaskThread thread = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_demo_activity);
        
        mResult = (TextView)findViewById(R.id.txt_result);
        
        mStart = (Button)findViewById(R.id.btn_start);
        mStart.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                start();
            }
        });
        
        mStop = (Button)findViewById(R.id.btn_stop);
        mStop.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }
    
    private class DownTask extends AbstractTask {
        
        private DownloadProtocol protocol;

        @Override
        public void execute() throws Exception {
            // Kept in a field so cancel can reach the running protocol instance.
            protocol = new DownloadProtocol(urls[index], locals[index], new AbstractProtocol.ProgressListener() {
                
                @Override
                public void onProgressChanged(int progress) {
                    // Copied into a final local for the anonymous Runnable, which posts the text
                    // change through runOnUiThread because views may only be changed on the UI
                    // thread.
                    final int p = progress;
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            mResult.setText("Downloading...(" + p + "%)");
                        }
                    });
                }
            });
            protocol.execute();
            // Reached only when execute returns without throwing.
            downloadedSize = protocol.getDownloadedSize();
        }

        @Override
        public void cancel() {
            // Stops the protocol's own transfer first, then runs the base cancellation.
            protocol.cancel();
            super.cancel();
        }
    }
    
    private void start() {
        mStart.setEnabled(false);
        mStop.setEnabled(true);
        
        // While an earlier task is still ending, a press only flips the buttons and launches
        // nothing.
        if(thread == null) {
            downloadedSize = 0;
            // Removing an earlier finished file means the completion's exists check reflects only
            // this run.
            new File(locals[index]).delete();
            
            thread = TaskUtil.executeProtocol(new DownTask(), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int result, HztException exception) {
                    File file = new File(locals[index]);
                    File dl = new File(locals[index] + ".dltmp");
                    
                    // The final path takes precedence over the .dltmp partial file; when only the
                    // partial file remains, its current length is shown beside the size the
                    // protocol reported.
                    if(file.exists()) {
                        mResult.setText("Download completed!");
                    } else if(dl.exists()){
                        long currSize = dl.length();
                        mResult.setText("Downloaded: " + downloadedSize + " File size: " + currSize);
                    } else {
                        mResult.setText("Nothing downloaded");
                    }
                    
                    // Clearing the reference only after the result is shown is what lets the next
                    // Start launch a new task.
                    thread = null;
                    mStart.setEnabled(true);
                    mStop.setEnabled(false);
                }
            });
        }
    }
    
    private void stop() {
        mStart.setEnabled(true);
        mStop.setEnabled(false);
        if(thread != null) {
            // The completion clears the reference once the interrupted task has ended, so Start
            // cannot launch a second download into the same file before then.
            thread.interrupt();
        }
    }
}
