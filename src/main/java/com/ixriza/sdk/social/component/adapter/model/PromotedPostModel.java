/*
 * Builds one promoted list row by inflating its layout in the constructor. The image is sized to a
 * square of half the screen width minus a margin, aligned right for Arabic and left otherwise, and
 * a tap opens the picture screen. The install button and close icon are exposed through getters so
 * the caller can attach their handlers.
 */
package com.ixriza.sdk.social.component.adapter.model;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.util.TelephoneUtil;

public class PromotedPostModel {

    private View convertView;

    private Button installBtn;

    private ImageView closeIv;

    public PromotedPostModel(final Context context) {
        // Inflated without a parent. The image's layout params come from its LinearLayout parent
        // in the layout file, which the cast below depends on.
        convertView = LayoutInflater.from(context).inflate(R.layout.ixriza_list_item_promoted, null);
        installBtn = (Button) convertView.findViewById(R.id.install_btn);
        closeIv = (ImageView) convertView.findViewById(R.id.close_iv);

        ImageView promotedIv = (ImageView) convertView.findViewById(R.id.promoted_iv);
        int imageHeightTemp;
        int screenWidth = TelephoneUtil.getPhoneWidth(context);
        int marginWidth = context.getResources().getDimensionPixelSize(R.dimen.ixriza_info_marginLeft);
        // Example: screen 1080 and margin 30 give 1080/2 - 30 = 510 px for both width and height.
        imageHeightTemp = screenWidth / 2 - marginWidth;
        LinearLayout.LayoutParams params_image = (LinearLayout.LayoutParams) promotedIv
                .getLayoutParams();
        params_image.width = imageHeightTemp;
        params_image.height = imageHeightTemp;
        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
            params_image.gravity = Gravity.RIGHT;
        } else {
            params_image.gravity = Gravity.LEFT;
        }
        promotedIv.setLayoutParams(params_image);
        promotedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the four-argument overload with the literal "PROMOTED" in place of a
                // picture URL.
                ActivitySkipController.skipToBigPicActivity(context, "PROMOTED", null, 0L);
            }
        });
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * This class attaches no handler to the install button or close icon; the caller wires them.
     */
    public Button getInstallBtn() {
        return installBtn;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }
}
