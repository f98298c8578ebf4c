package synenia.android.imageloader;

import android.graphics.Bitmap;

import java.io.IOException;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

/**
 * Decodes images into bitmaps before they are displayed.
 */
public interface ImageDecoder {

    /**
     * Decodes image to {@link Bitmap Bitmap}
     *
     * @param imageDecodingInfo information about the image to decode
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
