/*
 * Keeps a static map of bitmaps keyed by file name and decodes image files from AceUtil.getFile
 * with a sample size chosen from the stream's byte count. getSdBitmapTemp decodes, stores each
 * non-null result in that map, and on OutOfMemoryError gets a fresh stream through reopen and
 * retries with a sample size raised by one. deleteBitmap removes entries from the same map, while
 * getImageByKey reads from AceUtil.getBitmapTemp instead. addImageByByte writes raw bytes through
 * AceUtil.saveContentToSd.
 */
package synenia.util.ImageArray;

import synenia.util.AceUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class ImageArray {
	/**
	 * bitmap缓存，以key索引
	 */
	public static Map<String, Bitmap> image = new Hashtable<String, Bitmap>();

	/**
	 * 删除指定bitmap，若不存在则不处理
	 */
	public static void deleteBitmap(String key) {
		// The map field is public and not final, so it can be null; getSdBitmapTemp creates a new
		// one when it finds it null.
		if (image != null) {
			Bitmap old = image.get(key);
			// Hashtable rejects null keys, so a null key throws NullPointerException at the get
			// above.
			if (old != null) {
				image.remove(key);
			}
		}
	}

	/**
	 * 根据key从bitmap数组中获取bitmap
	 * 
	 * @param key
	 * @return Bitmap
	 */
	public static Bitmap getImageByKey(String key) {
		Bitmap bit =null;
		// The result comes from AceUtil's store, not from the image map, and is null when AceUtil
		// returns null.
		bit = AceUtil.getBitmapTemp(key);
		if (bit == null) {
			bit = null;
		}
		return bit;
	}

	/**
	 * 按文件大小缩放读取图片，内存不足时逐步增大采样率重试
	 */
	public static Bitmap getSdBitmapTemp(String fileName) {
		Bitmap bitmap = null;
		InputStream inputStream = AceUtil.getFile(fileName);
		if (inputStream != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int here = 0;
			try {
				// available() is used as the file size; if it throws, the stream is closed and
				// null is returned without decoding.
				here = inputStream.available();
			} catch (Exception e) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return null;
			}
			try {
				// Larger files get coarser sampling; for example, 1,200,000 bytes fails the first
				// test and passes the second, so the sample size is 4.
				if (here < 1024000) {
					opts.inSampleSize = 3;
				} else if (here < 1536000) {
					opts.inSampleSize = 4;
				} else if (here < 2048000) {
					opts.inSampleSize = 6;
				} else if (here < 3072000) {
					opts.inSampleSize = 8;
				} else {
					opts.inSampleSize = 10;
				}
				// Decoding consumes the stream, which is why each retry below needs a new stream
				// from reopen.
				bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
				if (image == null) {
					image = new Hashtable<String, Bitmap>();
				}
				if (bitmap != null) {
					// Caching by file name replaces any bitmap stored earlier under the same name.
					image.put(fileName, bitmap);
				}
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (OutOfMemoryError err) {
				// First retry: a fresh stream and one step coarser sampling, so 4 becomes 5.
				inputStream = reopen(inputStream, fileName);
				try {
					opts.inSampleSize = opts.inSampleSize + 1;
					bitmap = BitmapFactory
							.decodeStream(inputStream, null, opts);
					if (bitmap != null) {
						image.put(fileName, bitmap);
					}
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e1) {
						err.printStackTrace();
					}
				} catch (OutOfMemoryError er) {
					// Second retry, one more step coarser; by now 4 has become 6.
					inputStream = reopen(inputStream, fileName);
					try {
						opts.inSampleSize = opts.inSampleSize + 1;
						bitmap = BitmapFactory.decodeStream(inputStream, null,
								opts);
						if (bitmap != null) {
							image.put(fileName, bitmap);
						}
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException e1) {
							err.printStackTrace();
						}
					} catch (OutOfMemoryError eru) {
						inputStream = reopen(inputStream, fileName);
						try {
							// This is the fourth decode in total. If it also runs out of memory,
							// the finally block closes the stream and the error leaves the method.
							opts.inSampleSize = opts.inSampleSize + 1;
							bitmap = BitmapFactory.decodeStream(inputStream, null,
									opts);
							if (bitmap != null) {
								image.put(fileName, bitmap);
							}
						} finally {
							try {
								if (inputStream != null) {
									inputStream.close();
								}
							} catch (IOException e1) {
								err.printStackTrace();
							}
						}
					}
				}
			}
		}
		// The result is null when getFile returned no stream or decoding produced no bitmap.
		return bitmap;
	}

	/**
	 * Closes the used stream, ignoring close failures, and asks AceUtil for a new stream for the
	 * same file.
	 */
	private static InputStream reopen(InputStream in, String fileName) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return AceUtil.getFile(fileName);
	}

	/**
	 * Returns true only when the bytes are non-null and saveContentToSd returns without throwing;
	 * null bytes give false without any write.
	 */
	public static boolean addImageByByte(String fileName, byte[] fileByte) {
		boolean reboo = false;
		try {
			if (fileByte != null) {
				AceUtil.saveContentToSd(fileByte, fileName, 1);
				reboo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reboo = false;
		}
		return reboo;
	}

}
