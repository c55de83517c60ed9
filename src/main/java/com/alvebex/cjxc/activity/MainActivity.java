/*
 * Hosts the app's bottom tab bar, swapping five lazily created fragments in one container and
 * adapting the bar to the stored user type. onCreate wires the views, starts Baidu push and loads
 * the saved badge count. It then builds the tab bar with init, which selects the home tab, and
 * calls authentication, which picks the visible tabs and may show a one-time guide. Last, update
 * asks FIR for a newer version. Two receiver classes post messages to myHandler, which shows or
 * hides the "me" badge; the badge view and its count are static, so all instances share them.
 */
package com.alvebex.cjxc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.Guide.CoachGuideDialog;
import com.alvebex.cjxc.activity.Guide.GuideDialog;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.fragment.AddressBookFragment;
import com.alvebex.cjxc.fragment.FoundFragment;
import com.alvebex.cjxc.fragment.HomeFragment;
import com.alvebex.cjxc.fragment.MeFragment;
import com.alvebex.cjxc.fragment.TrainingRecordFragment;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.RoundView;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "MainActivity";
	private LinearLayout iBtn_home;
	private LinearLayout iBtn_addressBook;
	private LinearLayout iBtn_xueche;
	private LinearLayout iBtn_found;
	private LinearLayout iBtn_me;

	private ImageView homeIm;
	private ImageView addressIm;
	private ImageView foundIm;
	private ImageView meIm;
	private ImageView carIm;

	private TextView homeText;
	private TextView addressText;
	private TextView foundText;
	private TextView meText;
	private TextView carText;

	private HomeFragment homeFragment;
	private AddressBookFragment addressBookFragment;
	private TrainingRecordFragment trainingRecordFragment;
	private FoundFragment foundFragment;
	private MeFragment meFragment;
	public String userType;
	Context context;
	private RelativeLayout meImgRe;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	
	
	FragmentManager fManager;
	/**
	 * Step index of whichever guide dialog is open, shared by test and testCoash: 0 swaps page a1
	 * for a2, 1 swaps a2 for a3, and 2 saves the done flag and dismisses.
	 */
	int current = 0;
	private int whirt = 0xFFFFFFFF;
	private int gray = 0xFF7597B3;
	/**
	 * ARGB colour for the selected tab's icon label; clearChioce paints unselected labels
	 * 0xFF888888.
	 */
	private int blue = 0xFF0AB2FB;
	

	String typeString;
	String user;

	/**
	 * Preference file holding the myFirst and myCoashFirst flags that stop each guide from showing
	 * again once finished.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	boolean isFirstIn = false;
	boolean myFirst = false;
	GuideDialog testdialog;
	CoachGuideDialog testCoashDialog;
	String placeholder;
	/**
	 * Static, so every instance sees the last value MyBroadcastReceiver2 copied from an intent
	 * extra.
	 */
	static String myTag = "0";
	CancelBookingDialog cancelBookingDialog;

	LinearLayout studentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		iBtn_home = (LinearLayout) findViewById(R.id.iBtn_home);
		iBtn_addressBook = (LinearLayout) findViewById(R.id.iBtn_address_book);
		iBtn_found = (LinearLayout) findViewById(R.id.iBtn_found);
		iBtn_me = (LinearLayout) findViewById(R.id.iBtn_me);
		iBtn_xueche = (LinearLayout) findViewById(R.id.iBtn_address_book_xueche);
		meImgRe = (RelativeLayout) findViewById(R.id.me_imgre);
		context = getApplicationContext();
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		// Runs before the badge decision below, because it loads meNum.
		getPush();
		user = LoginPreferencesUtils.selectValue(this, "userType");
		fManager = getSupportFragmentManager();
		// init must precede authentication, which uses studentLayout and the tab views that init
		// looks up.
		init();
		authentication();
		update();

		// The badge is decided here only for user type "1": for example, meNum 3 shows it and 0
		// hides it.
		meBadgeView = new RoundView(context, meImgRe);
		if (user.equals("1")) {
			if (meNum > 0) {
				meBadgeView.show();

			} else {
				meBadgeView.hide();
			}
		}
		// Shows the badge when an answer is pushed while the app is open.
		mBroadcastReceiver = new MyBroadcastReceiver1();
		registerReceiver(mBroadcastReceiver, new IntentFilter(HomeFragment.BROADCAST_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void getPush() {
		SharedPreferences pref_ = getSharedPreferences("MENUM", 0);
		 // Mode 0 is MODE_PRIVATE; when no count is stored it falls back to count, which is still
		 // its default 0 here, so the badge stays hidden.
		 meNum = pref_.getInt("MENUM", count);
	}

	private void showGuideIfFirst() {
	SharedPreferences pref = getSharedPreferences(
	SHAREDPREFERENCES_NAME, MODE_PRIVATE);
	// Defaults to true, so the guide shows on every launch until its last step writes false.
	myFirst = pref.getBoolean("myFirst", true);
	if (myFirst) {
	test();
	}
	}


	
	/**
	 * Coach version of showGuideIfFirst, keyed on myCoashFirst in the same file; it reuses the
	 * myFirst field to hold the result.
	 */
	private void iniCoash() {
		SharedPreferences pref = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				myFirst = pref.getBoolean("myCoashFirst", true);
				Log.i("11", "11");
				if (myFirst) {
				testCoash();
				}
	}

	/**
	 * Only a result that FIR reports as coming from cache opens the update dialog; the start,
	 * finish, failure and error callbacks do nothing.
	 */
	public void update() {
		FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN",
				new VersionCheckCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(final AppVersion appVersion,
							boolean isFromCache) {
						Log.i("fir", appVersion + String.valueOf(isFromCache));
						if (isFromCache) {
							cancelBookingDialog = new CancelBookingDialog(
									MainActivity.this, R.style.NoticeDialog,
									appVersion.getChangeLog(),
									new CancelBookingDialog.CancelBookingDialogListener() {

										@Override
										public void onClick(View v) {

											try {
												// Confirm opens the update URL with ACTION_VIEW and
												// then dismisses. If startActivity throws, for
												// example when no app handles the URL, the catch
												// prints the error and the dialog stays open.
												if (v.getId() == R.id.dialog_cancel_booking_confirm) {
													Uri uri = Uri
															.parse(appVersion
																	.getUpdateUrl());
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(intent);
													cancelBookingDialog
															.dismiss();
												} else if (v
														.getId() == R.id.dialog_cancel_booking_cancel) {
													cancelBookingDialog
															.dismiss();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});
							cancelBookingDialog
									.setContentView(R.layout.dialog_update);
							// Not cancelable, so the back key cannot close it; only the confirm
							// and cancel buttons can.
							cancelBookingDialog.setCancelable(false);
							cancelBookingDialog.show();

						}
					}

					@Override
					public void onFail(String errorMsg, int errorCode) {
					}

					@Override
					public void onError(Exception exception) {

					}
				});
	}

	
	/**
	 * Reads userType again from the login preferences; the else branch assigns the default type
	 * "2". Type "1" runs the guide check, shows the studentLayout tab and hides the address book.
	 * Type "0" runs the coach guide check, shows the address book and hides studentLayout. Type
	 * "2" runs the guide check and hides both. Any other value leaves both tabs as the layout
	 * inflated them.
	 */
	private void authentication() {
		String user = LoginPreferencesUtils.selectValue(MainActivity.this,
				"userType");
		if (!"".equals(user)) {
			userType = user;
		} else {
			userType = "2";
		}

		if (userType.equals("1")) {
			showGuideIfFirst();
			studentLayout.setVisibility(View.VISIBLE);
			iBtn_addressBook.setVisibility(View.GONE);
		}
		if (userType.equals("0")) {
			iniCoash();
			iBtn_addressBook.setVisibility(View.VISIBLE);
			studentLayout.setVisibility(View.GONE);

		}

		if (userType.equals("2")) {
			showGuideIfFirst();
			studentLayout.setVisibility(View.GONE);
			iBtn_addressBook.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the non-cancelable, full-width guide. Each click on test4 advances current, so three
	 * clicks from 0 walk a1 → a2 → a3 and then store myFirst=false and dismiss. Later launches
	 * then skip the guide.
	 */
	public void test() {
		testdialog = new GuideDialog(this, R.style.NoticeDialog1,
				new GuideDialog.testDialogListener() {
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = (LayoutInflater) MainActivity.this
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.layout_test,
								null);
						try {
							if (v.getId() == R.id.test4) {
								if (current == 0) {
									testdialog.a1.setVisibility(View.GONE);
									testdialog.a2.setVisibility(View.VISIBLE);
								} else if (current == 1) {
									testdialog.a2.setVisibility(View.GONE);
									testdialog.a3.setVisibility(View.VISIBLE);

								} else if (current == 2) {
									SharedPreferences pref = getSharedPreferences(
											SHAREDPREFERENCES_NAME,
											MODE_PRIVATE);
									SharedPreferences.Editor editor = pref
											.edit();
									editor.putBoolean("myFirst", false);
									// commit writes synchronously, so the flag is stored before
									// the dialog closes.
									editor.commit();
									testdialog.dismiss();
								}
								current++;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		testdialog.setContentView(R.layout.layout_test);
		testdialog.setCancelable(false);
		testdialog.show();
		// Stretches the dialog window to the full display width.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();

		android.view.WindowManager.LayoutParams p = testdialog.getWindow()
				.getAttributes();
		p.width = d.getWidth();
		testdialog.getWindow().setAttributes(p);
	}

		/**
		 * Same three-step walk as test, using the coach layout and the myCoashFirst flag, and
		 * sharing the same current counter.
		 */
		public void testCoash() {
			testCoashDialog = new CoachGuideDialog(this, R.style.NoticeDialog1,
					new CoachGuideDialog.testDialogListener() {
						@Override
						public void onClick(View v) {
							try {
								if (v.getId() == R.id.test4) {
									if (current == 0) {
										testCoashDialog.a1.setVisibility(View.GONE);
										testCoashDialog.a2.setVisibility(View.VISIBLE);
									} else if (current == 1) {
										testCoashDialog.a2.setVisibility(View.GONE);
										testCoashDialog.a3.setVisibility(View.VISIBLE);

									} else if (current == 2) {
										SharedPreferences pref = getSharedPreferences(
												SHAREDPREFERENCES_NAME,
												MODE_PRIVATE);
										SharedPreferences.Editor editor = pref
												.edit();
										editor.putBoolean("myCoashFirst", false);
										editor.commit();
										testCoashDialog.dismiss();
									}
									current++;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

			testCoashDialog.setContentView(R.layout.layout_test_coach);
			testCoashDialog.setCancelable(false);
			testCoashDialog.show();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();

			android.view.WindowManager.LayoutParams p = testCoashDialog.getWindow()
					.getAttributes();
			p.width = d.getWidth();
			testCoashDialog.getWindow().setAttributes(p);
		}
	/**
	 * Looks up every tab icon and label and makes this activity the click listener for all five
	 * tabs. performClick on home then routes through onClick to select tab 0, so HomeFragment is
	 * added at startup.
	 */
	private void init() {

		homeIm = (ImageView) findViewById(R.id.ig_bar_home);
		addressIm = (ImageView) findViewById(R.id.ig_bar_address_book);
		foundIm = (ImageView) findViewById(R.id.ig_bar_found);
		meIm = (ImageView) findViewById(R.id.ig_bar_me);
		carIm = (ImageView) findViewById(R.id.ig_bar_address_book_xueche_im);

		homeText = (TextView) findViewById(R.id.text_bar_home);
		addressText = (TextView) findViewById(R.id.text_bar_address);
		foundText = (TextView) findViewById(R.id.text_bar_found);
		meText = (TextView) findViewById(R.id.text_bar_me);
		carText = (TextView) findViewById(R.id.text_bar_address_xueche_te);

		// Same view id as iBtn_xueche; authentication toggles its visibility under this name.
		studentLayout = (LinearLayout) findViewById(R.id.iBtn_address_book_xueche);

		iBtn_home.setOnClickListener(this);
		iBtn_addressBook.setOnClickListener(this);
		iBtn_found.setOnClickListener(this);
		iBtn_me.setOnClickListener(this);
		iBtn_xueche.setOnClickListener(this);
		iBtn_home.performClick();
	}

	@Override
	public void onClick(View v) {

		// Tab ids map to indices home 0, address book 1, found 2, me 3 and xueche 4, which is not
		// the order the fields are declared in.
		switch (v.getId()) {
		case R.id.iBtn_home:
			setChioceItem(0);
			break;
		case R.id.iBtn_address_book:
			setChioceItem(1);
			break;
		case R.id.iBtn_address_book_xueche:
			setChioceItem(4);
			break;
		case R.id.iBtn_found:
			setChioceItem(2);
			break;
		case R.id.iBtn_me:
			setChioceItem(3);
			break;
		default:
			break;
		}

	}

	/**
	 * Each fragment is created and added to fl_content the first time its tab is chosen, and is
	 * only shown after that, so it keeps its state. For example, home → me → home adds
	 * HomeFragment, then hides it and adds MeFragment, then hides MeFragment and shows
	 * HomeFragment. An unknown index leaves every tab grey and every fragment hidden.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction ftransaction = fManager.beginTransaction();
		// Resetting every tab and hiding every fragment first leaves exactly one tab highlighted
		// and one fragment visible.
		clearChioce();

		hideFragments(ftransaction);
		switch (index) {
		case 0:
			homeIm.setImageResource(R.drawable.index_home_clicked);
			homeText.setTextColor(blue);
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				ftransaction.add(R.id.fl_content, homeFragment);
			} else {
				ftransaction.show(homeFragment);
			}
			break;

		case 1:
			addressIm.setImageResource(R.drawable.homedown_student_blue);
			addressText.setTextColor(blue);
			if (addressBookFragment == null) {
				addressBookFragment = new AddressBookFragment();
				ftransaction.add(R.id.fl_content, addressBookFragment);
			} else {
				ftransaction.show(addressBookFragment);
			}
			break;
		case 4:
			carIm.setImageResource(R.drawable.index_xuecheji_checked_sn);
			carText.setTextColor(blue);
			if (trainingRecordFragment == null) {
				trainingRecordFragment = new TrainingRecordFragment();
				ftransaction.add(R.id.fl_content, trainingRecordFragment);
			} else {
				ftransaction.show(trainingRecordFragment);
			}
			break;
		case 2:
			foundIm.setImageResource(R.drawable.index_discover_clicked_sn);
			foundText.setTextColor(blue);
			if (foundFragment == null) {
				foundFragment = new FoundFragment();
				ftransaction.add(R.id.fl_content, foundFragment);
			} else {
				ftransaction.show(foundFragment);
			}
			break;

		case 3:
			meIm.setImageResource(R.drawable.index_me_clicked_sn);
			meText.setTextColor(blue);
			if (meFragment == null) {
				meFragment = new MeFragment();
				ftransaction.add(R.id.fl_content, meFragment);
			} else {
				ftransaction.show(meFragment);
			}
			break;
		}
		// commit is asynchronous, and it throws IllegalStateException if called after the activity
		// has saved its state.
		ftransaction.commit();
	}

	/**
	 * Hides only fragments created so far; a null field means that tab has never been added.
	 */
	private void hideFragments(FragmentTransaction ftransaction) {
		if (homeFragment != null) {
			ftransaction.hide(homeFragment);
		}
		if (addressBookFragment != null) {
			ftransaction.hide(addressBookFragment);
		}
		if (foundFragment != null) {
			ftransaction.hide(foundFragment);
		}
		if (meFragment != null) {
			ftransaction.hide(meFragment);
		}
		if (trainingRecordFragment != null) {
			ftransaction.hide(trainingRecordFragment);
		}
	}

	/**
	 * Resets all five tabs to their unselected icons and grey 0xFF888888 labels.
	 */
	public void clearChioce() {
		homeIm.setImageResource(R.drawable.index_home_click);
		homeText.setTextColor(0xFF888888);
		addressIm.setImageResource(R.drawable.homedown_student);
		addressText.setTextColor(0xFF888888);
		carIm.setImageResource(R.drawable.index_xuecheji_check_sn);
		carText.setTextColor(0xFF888888);
		foundIm.setImageResource(R.drawable.index_discover_click_sn);
		foundText.setTextColor(0xFF888888);
		meIm.setImageResource(R.drawable.index_me_click_sn);
		meText.setTextColor(0xFF888888);
	}

	BroadcastReceiver mBroadcastReceiver;
	int count;
	/**
	 * Static so the handler can reach the badge; each onCreate replaces it with a badge bound to
	 * the new meImgRe.
	 */
	static RoundView meBadgeView;
	static int meNum;

	/**
	 * Posts message 1 only for an answer push (typeString "10") when the PersonalInfo preferences
	 * hold userType "1"; any other broadcast is ignored.
	 */
	public class MyBroadcastReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message message = Message.obtain();
			SharedPreferences pref = context.getSharedPreferences(
					"PersonalInfo", 1);
			String type = pref.getString("userType", "");
			typeString = intent.getStringExtra("typeString");
			if (type.equals("1") && "10".equals(typeString)) {
				message.what = 1;
				myHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Stores the intent's myTag extra in the static field and posts message 2 only when it equals
	 * "1". A missing extra sets myTag to null and sends nothing.
	 */
	public class MyBroadcastReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message message = Message.obtain();
			myTag = intent.getStringExtra("myTag");
			if (myTag != null && myTag.equals("1")) {
				message.what = 2;
				myHandler.sendMessage(message);
			}
		}
	}

	// 1 shows the badge on the "me" tab, 2 hides it
	Handler myHandler = new Handler(new Handler.Callback() {

		// The handler is built during construction on the main thread, so this runs on the UI
		// thread. The null checks cover messages that arrive before onCreate creates the badge.
		// Returning false lets Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != meBadgeView) {
					meBadgeView.show();
				}
				break;
			case 2:
				if (null != meBadgeView) {
					meBadgeView.hide();
				}
				break;
			}
			return false;
		}
	});

}
