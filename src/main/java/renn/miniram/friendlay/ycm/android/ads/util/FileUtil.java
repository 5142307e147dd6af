package renn.miniram.friendlay.ycm.android.ads.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes downloaded materials and mraid.js to disk, replacing the file.
 */
public class FileUtil {
	public static void writeToDisk(String data, File file) throws IOException {
		writeToDisk(data.getBytes("utf-8"), file);
	}

	public static void writeToDisk(byte[] data, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			Utils.closeStream(out);
		}
	}

	public static void writeToDisk(InputStream in, File file) throws IOException {
		writeToDisk(Utils.convertStreamToByte(in), file);
	}
}
