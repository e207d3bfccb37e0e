/*
 * Lets the user choose a new portrait from the camera or the gallery, crop it to a square, preview
 * it and upload it. underCreate shows the current head image and prepares a temp directory that
 * holds the raw camera file and the cropped output file. chooseAction opens a chooser, and
 * onActivityResult passes the captured or picked image to the crop screen, which writes
 * avatarImageFile; the crop result is then shown. Saving runs ModifyAvatarTask, which uploads the
 * file and then sets the returned thumbnail URL as the member's head image. The screen closes only
 * when both steps succeed.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.camera.CropImageIntentBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.Actions;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.UploadResponse;
import com.lorvadex.ofilmbao.utils.AsyncTaskUtils;
import com.lorvadex.ofilmbao.utils.FileUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: ModifyAvatarActivity.java
 * @Description:修改头像界面
 */
public class ModifyAvatarActivity extends BaseActivity {

	private CircleImageView avatarView;
	/**
	 * Used as the log tag when a failed upload or edit response is printed.
	 */
	private static final String TAG  = ModifyAvatarTask.class.getSimpleName();

	// 原生照片名称
	private static final String RAW_PHOTO_FILE_NAME = "camera.png";

	// 头像名称
	private static final String AVATAR_FILE_NAME = "avatar.png";

	// 原生头像文件
	private File rawImageFile;
	// 裁剪之后的头像文件
	private File avatarImageFile;

	private DisplayImageOptions options;

