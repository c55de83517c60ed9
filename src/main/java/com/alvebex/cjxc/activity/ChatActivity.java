/*
 * A chat screen with one other user, whose id arrives as the "id" extra. On start it posts the
 * token and friend id to contact/listChat, and `handler` passes the reply to updateList, which
 * refills the shared list and avatar and scrolls to the end. A text message is added to the list
 * at once and then posted to contact/sendChat. A picture goes from camera or album through
 * onActivityResult, which builds a storage key and uploads the file; uploadHandler then adds the
 * record and sends the key. sendToNetwork reads the messageType and key fields, so each caller
 * sets them just before calling it.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.ChatOtherAdapter;
import com.alvebex.cjxc.adapter.ChatRecordAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Avatar;
import com.alvebex.cjxc.bean.ChatRecord;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信页面
 * 
 */
public class ChatActivity extends Activity {
	private Activity mContext;
	private EditText edtSend;
	private TextView txtSend, txtHeaderTitle, imgLeft;
	private ImageView imgRight, imgOther, imgPictureFull;
	private GridView gvOther;
	private ListView lvChatMessage;
	private ChatRecordAdapter chatAdapter;
	private ChatOtherAdapter adapter;
	private ArrayList<ChatRecord> list;
	private String friendID;

	/** 0：文本；1：图片 */
	private int messageType = 0;
	/**
	 * Storage key of the last finished upload; sent only when messageType is 1.
	 */
	private String key;
	/**
	 * Set from the "type" extra, default -1; the right button opens the coach view only for 0, so
	 * -1 also opens the student view.
	 */
	private int type;
	private CustomProgressDialog dialog = null;
	/**
	 * The same object is handed to chatAdapter, so updateList fills it through setters instead of
	 * replacing it, and the adapter keeps seeing the new values.
	 */
	private Avatar avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		mContext = this;
		init();

	}

	private void init() {
		txtHeaderTitle = (TextView) findViewById(R.id.header_title);
		imgLeft = (TextView) findViewById(R.id.img_left);
		imgRight = (ImageView) findViewById(R.id.img_right);
		gvOther = (GridView) findViewById(R.id.gv_other);
		lvChatMessage = (ListView) findViewById(R.id.lv_chat_message);

		edtSend = (EditText) findViewById(R.id.edt_send);
		txtSend = (TextView) findViewById(R.id.txt_send);
		imgOther = (ImageView) findViewById(R.id.img_other);
		imgPictureFull = (ImageView) findViewById(R.id.img_picture_full);
		dialog = new CustomProgressDialog(mContext,
				getString(R.string.progress_dialog_message_01));
		
		friendID = getIntent().getStringExtra("id");
		txtHeaderTitle.setText(getIntent().getStringExtra("name"));
		type = getIntent().getIntExtra("type", -1); // 0表示教练，1表示学员
													// 用于查看教练或者学员

		// 设置标题栏
		Utils.setReturnListener(mContext, imgLeft);
		Utils.setRightImageBtn(imgRight, R.drawable.ltjm_rx, onClickListener);

		// 设置其他信息布局
		String[] names = getResources().getStringArray(R.array.chat_other);
		adapter = new ChatOtherAdapter(mContext, new int[] {
				R.drawable.ltjm_ps, R.drawable.ltjm_zp }, names);
		gvOther.setAdapter(adapter);
		gvOther.setOnItemClickListener(onItemClickListener);

		avatar = new Avatar();
		list = new ArrayList<ChatRecord>();
		// The adapter keeps these list and avatar references, so later changes to them show after
		// notifyDataSetChanged.
		chatAdapter = new ChatRecordAdapter(mContext,friendID, avatar, list);
		lvChatMessage.setAdapter(chatAdapter);
		lvChatMessage.setOnItemClickListener(listener);

		imgOther.setOnClickListener(onClickListener);
		txtSend.setOnClickListener(onClickListener);
		edtSend.setOnClickListener(onClickListener);
		imgPictureFull.setOnClickListener(onClickListener);

		// The full-screen overlay stays hidden until a picture row is tapped, and a tap on the
		// overlay hides it again.
		imgPictureFull.setVisibility(View.GONE);
		getFromNetwork();
	}

	/** 请求聊天记录 */

	private void getFromNetwork() {
		dialog.show();
		dialog.setContent(getString(R.string.progress_dialog_message_01));
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("friendId", friendID);
		HttpUtils.post("contact/listChat", params, handler);
	}

	/** 发送消息 通过网络 */
	private void sendToNetwork() {
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("toUserId", friendID);
		params.put("type", messageType);
		// Text is read again from edtSend here, so the send path must call this before it clears
		// the field.
		if (messageType == 0) {
			params.put("content", edtSend.getText().toString().trim());
		} else {
			params.put("key", key);
			// Same bucket name that uploadHandler stores on the local record.
			params.put("bucket", "supercar");
		}
		HttpUtils.post("contact/sendChat", params, sendHandler);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChatRecord model = list.get(position);
			
			// Only type 1 records (pictures) open the overlay; tapping a text row does nothing.
			if(model.getType()==1){
				imgPictureFull.setVisibility(View.VISIBLE);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels; // 屏幕宽度（像素）
				// Writes the screen width into the record's own image object, which
				// getImageUrlByWidth then reads; for example, a 1080-pixel screen gives the width
				// "1080".
				model.getImage().setWidth(width+"");
				CJXCApplication.debug(width+"");
				String url = FileNetworkUtils.getImageUrlByWidth(model.getImage());
				// A null or empty URL leaves the overlay visible but with no image loaded.
				if(url!=null&&!url.equals("")){
					Utils.loadNetworkImage(mContext, imgPictureFull, url);
				}
			}
		}

	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the drawable order given to ChatOtherAdapter: 0 opens the camera
			// and 1 opens the album.
			switch (position) {
			case 0:
				Utils.getImageFromCamera(mContext);
				break;
			case 1:
				Utils.getImageFromAlbum(mContext);
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_other:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard while the picture grid is shown or hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (gvOther.getVisibility() == View.VISIBLE) {
					gvOther.setVisibility(View.GONE);
				} else {
					gvOther.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.txt_send:// 发送
				// Text that is empty after trimming only shows a hint, and nothing is sent.
				if (edtSend.getText().toString().trim().equals("")) {
					Utils.showToast(getResources().getString(
							R.string.chat_send_empty_hint));
				} else {
					ChatRecord record = new ChatRecord();
					record.setType(0);
					record.setContent(edtSend.getText().toString().trim());
					record.setSenderId(CJXCApplication.userID);
					record.setCreateTime(Utils.getFormatString(Calendar
							.getInstance().getTime()));
					// The record is shown before the server answers, and it stays in the list
					// whatever sendHandler receives.
					list.add(record);
					chatAdapter.notifyDataSetChanged();
					scrollMyListViewToBottom();

					// Order matters: set the type, send (which reads edtSend), and only then clear
					// the field.
					messageType = 0;
					sendToNetwork();
					edtSend.setText("");
				}
				break;
			case R.id.edt_send:// 输入消息框
				if (gvOther.getVisibility() == View.VISIBLE) {
					gvOther.setVisibility(View.GONE);
				}
				break;
			case R.id.img_picture_full:// 图片遮盖层
				if (imgPictureFull.getVisibility() == View.VISIBLE) {
					imgPictureFull.setVisibility(View.GONE);
				}
				break;
			case R.id.img_right:
				Intent intent ;
				if(type==0){	// 查看教练
					intent = new Intent(mContext, ViewCoachActivity.class);
				}else{	//查看学员
					intent = new Intent(mContext, ViewStudentActivity.class);
				}
				intent.putExtra("id", friendID);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when a picture was taken or picked: an intent with a URI comes back or a camera
		// capture path is pending; a cancelled camera or album sends nothing.
		if (resultCode == RESULT_OK && (((data != null) && (data.getData() != null))
				|| (Utils.capturePath != null))) {
			String imagePath = null;
			if (requestCode == 2) {// 相机返回
				// The pending path is cleared so that a later result cannot reuse the same
				// capture.
				imagePath = Utils.capturePath;
				Utils.capturePath = null;
			} else if (requestCode == 1) {// 图库返回
				imagePath = Utils.getPathFromUri(mContext, data.getData());
			}

			if (imagePath != null && !imagePath.equals("")) {
				try {
					// 取文件名字及后缀
					String[] names = imagePath.split("/");
					// The time goes before the last dot, which keeps the extension, if any;
					// "/a/IMG_1.jpg" at millisecond 123 gives "IMG_1-123.jpg".
					String file = names[names.length - 1];
					int dot = file.lastIndexOf('.') < 0 ? file.length() : file.lastIndexOf('.');
					String name = file.substring(0, dot) + "-"
							+ Calendar.getInstance().getTimeInMillis() + file.substring(dot);
					// The year and the zero-based month are joined with no separator, so May gives
					// the year digits followed by 4, then "/" and the name.
					String key = "message/"
							+ Calendar.getInstance().get(Calendar.YEAR)
							+ Calendar.getInstance().get(Calendar.MONTH) + "/"
							+ name;
					// This dialog is dismissed by uploadHandler on failure, or by sendHandler
					// after the send.
					dialog.show();
					dialog.setContent(getString(R.string.progress_dialog_message_02));
					FileNetworkUtils.asyncUploadImage(imagePath, key,
							uploadHandler);
				} catch (FileNotFoundException e) {
					// The dialog is dismissed here because no upload started and no handler will
					// dismiss it.
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the upload succeeded, and obj then holds the key that was uploaded.
			if (msg.what == 1) {
				String key = msg.obj.toString();
				ChatRecord record = new ChatRecord();
				// This local avatar belongs only to the new record and is not the friend avatar
				// field of the same name.
				Avatar avatar = new Avatar();
				avatar.setKey(key);
				avatar.setBucket("supercar");
				record.setImage(avatar);
				record.setType(1);

				record.setSenderId(CJXCApplication.userID);
				record.setCreateTime(Utils.getFormatString(Calendar
						.getInstance().getTime()));
				list.add(record);
				chatAdapter.notifyDataSetChanged();
				
				// Both fields are set before sendToNetwork, because it reads them instead of
				// taking parameters.
				ChatActivity.this.key = key;
				messageType = 1;
				sendToNetwork();
			} else {
				Utils.showToast(getString(R.string.chat_send_failure));
				dialog.dismiss();
			}
		}
	};

	private AsyncHttpResponseHandler sendHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			dialog.dismiss();
			String result = HttpUtils.parseString(responseBody);
			try {
				// Hides the picture grid after a reply to any send, text or picture.
				gvOther.setVisibility(View.GONE);
				JSONObject json = new JSONObject(result);
				// Shows the server's "message" text; a reply that is not JSON is only logged.
				Utils.showToast(json.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On failure the dialog is closed, and the record added earlier stays in the list.
			dialog.dismiss();
		}
	};

	/** 处理网络请求返回的数据 listChat */

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			dialog.dismiss();
			String result = HttpUtils.parseString(responseBody);
			// updateList runs on the success callback, so it can update the list and views.
			updateList(result);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			dialog.dismiss();
		}
	};

	/** 处理从网络获取的数据更新数据 */
	private void updateList(String result) {
		try {
			Gson gson = new Gson();
			Result re = gson.fromJson(result, Result.class);
			// Only code 1 changes anything; other codes leave the list and header as they were.
			if (re.getCode() == 1) {
				// Clearing first replaces records that were added on screen with the server's full
				// history.
				list.clear();
				txtHeaderTitle.setText(re.getItems().getFriendName());
				// Each field is copied into the shared avatar so that chatAdapter's reference
				// stays valid.
				if (re.getItems().getFriendAvatar() != null) {
					avatar.setBucket(re.getItems().getFriendAvatar().getBucket());
					avatar.setHeigh(re.getItems().getFriendAvatar().getHeigh());
					avatar.setKey(re.getItems().getFriendAvatar().getKey());
					avatar.setWidth(re.getItems().getFriendAvatar().getWidth());
				}
				for (ChatRecord record : re.getItems().getRows()) {
					list.add(record);
				}
				chatAdapter.notifyDataSetChanged();
				scrollMyListViewToBottom();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void scrollMyListViewToBottom() {
		// Posting delays the jump until the ListView has handled the data change, so the new last
		// row exists when selected.
		lvChatMessage.post(new Runnable() {
			@Override
			public void run() {
				lvChatMessage.setSelection(chatAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * Gson maps the listChat "items" object onto this class, so the field names must match the
	 * JSON keys; total is parsed but not read here.
	 */
	class Item {
		private int total;
		private String friendName;
		private Avatar friendAvatar;
		private ArrayList<ChatRecord> rows;

		public Avatar getFriendAvatar() {
			return friendAvatar;
		}

		public void setFriendAvatar(Avatar friendAvatar) {
			this.friendAvatar = friendAvatar;
		}

		public String getFriendName() {
			return friendName;
		}

		public void setFriendName(String friendName) {
			this.friendName = friendName;
		}

		public ArrayList<ChatRecord> getRows() {
			return rows;
		}

		public void setRows(ArrayList<ChatRecord> rows) {
			this.rows = rows;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}

	/**
	 * Top-level listChat reply: code 1 marks success, and message is not read by this screen.
	 */
	class Result {
		private int code;
		private String message;
		private Item items;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public Item getItems() {
			return items;
		}

		public void setItems(Item items) {
			this.items = items;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}
}
