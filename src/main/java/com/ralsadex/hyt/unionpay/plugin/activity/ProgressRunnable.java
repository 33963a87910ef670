/*
 * Runs on a background thread. Every 100 ms it advances a counter by 5 and posts it to the
 * SeekBar, until the activity is finishing or the thread is interrupted.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import android.widget.SeekBar;

/** Moves the loading bar round and round until the loading screen finishes. */
class ProgressRunnable implements Runnable {

    private final LoadingActivity activity;
    private final SeekBar seekBar;

    ProgressRunnable(LoadingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        int progress = 0;
        while (!activity.isFinishing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            // Wraps past the max: with max 100, the counter goes 95, 100, then 105 % 101 = 4.
            progress = (progress + 5) % (seekBar.getMax() + 1);
            final int value = progress;
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    seekBar.setProgress(value);
                }
            });
        }
    }
}
