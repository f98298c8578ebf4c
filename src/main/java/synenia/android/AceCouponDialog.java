/*
 * Builds a coupon popup from one inflated view and shows it as a no-title dialog that closes on an
 * outside touch. The constructor inflates the view and wires its three tap targets. showDialog
 * wraps the view in a new Dialog each time, and onClick either closes it or opens a ParentActivity
 * screen before closing. initValue fills the avatar, name, value or reason text, time and address
 * fields.
 */
package synenia.android;

import synenia.util.ImageLoaderManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AceCouponDialog implements View.OnClickListener{

    private Context context;
    private Dialog dialog;
    private LayoutInflater mInflater;
    /**
     * Public so callers can reach the inflated view. It is created once and reused by every
     * showDialog call.
     */
    public View v;
    /**
     * Holds the looked-up child views; initLayout fills it.
     */
    private Layout layout;

    public AceCouponDialog(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        v = mInflater.inflate(R.layout.component_dialog_coupon, null);

        initLayout();
    }


    /**
     * Looks up each child view by id and makes this object the click listener for the mine, more
     * and close targets.
     */
    private void initLayout(){

        layout = new Layout();

        layout.avatar       = (ImageView)       v.findViewById(R.id.iv_avatar);
        layout.nameAndId    = (TextView)        v.findViewById(R.id.tv_nameAndId);
        layout.couponValue  = (TextView)        v.findViewById(R.id.tv_couponValue);
        layout.couponValueText = (TextView)     v.findViewById(R.id.tv_couponValueText);
        layout.couponText   = (TextView)        v.findViewById(R.id.tv_couponText);
        layout.couponTime   = (TextView)        v.findViewById(R.id.tv_couponTime);
        layout.couponAddress= (TextView)        v.findViewById(R.id.tv_couponAddress);
        layout.couponMine   = (RelativeLayout)  v.findViewById(R.id.rl_couponMine);
        layout.couponMore   = (RelativeLayout)  v.findViewById(R.id.rl_couponMore);
        layout.close        = (FrameLayout)     v.findViewById(R.id.fl_close);

        layout.couponMine.setOnClickListener(this);
        layout.couponMore.setOnClickListener(this);
        layout.close.setOnClickListener(this);
    }

    private class Layout {
        private ImageView       avatar;
        private TextView        nameAndId;
        private TextView        couponValue;
        private TextView        couponValueText;
        private TextView        couponText;
        private TextView        couponTime;
        private TextView        couponAddress;
        private RelativeLayout  couponMine;
        private RelativeLayout  couponMore;
        private FrameLayout     close;
    }


    /**
     * Rebuilds the holder first if it was never created, so every field below can be set.
     */
    private void initValue(){

        if (layout == null)
            initLayout();

        // Avatar options: cached on disk but not in memory, EXIF orientation applied, the failure
        // image also shown for an empty address, and a rounded corner radius of 180. RGB_565
        // decoding uses two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.ic_photo_failed)
                .showImageForEmptyUri(R.drawable.ic_photo_failed)
                .showImageOnLoading(R.drawable.ic_photo_default)
                .displayer(new RoundedBitmapDisplayer(180))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        String userAvatar = "";
        ImageLoaderManager.chatDisplayImage(userAvatar, layout.avatar, options);

        String userNameAndId = "";
        layout.nameAndId.setText(userNameAndId);

        int dealStatus = 0;
        // Status 0 shows the value and its caption and hides the text line. Any other status shows
        // only the text line, holding the reason.
        if (dealStatus == 0) {
            layout.couponText.setVisibility(View.GONE);
            layout.couponValue.setVisibility(View.VISIBLE);
            layout.couponValueText.setVisibility(View.VISIBLE);


            String couponValue = "";
            layout.couponValue.setText(couponValue);

            String couponText = "";
            layout.couponValueText.setText(couponText);
        }
        else {
            layout.couponValue.setVisibility(View.GONE);
            layout.couponValueText.setVisibility(View.GONE);
            layout.couponText.setVisibility(View.VISIBLE);

            String errorReason = "";
            layout.couponText.setText(errorReason);
        }

        String couponTime = "";
        layout.couponTime.setText(couponTime);

        String couponAddress = "";
        layout.couponAddress.setText(couponAddress);

        // setOnClickListener replaces the earlier listener rather than adding a second one.
        layout.couponMine.setOnClickListener(this);
        layout.couponMore.setOnClickListener(this);
        layout.close.setOnClickListener(this);
    }



    /**
     * 显示dialog
     * */
    public void showDialog(){
        // A new Dialog is made on every call, and this field keeps only the newest one for
        // cancelDialog.
        dialog = new Dialog(context, R.style.NoTitleDialog);
        // A view can have only one parent, so v is detached from an earlier dialog before it is
        // set again; otherwise setContentView would throw.
        if (v.getParent() != null)
            ((ViewGroup) v.getParent()).removeView(v);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * 取消dialog
     * */
    private void cancelDialog(){
        // The dialog is null until showDialog has run.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_couponMine:
                cancelDialog();
                break;
            case R.id.rl_couponMore:
                // Opens ParentActivity with loadType 4, fragment id 5306 and the title "点赞成员",
                // then closes this dialog.
                Intent i = new Intent(context, ParentActivity.class);
                i.putExtra("loadType", 4);
                i.putExtra("intentFragmentId", 5306);
                i.putExtra("intentFragmentTitle", "点赞成员");
                context.startActivity(i);
                cancelDialog();
                break;
            case R.id.fl_close:
                cancelDialog();
                break;
            default: break;
        }
    }
}
