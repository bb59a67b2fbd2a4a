/*
 * Lets the user pick a local image from a grid, or take a new photo, and returns its file path to
 * the caller. getThumbnail queries MediaStore once during onCreate and fills mDirPaths: an "all
 * images" folder first, then one folder per parent directory. The grid shows currentImageFolder,
 * with a camera cell in front. The slide-in folder list changes currentImageFolder and refreshes
 * the grid. A chosen path goes either to setData, which returns it with RESULT_OK and finishes, or
 * to cropImage when the caller asked for cropping. Camera capture runs through a MediaStore
 * insert, a permission check and onActivityResult.
 */
package com.cylanor.mywordhw.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.base.BaseActivity1;
import com.cylanor.mywordhw.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择本地图片
 */
public class SelectPictureActivity extends BaseActivity1 {
	private Context             context;

	private GridView            gridview;
	private PictureAdapter      adapter;

	private Button              btn_select;

	/**
	 * 对本地地图册的操作类
	 */
	private ContentResolver     mContentResolver;

	/**
	 * Index 0 always holds imageAll. Later entries are directories in the order their first
	 * (newest) image appears in the query. FolderAdapter shows this list row for row, so a list
	 * position maps straight to an index here.
	 */
	private ArrayList<ImageFloder> mDirPaths = new ArrayList<ImageFloder>();

	/**
	 * Collects every image from the query, whatever its directory. It has no first image path, so
	 * FolderAdapter borrows one for its thumbnail.
	 */
	private ImageFloder         imageAll;
	private ImageFloder         currentImageFolder;//选中的图片夹

	/**
	 * Slid in by showAnim and out by hideAnim. Only hideAnim's end listener sets it GONE, so the
	 * exit animation stays visible until it finishes.
	 */
	private View                chooseDirView;
	private ListView            listview;

	private FolderAdapter       folderAdapter;

	/**
	 * HashMap 的键值对分别为图片目录的绝对路径和该目录在 mDirPaths 中的索引。
	 */
	private HashMap<String, Integer> tmpDir = new HashMap<String, Integer>();

	public static final String EXTRA_SELECTED_PICTURE_PATH = "selected_picture_path";

	/**
	 * Used both as the startActivityForResult request code and as the permission request code, so
	 * onActivityResult and onRequestPermissionsResult both recognise it.
	 */
	public static final int REQUEST_CAMERA = 2014;

	public static final int REQUEST_IMAGE_CROP = 2015;

	public static final int DETAULT_QUALITY = 100;

	/**
	 * 动画：view显示时的动画
	 */
	private TranslateAnimation  showAnim;
	/**
	 * 动画：view隐藏时的动画
	 */
	private TranslateAnimation  hideAnim;

	/**
	 * 拍照时保存图片的Uri
	 */
	private Uri                 imageFileUri;

	/**
	 * 是否要裁剪图片
	 */
	private boolean             needCrop;

