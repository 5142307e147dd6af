package renn.miniram.friendlay.ycm.android.ads.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/**
 * Microphone "blow" detection: while running, sends the loudness in dB as the message code to
 * the handler, which passes it to the ad page.
 */
public class RecordThread extends Thread {
	private static final int RATE = 8000;
	private final Handler handler;
	private volatile boolean running = false;

	public RecordThread(Handler handler) {
		this.handler = handler;
	}

	public void startBlow() {
		running = true;
		if (getState() == State.NEW) {
			start();
		}
	}

	public void stopBlow() {
		running = false;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			short[] buffer = new short[size];
			while (running) {
				int read = record.read(buffer, 0, size);
				if (read > 0) {
					double sum = 0;
					for (int i = 0; i < read; i++) {
						sum += buffer[i] * buffer[i];
					}
					handler.sendEmptyMessage((int) (10 * Math.log10(sum / read + 1)));
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("blow record error = " + e);
		} finally {
			if (record != null) {
				record.release();
			}
		}
	}
}
