/*
 * Displays two QR-code images from a single layout and saves either one as a JPEG when its button
 * is pressed. Each save method grabs the image view's drawing cache as a bitmap and creates the
 * target folder if it does not exist. It then writes the bitmap at quality 90 under a fixed file
 * name, asks the media scanner to index the file, and shows a toast reporting success or failure.
 * The two methods differ only in the source view and the file name, so each save overwrites the
 * earlier file for that image.
 */
package synenia.android.find;

import synenia.android.AceFragment;
import synenia.android.R;
import synenia.util.AceUtil;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows two QR images, each with its own save button. Both buttons write into DCIM/SyneNia on
 * external storage.
 */
public class FindTwoDimensionalCodeFragment extends AceFragment implements View.OnClickListener {
    private ImageView codeImage;
    private ImageView codeImage2;
    private Button saveButton;
    private Button saveButton2;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Views are looked up once here; the fields stay null until this runs, which the save
         // methods check for.
         View v = inflater.inflate(R.layout.fragment_twodimensionalcode_weixin, null);
        codeImage=(ImageView)v.findViewById(R.id.iv_codeImage);
        codeImage2=(ImageView)v.findViewById(R.id.iv_codeImage2);
        saveButton=(Button)v.findViewById(R.id.btn_saveCode);
        saveButton2=(Button)v.findViewById(R.id.btn_saveCode2);
        saveButton.setOnClickListener(this);
        saveButton2.setOnClickListener(this);
        return v;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveCode:
                    savePictureToStorage();
                break;
            case R.id.btn_saveCode2:
                savePictureToStorage2();
            	break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void savePictureToStorage() {
        if (codeImage != null) {
            // The drawing cache has to be on for getDrawingCache to render the view, and the
            // bitmap is taken before the cache is switched off again.
            codeImage.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(codeImage.getDrawingCache());
            codeImage.setDrawingCacheEnabled(false);
            if (bmp != null) {
                File f = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/SyneNia");
                if (!f.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // stream below throws and the failure toast is shown.
                    f.mkdirs();
                }
                try {
                    FileOutputStream out = new FileOutputStream(f.getPath() + "/二维码.jpg");
                    // The inner finally closes the stream even when compress or flush throws; that
                    // exception then reaches the outer catch.
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // Scanning the path registers the new file with the media store, so gallery
                    // apps can list it without a rescan.
                    MediaScannerConnection.scanFile(getActivity(), new String[]{f.getPath() + "/二维码.jpg"}, null, null);
                    AceUtil.showToast(getActivity(), "二维码保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    AceUtil.showToast(getActivity(), "二维码保存失败");
                }
            }
        }
    }
    /**
     * Same steps as savePictureToStorage, but reads codeImage2 and writes to a second fixed file
     * name, so the two saved images do not overwrite each other.
     */
    private void savePictureToStorage2() {
        if (codeImage2 != null) {
            codeImage2.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(codeImage2.getDrawingCache());
            codeImage2.setDrawingCacheEnabled(false);
            if (bmp != null) {
                File f = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/SyneNia");
                if (!f.exists()) {
                    f.mkdirs();
                }
                try {
                    FileOutputStream out = new FileOutputStream(f.getPath() + "/Ace创业合伙人.jpg");
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    MediaScannerConnection.scanFile(getActivity(), new String[]{f.getPath() + "/Ace创业合伙人.jpg"}, null, null);
                    AceUtil.showToast(getActivity(), "二维码保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    AceUtil.showToast(getActivity(), "二维码保存失败");
                }
            }
        }
    }
}
