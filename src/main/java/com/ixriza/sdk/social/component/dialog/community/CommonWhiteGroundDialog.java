/*
 * Shows a yes/no dialog whose views exist only after onCreate, which the first show() triggers.
 * Until then the setters only store strings, and each show() copies them into the views. The no
 * button always dismisses; yes dismisses only when a listener is set.
 */
package com.ixriza.sdk.social.component.dialog.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;

public class CommonWhiteGroundDialog extends Dialog implements View.OnClickListener {
    private TextView messagecontent_tv;
    private String content;
    private Button noBtn;
    private Button YesBtn;
    private String yesText;
    private String cancelText;
    private YesListener yesListener;


    public CommonWhiteGroundDialog(Context context) {
        super(context, R.style.NotitleDialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_social_cofirmgiveuppost);
        messagecontent_tv = (TextView) findViewById(R.id.messagecontent);
        noBtn = (Button) findViewById(R.id.btnNo);
        YesBtn = (Button) findViewById(R.id.btnYes);
        noBtn.setOnClickListener(this);
        YesBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the no button counts as yes, since only the two buttons use this
        // handler.
        if (v.getId() == R.id.btnNo) {
            dismiss();
        } else {
            // Without a listener the yes click does nothing and the dialog stays open.
            if (yesListener != null) {
                yesListener.clickYes();
                dismiss();
            }
        }
    }

    public void setYesListener(YesListener yesListener) {
        this.yesListener = yesListener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so onCreate has already bound the views. A field never set is
        // null, which TextView shows as empty text.
        YesBtn.setText(yesText);
        noBtn.setText(cancelText);
        messagecontent_tv.setText(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public interface YesListener {
        void clickYes();
    }
}
