/*
 * Shows a single image full screen, supporting zoom through PhotoView, and lets the user save it.
 * initData reads imageurl_key and picks a source. A remote URL loads from the image loader; when a
 * thumbnail exists it is shown from the disk cache while the full image loads. A PROMOTED value
 * shows a bundled drawable, any other string is opened as a local URI, and a missing URL shows the
 * current screenshot. The source is recorded in iamgeType, and savePicture later relies on it to
 * choose what to copy. A single tap closes the screen, and a long press opens a dialog whose first
 * option logs the save, adds the bitmap to the system gallery and saves a file copy.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.dialog.community.PostHandleDialog;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.util.ImageUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class OriginalPicActivity extends BaseCommunityActivity implements
		PostHandleDialog.OnItemClickListener {

	private final String TAG = OriginalPicActivity.class.getName();

	/**
	 * Passing this value as the image URL shows the bundled promoted drawable rather than loading
	 * anything.
	 */
	public static final String IMGURL_PROMOTED = "PROMOTED";

	private PhotoView mImageView;
	private PhotoView mThumbImageView;

	private ProgressBar mProgressBar;

	private String imgUrl;
	private int iamgeType;
	private static final int IAMGE_TYPE_POST = 0;
	private static final int IAMGE_TYPE_FAQ = 1;
	private static final int IAMGE_TYPE_PROMOTED = 2;
	private static final int IAMGE_TYPE_GALLERY = 3;
	private static final int IAMGE_TYPE_SCREENSHOT = 4;

	private String thumbUrl;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_originalpic;
	}

	@Override
	protected void initIntent() {
		// A null URL makes initData show the current screenshot.
		imgUrl = getIntent().getStringExtra("imageurl_key");
		thumbUrl = getIntent().getStringExtra(
				"image_thumb_url_key");
		source = getIntent().getStringExtra("post_source");
		// Defaults to 0, and logPostPhotoSave logs nothing unless the id is positive and a source
		// is present.
		postId = getIntent().getLongExtra("post_id_key", 0);
	}

	@Override
	protected void initView() {
		mImageView = (PhotoView) findViewById(R.id.image_iv);
		mThumbImageView = (PhotoView) findViewById(R.id.thumbimage_iv);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void initListener() {

		mImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Closes the viewer on a confirmed single tap, so a double tap still reaches
				// PhotoView's zoom.
				finish();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		mThumbImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				finish();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		mThumbImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Both image views open the same dialog, whose item positions are handled in
				// onItemClick.
				String[] arr = getResources().getStringArray(
						R.array.ixriza_save_image);
				DialogSkipController.getInstance().skipToPostHandleDialog(
						OriginalPicActivity.this, arr, OriginalPicActivity.this);
				return true;
			}
		});
		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				String[] arr = getResources().getStringArray(
						R.array.ixriza_save_image);
				DialogSkipController.getInstance().skipToPostHandleDialog(
						OriginalPicActivity.this, arr, OriginalPicActivity.this);
				return true;
			}
		});

	}

	@Override
	protected void initData() {

		if (imgUrl != null) {
			// Only a prefix check is used: anything starting with "http" or "www" is treated as a
			// remote image.
			if (imgUrl.startsWith("http") || imgUrl.startsWith("www")) {
				iamgeType = IAMGE_TYPE_POST;
				// With a thumbnail, the two views are stacked and the listener brings forward the
				// progress bar when loading starts, the thumbnail if loading fails, or the loaded
				// full image when it completes.
				if (!TextUtils.isEmpty(thumbUrl)) {
					mProgressBar.setVisibility(View.VISIBLE);
					// Reads the thumbnail straight from the disk cache file, so it shows without a
					// network fetch.
					mThumbImageView.setImageURI(Uri.parse(ImageLoader.getInstance().getDiskCache().get(thumbUrl).getPath()));
					ImageLoader.getInstance().displayImage(imgUrl, mImageView,
							ImageLoaderUtil.getDefaultImageOptions(),new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if(mProgressBar!=null) {
								mProgressBar.bringToFront();
							}
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if(mThumbImageView!=null) {
								mThumbImageView.bringToFront();
							}
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							if(view!=null) {
								view.bringToFront();
							}
						}
					});
				} else {
					// Without a thumbnail the type is reset to FAQ; both types save from the disk
					// cache the same way.
					iamgeType = IAMGE_TYPE_FAQ;
					mThumbImageView.setVisibility(View.GONE);
					// 没有大小图
					File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
					if (thumbPicsFile.exists()) {
						// 本地有则取本地的
						mImageView.setImageURI(Uri.parse(thumbPicsFile.getPath()));
					} else {
						// 本地没有就加载
						ImageLoader.getInstance().displayImage(imgUrl, mImageView);
					}
				}

			} else {
				if (imgUrl.equals(IMGURL_PROMOTED)) {
					iamgeType = IAMGE_TYPE_PROMOTED;
					mImageView.setImageResource(R.drawable.ixriza_promoted);
				} else {
					// Any other string is parsed as a URI and decoded through
					// ImageUtil.generateCutedBitmap.
					iamgeType = IAMGE_TYPE_GALLERY;
					Uri uri = Uri.parse(imgUrl);
					Bitmap photo = ImageUtil.generateCutedBitmap(this, uri);
					mImageView.setImageBitmap(photo);
				}
			}
		}else{
			//截屏图片
			iamgeType = IAMGE_TYPE_SCREENSHOT;
			Uri uri = Uri.parse(ScreenShotManager.getInstance().getCurrentBitmapPath());
			mImageView.setImageURI(uri);

		}
	}


	@Override
	public void onItemClick(String label, int position) {

		// Position 0 is the save option and position 1 dismisses the dialog; other positions do
		// nothing.
		switch (position) {
		case 0:
			logPostPhotoSave();
			insertToSystemImage();
			savePicture();
			break;
		case 1:
			DialogSkipController.getInstance().dismissCurrentDialog();
			break;
		}
	}

	private void insertToSystemImage() {

		// Does nothing unless a BitmapDrawable is already set on mImageView.
		if (!(mImageView.getDrawable() instanceof BitmapDrawable)) {
			return;
		}
		MediaStore.Images.Media.insertImage(getContentResolver(),
				((BitmapDrawable) mImageView.getDrawable()).getBitmap(),
				"Ixriza", "description");
		// Asks the media scanner to index the save folder so the saved image appears in gallery
		// apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + ImageUtil.FILE_SAVE_PATH)));
	}

	private void savePicture() {
		try {

			// Remote types copy the disk-cache file, PROMOTED saves the drawable's bitmap, GALLERY
			// copies from the URI and SCREENSHOT copies the screenshot file. Any exception shows
			// the failure toast instead of the success one.
			switch (iamgeType) {
			case IAMGE_TYPE_POST:
				ImageUtil.saveFile(ImageLoader.getInstance().getDiskCache().get(imgUrl));
				break;
			case IAMGE_TYPE_FAQ:
				ImageUtil.saveFile(ImageLoader.getInstance().getDiskCache().get(imgUrl));
				break;
			case IAMGE_TYPE_PROMOTED:
				ImageUtil.saveFile(((BitmapDrawable) mImageView.getDrawable())
						.getBitmap());
				break;
			case IAMGE_TYPE_GALLERY:
				ImageUtil.saveFile(this, Uri.parse(imgUrl));
				break;
			case IAMGE_TYPE_SCREENSHOT:
				File file = new File(ScreenShotManager.getInstance().getCurrentBitmapPath());
				ImageUtil.saveFile(file);
				break;
			default:
				break;
			}

			ToastUtil.showToastLong(this, R.string.sdk_photo_saved_message);
		} catch (Exception e) {
			e.printStackTrace();

			ToastUtil.showToastLong(this,
					R.string.sdk_photo_save_failed_message);
		}

	}

	/**
	 * Derives a thumbnail folder from the newest recording's path. For example,
	 * "/sd/app/video/rec1.mp4" is cut at the last "/" to "/sd/app/video", and "video" is replaced
	 * to give "/sd/app/thumb". It returns the first entry listFiles gives, or null if the folder
	 * is empty or cannot be listed.
	 */
	public String getThumbImagePath() {
		String coverPath = ScreenRecordManager.getInstance().getNearVideoPath();
		int index = coverPath.lastIndexOf("/");
		String thumbPath = coverPath.substring(0, index).replace("video",
				"thumb");
		File file = new File(thumbPath);
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return null;
		} else {
			return files[0].getPath();
		}
	}

	private long postId;
	private String source;

	private void logPostPhotoSave() {
		if (postId > 0 && !TextUtils.isEmpty(source)) {
			EventManager.getInstance().logPostPhotoSave(postId, source);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any display task still bound to mImageView so the loader does not deliver an
		// image after the screen is gone.
		ImageLoader.getInstance().cancelDisplayTask(mImageView);
		LogUtil.i(TAG,"onDestroy调用");
	}

}
