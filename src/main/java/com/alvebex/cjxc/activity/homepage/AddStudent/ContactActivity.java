/*
 * Shows the phone's contacts as a tickable list and sends the ticked ones to the server as new
 * students. Contacts are read on a background thread into list (the rows on screen) and mlist
 * (every row of the last full load), and then shown through ContactAdapter. A separate status map, kept at
 * index 0 of alist and keyed by the space-stripped number, holds 0 (not ticked) or 1 (ticked) for
 * each number; the row click handlers, the adapter and confirm all read and write that same map.
 * Search and clear only swap what list holds, so ticks persist across them until confirm posts
 * every ticked number.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.BookingDialog;
import com.alvebex.cjxc.activity.login.CustomProgressDialog;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择导入学生的方式-通讯录
 */
public class ContactActivity extends Activity implements View.OnClickListener {
	ListView listView;
	EditText c_edit;
	TextView btn_back;
	ImageButton c_delete;
	Button c_search, c_confirm;

	/**
	 * dialog covers the first contact load and dialog1 covers the upload; each is dismissed on
	 * every path its task ends on.
	 */
	ProgressDialog dialog,dialog1;
	/**
	 * list is replaced on each load or search and backs the ListView; mlist is replaced on each
	 * full load only (not by search) and is what confirm walks.
	 */
	List<HashMap<String, Object>> list, mlist;
	/**
	 * Holds status maps; every lookup in this file and in ContactAdapter reads only element 0, the
	 * map made by the first load that found contacts and extended by later loads.
	 */
	List<HashMap<String, Object>> alist;
	HashMap<String, Object> map, map_status, map_status1;
	BookingDialog bookingDialog;
	ConfirmContactDialog confirmContactDialog;
	String confirm_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		dialog = new CustomProgressDialog(ContactActivity.this, "正在加载通讯录...");
		dialog1 = new CustomProgressDialog(ContactActivity.this, "正在导入...");
		alist = new ArrayList<>();
		mlist = new ArrayList<>();
		findViewById();
		dialog.show();
		show();
	}

	public void findViewById() {
		listView = (ListView) this.findViewById(R.id.contact_listview);
		c_edit = (EditText) this.findViewById(R.id.contact_edit);
		btn_back = (TextView) this.findViewById(R.id.btn_back);
		c_delete = (ImageButton) this.findViewById(R.id.contact_delete);
		c_search = (Button) this.findViewById(R.id.contact_search);
		c_confirm = (Button) this.findViewById(R.id.contact_confirm);
		btn_back.setOnClickListener(this);
		c_delete.setOnClickListener(this);
		c_search.setOnClickListener(this);
		c_confirm.setOnClickListener(this);
	}

	/**
	 * Reads contacts off the UI thread, then sets the adapter and click handler back on the UI
	 * thread, since views may only be touched there.
	 */
	public void show() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContact1();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new ContactAdapter(ContactActivity.this, list, alist));
						dialog.dismiss();
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The tapped row's number is the key into the shared status map.
								String Number = (String) list.get(position).get("number");
								HashMap<String, Object> map_status = (HashMap<String, Object>) alist.get(0).get(Number);
								int int_status = (Integer) map_status.get("status");
								// Toggles between 0 and 1 and swaps the icon in place, so the list
								// need not be rebuilt; click1 marks ticked and click2 unticked,
								// matching ContactAdapter.
								if (int_status == 0) {
									((ImageView) view.findViewById(R.id.item_select_contact_point))
											.setImageResource(R.drawable.click1);
									map_status.put("status", 1);
								} else if (int_status == 1) {
									((ImageView) view.findViewById(R.id.item_select_contact_point))
											.setImageResource(R.drawable.click2);
									map_status.put("status", 0);
								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Builds a fresh list and status map from every phone number in the contacts provider. One
	 * entry is made per number row, so a contact with two numbers gives two rows.
	 */
	public void getContact1() {
		final List<HashMap<String, Object>> list = new ArrayList<>();
		final List<HashMap<String, Object>> mlist = new ArrayList<>();
		final HashMap<String, Object> map_status1 = new HashMap<>();
		ContentResolver resolver = this.getContentResolver();
		// DISPLAY_NAME and SORT_KEY_PRIMARY are the first two projection columns, which is why
		// they are read below by index 0 and 1; rows come back ordered by sort key.
		Cursor cur = resolver.query(Phone.CONTENT_URI, new String[] { PhoneLookup.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID, Phone.NUMBER }, null, null, Phone.SORT_KEY_PRIMARY);
		if (cur.moveToFirst()) {
			do {
				ContactMember cm = new ContactMember();
				// Spaces are stripped so the number can serve as a map key and as the login name,
				// e.g. "138 0013 8000" becomes "13800138000".
				String Number = cur.getString(cur.getColumnIndex(Phone.NUMBER)).replaceAll(" ", "");
				String name = cur.getString(0);
				String sortKey = getSortKey(cur.getString(1));
				int contact_id = cur.getInt(cur.getColumnIndex(Phone.CONTACT_ID));
				HashMap<String, Object> map = new HashMap<>();
				map.put("name", name);
				map.put("sortKey", sortKey);
				map.put("number", Number);
				map.put("contact_id", contact_id);
				list.add(map);
				mlist.add(map);
				HashMap<String, Object> map_status = new HashMap<>();
				map_status.put("status", 0);
				// Keyed by number, so two rows with the same stripped number share the status map
				// stored last, and ticking either one ticks both.
				map_status1.put(Number, map_status);
			} while (cur.moveToNext());
		}
		cur.close();
		// Published on the UI thread, ahead of the adapter set by the caller. The status map is
		// added only when the cursor has at least one row; with no contacts alist stays empty.
		// Later loads add entries for numbers that element 0 does not hold yet.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ContactActivity.this.list = list;
				ContactActivity.this.mlist = mlist;
				if (alist.isEmpty()) {
					if (!map_status1.isEmpty()) {
						alist.add(map_status1);
					}
				} else {
					for (String key : map_status1.keySet()) {
						if (!alist.get(0).containsKey(key)) {
							alist.get(0).put(key, map_status1.get(key));
						}
					}
				}
			}
		});
	}

	/**
	 * Plain holder with getters and setters for one contact's sort key, id, name and phone.
	 */
	class ContactMember {
		public String sortKey;
		public int contact_id;
		public String contact_name;
		public String contact_phone;

		public String getContact_name() {
			return contact_name;
		}

		public void setContact_name(String contact_name) {
			this.contact_name = contact_name;
		}

		public int getContact_id() {
			return contact_id;
		}

		public void setContact_id(int contact_id) {
			this.contact_id = contact_id;
		}

		public String getContact_phone() {
			return contact_phone;
		}

		public void setContact_phone(String contact_phone) {
			this.contact_phone = contact_phone;
		}

		public String getSortKey() {
			return sortKey;
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}
	}

	/**
	 * 获取首字母
	 */
	private static String getSortKey(String sortKeyString) {
		// Takes the first character and upper-cases it; "abc" gives "A", while "1ab" or any
		// non-Latin first character gives "#".
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}

	/**
	 * Runs on the UI thread and fills list with the rows whose number or display name contains the
	 * typed text; an empty box matches every row.
	 */
	public void search() {
		String edit = c_edit.getText().toString();
		list = new ArrayList<>();
		// The new map is never added to alist, so the result rows keep their tick state through
		// element 0 of alist.
		map_status1 = new HashMap<>();
		ContentResolver resolver = this.getContentResolver();
		// The typed text goes in as bound arguments wrapped in % for a contains-match, rather than
		// being joined into the selection string.
		Cursor cur = resolver.query(Phone.CONTENT_URI, null,
				Phone.NUMBER + " like ? or " + Phone.DISPLAY_NAME + " like ?",
				new String[] { "%" + edit + "%", "%" + edit + "%" },
				null);
		if (cur.moveToFirst()) {
			do {
				String Number = cur.getString(cur.getColumnIndex(Phone.NUMBER)).replaceAll(" ", "");
				String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
				map = new HashMap<>();
				map.put("name", name);
				map.put("number", Number);
				list.add(map);
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Reloads the full contact list after the search box is cleared, by the same steps as show()
	 * but without the loading dialog.
	 */
	public void delete() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContact1();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new ContactAdapter(ContactActivity.this, list, alist));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String Number = (String) list.get(position).get("number");
								HashMap<String, Object> map_status = (HashMap<String, Object>) alist.get(0).get(Number);
								int int_status = (Integer) map_status.get("status");
								if (int_status == 0) {
									((ImageView) view.findViewById(R.id.item_select_contact_point))
											.setImageResource(R.drawable.click1);
									map_status.put("status", 1);
								} else if (int_status == 1) {
									((ImageView) view.findViewById(R.id.item_select_contact_point))
											.setImageResource(R.drawable.click2);
									map_status.put("status", 0);
								}
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Walks mlist, not the visible list, so contacts ticked before a search are still sent. Each
	 * ticked row becomes {"loginName": number, "name": name} in a JSON array.
	 */
	public void confirm() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mlist.size(); i++) {
			String number = (String) mlist.get(i).get("number");
			// Each number in mlist was given a status entry in element 0 by the load that read
			// it, and this read relies on that.
			int status = (Integer) (((HashMap) alist.get(0).get(number)).get("status"));
			if (status == 1) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("loginName", number);
					jsonObject.put("name", (String) mlist.get(i).get("name"));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The whole batch goes in one request; isSms is always "1" here.
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("students", jsonArray.toString());
		params.add("isSms", "1");
		HttpUtils.post("student/batchAdd", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				// code 1 means the server handled the batch. Anything else, including a reply it
				// cannot parse into that code, ends in the "导入失败" toast.
				if (code == 1) {
					String failList = LoginUtils.jsonMessage(str, "failList");
					// failList is compared as text, so only the exact string "[]" counts as no
					// failures; any other value is shown in ConfirmContactDialog together with the
					// server message.
					if (!failList.equals("[]")) {
						dialog1.dismiss();
						confirmContactDialog = new ConfirmContactDialog(
								ContactActivity.this,
								R.style.NoticeDialog,
								message,
								failList,
								new ConfirmContactDialog.ConfirmContactDialogListener() {
									@Override
									public void onClick(View v) {
										try {
											if (v.getId() == R.id.dialog_button) {
												confirmContactDialog.dismiss();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
						);
						confirmContactDialog.setContentView(R.layout.dialog_confirm_contact);
						confirmContactDialog.show();
					} else {
						dialog1.dismiss();
						bookingDialog = new BookingDialog(ContactActivity.this, R.style.NoticeDialog, message,
								new BookingDialog.BookingDialogListener() {
									@Override
									public void onClick(View v) {
										try {
											if (v.getId() == R.id.dialog_booking_button) {
												bookingDialog.dismiss();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						bookingDialog.setContentView(R.layout.dialog_booking);
						// With no failures, the success dialog cannot be dismissed by back and
						// closes only from its own button.
						bookingDialog.setCancelable(false);
						bookingDialog.show();
					}
				} else {
					dialog1.dismiss();
					Toast.makeText(ContactActivity.this, "导入失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network or HTTP failure only hides the progress dialog; no message is shown.
				dialog1.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.contact_confirm:
			// The upload dialog is shown before confirm() sends the request, and confirm's
			// callbacks are what dismiss it.
			dialog1.show();
			confirm();
			break;
		case R.id.contact_search:
			search();
			// search() fills list on this thread, so the adapter can be rebuilt right after it
			// returns. The item click handler set earlier still reads the field list, which now
			// holds the results.
			listView.setAdapter(new ContactAdapter(ContactActivity.this, list, alist));
			break;
		case R.id.contact_delete:
			c_edit.setText("");
			delete();
			break;
		default:
			break;
		}
	}
}
