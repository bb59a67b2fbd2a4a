/*
 * Shows the OCR result for one picture and lets the user edit, save, collect, share, search,
 * translate or read that result aloud. startScan reads the image path from the launching intent
 * and decodes a downsampled, EXIF-rotated bitmap. If the bitmap decodes, it starts either the
 * handwriting recognizer on a worker thread or the asynchronous RecognizeService. Both engines
 * leave their raw reply in the shared bdResult field and post a message to MainHandler, which
 * parses the reply, fills et_result and stores a HistoryWord stamped with mTime. The menu's
 * collect and save actions later pass that same mTime to HelpUtils, and an optional banner ad is
 * loaded at the end of onCreate and destroyed in onDestroy.
 */
package com.cylanor.mywordhw.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.RecognizeService;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.myword.bean.RectWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.base.TTAdManagerHolder;
import com.cylanor.mywordhw.csj.view.DislikeDialog;
import com.cylanor.mywordhw.frg.FrgBasePicture;
import com.cylanor.mywordhw.frg.JiluFrag;
import com.cylanor.mywordhw.util.BDOrc;
import com.cylanor.mywordhw.util.BusinessCardOCR;
import com.cylanor.mywordhw.util.HelpUtils;
import com.cylanor.mywordhw.util.ProgressDialogUtil;
import com.cylanor.mywordhw.util.StatusBarUtils;
import com.cylanor.mywordhw.util.StringUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultScanActivity extends FrgBasePicture implements
		View.OnClickListener, JiluFrag.UpdataSacnHistory{
	/**
	 * Values of Message.what that MainHandler switches on; the worker thread and the recognition
	 * callback report only through these codes so that all view changes happen on the main thread.
	 */
	private static final int DECODEING_PROCESS_FINISH = 2001;
	private static final int DECODEING_PROCESS_FAILD = 2002;
	private static final int INITLANGUAGE_PROCESS_FAILD = 2003;
	private static final int BD_DECODEING_PROCESS_FINISH = 2004;
	private static final int SX_DECODEING_PROCESS_FINISH = 2005;
	
	/**
	 * Static recognition buffers, shared by every instance of this activity. The
	 * DECODEING_PROCESS_FINISH branch reads mwholeWord and mwholeTextLine.
	 * drawTextlineRectAndSaveNewBitmap reads mwholdTextLineRect as flat groups of four ints: left,
	 * top, right, bottom.
	 */
	public static int mStaticSelectedItem = 0;
	public static int[] mwholdTextLineRect = null;
	public static int[] mwholeWordRect = null;
	public static String[] mwholeWord = null;
	public static String[] mwholeTextLine = null;
	public static String[] strLanguage = new String[70];

    public int mSelectedItem;

	private Context mContext;
	private String mCurrentPhotoPath;
	public int mOpenSetLangFlg;

	@BindView(R.id.scrollview)
	ScrollView mScrollView;
	@BindView(R.id.tv_time)
	TextView tv_time;
	@BindView(R.id.iv_iamge)
	ImageView iv_iamge;

	Intent intent;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Bitmap of the current picture after downsampling and rotation; it stays null when the file
	 * cannot be decoded, and that null is what routes the scan to failedDialog1.
	 */
	public Bitmap mBmppp;
	public String tempImagePathDir;
	public static final String SAVE_INSTANCE_IMAGE_PATH = "save_instance_image_path";
	/**
	 * JPEG图片保存的默认图片质量
	 */
	public static final int DETAULT_QUALITY = 100;

	@BindView(R.id.et_title)
	EditText et_title;
	@BindView(R.id.et_result)
	EditText et_result;
	@BindView(R.id.et_remark)
	EditText et_remark;
	/**
	 * Gives mTime minute resolution, so two results saved within the same minute carry the same
	 * time string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");;
	@BindView(R.id.ll_result)
	LinearLayout ll_result;
	@BindView(R.id.ll_nodata)
	LinearLayout ll_nodata;
	@BindView(R.id.tv_nodata)
	TextView tv_nodata;
	TextToSpeech tts;

	AlertDialog.Builder failedDialog3; 
	AlertDialog.Builder failedDialog2;
	AlertDialog.Builder failedDialog1;

	boolean isInitTTS = false;
	boolean isCarmera = false;
	private boolean is_bd;

	/**
	 * Kept static so it survives between screens; saveHistoryWord copies it into every HistoryWord
	 * it builds, next to the cropped path in mCurrentPhotoPath.
	 */
	private static String OriginalImage; 
	
	public static String getOriginalImage() {
		return OriginalImage;
	}

	public static void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the views are bound before anything touches them, and initDialog
		// runs before startScan because startScan may show failedDialog1 at once. The ad is
		// requested last, after recognition has already started.
		super.onCreate(savedInstanceState);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bg);
		setContentView(R.layout.frg_item);
		mStaticSelectedItem = 0;
		mOpenSetLangFlg = 0;
		mSelectedItem = 1;
		ButterKnife.bind(this);

        // The loader is initialised on every creation of this activity, before any view could ask
        // it for an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		ll_result.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		et_title.setEnabled(true);
		et_result.setEnabled(true);
		et_remark.setEnabled(true);
		initTextToSpeech();
		initDialog();
        // The same App.isShouXie flag later makes startScan pick the handwriting engine, so the
        // title matches the engine actually used.
        if (App.isShouXie) {
			initActionBar("扫描结果(手写)");
		} else {
			initActionBar("扫描结果");
		}
 	 
		startScan();
		//穿山甲—sdk--初始化,广告初始了，但是还没有加载！
		if(App.isShowAd){
			// mTTAdNative is assigned only when ads are enabled, and loadExpressAd dereferences
			// it, so loadExpressAd must not be called when App.isShowAd is false.
			mTTAdNative = TTAdManagerHolder.get().createAdNative(this);//初始化
			loadExpressAd("YOUR_AD_CODE_ID", 640, 60);//加载广告
		}
	}
	
	private void initActionBar(String title) {
		// Enabling the up arrow makes taps on the logo arrive in onOptionsItemSelected as
		// android.R.id.home, which finishes the activity.
		ActionBar actionBar = getActionBar();

		// 决定左上角的图标是否可以点击
		actionBar.setHomeButtonEnabled(true);

		// 决定左上角图标的右侧是否有向左的小箭头
		actionBar.setDisplayHomeAsUpEnabled(true);

		// 决定开启应用程序图标
		actionBar.setLogo(R.drawable.point);

		// 决定触摸应用程序图标
		actionBar.setDisplayUseLogoEnabled(true);

		actionBar.setTitle(title);
	}
	
	/**
	 * Kept so that onOptionsItemSelected can change item titles and icons; it stays null until the
	 * menu has been inflated.
	 */
	private Menu menu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.result_menu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The edit item works as a two-state toggle whose state is its own title. While it reads
	 * menu_save_text, a tap saves the fields; otherwise a tap enables them for editing. The title
	 * flips only when the action reports success. The collection item toggles isCollection and its
	 * icon in the same way.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.edit:
				// Comparing the title with the localized string is the only record of whether the
				// fields are currently in edit mode.
				if (menu.findItem(R.id.edit).getTitle().equals(getString(R.string.menu_save_text))) {
					if (saveHistory()) {
						menu.findItem(R.id.edit).setTitle(R.string.menu_edit_text);

					}
				} else {
					if (editHistory()){
						menu.findItem(R.id.edit).setTitle(R.string.menu_save_text);
						HelpUtils.showKeyboard(et_result, this);
					}

				}
				break;
			case R.id.collection://收藏
				if (!isCollection) {
					if (collectionHistory()){
						menu.findItem(R.id.collection).setIcon(R.drawable.menu_collectioned);
						isCollection = true;
					}

				} else {
					if (cancelCollection()){
						menu.findItem(R.id.collection).setIcon(R.drawable.menu_no_collection);
						isCollection = false;
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The builders are kept rather than the dialogs; each later show() on a builder creates and
	 * shows a new dialog, so the create() calls here only check the setup.
	 */
	private void initDialog() {
		failedDialog1 = new AlertDialog.Builder(this);
		failedDialog1.setTitle("温馨提示");
		failedDialog1.setMessage("没有选择图片文件");
		failedDialog1.setPositiveButton("返回", null);
		failedDialog1.create();

		failedDialog3 = new AlertDialog.Builder(this);
		failedDialog3.setTitle("温馨提示");
		failedDialog3.setMessage("你没有正确放置库文件“TianruiWorkroomOCR.dat！”");
		failedDialog3.setPositiveButton("返回", null);
		failedDialog3.create();

		failedDialog2 = new AlertDialog.Builder(this);
		failedDialog2.setTitle("温馨提示");
		failedDialog2.setMessage("图片识别失败");
		failedDialog2.setPositiveButton("返回", null);
		failedDialog2.create();
	}

	// 是否收藏标志
	public boolean isCollection = false;

	/**
	 * The tts object is always created in onCreate, so shutdown releases the speech engine on
	 * every exit; mTTAd exists only if a banner actually loaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isCollection  =  false;
		// A recognition still running reports after this; its dialogs are not shown then.
		ProgressDialogUtil.clearDialog();
		tts.shutdown();
		if (mTTAd != null) {
			mTTAd.destroy();
		}

	}

	// 开始扫描
	private void startScan() {
		Intent got = getIntent();
		// 获取传入的图片路径
		mCurrentPhotoPath = got.getExtras().getString("imagePath");
		is_bd = got.getExtras().getBoolean("is_bd");
		if (mCurrentPhotoPath == null || mCurrentPhotoPath.equals("")) {
			Toast.makeText(ResultScanActivity.this, "图片路径错误", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Glide.with(this).load(mCurrentPhotoPath).into(iv_iamge);//显示选择的图片
		// When isCarmera is set, the picture path is returned to the caller under
		// "selected_picture_path", and the flag is cleared so it is reported only once.
		if (isCarmera) {
			Intent carmera = new Intent();
			carmera.putExtra("selected_picture_path", mCurrentPhotoPath);
			setResult(RESULT_OK,carmera);
			isCarmera = false;
		}
		if (mCurrentPhotoPath != null) {

			//---------------旋转------------------------------
			int degree = readPicDegree(mCurrentPhotoPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight and returns no bitmap, so mBmppp
			// is null here until the second decode below.
			options.inJustDecodeBounds = true;
			mBmppp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

			int width = options.outWidth;
			int height = options.outHeight;
			// Downsampling applies only when both sides exceed 2000. For example, 4000x3000 gives
			// 1 + 4000/2000 = 3, which BitmapFactory rounds down to the power of two 2, so the
			// decode is 2000x1500. A 3000x1500 image keeps sample size 1 and decodes at full size.
			int limit = 2000;
			if (width > limit && height > limit) {
				if (width > height) {
					options.inSampleSize = 1 + width / limit;
				} else {
					options.inSampleSize = 1 + height / limit;
				}
			} else {
				options.inSampleSize = 1;
			}

			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = false;
			mBmppp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
			//被旋转的图片
			if (degree != 0 && mBmppp != null) {
				// Rotation is applied after the downsampled decode, so it works on the smaller
				// bitmap.
				mBmppp = rotateBitmap(degree, mBmppp);
			}
			//---------------旋转结束------------------------------

			if (mBmppp != null) {
				//显示进度条
				ProgressDialogUtil.showProgressDialog(ResultScanActivity.this,"正在很努力的识别中...");
				//用户选择使用天瑞识别引擎
				if (App.isShouXie) {
					// Handwriting recognition needs the token obtained by MainTabActivity; without
					// it no request is made and the progress dialog is cleared.
					if (MainTabActivity.hasGotToken) {//true为开始有token-----
						RShouXieOCR(MainTabActivity.token);
					} else {
						ProgressDialogUtil.clearDialog();
						Toast.makeText(this, "初始化错误，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					//百度
					BDOcr(mCurrentPhotoPath);
				}
			} else {
				// Reached when the file exists as a path but cannot be decoded as an image.
				failedDialog1.show();
			}
		}
	}
	/**
	 * Runs the same decode, rotate and recognize sequence as startScan, but for a path supplied by
	 * FrgBasePicture and without the empty-path check; changes to one copy need the same change in
	 * the other.
	 */
	@Override
	public void handleTakePicture(String selectPic) {//图片获取！

		mCurrentPhotoPath = selectPic;
		Glide.with(this).load(mCurrentPhotoPath).into(iv_iamge);//显示选择的图片
		if (isCarmera) {
			Intent carmera = new Intent();
			carmera.putExtra("selected_picture_path", mCurrentPhotoPath);
			setResult(RESULT_OK,carmera);
			isCarmera = false;
		}
		if (mCurrentPhotoPath != null) {

			//---------------旋转------------------------------
			int degree = readPicDegree(mCurrentPhotoPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			mBmppp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

			int width = options.outWidth;
			int height = options.outHeight;
			int limit = 2000;
			if (width > limit && height > limit) {
				if (width > height) {
					options.inSampleSize = 1 + width / limit;
				} else {
					options.inSampleSize = 1 + height / limit;
				}
			} else {
				options.inSampleSize = 1;
			}

			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = false;
			mBmppp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
			//被旋转的图片
			if (degree != 0 && mBmppp != null) {
				mBmppp = rotateBitmap(degree, mBmppp);
			}
			//---------------旋转结束------------------------------

			if (mBmppp != null) {
				//显示进度条
				ProgressDialogUtil.showProgressDialog(ResultScanActivity.this,"正在很努力的识别中...");
				//用户选择使用天瑞识别引擎
				if (App.isShouXie) {
					if (MainTabActivity.hasGotToken) {//true为开始有token-----
						RShouXieOCR(MainTabActivity.token);
					} else {
						ProgressDialogUtil.clearDialog();
						Toast.makeText(this, "初始化错误，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					//百度
					BDOcr(mCurrentPhotoPath);
				}
			} else {
				failedDialog1.show();
			}
		}
	
	}

	//----------------------百度通用OCR--------------------------------
	String bdResult;

	private void BDOcr(String mCurrentPhotoPath) {
		// The reply goes through mHandler, whatever thread the listener is called on, so all view
		// updates happen on the main thread. A null or empty reply counts as a failure.
		RecognizeService.recGeneralBasic(this, mCurrentPhotoPath,
				new RecognizeService.ServiceListener() {
					@Override
					public void onResult(String result) {
						bdResult = result;
						if (bdResult != null && !bdResult.equals("")) {
							mHandler.sendMessage(mHandler.obtainMessage(BD_DECODEING_PROCESS_FINISH));
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(DECODEING_PROCESS_FAILD));
						}
					}
				});
	}

    //-------------------天瑞手写OCR  开启新的无界面线程用于识别------------------------------------
	private void RShouXieOCR(final String token) {
		// handwriting returns its result directly, so it runs on its own thread to keep the main
		// thread free; arg1 of 1 or 2 is attached to the message but MainHandler does not read it.
		Thread thread_decode = new Thread(new Runnable() {
			@Override
			public void run() {
				// 解析
				bdResult = BusinessCardOCR.handwriting(mCurrentPhotoPath, token);
				if (bdResult != null && !bdResult.equals("")) {
					mHandler.sendMessage(mHandler.obtainMessage(SX_DECODEING_PROCESS_FINISH, 1, 0));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(DECODEING_PROCESS_FAILD, 2, 0));
				}
			}
		});
		thread_decode.start();
	}

	//---识别图片旋转
	public int readPicDegree(String path) {
		// Returns 0 when the file has no readable EXIF data or when its orientation is anything
		// other than the three plain rotations; mirrored orientations therefore get no rotation.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 读取图片中相机方向信息
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}

		return degree;
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// With a 90 or 270 degree turn the sides swap, so a 2000x1500 bitmap comes back as
		// 1500x2000; filtering is enabled for a smoother result.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}


	/**
	 * 绘制文字行矩形并保存为新图片
	 */
	public void drawTextlineRectAndSaveNewBitmap() {
		// Copies mBmppp pixel by pixel into a new mutable bitmap, draws green outlines on it and
		// saves it as a JPEG. The int array needs width*height entries, for example 3,000,000 ints
		// (about 12 MB) for 2000x1500.
		int nBmpHeight = mBmppp.getHeight();
        int nBmpWidth = mBmppp.getWidth();
        float dx = 1;
        float dy = 1;
        int i;
        int[] pix = new int[nBmpWidth * nBmpHeight];
        mBmppp.getPixels(pix, 0, nBmpWidth, 0, 0, nBmpWidth, nBmpHeight);
    
      //建立一个空的BItMap
        Bitmap bitmap = Bitmap.createBitmap(nBmpWidth, nBmpHeight, Bitmap.Config.ARGB_8888);
        
        // 画图片
        bitmap.setPixels(pix, 0, nBmpWidth, 0, 0, nBmpWidth, nBmpHeight);
        Canvas canvas = new Canvas(bitmap);
        
    	Paint paint=new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);//去锯齿
        paint.setStyle(Paint.Style.STROKE);//设置空心矩形
        
        if (mwholdTextLineRect != null) {
            // Steps four ints per rectangle, so mwholdTextLineRect must have a length that is a
            // multiple of four or the last group reads past the end.
            for (i = 0; i < mwholdTextLineRect.length; i += 4) {
                int left = (int) (mwholdTextLineRect[i+0]/dx);
                int top = (int) (mwholdTextLineRect[i+1]/dy);
                int right = (int) (mwholdTextLineRect[i+2]/dx);
                int bottom = (int) (mwholdTextLineRect[i+3]/dy);
                canvas.drawRect(left, top, right, bottom, paint);
            }
           
        }
        
      //保存图片
        tempImagePathDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/myWZSMW/";
        File file = new File(tempImagePathDir);
        if (file.exists() || file.mkdirs()) {
			// The name has second resolution and no extension; kk is the 1 to 24 hour field, so
			// two saves within one second write to the same file.
			String IMAGE_FILE_NAME = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
            try {
                FileOutputStream out = new FileOutputStream(tempImagePathDir+IMAGE_FILE_NAME);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                // mCurrentPhotoPath switches to the annotated copy only after a successful write,
                // so later history rows store that copy as their cropped image.
                mCurrentPhotoPath = tempImagePathDir+IMAGE_FILE_NAME;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}


	private void initTextToSpeech() {
		// 实例化
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// 设置英文朗读
					int result = tts.setLanguage(Locale.US);

					if ((result != TextToSpeech.LANG_COUNTRY_AVAILABLE)
							&& (result != TextToSpeech.LANG_AVAILABLE)) {
						isInitTTS=true;
					}
				}
			}
		});
	}

	/**
	 * Created during instance initialisation on the main thread, so the handler posts into the
	 * main looper and MainHandler can touch views.
	 */
	public Handler mHandler = new MainHandler();

	/**
	 * ButterKnife routes these view ids here; tv_sendtocomputer requires data, which exists only
	 * after saveHistoryWord has run for a successful scan.
	 */
	@OnClick(value = { R.id.iv_iamge, R.id.ll_nodata,R.id.tv_share,R.id.tv_copy,R.id.tv_sendtocomputer,R.id.tv_fanyi,R.id.tv_add,R.id.tv_bd,R.id.iv_speak })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_sendtocomputer:
			if (data == null) {
				Toast.makeText(ResultScanActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any edit in the result field replaces the stored word before the record is handed to
			// ToComputerActivity; only the object in memory is changed, not the database row.
			if(et_result.getText().toString().trim()!=null&&!et_result.getText().toString().trim().equals(""))
				data.setWord(et_result.getText().toString().trim());
			intent = new Intent(ResultScanActivity.this, ToComputerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("historyword", data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_bd:
			if (!StringUtil.isEmpty(et_result.getText().toString())) {
				intent = new Intent(ResultScanActivity.this, WebViewActivity.class);
				// The one-argument encode uses the platform default charset, so the query text is
				// percent-encoded in that charset before it is added to the search URL.
				String str = URLEncoder.encode(et_result.getText().toString());
				intent.putExtra("url", "https://m.baidu.com/s?word=" + str);
				intent.putExtra("title","百度一下");
				startActivity(intent);
			}
			break;
		case R.id.tv_fanyi:
			if (!StringUtil.isEmpty(et_result.getText().toString())) {
				intent = new Intent(ResultScanActivity.this, WebViewActivity.class);
				String str = URLEncoder.encode(et_result.getText().toString());
				 intent.putExtra("url", "https://fanyi.baidu.com/#zh/en/" + str);
				startActivity(intent);
			}
			break;
		// The camera writes to a new file named by the current milliseconds; the result is not
		// awaited here, so this screen does not react when the photo is taken.
		case R.id.tv_add://添加
			String imagePath = App.getDownloadDir()
					+ File.separator
					+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
					imagePath);
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
					CameraActivity.CONTENT_TYPE_GENERAL);
			startActivity(intent);
			break;
		case R.id.tv_share://分享
			HelpUtils.ShareToFriend(this, StringUtil.isEmpty(et_title.getText().toString()) ? getString(R.string.app_name)
				: et_title.getText().toString(), et_result.getText().toString());
			break;
		case R.id.tv_copy://复制
			if (StringUtil.isEmpty(et_result.getText().toString())) {
				App.ToastShow(this, "未获取到扫描结果");
				return;
			}
			HelpUtils.Copy(ResultScanActivity.this, et_result.getText().toString());
			App.ToastShow(this, "已复制到剪切板");
			break;
		case R.id.iv_speak://朗读
			if(et_result.getText().toString() != null){
				// QUEUE_ADD appends, so repeated taps play one after another instead of cutting
				// off the current reading.
				tts.speak(et_result.getText().toString(), TextToSpeech.QUEUE_ADD, null);
			}else {
				Toast.makeText(this, "没要要朗读的内容", Toast.LENGTH_SHORT).show();
			}
			break;
		// Tapping the picture or the no-data panel both start a fresh capture, with a new
		// timestamped output path each time.
		case R.id.iv_iamge:
		case R.id.ll_nodata://重拍
			String imagePath2 = App.getDownloadDir()
					+ File.separator
					+ System.currentTimeMillis() + ".jpg";
			Intent intent2 = new Intent(this, CameraActivity.class);
			intent2.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, imagePath2);
			intent2.putExtra(CameraActivity.KEY_CONTENT_TYPE,
					CameraActivity.CONTENT_TYPE_GENERAL);
			startActivity(intent2);

			break;

		default:
			break;
		}
	}

	/**
	 * The last HistoryWord built by saveHistoryWord, or null before any successful scan.
	 */
	HistoryWord data;

	private void saveHistoryWord(String name,String word, String time){
		// A new object is built on each call, so each scan produces its own row, which starts as
		// not collected. A database error is only logged, and data still refers to the unsaved
		// object.
		data = new HistoryWord();
		data.setCropperImage(mCurrentPhotoPath);
		data.setOriginalImage(getOriginalImage());
		data.setName(name);//设置名称
		data.setWord(word);//设置识别结果
		data.setTime(time);//时间
		data.setCollection(0);//设置为未收藏
		//存库
		try {
			App.getDataBase(this).saveOrUpdate(data);
			LogUtils.i("保存成功");
		} catch (DbException e) {
			LogUtils.i("保存失败");
			e.printStackTrace();
		}
	}
	//解析JSON数据得到字符串数组
	private ArrayList<RectWord> AnalyticalJson(String json) {
		// Expects an object whose "retData" array holds items with a "rect" object (left, top,
		// width, height) and a "word" string. It returns null for null input or any JSON error,
		// including one missing key, and an empty list for an empty array.
		if(json==null)
			return null;
		try {
			ArrayList<RectWord> list = new ArrayList<>();
			JSONObject jsonObject = null;
			JSONObject jsonObject2 = null;
			JSONArray jsonOk = null;
			RectWord r = null;
			jsonObject = new JSONObject(json);
			jsonOk = jsonObject.getJSONArray("retData");
			for (int i = 0; i < jsonOk.length(); i++) {
				jsonObject2 = jsonOk.getJSONObject(i);
				JSONObject rect = jsonObject2.getJSONObject("rect");
				r = new RectWord();
				r.setLeft(rect.getInt("left"));
				r.setHeight(rect.getInt("height"));
				r.setTop(rect.getInt("top"));
				r.setWidth(rect.getInt("width"));
				r.setWord(jsonObject2.getString("word"));
				list.add(r);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	//************************************************

	private class MainHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DECODEING_PROCESS_FAILD:
				ProgressDialogUtil.clearDialog();
				// isDestroyed guards the dialog because recognition can finish after the user has
				// left the screen.
				if (!isDestroyed()) failedDialog2.show();
				break;
				
			case SX_DECODEING_PROCESS_FINISH://天瑞手写
				ProgressDialogUtil.clearDialog();
				mScrollView.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);

				// The handwriting and general branches share the same parser. A reply that parses
				// to empty text shows a retry message and returns early, so neither mTime nor any
				// history row is set in that case.
				bdResult = BDOrc.getStringByBDjson(bdResult);
				if (bdResult == null || bdResult.equals("")) {
					et_result.setText("识别出错了，请重试。。");
					return;
				}
				et_result.setText(bdResult);
				// mTime is both the time shown on screen and the value later passed to collect and
				// save, so it must be set before saveHistoryWord.
				mTime = sdf.format(new Date());
				tv_time.setText(mTime);
				saveHistoryWord(et_title.getText().toString(), bdResult, mTime);
				break;
			case INITLANGUAGE_PROCESS_FAILD:
				ProgressDialogUtil.clearDialog();
				failedDialog3.show();
				break;
			case BD_DECODEING_PROCESS_FINISH://百度
				ProgressDialogUtil.clearDialog();
				mScrollView.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);

				bdResult = BDOrc.getStringByBDjson(bdResult);
				if (bdResult == null || bdResult.equals("")) {
					et_result.setText("识别出错了，请重试。。");
					return;
				}
				et_result.setText(bdResult);
				mTime = sdf.format(new Date());
				tv_time.setText(mTime);
				saveHistoryWord(et_title.getText().toString(), bdResult, mTime);
				break;
			case DECODEING_PROCESS_FINISH:
				ProgressDialogUtil.clearDialog();
				mScrollView.setVisibility(View.VISIBLE);
				// Joins all recognized words and lets GetTextLineByArray rebuild the line breaks
				// from mwholeTextLine. An empty or null word list switches the screen to the retry
				// panel instead.
				if ( mwholeWord != null&& mwholeWord.length > 0) {
					ll_result.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);

					// 扫描成功保存历史记录
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < mwholeWord.length; i++) {
						builder.append(mwholeWord[i]);
					}

					// A fresh result starts as not collected, matching the collection value 0
					// written by saveHistoryWord.
					isCollection = false;

					String text = HelpUtils.GetTextLineByArray(
							builder.toString(), mwholeTextLine);

					et_result.setText(text);
					mTime = sdf.format(new Date());
					tv_time.setText(mTime);//time
					saveHistoryWord(et_title.getText().toString(), text, mTime);
				} else {
					tv_nodata.setText("图片识别失败，点击重试");
					ll_result.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;

			}
		}
	}
	/**
	 * Null until a recognition succeeds; the history actions guard on mCurrentPhotoPath, not on
	 * this field.
	 */
	private String mTime;
	/**
	 * 收藏历史记录
	 *
	 * @return 是否收藏成功标记
	 */
	public boolean collectionHistory() {
		if (mCurrentPhotoPath == null) {
			App.ToastShow(this, "请先选择照片");
			return false;
		}
		if (HelpUtils.collectionWords(ResultScanActivity.this, mTime, 1)) {
			App.ToastShow(this, "收藏成功");
			return  true;
		} else {
			App.ToastShow(this, "收藏失败");
			return false;
		}
	}

	/**
	 * 取消收藏历史记录
	 */
	public boolean cancelCollection() {
		if (mCurrentPhotoPath == null) {
			App.ToastShow(this, "请先选择照片");
			return false;
		}

		if (HelpUtils.collectionWords(ResultScanActivity.this, mTime, 0)) {
			App.ToastShow(this, "已取消收藏");
			return true;
		} else {
			App.ToastShow(this, "取消收藏失败");
			return  false;
		}
	}

	/**
	 * 编辑识别结果
	 */
	public  boolean editHistory() {

		if (mCurrentPhotoPath == null) {
			App.ToastShow(this, "请先选择照片");
			return false;
		}
		et_title.setEnabled(true);
		et_result.setEnabled(true);
		et_remark.setEnabled(true);
		return true;
	}


	@Override
	public boolean saveHistory() {

		if (mCurrentPhotoPath == null) {
			App.ToastShow(this, "请先选择照片");
			return false;
		}

		if (HelpUtils.updateWords(ResultScanActivity.this, et_title.getText().toString().trim(),et_result.getText().toString().trim(), mTime,et_remark.getText().toString())) {
			et_title.setEnabled(false);
			et_result.setEnabled(false);
			et_remark.setEnabled(false);

			App.ToastShow(this, "保存成功");
			return true;
		} else {
			et_title.setEnabled(true);
			et_result.setEnabled(true);
			et_remark.setEnabled(true);

			App.ToastShow(this, "保存失败");
		}
		return false;
	}
	//>>>>>>>>>>>>>>>>穿山甲广告部分>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	@BindView(R.id.rl_ad)
	FrameLayout mExpressContainer;
	private boolean mHasShowDownloadActive = false;
	private TTNativeExpressAd mTTAd;
	private long startTime = 0;

	private TTAdNative mTTAdNative;//创建一个ad实例
	private TTAdDislike mTTAdDislike;//广告被屏蔽处理
	private String TAG="ResultADBanner";


	/**
	 * 加载Banner广告
	 * @param codeId    广告位id
	 * @param expressViewWidth  宽
	 * @param expressViewHeight 高
	 */
	private void loadExpressAd(String codeId, int expressViewWidth,int expressViewHeight) {
		//step1:清除广告
		mExpressContainer.removeAllViews();
		AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
				.build();
		//step5:请求广告，调用feed广告异步请求接口，加载的广告数就只有一条，监听返回的广告
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				mExpressContainer.removeAllViews();
			}
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0){
					return;
				}
				// Only the first returned ad is used; it rotates every 30 seconds, and startTime
				// is taken just before render so the render callbacks can log how long rendering
				// took.
				mTTAd = ads.get(0);//得到第一条广告
				mTTAd.setSlideIntervalTime(30*1000);
				bindAdListener(mTTAd);//广告响应的具体设置
				startTime = System.currentTimeMillis();
				if(mTTAd != null) mTTAd.render();//调用render
			}
		});
	}

	/**
	 * 广告响应的具体设置
	 * @param ad
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		//step1:
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}
			@Override
			public void onAdShow(View view, int type) {
			}
			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
			}
			@Override
			public void onRenderSuccess(View view, float width, float height) {
				//返回view的宽高 单位 dp
				Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});

		// false：使用默认dislike弹窗样式
		bindDislike(ad, false);
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}
			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
				}
			}
			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}
			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}
			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}
			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}

	/**
	 * 设置广告的不喜欢
	 * @param ad
	 * @param customStyle 是否自定义样式，true:样式自定义
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// With customStyle, a DislikeDialog is attached only when the ad offers filter words;
		// otherwise no dislike handling is set. The default path removes the banner as soon as a
		// reason is chosen.
		if (customStyle) {
			//使用自定义dislike弹窗
			DislikeInfo dislikeInfo = ad.getDislikeInfo();
			if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
				DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
				dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
					@Override
					public void onItemClick(FilterWord filterWord) {
						//用户选择不喜欢原因后，移除广告展示
						mExpressContainer.removeAllViews();
					}
				});
				dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
					@Override
					public void onClick(PersonalizationPrompt personalizationPrompt) {
					}
				});
				ad.setDislikeDialog(dislikeDialog);
			}
			return;
		}

		//使用默认模板中默认dislike弹出样式
		ad.setDislikeCallback(ResultScanActivity.this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value,boolean b) {
				//用户选择不喜欢原因后，移除广告展示
				mExpressContainer.removeAllViews();
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onShow() {
			}
		});
	}

//>>>>>>>>>>>>>>>>穿山甲广告部分
}
