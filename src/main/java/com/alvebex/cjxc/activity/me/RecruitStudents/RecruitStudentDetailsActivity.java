/*
 * Shows the details of one admissions package, either fetched from the server by id or, when the
 * launching intent carries code 1, rendered from a map of unsaved values passed in by the caller.
 * onCreate reads the id, userId and code extras, binds the views and installs the picture strip.
 * It then picks preview() for the map or show() for the network fetch, and codes 1, 2 and 3 also
 * hide the edit and share buttons. show() stores the parsed fields in instance fields, which
 * update() later packs into a map for the editing screen and share() uses for the share link and
 * text. When the editing screen returns code 1, show() runs again and reloads the package.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.photo.Bimp;
import com.alvebex.cjxc.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the click listener for the back, edit and share views; all its state lives in
 * package-private fields filled by show() or preview() and read by update() and share().
 */
public class RecruitStudentDetailsActivity extends Activity implements View.OnClickListener {
	TextView r_back;
	TextView r_title,r_theClass,r_getLicenseCycle,r_licenseCity,r_carModel,r_price,r_description,r_content;
	TextView tv_carBrand,tv_noReasonRefund;
	TextView tv_SaleTitle,tv_SaleType,tv_SalePrice,tv_SaleTime,tv_SaleContent;
	RelativeLayout layout_isFreeTry,layout_noReasonRefund,layout_pickUp,layout_airConditioning;
	LinearLayout layout_service,layout_isSale;
	Button r_button;
	ImageButton btn_share;
	/**
	 * _id is the id extra sent with the fetch, while ID and Title come from the server response
	 * and feed update() and share().
	 */
	String _id,ID,Title;
	/**
	 * These start empty, so share() can build its link and text without nulls even if show() never
	 * succeeded.
	 */
	String CoachId="",CoachName="";
	String theClass,theClassDesc,getLicenseCycle,GetLicenseCycleDesc,licenseCity,LicenseCityDesc,carModel,CarModelDesc,Price,Content,Description;
	/**
	 * Service flags from the response; NoReasonRefund is treated as a day count rather than a 0/1
	 * flag, since any non-zero value is shown in the refund text.
	 */
	int PickUP,NoReasonRefund,IsFreeTry,AirConditioning;
	/**
	 * Launch mode from the intent: 1 previews the passed map, 2 and 3 fetch but hide the edit and
	 * share buttons, and any other value fetches with both buttons shown.
	 */
	int code;
	int int_flow=0;
	/**
	 * Holds the code extra last returned by the editing screen, set in onActivityResult.
	 */
	int return_code=0;
	String UserId;
	
	/**
	 * Preview values, assigned only when code is 1; every other mode leaves this null.
	 */
	HashMap<String, Object> map;
	Intent mIntent;
	
	//车品牌
	String CarBrand="",CarBrandDesc="";
	
	//促销
	int IsSale=0;
	String SaleID="";
	String SaleTitle="";
	int SaleType=0;
	String SaleTypeDesc="";
	String SalePrice="";
	String SaleStartTime="";
	String SaleEndTime="";
	String SaleContent="";
	
	/**
	 * Raw text of the images array from the response, kept so update() can pass it on as received.
	 */
	String ImagesJson="";
	/**
	 * Image keys from the server; show() replaces this list with a new one, so the adapter set in
	 * initPic keeps the old empty list until show() installs a fresh adapter.
	 */
	List<String> keyList=new ArrayList<String>();
	
	//预览
	List<String> imgList=new ArrayList<String>();
	HorizontalListView listView;//加载图片的控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_student_details);
		new Bimp();
		Bimp.tempSelectBitmap = new ArrayList<>();//清空全局变量的图片
		
