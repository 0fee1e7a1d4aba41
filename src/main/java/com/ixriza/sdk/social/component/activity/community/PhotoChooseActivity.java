package com.ixriza.sdk.social.component.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseActivity;
import com.ixriza.sdk.social.controller.DragController;

/**
 * Picks the picture for a post. "Photo album" opens the system picker and hands the picked
 * image's Uri back to the caller (request 0, RESULT_OK, Uri in the data). "Game screenshot"
 * closes the SDK screens and shows the floating screenshot button over the game; the shot then
 * reopens the send screen with the cached draft (extras boardtype and board_type ride along).
 */
public class PhotoChooseActivity extends BaseActivity {

    private static final int REQUEST_PICK_IMAGE = 0;

    private int boardtype;
    private String boardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_activity_photochoose);
        boardtype = getIntent().getIntExtra("boardtype", 10);
        boardType = getIntent().getStringExtra("board_type");
        findViewById(R.id.photochoose_album).setOnClickListener(this);
        findViewById(R.id.photochoose_screenshot).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.photochoose_album) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (v.getId() == R.id.photochoose_screenshot) {
            DragController.getInstance().skipToPrepareScreenShotView(this, boardtype, boardType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The read grant on the picked Uri is passed on to the screen that asked.
            Intent result = new Intent();
            result.setData(data.getData());
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
