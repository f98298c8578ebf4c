/*
 * Shrinks photos into JPEG byte streams that aim to stay at or under about 300 KB. Each compress
 * method picks a power-of-two decode sample size and uses the larger of two values: one from the
 * file's dimensions, fitted into maxWidth/maxHeight by getResizedDimension and findBestSampleSize,
 * and one from a byte-size bucket. It then decodes as RGB_565, corrects EXIF rotation and
 * re-encodes at falling quality. The single shared instance holds the target size, and calling
 * init first replaces the 720x1280 defaults with the screen size. Static helpers also read EXIF
 * rotation, rotate bitmaps and resolve content URIs to file paths.
 */
package synenia.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class CompressUtil {
	private static final String TAG = CompressUtil.class.getSimpleName();
	private boolean isInited; // 是否初始化
	/**
	 * Eagerly created singleton, so every caller shares the same maxWidth and maxHeight.
	 */
	private static CompressUtil instance = new CompressUtil();

	private int maxWidth = 720; // 图片压缩后的宽
	private int maxHeight = 1280; // 图片压缩后的高

	public static CompressUtil getInstance() {
		return instance;
	}

	/**
	 * Sets the fit box to the display's pixel size at call time, so a 1080x1920 screen makes later
	 * decodes aim for 1080x1920 instead of 720x1280; the orientation at that moment decides which
	 * side counts as the width.
	 */
	public void init(Context context) {
		isInited = true;
		// 获取设备的宽和高
		final DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		maxWidth = metrics.widthPixels;
		maxHeight = metrics.heightPixels;
	}

	public boolean isInited() {
		return isInited;
	}

	/**
	 * 压缩输入流
	 * 
	 * @param inputStream
	 * @return
	 */
	@Deprecated
	public ByteArrayInputStream compress(InputStream inputStream, File file,
			int requestCode) {
		// Stays null when the stream is null or any step throws, so callers must expect a null
		// result.
		ByteArrayInputStream bis = null;
		if (inputStream == null) {
			Log.d(TAG, "compress: inputStream is null!!!");
			return bis;
		} else {
			try {
				Log.d(TAG, "压缩前的大小：" + inputStream.available() / 1024);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			ByteArrayOutputStream bos = null;
			Bitmap bitmap = null;
			try {

				// The stream's available() count stands in for the file size here; for example, 3
				// MB available gives sample 4 unless the file's dimensions call for more.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				/**
				 * 获取合适的inSampleSize
				 */
				if (file != null)
					opts.inSampleSize = Math.max(getBestInSampleSizeByFile(file), // 根据宽度确定
																					// sample
																					// 尺寸
							getBestInSampleSizeByFileSize(inputStream
									.available())); // 根据流大小确定sample 尺寸
				else
					opts.inSampleSize = getBestInSampleSizeByFileSize(inputStream
							.available()); // 根据流大小确定sample 尺寸
				
				bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
				// EXIF rotation is applied only when a file is given and requestCode is 2; any
				// other code keeps the decoded orientation.
				if (file != null && requestCode == 2)
					bitmap = CompressUtil.rotate(bitmap,
							CompressUtil.readPictureDegree(file.getAbsolutePath())) ;
				Log.d(TAG, "inSampleSize=" + opts.inSampleSize + " ,bitmap:w="
						+ bitmap.getWidth() + ",h=" + bitmap.getHeight());
				if (bitmap != null) {
					// Quality starts at 100 and drops by 8 for each full 300 KB of output on every
					// pass, so a 900 KB result lowers it by 24 to 76, and anything from 300 to 599
					// KB lowers it by 8. The loop stops once the output is 300 KB or less, or once
					// quality reaches 0 or below.
					int options = 100;
					bos = new ByteArrayOutputStream();
					do {
						bos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, options,
								bos);
						options -= bos.size() / 1024 / 300 * 8;
						Log.d(TAG, "压缩后大小:" + bos.size() / 1024);
					} while (bos.size() / 1024 > 300 && options > 0);

					bis = new ByteArrayInputStream(bos.toByteArray());
					
					// The decoded pixels are released once the JPEG bytes have been copied into
					// the returned stream's own array.
					bitmap.recycle();
					bitmap = null;
					System.gc();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bis = null;
			} finally {
				// The caller's input stream is closed here on every path, so it cannot be reused.
				// Closing a ByteArrayInputStream has no effect, so the returned stream stays
				// readable.
				try {
					if (bos != null)
						bos.close();
					if (bis != null)
						bis.close();
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bis;
	}

	/**
	 * 根据文件大小加载
	 * 
	 * @param file
	 * @return
	 */
	public ByteArrayInputStream compress(File file) {
		ByteArrayInputStream bis = null;
		// A missing or zero-length file yields null without any decoding.
		if (null == file || 0 == file.length()) {
			return bis;
		}

		ByteArrayOutputStream bos = null;
		Bitmap bitmap = null;
		try {

			// Here the real file length feeds the size bucket, so a 5 MB file gives 8, and the
			// larger of that and the dimension-based sample is used.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			/**
			 * 获取合适的inSampleSize
			 */
			// 根据宽度确定 sample 尺寸 与 根据流大小确定sample 尺寸
			opts.inSampleSize = Math.max(getBestInSampleSizeByFile(file),
					getBestInSampleSizeByFileSize(file.length()));

			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			// Unlike the stream overload, this one always applies the EXIF rotation.
			bitmap = CompressUtil.rotate(bitmap,
					CompressUtil.readPictureDegree(file.getAbsolutePath())) ;
			Log.d(TAG, "inSampleSize=" + opts.inSampleSize + " ,bitmap:w="
					+ bitmap.getWidth() + ",h=" + bitmap.getHeight());
			if (bitmap != null) {
				int options = 100;
				bos = new ByteArrayOutputStream();
				do {
					bos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
					// Same quality loop as the stream overload, but with a step of 10 per full 300
					// KB; a 650 KB result lowers quality from 100 to 80.
					options -= bos.size() / 1024 / 300 * 10;
					Log.d(TAG, "压缩后大小:" + bos.size() / 1024);
				} while (bos.size() / 1024 > 300 && options > 0);

				bis = new ByteArrayInputStream(bos.toByteArray());
				
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bis = null;
		} finally {
			try {
				if (bos != null)
					bos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bis;
	}

	/**
	 * Maps a byte count to a sample size with doubling buckets: under 1 MB gives 1, under 2 MB
	 * gives 2, under 4 MB gives 4, under 8 MB gives 8, and anything larger gives 16.
	 */
	private int getBestInSampleSizeByFileSize(long size) {
		int inSampleSize = 1;
		if (size < 1024 * 1024L) {
			inSampleSize = 1;
		} else if (size < 2 * 1024 * 1024L) {
			inSampleSize = 2;
		} else if (size < 4 * 1024 * 1024L) {
			inSampleSize = 4;
		} else if (size < 8 * 1024 * 1024L) {
			inSampleSize = 8;
		} else {
			inSampleSize = 16;
			Log.wtf(TAG, "图片也太大了！！");
		}
		return inSampleSize;
	}

	/**
	 * Reads only the image bounds, fits them inside maxWidth x maxHeight while keeping the aspect
	 * ratio, and turns the shrink ratio into a power of two; a null file or any exception leaves
	 * 1. For example, a 3000x4000 photo with the 720x1280 defaults gets a desired size of 720x960,
	 * a ratio of about 4.17 and a sample size of 8.
	 */
	private int getBestInSampleSizeByFile(File file) {
		int inSampleSize = 1;
		try {

			if (null != file) {
				Log.d(TAG, "fileSzie:" + file.length() / 1024);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory
						.decodeFile(file.getAbsolutePath(), options);
				int actualWidth = options.outWidth;
				int actualHeight = options.outHeight;

				// Then compute the dimensions we would ideally like to decode
				// to.
				int desiredWidth = getResizedDimension(maxWidth, maxHeight,
						actualWidth, actualHeight);
				int desiredHeight = getResizedDimension(maxHeight, maxWidth,
						actualHeight, actualWidth);

				// Decode to a power of two scaling factor.
				inSampleSize = findBestSampleSize(actualWidth, actualHeight,
						desiredWidth, desiredHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inSampleSize;
	}

	/**
	 * Returns the smallest power of two that is greater than the ratio of the
	 * actual dimensions to the desired dimensions, or 1 if no downscaling is
	 * needed.
	 *
	 * @param actualWidth
	 *            Actual width of the bitmap
	 * @param actualHeight
	 *            Actual height of the bitmap
	 * @param desiredWidth
	 *            Desired width of the bitmap
	 * @param desiredHeight
	 *            Desired height of the bitmap
	 */
	public static int findBestSampleSize(int actualWidth, int actualHeight,
			int desiredWidth, int desiredHeight) {
		// Uses the larger of the two ratios so that both sides fit the desired box. n doubles
		// while it is at most the ratio, so a ratio of exactly 4 gives 8, and a ratio of 1 or less
		// gives 1.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.max(wr, hr);
		float n = 1.0f;
		while (ratio > 1.0 && n <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 *
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for
	 *            max-primary of 640x480).
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension (i.e. height for
	 *            max-primary of 640x480).
	 * @param actualPrimary
	 *            Actual size in the primary dimension
	 * @param actualSecondary
	 *            Actual size in the secondary dimension
	 * @return maxPrimary, adjusted to maintain aspect ratio of actualPrimary
	 *         and actualSecondary
	 */
	public static int getResizedDimension(int maxPrimary, int maxSecondary,
			int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling
		// ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			return maxPrimary;
		}

		// ratio is secondary over primary. If the full maxPrimary would push the secondary side
		// past its limit, the primary is shrunk instead: for a 4000x3000 image with limits 1280
		// and 720, 1280*0.75=960 exceeds 720, so the result is 720/0.75 = 960.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;

		// 这里进行等比例计算
		if ((resized * ratio) > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	// 读取图片属性：旋转的角度
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			String attr = ExifInterface.TAG_ORIENTATION;
			int orientation = exifInterface.getAttributeInt(attr,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to degrees; flips, transposes, a missing tag
			// and read errors all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 旋转图片
	public static Bitmap rotate( Bitmap source, int degrees) {

		// Any multiple of 360, including negative ones, or a null bitmap returns the input
		// unchanged.
		if (0 == degrees % 360 || 0 == degrees || null == source) {
			return source;
		}

		Matrix m = new Matrix();
		m.setRotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);

		try {

			// createBitmap can return the same object, so the source is recycled only when a new
			// bitmap comes back. If memory runs out, the unrotated source is returned.
			final Bitmap rotated = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), m, true);

			if (source != rotated) {
				source.recycle();
				source = null;
				System.gc();

				source = rotated;
			}

		} catch (final OutOfMemoryError ex) {
			ex.printStackTrace();
		}

		return source;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPathByUri(Context context,Uri contentUri){
		String[] projection = { MediaStore.Images.Media.DATA };
		String filePath = null;
		try {
			// For document URIs on KitKat and later, the id after the colon (42 from image:42) is
			// looked up by _ID in the external images table; an id with no colon gives null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
				  String wholeID = DocumentsContract.getDocumentId(contentUri);
				  String[] parts = wholeID.split(":");
				  if (parts.length > 1) {
				  String id = parts[1];
				  String sel = MediaStore.Images.Media._ID + "=?";
				  Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				    projection, sel, new String[]{ id }, null);
				  int columnIndex = cursor.getColumnIndex(projection[0]);
				  if (cursor.moveToFirst()) {
					  filePath = cursor.getString(columnIndex);
				  }
				  cursor.close();
				  }
			}else{
				 // Other URIs are queried directly for the DATA column; a null cursor, no rows or
				 // an IllegalArgumentException leave the result null.
				 Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
				 if (cursor != null) {
				  try {
				 int column_index =
				        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				    if (cursor.moveToFirst())
				    filePath = cursor.getString(column_index);
				  } finally {
				    cursor.close();
				  }
				 }
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return filePath;
	}
}