		mIntent = getIntent();
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle holding id, userId and code.
		_id = mIntent.getExtras().getString("id");
		UserId=mIntent.getExtras().getString("userId");
		findViewById();
		
		
		// code is read before initPic(), and the item click handler installed there checks this
		// field each time a picture is tapped.
		code = mIntent.getExtras().getInt("code");
		// initPic runs before show() or preview() so the strip already has its click listener; its
		// adapter is replaced once data arrives.
		initPic();
		if (code == 1) {
			// The cast is unchecked, so the caller must put a HashMap under the map key.
			map = (HashMap<String, Object>) mIntent.getExtras().getSerializable("map");
			r_button.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			preview();
		}else if(code == 2){
			r_button.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			show();
		}else if(code==3){
			r_button.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			show();
		}else {
			// A missing code extra reads as 0 and lands here: server fetch with edit and share
			// left visible.
			show();
		}

	}

	/**
	 * No-argument helper that binds every view field and registers this activity as click listener
	 * for back, share and edit; it must run before anything else touches those fields.
	 */
	public void findViewById(){
		r_title = (TextView) findViewById(R.id.coach_detail_admissionsName);
		r_price = (TextView) findViewById(R.id.coach_detail_admissionsPrice);
		r_theClass = (TextView) findViewById(R.id.coach_detail_theClassDesc);
		r_licenseCity = (TextView) findViewById(R.id.coach_detail_licenseCityDesc);
		r_getLicenseCycle = (TextView) findViewById(R.id.coach_detail_getLicenseCycleDesc);
		tv_carBrand=(TextView)findViewById(R.id.coach_detail_carBrandDesc);
		r_carModel = (TextView) findViewById(R.id.coach_detail_carModelDesc);	
		r_description = (TextView) findViewById(R.id.coach_detail_description);
		r_content = (TextView) findViewById(R.id.coach_detail_content);
		
		layout_service=(LinearLayout)findViewById(R.id.layout_service);
		layout_isFreeTry=(RelativeLayout)findViewById(R.id.layout_isFreeTry);
		layout_noReasonRefund=(RelativeLayout)findViewById(R.id.layout_noReasonRefund);
		tv_noReasonRefund=(TextView)findViewById(R.id.tv_noReasonRefund);
		layout_pickUp=(RelativeLayout)findViewById(R.id.layout_pickUp);
		layout_airConditioning=(RelativeLayout)findViewById(R.id.layout_airConditioning);
		
		
		r_back =(TextView)findViewById(R.id.recruit_back);
		r_back.setOnClickListener(this);
		
		btn_share=(ImageButton)findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		
		r_button = (Button) findViewById(R.id.recruit_button);
		r_button.setOnClickListener(this);
		
		layout_isSale=(LinearLayout)findViewById(R.id.layout_sale);
		tv_SaleTitle=(TextView)findViewById(R.id.coach_detail_saleTitle);
		tv_SaleType=(TextView)findViewById(R.id.coach_detail_saleTypeDesc);
		tv_SalePrice=(TextView)findViewById(R.id.coach_detail_salePrice);
		tv_SaleTime=(TextView)findViewById(R.id.coach_detail_saleTime);
		tv_SaleContent=(TextView)findViewById(R.id.coach_detail_saleContent);
		
		listView = (HorizontalListView) findViewById(R.id.listView);
	}
	
	/**
	 * A tapped picture opens PhotoActivity with the tapped position: type 1 with the server keys
	 * in fetch modes, type 2 with local paths in preview mode.
	 */
	public void initPic(){
		listView.setAdapter(new PictureAdapter(RecruitStudentDetailsActivity.this, keyList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				if(code!=1){
					Intent intent=new Intent(RecruitStudentDetailsActivity.this, PhotoActivity.class);
					intent.putExtra("type", 1);
					// The cast holds because keyList is only ever assigned an ArrayList.
					intent.putStringArrayListExtra("keyList", (ArrayList<String>) keyList);
					intent.putExtra("position", position);
					startActivity(intent);
				}else{
					
					Intent intent=new Intent(RecruitStudentDetailsActivity.this, PhotoActivity.class);
					intent.putExtra("type", 2);
					intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Posts the token and id to admissions/get; the response handler runs later, fills the fields
	 * and then sets the views, so nothing else may assume the fields are filled right after this
	 * returns.
	 */
	public void show(){
		RequestParams params= new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id", _id);
		HttpUtils.post("admissions/get", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str_json = HttpUtils.parseString(responseBody);
				
				// This local code shadows the launch-mode field; it is the response status, and
				// only 1 counts as success, otherwise the server message is shown as a toast.
				int code = Integer.parseInt(LoginUtils.jsonMessage(str_json,"code"));
				String message = LoginUtils.jsonMessage(str_json,"message");
				
				if(code == 1){
					try {
						JSONTokener jsonTokener=new JSONTokener(str_json);
				        // The response carries items as a nested object; getString returns its
				        // JSON text, which is tokenized a second time.
				        JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
				        String items=jsonObject.getString("items");
				        
				        jsonTokener=new JSONTokener(items);
				        jsonObject=(JSONObject)jsonTokener.nextValue();
				        
				        ID=jsonObject.getString("id");
				        Title=jsonObject.getString("name");
				        // coach is itself an object, so its id and name are pulled from its JSON
				        // text with LoginUtils.jsonMessage.
				        CoachId=LoginUtils.jsonMessage(jsonObject.getString("coach"), "id");
				        CoachName=LoginUtils.jsonMessage(jsonObject.getString("coach"), "name");
				        getLicenseCycle=jsonObject.getString("getLicenseCycle");
				        GetLicenseCycleDesc=jsonObject.getString("getLicenseCycleDesc");
				        licenseCity=jsonObject.getString("licenseCity");
				        LicenseCityDesc=jsonObject.getString("licenseCityDesc");
				        carModel=jsonObject.getString("carModel");
				        CarModelDesc=jsonObject.getString("carModelDesc");
				        CarBrand=jsonObject.getString("carBrand");
				        CarBrandDesc=jsonObject.getString("carBrandDesc");
				        Price=jsonObject.getString("price");
				        theClass=jsonObject.getString("theClass");
				        theClassDesc=jsonObject.getString("theClassDesc");
				        Description=jsonObject.getString("description");
				        Content=jsonObject.getString("content");
				        
				        PickUP=jsonObject.getInt("pickUp");
				        NoReasonRefund=jsonObject.getInt("noReasonRefund");
				        IsFreeTry=jsonObject.getInt("isFreeTry");
				        AirConditioning=jsonObject.getInt("airConditioning");
				        
				        // A fresh list on every fetch, so a reload after editing does not append
				        // to the previous keys.
				        keyList=new ArrayList<String>();
				        ImagesJson=jsonObject.getString("images");
				        JSONArray picArray=new JSONArray(ImagesJson);
				        // The strip is made visible only when images exist; this method never
				        // hides it again.
				        if(picArray.length()!=0){
				        	listView.setVisibility(View.VISIBLE);
				        	for(int i=0;i<picArray.length();i++){
				        		JSONObject tempJSON = picArray.getJSONObject(i);
				        		keyList.add(tempJSON.getString("key"));
				        	}
				        }
				        
				        
				        IsSale=jsonObject.getInt("isSale");
				        // jsonObject is reassigned to the sale object here, so every read below
				        // comes from sale, not from items.
				        jsonTokener=new JSONTokener(jsonObject.getString("sale"));
				        jsonObject=(JSONObject)jsonTokener.nextValue();
				        SaleID=jsonObject.getString("id");
				        SaleTitle=jsonObject.getString("title");
				        SaleType=jsonObject.getInt("saleType");
				        SaleTypeDesc=jsonObject.getString("saleTypeDesc");
				        SalePrice=jsonObject.getString("price");
				        SaleStartTime=jsonObject.getString("startTime");
				        if(!SaleStartTime.equals("")) {
				        	// Keeps only the text before the first space, which drops a time part
				        	// when the value is a date followed by a time; an empty value is
				        	// skipped.
				        	String[] start = SaleStartTime.split(" ");
				        	SaleStartTime=start[0];
				        }
				        SaleEndTime=jsonObject.getString("endTime");
				        if(!SaleEndTime.equals("")){
				        	String[] end= SaleEndTime.split(" ");
				        	SaleEndTime=end[0];
				        }
				        SaleContent=jsonObject.getString("content");
				        
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					r_title.setText(Title);
					r_getLicenseCycle.setText(GetLicenseCycleDesc);
					r_licenseCity.setText(LicenseCityDesc);
					tv_carBrand.setText(CarBrandDesc);
					r_carModel.setText(CarModelDesc);
					r_price.setText("￥"+Price);
					r_theClass.setText(theClassDesc);
					r_description.setText(Description);
					r_content.setText(Content);
					
					
					// The service section hides only when all four values are zero; otherwise each
					// row follows its own value, and for example NoReasonRefund 7 shows the refund
					// line with 7 days.
					if(IsFreeTry==0&&NoReasonRefund==0&&PickUP==0&&AirConditioning==0){
						layout_service.setVisibility(View.GONE);
					}else{
						layout_service.setVisibility(View.VISIBLE);
						if(IsFreeTry==1){
							layout_isFreeTry.setVisibility(View.VISIBLE);
						}else{
							layout_isFreeTry.setVisibility(View.GONE);
						}
						
						if(NoReasonRefund!=0){
							layout_noReasonRefund.setVisibility(View.VISIBLE);
							tv_noReasonRefund.setText("不满意，"+NoReasonRefund+"天无理由退款");
						}else{
							layout_noReasonRefund.setVisibility(View.GONE);
						}
						
						if(PickUP==1){
							layout_pickUp.setVisibility(View.VISIBLE);
						}else{
							layout_pickUp.setVisibility(View.GONE);
						}
						
						if(AirConditioning==1){
							layout_airConditioning.setVisibility(View.VISIBLE);
						}else{
							layout_airConditioning.setVisibility(View.GONE);
						}
					}
					
					// A new adapter is needed because keyList was replaced above and the old
					// adapter still refers to the previous list.
					listView.setAdapter(new PictureAdapter(RecruitStudentDetailsActivity.this, keyList));
					
					// An IsSale value other than 0 or 1 leaves the sale section as the layout set
					// it.
					if(IsSale==0){
						layout_isSale.setVisibility(View.GONE);
					}else if(IsSale==1){
						layout_isSale.setVisibility(View.VISIBLE);
						tv_SaleTitle.setText(SaleTitle);
						tv_SaleType.setText(SaleTypeDesc);
						tv_SalePrice.setText("￥"+SalePrice);
						tv_SaleTime.setText(SaleStartTime+"至"+SaleEndTime);
						tv_SaleContent.setText(SaleContent);
					}
				}else{
					Utils.showToast(message);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	
	/**
	 * Fills the views from the passed map without any network call. The four service values are
	 * stored as strings and parsed, so a missing or non-numeric entry throws
	 * NumberFormatException.
	 */
	@SuppressWarnings("unchecked")
	public void preview(){

		r_title.setText((String) map.get("name"));
		r_theClass.setText((String) map.get("theClassDesc"));
		// The cycle is shown as a month count with a suffix, unlike show(), which uses the
		// server's description text.
		r_getLicenseCycle.setText((String) map.get("getLicenseCycle") + "个月");
		r_licenseCity.setText((String) map.get("licenseCityDesc"));
		r_carModel.setText((String) map.get("carModelDesc"));
		tv_carBrand.setText((String) map.get("carBrandDesc"));
		r_price.setText("￥"+(String) map.get("price"));
		r_description.setText((String) map.get("description"));
		r_content.setText((String) map.get("content"));
		
		Integer pickUp = Integer.parseInt((String) map.get("pickUp")); 
		Integer noReasonRefund = Integer.parseInt((String) map.get("noReasonRefund")); 
		Integer isFreeTry = Integer.parseInt((String) map.get("isFreeTry")); 
		Integer airConditioning = Integer.parseInt((String) map.get("airConditioning"));
		
		// image is a comma-separated list of local paths, so "a,b" gives two entries; an empty
		// string leaves imgList empty and the strip untouched.
		String ImagesPath=(String) map.get("image");
		imgList = new ArrayList<String>();
		if(!ImagesPath.equals("")){
			for(int i=0;i<ImagesPath.split(",").length;i++){
				imgList.add(ImagesPath.split(",")[i]);
			}
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new LocalPictureAdapter(RecruitStudentDetailsActivity.this, imgList));
		}
		
		if(isFreeTry==0&&noReasonRefund==0&&pickUp==0&&airConditioning==0){
			layout_service.setVisibility(View.GONE);
		}else{
			layout_service.setVisibility(View.VISIBLE);
			if(isFreeTry==1){
				layout_isFreeTry.setVisibility(View.VISIBLE);
			}else{
				layout_isFreeTry.setVisibility(View.GONE);
			}
			if(noReasonRefund!=0){
				layout_noReasonRefund.setVisibility(View.VISIBLE);
				tv_noReasonRefund.setText("不满意，"+noReasonRefund+"天无理由退款");
			}else{
				layout_noReasonRefund.setVisibility(View.GONE);
			}
			if(pickUp==1){
				layout_pickUp.setVisibility(View.VISIBLE);
			}else{
				layout_pickUp.setVisibility(View.GONE);
			}
			if(airConditioning==1){
				layout_airConditioning.setVisibility(View.VISIBLE);
			}else{
				layout_airConditioning.setVisibility(View.GONE);
			}
		}
		
		
		// isSale is stored as an Integer, not a string, and is auto-unboxed in the comparison, so
		// a missing entry throws NullPointerException; any value other than 1 leaves the sale
		// section as the layout set it.
		Integer isSale=(Integer)map.get("isSale");
		if(isSale==1){
			layout_isSale.setVisibility(View.VISIBLE);
			tv_SaleTitle.setText((String)map.get("saleTitle"));
			tv_SaleType.setText((String)map.get("saleType"));
			tv_SalePrice.setText("￥"+(String)map.get("salePrice"));
			tv_SaleTime.setText((String)map.get("saleStartTime")+"至"+(String)map.get("saleEndTime"));
			tv_SaleContent.setText((String)map.get("saleContent"));
		}
	}
	
	/**
	 * Packs the fields last filled by show() into a map and opens the editing screen with code 1
	 * under request code 100; before a fetch completes, the fields are still null or their initial
	 * values. The service flags go in as ints here, while preview() reads them as strings.
	 */
	public void update(){

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", ID);
		map.put("name", Title);
		map.put("theClass", theClass);
		map.put("theClassDesc", theClassDesc);
		map.put("carModel", carModel);
		map.put("carModelDesc", CarModelDesc);
		map.put("pickUp", PickUP);
		map.put("noReasonRefund", NoReasonRefund);
		map.put("isFreeTry", IsFreeTry);
		map.put("airConditioning", AirConditioning);
		map.put("licenseCity", licenseCity);
		map.put("licenseCityDesc", LicenseCityDesc);
		map.put("getLicenseCycle", getLicenseCycle);
		map.put("price", Price);
		map.put("description", Description);
		map.put("content", Content);
		
		//图片
		map.put("keyList", keyList);
		map.put("ImagesJson", ImagesJson);
		//车品牌
		map.put("carBrand", CarBrand);
		map.put("carBrandDesc", CarBrandDesc);
		//促销
		map.put("isSale", IsSale);
		map.put("saleTitle", SaleTitle);
		map.put("saleType", SaleType);
		map.put("saleTypeDesc", SaleTypeDesc);
		map.put("salePrice", SalePrice);
		map.put("saleStartTime", SaleStartTime);
		map.put("saleEndTime", SaleEndTime);
		map.put("saleContent", SaleContent);
		
		Intent intent = new Intent();
		intent.setClass(RecruitStudentDetailsActivity.this, AddRecruitStudentActivity.class);
		intent.putExtra("code", 1);
		intent.putExtra("map", map);
		// The result comes back through onActivityResult, which does not check this request code.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recruit_back:
			finish();
			break;
		case R.id.recruit_button:
			update();
			break;
		case R.id.btn_share:
			share();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Neither requestCode nor resultCode is consulted; only the code extra in the returned data
	 * decides, and 1 triggers a reload through show().
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}
		int code = data.getExtras().getInt("code");
		
		return_code=data.getExtras().getInt("code");

		if(code == 1){
			show();
		}
	}
	
	//分享
	public void share(){
		// CoachId starts empty and ID null, so before a fetch succeeds the link carries an empty
		// coach id and the text null for the package id.
		String URL="http://www.share-host.example:18080/cjxc/share/coach?id="+CoachId+"&admissionsId="+ID;
		
		// The SDK is initialized with this activity before the share dialog is built.
		ShareSDK.initSDK(RecruitStudentDetailsActivity.this);
        OnekeyShare oks = new OnekeyShare();
       	//关闭sso授权
        	oks.disableSSOWhenAuthorize(); 
        	
        // title标题
        	oks.setTitle("超级学车");
        // titleUrl是标题的网络链接
        	oks.setTitleUrl(URL);
        // text是分享文本
		     oks.setText("来自超级学车-"+CoachName+"教练的\""+Title+"\"招生套餐");
        // imagePath是图片的本地路径，先把图标复制到SDcard
		Utils.copy(RecruitStudentDetailsActivity.this, "ic_launcher.png", "/sdcard/CJXC/data", "ic_launcher.png");
		oks.setImagePath("/sdcard/CJXC/data/ic_launcher.png");
        // url是分享的链接
		     oks.setUrl(URL);
        // comment是对分享内容的评论
		     oks.setComment("欢迎查看");
        // site是分享此内容的网站名称
		     oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
		     oks.setSiteUrl(URL);
        // 启动分享GUI
        	oks.show(RecruitStudentDetailsActivity.this);
	}
}
