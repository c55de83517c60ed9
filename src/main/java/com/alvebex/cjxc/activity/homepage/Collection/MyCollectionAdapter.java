/*
 * Builds the rows of a mixed "my collection" list from a list of string-keyed maps, where each
 * map's integer "type" entry picks one of four row layouts: message, notice or skill post,
 * recruiting coach, or my coach. Notice and skill rows turn a JSON array of image keys into signed
 * thumbnail and large-image URLs through a shared OSS service, then hand both lists to
 * initInfoImages to size and fill an image grid. initInfoImages opens TestGalleryActivity when an
 * image is tapped. Taps on a row's star are passed to the ListItemClickHelp callback. The inner
 * GridViewAdapter shows the service icons of recruiting rows.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.alvebex.cjxc.adapt.CoachGridViewAdapter;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.SysUtils;
import com.alvebex.cjxc.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is inflated fresh from its map on each getView call, so the maps in list are the only
 * state that carries between calls.
 */
public class MyCollectionAdapter extends BaseAdapter{
    private LayoutInflater mInflater = null;
    /**
     * These codes are compared with each map's "type" entry in getView; a map whose type is none
     * of them gets no layout of its own.
     */
    private int TYPE_MESSAGE = 1;
    private int TYPE_NOTICE = 2;
    private int TYPE_COACH = 3;
    private int TYPE_RECRUIT = 4;
    private int TYPE_SKILL = 5;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged; getView expects the keys its branch reads to be present.
     */
    List<HashMap<String, Object>> list;
    Context context;

    /**
     * Static, so one service object obtained at class load is shared by every adapter instance and
     * every URL built in getView.
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    String accessKey = "YOUR_OSS_ACCESS_KEY";
    /**
     * Replaced on every initInfoImages call, so it only ever points at the adapter of the last
     * image grid filled.
     */
    CoachGridViewAdapter nearByInfoImgsAdapter;// 爬教练的gridview
    /**
     * Width in pixels of one grid cell: screen width minus the 14 + 72 + 13 = 99 dp offset, split
     * into three. For example, with a 1080 px screen and Dp2Px giving 297 px for 99 dp, this is
     * (1080 - 297) / 3 = 261.
     */
    int itemWidth;
    /**
     * Rebuilt for each notice or skill row that has images and passed to that row's
     * CoachGridViewAdapter, so after a layout pass it holds the keys of the last such row.
     */
    List<KeyBean> keyBeanList = null;
    Activity activity;

    // 构造函数
    public MyCollectionAdapter(Activity activity,Context context,
            List<HashMap<String, Object>> list) {
        // This constructor leaves callback null, so tapping a star on a notice or skill row calls
        // onClick on null; it suits lists that hold only message, coach or recruit rows.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = activity;
        // 图片宽度
        itemWidth = (SysUtils.getScreenWidth(activity) - SysUtils.Dp2Px(
                context, 14 + 72 + 13)) / 3;
        this.list = list;
    }

    /**
     * Receives star taps from notice and skill rows; set only by the four-argument constructor.
     */
    private ListItemClickHelp callback;