	private ModifyAvatarTask modifyAvatarTask;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the crop file and the preview stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Actions.REQUEST_CODE_SELECT_PICTURE: // 选择头像的结果
				boolean isCamera;
				// A camera capture that writes to EXTRA_OUTPUT can return null data. Null data, or
				// an ACTION_IMAGE_CAPTURE action, is treated as a photo to read from rawImageFile.
				// A result with no action is treated as a gallery pick and its URI is used.
				if (data == null) {
					isCamera = true;
				} else {
					final String action = data.getAction();
					if (action == null) {
						isCamera = false;
					} else {
						isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}

				if (isCamera) {
					// 照相
					Uri source = Uri.fromFile(rawImageFile);
					startCropImage(source);
				} else {
					// 从手机中选择
					Uri source = data == null ? null : data.getData();
					startCropImage(source);
				}
				break;
			case Actions.REQUEST_CODE_CROP_IMAGE: // 裁剪的结果
				// The crop screen writes its output to avatarImageFile, which is decoded here only
				// for the preview; the upload reads the file itself.
				Bitmap b = BitmapFactory.decodeFile(avatarImageFile.getAbsolutePath());
				avatarView.setImageBitmap(b);
				break;
			}
		}
	}

	@Override
	public void preCreate() {
		options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_modify_avatar);
		setPagerTitle(getString(R.string.title_modify_headimg));
	}

	@Override
	public void findView() {
		avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void underCreate() {
		// 显示头像
		try {
			// The load is wrapped in try, so a failure here still lets initImageFile run.
			if (UserManager.getInstance().hasUserInfo() && !TextUtils.isEmpty(UserManager.getInstance().getUser().getHeadimg())) {
				ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getHeadimg(), avatarView, options);
			} else {
				avatarView.setImageResource(R.drawable.ic_default_portrait);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 初始化头像文件
		initImageFile();
	}

	/**
	 * 初始化文件
	 */
	private void initImageFile() {
		// An existing temp directory is emptied so that a crop from an earlier visit cannot pass
		// isFileExist and be uploaded. If anything throws, rawImageFile stays null, and
		// chooseAction checks for that.
		try {
			// 创建并获取存放头像的目录
			File extFile = FileUtils.getDiskCacheDir(this, "temp");
			if (!extFile.exists()) {
				extFile.mkdirs();
			} else { // 清空目录
				File[] files = extFile.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
			rawImageFile = new File(extFile, RAW_PHOTO_FILE_NAME);
			avatarImageFile = new File(extFile, AVATAR_FILE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running upload is cancelled when the screen goes away, and its onCancelled clears the
		// field.
		AsyncTaskUtils.cancel(modifyAvatarTask);
	}

	public void onClick(View v) {
		// The action is chosen by view id; taps rejected by Utils.isFastDoubleClick are dropped.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_avatar_from_album:// 选取头像
				chooseAction();
				break;
			case R.id.btn_avatar_save:// 保存
				modifyAvatar();
				break;
			}
		}
	}

	/**
	 * 修改头像
	 */
	private void modifyAvatar() {
		// Save does nothing while an upload is running or before a non-empty cropped file exists.
		if (modifyAvatarTask == null && isFileExist()) {
			modifyAvatarTask = new ModifyAvatarTask(); 
			modifyAvatarTask.execute(avatarImageFile.getAbsolutePath());
		}
	}
	

	/**
	 * 验证头像是否存在
	 */
	private boolean isFileExist() {
		boolean ret = false;
		// The length check rejects a file that was created but never written.
		if (avatarImageFile != null && avatarImageFile.exists() && avatarImageFile.length() > 0) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 修改头像任务
	 */
	private class ModifyAvatarTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			proDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			try {
				// 上传
				String url = null;
				// Only the thumbnail URL from a successful upload response is used.
				Response response = HttpEngine.getInstance().uploadImage("logo", params[0]);
				UploadResponse uploadResponse = JSON.parseObject(response.body().string(), UploadResponse.class);
				if (ResponseUtils.isResponseSuccess(uploadResponse)) {
					url = uploadResponse.getData().getThumb();
				}else{
					ResponseUtils.print(TAG, uploadResponse);
				}
				
				// 修改头像
				if(!TextUtils.isEmpty(url)){
					// Only the image argument is set; every other argument is -1 or null.
					Response editResponse = HttpEngine.getInstance().editMemberInfo(-1, null, url, null, null, null, null);
					BaseResponse baseResponse = JSON.parseObject(editResponse.body().string(), BaseResponse.class);
					if (ResponseUtils.isResponseSuccess(baseResponse)) {
						ret = true;
						// 更新内存
						if(UserManager.getInstance().hasUserInfo()){
							UserManager.getInstance().getUser().setHeadimg(url);
						}
					}else{
						ResponseUtils.print(TAG, baseResponse);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from either request reports failure, which shows the upload-failed
				// toast.
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			modifyAvatarTask = null;
			if (!isFinishing()) {
				proDialog.dismiss();
				// On success the member's head image was already updated in the background, so
				// MemberInfoActivity shows the new URL in its onStart.
				if(result){
					finish();
				}else{
					ToastUtils.getInstance().showToast(getString(R.string.tips_err_upload_image_failed));
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			modifyAvatarTask = null;
		}
	}


	/**
	 * 弹出选择操作
	 */
	private void chooseAction() {
		if (rawImageFile != null) {
			Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(rawImageFile));

			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			// The chooser wraps the gallery GET_CONTENT intent and adds camera capture as an extra
			// option; both return under REQUEST_CODE_SELECT_PICTURE.
			Intent chooserIntent = Intent.createChooser(pickIntent, getString(R.string.profile_photo));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { captureImageIntent });
			startActivityForResult(chooserIntent, Actions.REQUEST_CODE_SELECT_PICTURE);
		} else {
			ToastUtils.getInstance().showToast("头像的临时缓存文件创建失败!");
		}
	}

	/**
	 * 开始裁剪图片
	 */
	private void startCropImage(Uri source) {
		if (source != null) {
			// The crop is square, avatar_size_large pixels on each side, and is written to
			// avatarImageFile.
			int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_large);
			CropImageIntentBuilder cropImage = new CropImageIntentBuilder(size, size, Uri.fromFile(avatarImageFile));
			cropImage.setSourceImage(source);
			startActivityForResult(cropImage.getIntent(this), Actions.REQUEST_CODE_CROP_IMAGE);
		}
	}

	/**
	 * 获取字节数组
	 */
	private byte[] getAvatarBytes() {
		// Reads the whole cropped file into memory in 1024-byte chunks, and returns null when the
		// file does not exist.
		byte[] headimg = null;
		if (!avatarImageFile.exists()) {
			return headimg;
		}
		// 打开源文件
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(avatarImageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 将源文件内容读取到byteArray中
		byte[] bytes = new byte[1024];
		int len;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while ((len = inputStream.read(bytes)) != -1)
				baos.write(bytes, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
		headimg = baos.toByteArray();

		return headimg;
	}

}
