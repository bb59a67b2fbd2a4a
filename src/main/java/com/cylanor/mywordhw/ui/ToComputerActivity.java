package com.cylanor.mywordhw.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.util.HelpUtils;
import com.cylanor.mywordhw.util.Network;
import com.cylanor.mywordhw.util.ProgressDialogUtil;
import com.cylanor.mywordhw.util.StatusBarUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送到电脑端
 */
public class ToComputerActivity    extends Activity implements View.OnClickListener {


	Intent intent;
	private EditText et_mima;
	private TextView tv_url;

	private Button   btn_submit, btn_ok, btn_del;

	private TextView tv_copy;

	/**
	 * The id of the current server copy. It is set from the stored link in onCreate or after a
	 * successful send, and read by delete, copy and the success message.
	 */
	String            id;
	String            content;
	private SubmitPinglun submitPinglun;


	/**
	 * Twelve digits, from two-digit year to seconds, which form the time part of each send id.
	 */
	SimpleDateFormat sdf;

	private HistoryWord data = null;

	/**
	 * The codes are paired: 0/1/2 are send start, success and failure, and 3/4/5 are delete start,
	 * success and failure. Each start shows a progress dialog, and each outcome clears it.
	 */
	private Handler  handler = new Handler() {

		@Override
		public void handleMessage(
				Message msg) {
			switch (msg.what) {
				case 0://准备发送
					ProgressDialogUtil.showProgressDialog(ToComputerActivity.this, "正在发送数据");
					break;
				case 1://已经发送
					ProgressDialogUtil.clearDialog();
					Toast.makeText(ToComputerActivity.this, "已经发送到电脑", Toast.LENGTH_SHORT).show();
					tv_url.setText(Html.fromHtml("在电脑浏览器中输入:<br><u>https://" + App.ip + "/smwget?id=" + id + "</u><br>获取扫描结果"));
					btn_del.setVisibility(View.VISIBLE);
					btn_submit.setText("已发送");
					btn_submit.setEnabled(false);
					// The full link is passed to HelpUtils.updateWords with the record's name,
					// word and time. onCreate later finds this link in the record's remark and
					// takes the id from it.
					HelpUtils.updateWords(ToComputerActivity.this, data.getName(), data.getWord(), data.getTime(), "https://" + App.ip + "/smwget?id=" + id);
					tv_copy.setText(Html.fromHtml("<u>复制链接</u>"));
					tv_copy.setVisibility(View.VISIBLE);
					break;
				case 2:
					ProgressDialogUtil.clearDialog();
					Toast.makeText(ToComputerActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					tv_url.setText("发送失败，请点击稍后重新发送");
					break;
				case 3:
					ProgressDialogUtil.showProgressDialog(ToComputerActivity.this, "正在删除数据");
					break;
				case 4:
					ProgressDialogUtil.clearDialog();
					btn_submit.setText("点击发送");
					btn_submit.setEnabled(true);
					tv_url.setText("已从电脑端删除");
					// An empty last argument replaces the stored link. On the next open, onCreate
					// then treats the record as not yet sent.
					HelpUtils.updateWords(ToComputerActivity.this, data.getName(), data.getWord(), data.getTime(), "");
					tv_copy.setVisibility(View.GONE);
					break;
				case 5:
					ProgressDialogUtil.clearDialog();
					Toast.makeText(ToComputerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bg);
		sdf = new SimpleDateFormat("yyMMddHHmmss");

		setContentView(R.layout.act_tocomputer);
		tv_url = findViewById(R.id.tv_url);
		et_mima = findViewById(R.id.et_mima);
		btn_submit = findViewById(R.id.btn_submit);
		btn_ok = findViewById(R.id.btn_ok);
		btn_del = findViewById(R.id.btn_del);
		tv_copy = findViewById(R.id.tv_copy);
		initActionBar("发送到电脑端");


		// An empty stored UUID is replaced with a generated one before it is shown. Every send id
		// therefore carries a non-empty suffix unless the user saves one.
		if (App.getSMWUUID(this).equals("")) {
			App.setSMWUUID(this, HelpUtils.genRandomNum());
		}

		et_mima.setText(App.getSMWUUID(this));

		btn_del.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tv_copy.setOnClickListener(this);


		//接受上一个界面传来的结果，并设置
		intent = getIntent();
		// The caller must pass a Serializable HistoryWord under "historyword". The word and id
		// come from this extra, and the record is reloaded from the database.
		data = (HistoryWord) intent.getExtras().getSerializable("historyword");
		tv_copy.setText(Html.fromHtml("<u>复制链接</u>"));
		String word = data.getWord().trim();
		// The literal text "null" counts as no content, the same as an empty string.
		if (word != null && !word.equals("") && !word.equals("null")) {

			try {

				data = App.getDataBase(ToComputerActivity.this)
						.findFirst(Selector.from(HistoryWord.class)
								.where(WhereBuilder.b("id", "=", Long.valueOf(data.getId()))));

				if (data.getRemark() != null && !data.getRemark().equals("")) {
					String remart = data.getRemark();
					// The id is everything after the last "=". Example: a remark ending in
					// "smwget?id=ABC" gives "ABC".
					id = remart.substring(remart.lastIndexOf("=") + 1, remart.length());
					tv_url.setText(Html.fromHtml("在电脑浏览器中输入:<br><u>https://" + App.ip + "/smwget?id=" + id + "</u><br>获取扫描结果"));
					btn_del.setVisibility(View.VISIBLE);
					btn_submit.setText("已发送");
					btn_submit.setEnabled(false);
					tv_copy.setVisibility(View.VISIBLE);
				} else {
					tv_copy.setVisibility(View.GONE);
					tv_url.setText("还未发送到电脑，正在发送中");
					//发送给电脑
					submitPinglun = new SubmitPinglun();
					submitPinglun.start();
					btn_del.setVisibility(View.GONE);
					btn_submit.setEnabled(true);
					btn_submit.setText("点击发送");
				}
			}
			catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			tv_url.setText("还未发送到电脑，请点击发送");
			btn_del.setVisibility(View.GONE);
			btn_submit.setEnabled(true);
			btn_submit.setText("点击发送");
			tv_copy.setVisibility(View.GONE);
		}


	}

	private String getAppInfo() {

		try {

			String pkName = getPackageName();

			return getPackageManager().getPackageInfo(pkName, 0).versionName;
		}
		catch (Exception e) {
		}
		return null;
	}

	/**
	 * 初始化标题栏
	 *
	 * @param title 标题名称
	 */
	private void initActionBar(
			String title) {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.point);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override public void onClick(
			View v) {
		switch (v.getId()) {
			case R.id.btn_ok://确定
				if (et_mima.getText().toString() == null || et_mima.getText().toString().equals("")) {
					Toast.makeText(ToComputerActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Saving accepts 1 to 8 characters, measured before trimming. Any text over 8
					// characters is rejected with a toast.
					if (et_mima.getText().toString().length() > 8) {
						Toast.makeText(ToComputerActivity.this, "密码长度必须大于8", Toast.LENGTH_SHORT).show();
						return;
					} else {
						App.setSMWUUID(ToComputerActivity.this, et_mima.getText().toString().trim());
						Toast.makeText(ToComputerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.btn_submit://发送给电脑端
				String word = data.getWord().trim();
				if (word == null || word.equals("")) {
					Toast.makeText(ToComputerActivity.this, "未获取到要发送的数据，请重新扫描", Toast.LENGTH_SHORT).show();
				} else {
					//发送给电脑
					submitPinglun = new SubmitPinglun();
					submitPinglun.start();
				}
				break;
			case R.id.btn_del://删除电脑端的内容
				// Deletes the server copy under the current id field, which only a stored link or
				// a successful send sets.
				new DelSmwContent().start();
				break;
			case R.id.tv_copy://复制地址
				HelpUtils.Copy(this, "https://" + App.ip + "/smwget?id=" + id);
				App.ToastShow(this, "已复制到剪切板");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any what codes still queued from the worker threads, so none of them touch views
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}


	private class SubmitPinglun extends Thread {

		@Override public void run() {
			handler.sendEmptyMessage(0);

			// This local id shadows the field. Example shape: twelve timestamp digits, "-", then
			// the UUID. Both parts are URL-encoded when sent.
			String id = sdf.format(new Date()) + "-" + App.getSMWUUID(ToComputerActivity.this);
			String remark = "";
			// The id and the content are encoded. The one-argument URLEncoder.encode uses the
			// platform default charset.
			String content = URLEncoder.encode(data.getWord().trim());
			// A response whose "Result" string equals "1" means success. Anything else posts the
			// failure code 2.
			if (Network.InsertSmwContent("id=" + URLEncoder.encode(id) + "&content=" + content + "&remark=" + remark)
					.getString("Result").equals("1")) {
				//成功
				ToComputerActivity.this.id = id;
				handler.sendEmptyMessage(1);
			} else {
				//失败
				handler.sendEmptyMessage(2);
			}

		}

	}


	private class DelSmwContent extends Thread {

		@Override public void run() {
			handler.sendEmptyMessage(3);

			// The same "Result" equals "1" rule as sending decides between code 4, which clears
			// the link, and code 5.
			if (Network.delSmwContent(id).getString("Result").equals("1")) {
				//成功
				//清空本地的地址
				handler.sendEmptyMessage(4);
			} else {
				//失败
				handler.sendEmptyMessage(5);
			}

		}
	}

}