    /**
     * Same setup as the first constructor, plus the callback that star taps are sent to.
     */
    public MyCollectionAdapter(Activity activity, Context context,
            List<HashMap<String, Object>> list, ListItemClickHelp callback) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = activity;
        // 图片宽度
        itemWidth = (SysUtils.getScreenWidth(activity) - SysUtils.Dp2Px(
                context, 14 + 72 + 13)) / 3;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Every map counts as a row, whatever its type.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read row data from their own list and not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores any recycled convertView and inflates a new view for each recognised type; for any
     * other type, or an empty list, it returns the convertView it was given, which may be null.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Guards the list lookup below; ListView does not normally call getView when getCount is
        // 0.
        if (list.size() != 0) {
            // Unboxes the "type" entry, so it must be stored as an Integer; a missing entry throws
            // NullPointerException.
            int type = (int) list.get(position).get("type");
            if (type == TYPE_MESSAGE) { //名区动态，消息
                // The time shown here is characters 2 to 9 of createTime, so a "yyyy-MM-dd ..."
                // value shows as "yy-MM-dd"; a createTime shorter than 10 characters throws.
                convertView = mInflater.inflate(R.layout.home_list_view_item, null);
                // 标题
                ((TextView) convertView.findViewById(R.id.item_title))
                        .setText((String) list.get(position).get("title"));
                // 内容
                ((TextView) convertView.findViewById(R.id.item_content))
                        .setText((String) list.get(position).get("content"));
                // 时间
                ((TextView) convertView.findViewById(R.id.item_time))
                        .setText(((String) list.get(position).get("createTime")).substring(2, 10));
                // 头像
                ImageView tx = (ImageView) convertView.findViewById(R.id.item_tx);
                // Loads the avatar for the "key" entry through ShowPictureCache, with an empty
                // string as the second argument.
                ShowPictureCache.ImageLoaderCache(context, (String) list.get(position).get("key"), "", tx);
            } else if (type == TYPE_NOTICE) { //同学圈，通知
                // The two strings collect one URL per image, separated by commas, and are later
                // split again in initInfoImages.
                String KeySmall = "";// 小key
                String KeyBig = "";// 大key
                convertView = mInflater.inflate(
                        R.layout.item_student_notice_listview, null);
                // 标题
                ((TextView) convertView.findViewById(R.id.student_notice_title))
                        .setText((String) list.get(position).get("title"));
                // 头像
                ImageView tx = (ImageView) convertView
                        .findViewById(R.id.student_notice_headimage);

                String key = (String) list.get(position).get("key");
                ShowPictureCache.ImageLoaderCache(context, key, "", tx);

                // 名字
                ((TextView) convertView.findViewById(R.id.student_notice_name))
                        .setText((String) list.get(position).get("name"));
                // 时间
                String date = (String) list.get(position).get("createTime");
                // Keeps only the text before the first space, so a "date time" value shows just
                // the date part; a value with no space is shown whole.
                date = date.split(" ")[0];
                ((TextView) convertView.findViewById(R.id.student_notice_time))
                        .setText(date);
                // Unboxed from the map, so it must be an Integer; 1 means collected and 0 means
                // not.
                int isCollect = (int) list.get(position).get("isCollect");// 1已收藏0未收藏
                // The holder is made for this call only and never stored with the view, so it just
                // groups the star view.
                ViewHolder holder = new ViewHolder();
                holder.img_star = (ImageView) convertView
                        .findViewById(R.id.student_notice_star_hui);
                // Copies into final locals so the click listener can capture the row view, its
                // position, the star's id and the parent list.
                final View temp = convertView;
                final int temp1 = position;
                final int temp2 = holder.img_star.getId();
                final ViewGroup temp3 = parent;
                holder.img_star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole row, the parent, the position and the star's view id,
                        // so the callback can tell which row's star was tapped.
                        callback.onClick(temp, temp3, temp1, temp2);
                    }
                });

                // A value other than 0 or 1 leaves the star with whatever image the layout gives
                // it.
                if (isCollect == 0) {
                    holder.img_star.setImageResource(R.drawable.czjl_wx_h);
                } else if (isCollect == 1) {
                    holder.img_star.setImageResource(R.drawable.czjl_wx);
                }

                // 内容
                ((TextView) convertView
                        .findViewById(R.id.student_notice_content))
                        .setText((String) list.get(position).get("content"));
                // 图片
                MyGridView gridView = (MyGridView) convertView
                        .findViewById(R.id.gv_images_student);
                String images = (String) list.get(position).get("images");
                // An "images" value of exactly "[]" skips the grid; any other value is parsed as a
                // JSON array, and a null value throws here.
                if (!images.equals("[]")) {
                    try {
                        JSONArray jsonArray = new JSONArray(images);
                        // Assigned to the shared field and then passed to this row's grid, so each
                        // grid gets the key list it was built with.
                        keyBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // 记录每个图片的key
                            KeyBean keyBean = new KeyBean();
                            keyBean.setKey(jsonObject.getString("key"));
                            keyBeanList.add(keyBean);
                            // The thumbnail and large image come from the same stored key, each
                            // with a different suffix for the image size.
                            String OSSKeySmall = jsonObject.getString("key")
                                    + "@100w_100h_1o_2e_10-2ci.png";// 缩略图
                            String OSSKeyBig = jsonObject.getString("key") + "@450w_450h_100Q.png";// 大图
                            String bucketName = "supercar";
                            // The bucket and data objects are fetched again on every loop pass;
                            // the URLs they sign are the only result kept.
                            OSSBucket sampleBucket = ossService
                                    .getOssBucket(bucketName);
                            // 授权，设置资源对象的名称
                            OSSData ossData = ossService.getOssData(sampleBucket,
                                    OSSKeySmall);

                            // The 3600 argument is how long the returned URL stays valid, in
                            // seconds.
                            String urlSmall = ossData.getResourceURL(accessKey,
                                    3600); // 获取访问URL
                            // 参数: OSS_accessKey, URL有效时长单位秒
                            OSSData ossData1 = ossService.getOssData(sampleBucket,
                                    OSSKeyBig);

                            String urlBig = ossData1.getResourceURL(accessKey,
                                    3600); // 获取访问URL
                            // 参数: OSS_accessKey, URL有效时长单位秒

                            if (i != jsonArray.length() - 1) {
                                // Adds a comma after every URL but the last, so three images give
                                // "u1,u2,u3" and split(",") in initInfoImages gets back three
                                // entries.
                                KeySmall += urlSmall + ",";
                                KeyBig += urlBig + ",";
                            } else {
                                KeySmall += urlSmall;
                                KeyBig += urlBig;
                            }
                        }
                        // Called only after the whole array parses; on a JSONException the grid is
                        // left without an adapter.
                        initInfoImages(gridView, KeySmall, KeyBig, keyBeanList);
                    } catch (JSONException e) {
                        // A malformed images value is only logged, and the row still shows its
                        // text.
                        e.printStackTrace();
                    }
                }
            } else if (type == TYPE_SKILL) { // 同学圈，技巧
                // Same steps as the notice branch, using the same layout and the same star
                // callback.
                String KeySmall = "";// 小key
                String KeyBig = "";// 大key
                convertView = mInflater.inflate(
                        R.layout.item_student_notice_listview, null);
                // 标题
                ((TextView) convertView.findViewById(R.id.student_notice_title))
                        .setText((String) list.get(position).get("title"));
                // 头像
                ImageView tx = (ImageView) convertView
                        .findViewById(R.id.student_notice_headimage);

                String key = (String) list.get(position).get("key");
                ShowPictureCache.ImageLoaderCache(context, key, "", tx);
                // 名字
                ((TextView) convertView.findViewById(R.id.student_notice_name))
                        .setText((String) list.get(position).get("name"));
                // 时间
                String date = (String) list.get(position).get("createTime");
                date = date.split(" ")[0];
                ((TextView) convertView.findViewById(R.id.student_notice_time))
                        .setText(date);
                int isCollect = (int) list.get(position).get("isCollect");// 1已收藏0未收藏
                ViewHolder holder = new ViewHolder();
                holder.img_star = (ImageView) convertView
                        .findViewById(R.id.student_notice_star_hui);
                final View temp = convertView;
                final int temp1 = position;
                final int temp2 = holder.img_star.getId();
                final ViewGroup temp3 = parent;
                holder.img_star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClick(temp, temp3, temp1, temp2);
                    }
                });

                if (isCollect == 0) {
                    holder.img_star.setImageResource(R.drawable.czjl_wx_h);
                } else if (isCollect == 1) {
                    holder.img_star.setImageResource(R.drawable.czjl_wx);
                }

                // 内容
                ((TextView) convertView
                        .findViewById(R.id.student_notice_content))
                        .setText((String) list.get(position).get("content"));
                // 图片
                MyGridView gridView = (MyGridView) convertView
                        .findViewById(R.id.gv_images_student);
                String images = (String) list.get(position).get("images");
                // A "[]" images value leaves the grid empty, as in the notice branch.
                if (!images.equals("[]")) {
                    try {
                        JSONArray jsonArray = new JSONArray(images);
                        keyBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // 记录每个图片的key
                            KeyBean keyBean = new KeyBean();
                            keyBean.setKey(jsonObject.getString("key"));
                            keyBeanList.add(keyBean);
                            String OSSKeySmall = jsonObject.getString("key")
                                    + "@100w_100h_1o_2e_10-2ci.png";// 缩略图
                            String OSSKeyBig = jsonObject.getString("key") + "@450w_450h_100Q.png";// 大图
                            String bucketName = "supercar";
                            OSSBucket sampleBucket = ossService
                                    .getOssBucket(bucketName);
                            // 授权，设置资源对象的名称
                            OSSData ossData = ossService.getOssData(sampleBucket,
                                    OSSKeySmall);

                            String urlSmall = ossData.getResourceURL(accessKey,
                                    3600); // 获取访问URL
                            // 参数: OSS_accessKey, URL有效时长单位秒
                            OSSData ossData1 = ossService.getOssData(sampleBucket,
                                    OSSKeyBig);

                            String urlBig = ossData1.getResourceURL(accessKey,
                                    3600); // 获取访问URL
                            // 参数: OSS_accessKey, URL有效时长单位秒

                            if (i != jsonArray.length() - 1) {
                                KeySmall += urlSmall + ",";
                                KeyBig += urlBig + ",";
                            } else {
                                KeySmall += urlSmall;
                                KeyBig += urlBig;
                            }
                        }
                        initInfoImages(gridView, KeySmall, KeyBig, keyBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == TYPE_RECRUIT) { // 招教，查找教练
                // The item_view is shown and the item_button hidden, since this layout also
                // carries a button that the collection list does not use.
                convertView = mInflater.inflate(R.layout.item_find_coach, null);
                // 显示item_view
                convertView.findViewById(R.id.item_view).setVisibility(View.VISIBLE);
                // 隐藏掉item的BUtton
                ((Button)convertView.findViewById(R.id.item_button)).setVisibility(View.GONE);
                // Must not be null, since its length is read below; an empty key means the row has
                // no stored avatar.
                String Key = (String) list.get(position).get("key"); // 头像
                ImageView tx = (ImageView) convertView.findViewById(R.id.item_tx);
                // 用来获取水晶字体
                String userId = (String) list.get(position).get("userId");
                String name = (String) list.get(position).get("name");
                // Uses the stored picture when a key exists; otherwise draws a 58 x 58 FontIcon
                // from the name and numeric userId; if both are empty, the ImageView keeps its
                // layout default.
                if (Key.length() != 0) {
                    ShowPictureCache.ImageLoaderCache(context, Key, "", tx);
                } else if (userId != null && !userId.equals("")) {
                    // Throws NumberFormatException if userId is not a plain integer.
                    int id = Integer.parseInt(userId);
                    tx.setImageBitmap(FontIcon.getFontIcon(context, 58,
                            58, name, 19, id));
                }

                ((TextView) convertView.findViewById(R.id.item_name))
                        .setText(name);
                // 教龄
                String coachYear = (String) list.get(position).get("coachYear");
                TextView tv_coachYear = (TextView) convertView
                        .findViewById(R.id.item_coachYear);
                // An empty coachYear shows nothing, which avoids a bare "年教龄" suffix; for example
                // "5" shows as "5年教龄".
                if (coachYear.equals("")) {
                    tv_coachYear.setText("");
                } else {
                    tv_coachYear.setText(coachYear + "年教龄");
                }
                // 年龄
                ((TextView) convertView.findViewById(R.id.item_age))
                        .setText((String) list.get(position).get("age"));
                // 籍贯
                ((TextView) convertView.findViewById(R.id.item_nativePlace))
                        .setText((String) list.get(position).get("nativePlace"));
                // 价格
                String price = (String) list.get(position).get("price");
                TextView tv_price = (TextView) convertView
                        .findViewById(R.id.item_price);
                // Compares against the text "null", as the data can hold that word in place of a
                // price; such rows show "不详".
                if (price.equals("null")) {
                    tv_price.setText("不详");
                } else {
                    tv_price.setText("￥" + price);
                }
                // 评分
                ((RatingBar) convertView.findViewById(R.id.item_ratingBar))
                        .setRating((int) list.get(position).get("totalEval"));
                // 收藏
                ((TextView) convertView.findViewById(R.id.item_collect))
                        .setText((String) list.get(position).get("collectNum"));

                // Each flag is unboxed, so all four must be stored as Integers; pickUp,
                // airConditioning and isFreeTry count only when they equal 1, while noReasonRefund
                // counts when it is not 0.
                int pickUp = (int) list.get(position).get("pickUp");//接送服务1是0不是
                int noReasonRefund = (int) list.get(position).get("noReasonRefund");//无理由退款，0不支持
                int airConditioning = (int) list.get(position).get("airConditioning");
                int isFreeTry = (int) list.get(position).get("isFreeTry");
                String adminssionsName = (String) list.get(position).get("adminssionsName");
                // Collects one code from 1 to 4 for each service offered, in a fixed order;
                // GridViewAdapter turns each code into an icon and a label.
                List<Integer> gList = new ArrayList<Integer>(); // 显示图标

                // 若为1，说明提供该服务 (code 3: 提供免费来回接送服务)
                if (pickUp == 1) {
                    gList.add(3);
                }

                // 若不为0，说明提供该服务zjl_icon_t--不满意
                if (noReasonRefund != 0) {
                    gList.add(2);
                }

                // 若为1，说明提供该服务 (code 4: 有空调车)
                if (airConditioning == 1) {
                    gList.add(4);
                }

                // 若为1，说明提供该服务 (code 1: 提供免费课堂一次)
                if (isFreeTry == 1) {
                    gList.add(1);
                }

                // 套餐
                LinearLayout layout_tc = (LinearLayout) convertView.findViewById(R.id.item_tc);
                // When adminssionsName is null, the package layout keeps its visibility from the
                // layout file; it is hidden only when the name is empty and all four flags are 0.
                if(adminssionsName != null) {
                    // 如果不提供任何服务且没有优惠套餐，则不显示
                    if (adminssionsName.equals("") && pickUp == 0 && noReasonRefund == 0 && airConditioning == 0 && isFreeTry == 0) {
                        layout_tc.setVisibility(View.GONE);
                    } else {
                        layout_tc.setVisibility(View.VISIBLE);
                    }
                }
                ((TextView) convertView.findViewById(R.id.item_tcm))
                        .setText(adminssionsName);

                 // gridview显示图标
                GridView gridView = (GridView) convertView
                        .findViewById(R.id.item_gradView);
                // A new GridViewAdapter is created for every row, since each coach has its own
                // list of service codes.
                gridView.setAdapter(new GridViewAdapter(context, gList));
                // Disabling the grid stops it from taking touches, so the service icons are for
                // display only.
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
            } else if (type == TYPE_COACH) { //我的教练
                // Shows the coach entry with avatar, teaching years, age, native place, collect
                // count and rating.
                convertView = mInflater.inflate(R.layout.item_my_coach,
                        null);
                // 显示item_view
                convertView.findViewById(R.id.item_view).setVisibility(View.VISIBLE);
                String name = (String) list.get(position).get("name");
                // 名字
                ((TextView) convertView.findViewById(R.id.my_coach_name))
                        .setText(name);
                // 头像
                ImageView tx = (ImageView) convertView
                        .findViewById(R.id.my_coach_tx);
                String key = (String) list.get(position).get("key");
                // A non-empty key loads the stored picture; an empty one falls back to a FontIcon
                // built from the name and the row id.
                if (!key.equals("")) {
                    ShowPictureCache.ImageLoaderCache(context, (String) list.get(position).get("key"), "", tx);
                } else {
                    // The "id" entry must be a numeric String; any other content throws
                    // NumberFormatException while building the row.
                    Integer id = Integer.parseInt( (String)list.get(position).get("id"));
                    tx.setImageBitmap(FontIcon.getFontIcon(context, 58, 58, name, 17
                            ,id));
                }

                // 教龄
                ((TextView) convertView.findViewById(R.id.my_coach_coachYear))
                        .setText((String) list.get(position).get("coachYear")
                                + "年教龄");
                // 年龄
                ((TextView) convertView.findViewById(R.id.my_coach_age))
                        .setText((String) list.get(position).get("age"));
                // 籍贯
                ((TextView) convertView.findViewById(R.id.my_coach_nativePlace))
                        .setText((String) list.get(position).get("nativePlace"));
                // 收藏
                ((TextView) convertView.findViewById(R.id.my_coach_collectNum))
                        .setText((String) list.get(position).get("collectNum"));
                // Unboxed from the map and passed as the bar's rating, so it must be stored as an
                // Integer.
                int totalEval = (int) list.get(position).get("totalEval");
                ((RatingBar) convertView.findViewById(R.id.my_coach_ratingBar))
                        .setRating(totalEval);
            }
        }
        // For a recognised type this is always the freshly inflated view.
        return convertView;

    }

    // 初始化并显示爬教练图片
    public void initInfoImages(final MyGridView gv_images, String imgspath,
            final String deimgpath, List<KeyBean> keyBeanList) {
        // Stops on a null or empty list, so a row whose images array parsed but gave no URLs gets
        // no grid setup.
        if (imgspath == null || imgspath.equals("")) {
            return;
        }
        // Each comma-separated entry becomes one thumbnail URL shown by the grid.
        String[] imgs = imgspath.split(",");
        ArrayList<String> list = new ArrayList<String>();
        // Passed to CoachGridViewAdapter as the image count, and left as created here.
        String imgNum = new String();// 图片数量
        for (int i = 0; i < imgs.length; i++) {
            // 标准格式图片显示
            list.add(imgs[i]);
        }
        int w = 0;
        // The grid width and column count follow the image count. With itemWidth 261 and a 2 dp
        // gap of 6 px: one image gives 261 and one column, two or four give 528 and two columns,
        // and three, five or six give 795 and three columns.
        switch (imgs.length) {
            case 1:
                w = itemWidth;
                // 标准图片
                gv_images.setNumColumns(1);
                break;
            case 2:
            case 4:
                w = itemWidth * 2 + SysUtils.Dp2Px(context, 2);
                gv_images.setNumColumns(2);
                break;
            case 3:
            case 5:
            case 6:
                w = itemWidth * 3 + SysUtils.Dp2Px(context, 2) * 2;
                gv_images.setNumColumns(3);
                break;
            default:
                break;
        }
        // Makes the grid exactly w pixels wide and as tall as its content needs, so its columns
        // line up with itemWidth.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gv_images.setLayoutParams(lp);
        // Shows the thumbnail URLs, with the key list of the row that owns this grid.
        nearByInfoImgsAdapter = new CoachGridViewAdapter(activity, list,
                imgNum, keyBeanList);
        gv_images.setAdapter(nearByInfoImgsAdapter);

        gv_images
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Opens the gallery on the tapped image with the full list of large-image
                        // URLs, so the user can page through all of them.
                        Intent intent = new Intent(context, TestGalleryActivity.class);
                        intent.putExtra("position", "1");
                        // Sent as an int, so the gallery must read it as an int; the position
                        // extra, by contrast, is the String "1".
                        intent.putExtra("ID", position);
                        // The comma-joined large-image URLs, in the same order as the thumbnails,
                        // so grid position n matches URL n.
                        intent.putExtra("ImagePath", deimgpath);
                        context.startActivity(intent);
                    }
                });
    }

    // 维护的资源
    public static  class ViewHolder {
        // 1已收藏0未收藏
        ImageView img_star;

    }

    // 显示四个图标
    class GridViewAdapter extends BaseAdapter {
        /**
         * Holds the service codes for one recruiting row, created by the outer getView.
         */
        Context context;
        List<Integer> gList;
        private LayoutInflater mInflater;
        /**
         * The inflater is not set here; getView fetches it on each call.
         */
        public GridViewAdapter(Context context, List<Integer> gList){
            this.context = context;
            this.gList = gList;
        }

        @Override
        public int getCount() {
            // One cell per service code, so a coach with no services gets an empty grid.
            return gList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fetches the inflater on each call, before it is needed for a new view.
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses a recycled cell when one is given, since every cell uses the same layout.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_find_coach_gridview, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
            TextView tv = (TextView) convertView.findViewById(R.id.item_desc);
            // Codes 1 to 4 each set a fixed icon and label; any other code leaves a recycled cell
            // showing its old content.
            int type =  gList.get(position);

            // zjl_icon_m，提供免费课堂一次
            if(type==1) {
                icon.setImageResource(R.drawable.zjl_icon_m);
                tv.setText("提供免费课堂一次");
            } else if(type ==2) {
                // zjl_icon_t,不满意，无理由退款
                icon.setImageResource(R.drawable.zjl_icon_t);
                tv.setText("不满意，无理由退款");
            } else if(type == 3){
                // zjl_icon_s,提供免费来回接送服务
                icon.setImageResource(R.drawable.zjl_icon_s);
                tv.setText("提供免费来回接送服务");
            } else if(type == 4){
                // zjl_icon_k,有空调车
                icon.setImageResource(R.drawable.zjl_icon_k);
                tv.setText("有空调车");
            }
            // Returns the cell with its icon and text set from this position's code.
            return convertView;
        }
    }
}