	/**
	 * Read once in onCreate, defaulting to false. When true, both a grid pick and a camera shot go
	 * to cropImage instead of setData.
	 */
	public static final String EXTRA_NEED_CROP = "need_crop";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_picture);

		needCrop = getIntent().getBooleanExtra(EXTRA_NEED_CROP, false);

		context = this;

		mContentResolver = getContentResolver();
		// Starts one full view height below its own position (1f relative to self) and moves up to
		// 0 over 200 ms, so the folder list slides up into place.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
										  Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		showAnim.setDuration(200);
		// The reverse of showAnim, from 0 down to one view height. The list is hidden only once it
		// has moved fully out.
		hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
										  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
		hideAnim.setDuration(200);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(
					Animation animation) {

			}

			@Override
			public void onAnimationRepeat(
					Animation animation) {
			}

			@Override
			public void onAnimationEnd(
					Animation animation) {
				chooseDirView.setVisibility(View.GONE);
			}
		});

		initView();
		App.initActionBar(this, "图片");
	}

	/**
	 * 菜单选项触发的动作
	 *
	 * @param item 菜单项
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		// The action bar home arrow behaves like the back button. The event still passes to the
		// superclass.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 展现图片夹列表动画
	 */
	public void showListAnimation() {
		chooseDirView.startAnimation(showAnim);
	}

	/**
	 * 隐藏图片夹列表动画
	 */
	public void hideListAnimation() {
		chooseDirView.startAnimation(hideAnim);
	}

	/**
	 * Toggles the folder list. Hiding only starts the animation, and the GONE state follows in the
	 * animation listener. Showing makes the view visible first, since an animation on a GONE view
	 * is not drawn, and refreshes the list so the check mark follows currentImageFolder.
	 */
	public void onClick(
			View view) {
		if (view.getId() == R.id.btn_select) {
			if (chooseDirView.getVisibility() == View.VISIBLE) {
				hideListAnimation();
			} else {
				chooseDirView.setVisibility(View.VISIBLE);
				showListAnimation();
				if (folderAdapter != null) {
					folderAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void initView() {
		// The all-images entry is added before any query result, which keeps it at index 0. Its
		// dir starts with "/" so setDir gives it a name with no parent part.
		imageAll = new ImageFloder();
		imageAll.setDir("/" + getString(R.string.all_images)); // 该目录为多个本地图片文件夹下全部图片组成，也可以是SD卡下全部图片。
		currentImageFolder = imageAll;
		mDirPaths.add(imageAll);

		btn_select = findViewById(R.id.btn_select);

		gridview = findViewById(R.id.gv_pictures);
		adapter = new PictureAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(adapter);

		chooseDirView = findViewById(R.id.layout_choose_dir);
		listview = findViewById(R.id.listview);

		folderAdapter = new FolderAdapter();
		listview.setAdapter(folderAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// The position indexes mDirPaths directly, because FolderAdapter has one row per
				// entry.
				currentImageFolder = mDirPaths.get(position);
				hideListAnimation();
				if (folderAdapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The button caption becomes the folder name as setDir computed it, leading "/"
				// included.
				btn_select.setText(currentImageFolder.getName());
			}
		});
		// Runs synchronously here, after both adapters are attached. Both lists therefore already
		// hold every image when they are first drawn.
		getThumbnail();
	}

	/**
	 * 照相
	 */
	private void takeCamera() {
		try {
			// Inserting an empty MediaStore row yields the Uri the camera app writes into. If
			// insert throws, imageFileUri is null and the album error is shown.
			imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		} catch (Exception e) {
			imageFileUri = null;
		}
		if (imageFileUri != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			if (Utility.isIntentSafe(this, intent)) {
				getPermission(intent);
			} else {
				App.ToastShow(this, R.string.dont_have_camera_app);
			}
		}
		else {
			App.ToastShow(this, R.string.cant_insert_album);
		}
	}

	/**
	 * 解决权限问题
	 *
	 * @param intent
	 */
	public void getPermission(Intent intent) {
		// Below API 23, or with the camera permission granted, this starts the camera. Otherwise it
		// asks for the permission, and onRequestPermissionsResult starts the camera once granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a granted CAMERA result retries the capture. It rebuilds the intent from the Uri
		// that takeCamera stored in imageFileUri. A denial does nothing.
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getPermission(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri));
		}
	}

	private void setData(String picPath) {
		// An empty or null path is ignored and the screen stays open. Otherwise the path goes back
		// to the caller and the activity finishes.
		if (TextUtils.isEmpty(picPath))
			return;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SELECTED_PICTURE_PATH, picPath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		// The switch is on resultCode, not requestCode. RESULT_OK is then narrowed to the camera
		// request. The value 10000 is a result code that carries the path in the "imagePath"
		// extra.
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == REQUEST_CAMERA) {
					// The MediaStore Uri the camera wrote into is turned into a file path. The
					// file must exist before it is cropped or returned.
					String fileName = Utility.getPicPathFromUri(imageFileUri, this);
					File file = new File(fileName);
					if (file.exists()) {
						if (needCrop) {
							cropImage(fileName);
						}
						else {
							setData(fileName);
						}
					}
					else {
						App.ToastShow(this, R.string.cant_found_select_image);
					}
				}
				break;
			case 10000:
				String path = data.getStringExtra("imagePath");
				setData(path);
				break;
		}
	}

	/**
	 * 设置原图的保存路径
	 *
	 * @param imagePath 图片地址
	 */
	private void cropImage(
			String imagePath) {
		// Stores a new JPEG path in the download directory, named by the current time in
		// milliseconds, as the original image location for ResultScanActivity. The imagePath
		// argument is not read.
		ResultScanActivity.setOriginalImage(App.getDownloadDir() + File.separator + System.currentTimeMillis() + ".jpg");
	}


	/**
	 * 加载本地图片及图片夹
	 */
	private void getThumbnail() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Reads only the file path column, drops images of 1000 bytes or less, and sorts newest
		// first. The first row seen for a directory is therefore its newest image.
		Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
						MediaStore.Images.Media.DATA }, MediaStore.Images.Media.SIZE + ">1000", null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (mCursor.moveToFirst()) {
			int id = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				final String path = mCursor.getString(id);
				imageAll.images.add(new ImageItem(path));

				// 以下为加载其他文件夹的图片=========================================================================
				File parentFile = new File(path).getParentFile();
				if (parentFile == null) {
					continue;
				}
				String dirPath = parentFile.getAbsolutePath();
				ImageFloder imageFloder = null;
				if (!tmpDir.containsKey(dirPath)) {
					imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);
					mDirPaths.add(imageFloder);
					// indexOf finds the entry just appended at the end, so the map stores its
					// position. Example: with imageAll and two folders already present, the new
					// folder is stored as index 3.
					tmpDir.put(dirPath, mDirPaths.indexOf(imageFloder));
				}
				else {
					// Later images of a known directory are added to the same folder object, found
					// by the index kept in tmpDir.
					imageFloder = mDirPaths.get(tmpDir.get(dirPath));
				}
				imageFloder.images.add(new ImageItem(path));
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		// help gc
		tmpDir = null;
	}

	/**
	 * 图片Adapter，第一项为拍照
	 */
	class PictureAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


		@Override
		public int getCount() {
			// One extra cell for the camera at position 0. Example: a folder of 3 images gives 4
			// cells, with positions 1 to 3 showing images 0 to 2.
			return currentImageFolder.images.size() + 1;
		}

		@Override
		public ImageItem getItem(
				int i) {
			// Indexes images directly without the camera offset. Callers pass an already shifted
			// index, as onItemClick does with i - 1.
			return currentImageFolder.images.get(i);
		}

		@Override
		public long getItemId(
				int i) {
			return 0;
		}

		@Override
		public View getView(
				int i,
				View convertView,
				ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.griditem_picture, null);
				holder = new ViewHolder();
				holder.iv = convertView.findViewById(R.id.iv_pic);
				holder.takeTV = convertView.findViewById(R.id.tv_take_pic);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled cells must reset both views' visibility, because a view last used for the
			// camera cell may now show an image, or the other way round.
			if (i == 0) {
				holder.takeTV.setVisibility(View.VISIBLE);
				holder.iv.setVisibility(View.GONE);
			}
			else {
				holder.takeTV.setVisibility(View.GONE);
				holder.iv.setVisibility(View.VISIBLE);
				final ImageItem imageItem = currentImageFolder.images.get(i - 1);
				Glide.with(SelectPictureActivity.this).load(imageItem.path).into(holder.iv);
			}
			return convertView;
		}

		@Override
		public void onItemClick(
				AdapterView<?> adapterView,
				View view,
				int i,
				long id) {
			// Position 0 starts the camera flow. Other positions are shifted by one to reach the
			// image.
			if (i == 0) {
				takeCamera();
			}
			else {
				ImageItem imageItem = getItem(i - 1);
				if (needCrop) {
					cropImage(imageItem.path);
				}
				else {
					setData(imageItem.path);
				}
			}
		}

	}

	class FolderViewHolder {

		ImageView id_dir_item_image;
		TextView  id_dir_item_name;
		TextView  id_dir_item_count;
		ImageView choose;

	}

	class ViewHolder {
		ImageView iv;
		TextView  takeTV;
	}

	/**
	 * 描述：文件夹Adapter
	 */
	class FolderAdapter extends BaseAdapter {

		@Override
		public View getView(
				int i,
				View convertView,
				ViewGroup viewGroup) {
			FolderViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.listitem_dir, null);
				holder = new FolderViewHolder();
				holder.id_dir_item_image = convertView.findViewById(R.id.id_dir_item_image);
				holder.id_dir_item_name = convertView.findViewById(R.id.id_dir_item_name);
				holder.id_dir_item_count = convertView.findViewById(R.id.id_dir_item_count);
				holder.choose = convertView.findViewById(R.id.choose);
				convertView.setTag(holder);
			}
			else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			ImageFloder imageFloder = mDirPaths.get(i);
			String path = imageFloder.getFirstImagePath();
			// The all-images entry has no first image path, so its thumbnail borrows the one from
			// index 1. Because of the newest-first query, that is the newest image of the first
			// directory found.
			if (TextUtils.isEmpty(path) && mDirPaths != null && mDirPaths.size() >= 2) {
				path = mDirPaths.get(1).firstImagePath;
			}
			Glide.with(SelectPictureActivity.this).load(path).into(holder.id_dir_item_image);
			holder.id_dir_item_count.setText(imageFloder.images.size() + getString(R.string.image_unit));
			holder.id_dir_item_name.setText(imageFloder.getName());

			// Compared by identity with the folder the grid shows, so only that row gets the check
			// mark.
			if (currentImageFolder == imageFloder) {
				holder.choose.setVisibility(View.VISIBLE);
			}
			else {
				holder.choose.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public Object getItem(
				int i) {
			return null;
		}

		@Override
		public long getItemId(
				int i) {
			return 0;
		}

		@Override
		public int getCount() {
			return mDirPaths.size();
		}

	}


	/**
	 * Holds one directory's images. dir is the absolute path, name is derived from it, and
	 * firstImagePath is the newest image used as the list thumbnail.
	 */
	class ImageFloder {
		/**
		 * 图片的文件夹名称
		 */
		private String name;

		private String dir;

		private String firstImagePath;

		/**
		 * 文件夹下所有图片文件信息
		 */
		public List<ImageItem> images = new ArrayList<ImageItem>();

		public String getDir() {
			return dir;
		}

		public void setDir(String dir) {
			this.dir = dir;
			int lastIndexOf = dir.lastIndexOf("/");
			// The substring starts at the last "/" and keeps it. Example: "/storage/DCIM/Camera"
			// gives the name "/Camera".
			this.name = this.dir.substring(lastIndexOf);
		}

		public String getFirstImagePath() {
			return firstImagePath;
		}

		public void setFirstImagePath(String firstImagePath) {
			this.firstImagePath = firstImagePath;
		}

		public String getName() {
			return name;
		}
	}

	class ImageItem {
		String path;

		public ImageItem(String path) {
			this.path = path;
		}
	}


}
