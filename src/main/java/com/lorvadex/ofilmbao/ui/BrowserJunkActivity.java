/*
 * Shows a list of images in a swipeable pager with a dot indicator, opening on the page given by
 * POSITION. The user can save the current page's image, taken from each entry's uri, to an
 * ofilmdownpic folder on external storage. underCreate inflates one page per list entry and loads
 * it through ImageLoader. SavePicTask then fetches the bitmap synchronously in the background and
 * hands it to saveMyBitmap, which writes a PNG.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.BrowserAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.JunkImage;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.widgets.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserJunkActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private List<JunkImage> imageUrls;
	private int position;
	private BrowserAdp browserAdp;
	/**
	 * Pages kept in list order, so the pager's current item is also an index into imageUrls.
	 */
	private List<View> viewList = new ArrayList<View>();
	private Button savePic;

	@Override
	public void getIntentExtra(Intent intent) {
		imageUrls = (List<JunkImage>) intent.getSerializableExtra("IMAGEURLS");
		position = intent.getIntExtra("POSITION", 0);
	}

	@Override
	public void preCreate() {
		// 判断sd卡上的文件夹是否存在
		String strFolderName = Environment.getExternalStorageDirectory() + "/ofilmdownpic/";
		// mkdir makes only the final folder, so the storage root must already exist.
		checkFolderExist(strFolderName);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_browser);
	}

	@Override
	public void findView() {
		viewPager = (ViewPager) findViewById(R.id.vp_browser);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		savePic = (Button) findViewById(R.id.savePic);
	}

	@Override
	public void setListener() {
		savePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存图片到本地磁盘
				int index = viewPager.getCurrentItem();
				// The entry under the current page supplies the uri to save.
				String url=imageUrls.get(index).getUri();
				new SavePicTask().execute(url);
			}
		});
		
	}

	@Override
	public void underCreate() {
		// A missing extra leaves the pager with no pages.
		if (imageUrls == null) {
			return;
		}
		DisplayImageOptions options = UILUtils.getUILOptions(R.drawable.a_o);
		View view;
		for (int i = 0; i < imageUrls.size(); i++) {
			view = LayoutInflater.from(this).inflate(R.layout.item_browser, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_browser);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the image closes the screen.
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(imageUrls.get(i).getUri(), imageView, options);
			viewList.add(view);
		}
		browserAdp = new BrowserAdp(viewList);
		viewPager.setAdapter(browserAdp);
		indicator.setViewPager(viewPager);
		// The indicator must be bound to the pager before setCurrentItem, so that the opening page
		// is the one from POSITION.
		indicator.setCurrentItem(position);
	}
	
	/**
	 * 写入到sd卡中（文件已存在时不覆盖）
	 * @param imageUrl 图片地址，取最后一段作为文件名
	 * @param bitmap Bitmap对象
	 * @throws IOException
	 */
	public void saveMyBitmap(String imageUrl, Bitmap bitmap) throws IOException {
		// The file name is everything from the last slash on, so .../x/y.png becomes /y.png, and
		// File collapses the doubled slash. Without any slash, substring(-1) throws and the task
		// reports failure.
		File f = new File(Environment.getExternalStorageDirectory() + "/ofilmdownpic/" + imageUrl.substring(imageUrl.lastIndexOf("/")));
		// When the file already exists nothing is written, but no exception is thrown, so a
		// success toast still appears.
		if(!f.exists()){
			f.createNewFile();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The quality value 100 is ignored for lossless PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断sd卡上的文件夹是否存在
	 */
	public void checkFolderExist(String strFolder){
		File file = new File(strFolder);
		if (!file.exists()) {
			file.mkdir();
		}
	}
	
	//保存图片
    public class SavePicTask extends AsyncTask<String, Integer, Boolean> {
    	@Override
		protected Boolean doInBackground(String... params) {
			/*获取当前显示图片imageloader中的缓存图片*/
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(params[0]);
			//尝试保存
			try {
				// Any exception here, including one from a null bitmap, makes the task return
				// false.
				saveMyBitmap(params[0], bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
    	
    	@Override
    	protected void onPostExecute(Boolean saved) {
    		// Nothing is shown when the save fails.
    		if(saved){
    			Toast.makeText(BrowserJunkActivity.this, "图片已保存(SD>ofilmdownpic)", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
}
