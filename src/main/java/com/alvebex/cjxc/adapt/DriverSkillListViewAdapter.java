/*
 * Binds a list of CoachDriverBean posts to list rows, each showing a title, a coach name, a short
 * time, content text, a head image, an optional grid of content images and a two-state star for
 * collecting the post. getView fills a recycled ViewHolder from one bean and hands the
 * comma-separated image list to initInfoImages, which sizes the grid and opens TestGalleryActivity
 * when a cell is tapped. Tapping either star swaps which star image is visible, writes the bean id
 * and a cancel flag into the shared fields id and isCancel, and then calls postCollect.
 * postCollect reads those fields instead of taking parameters, so they must be set before each
 * call.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.alvebex.cjxc.bean.CoachDriverBean;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.SysUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DriverSkillListViewAdapter extends BaseAdapter {
    /**
     * Side of one grid cell in pixels: a third of the screen width after 99 dp is taken off.
     * initInfoImages multiplies it to size the image grid.
     */
    private int wh;
    /**
     * Adapter of the most recently bound image grid; each initInfoImages call replaces it.
     */
    private CoachGridViewAdapter nearByInfoImgsAdapter;
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Flag that postCollect sends as isCancel. The star click handlers set it to "0" when the gray
     * star is tapped and to "1" when the lit star is tapped.
     */
    private String isCancel ="0";
    /**
     * Bean id that postCollect sends as busId. The star click handlers set it just before they
     * call postCollect.
     */
    private String id =null;
    /**
     * Maps a bean id to its star value. getView replaces it with a fresh map for each non-null
     * bean, and the star click handlers overwrite the entry with the new flag.
     */
    HashMap<String, Object> starStatus;

    public DriverSkillListViewAdapter(Activity context,
            List<CoachDriverBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Example: with a 1080 px screen and 99 dp converting to 297 px, wh = (1080 - 297) / 3 =
        // 261 by integer division.
        this.wh=(SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99))/3;
        this.list = list;
    }

    private List<CoachDriverBean> list;

    public List<CoachDriverBean> getList() {
        return list;
    }

    /**
     * Swaps the backing list; the list view only redraws after the caller notifies the adapter of
     * the change.
     */
    public void setList(List<CoachDriverBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return list == null ? null : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list.size() == 0) {
            return null;
        }
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row. A recycled row gets its
        // holder back from the tag, so any view not set below keeps what it showed for an earlier
        // position.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_coach_driverskill_listview, null);
            holder = new ViewHolder();
            holder.headimage = (ImageView) convertView
                    .findViewById(R.id.coash_notice_headimage);
            holder.title = (TextView) convertView
                    .findViewById(R.id.coash_notice_title);
            holder.time = (TextView) convertView
                    .findViewById(R.id.coash_notice_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.coash_notice_content);
            holder.rl4 = (RelativeLayout) convertView.findViewById(R.id.rl4);
            holder.iamges = (MyGridView) convertView
                    .findViewById(R.id.gv_images);
            holder.starImagehui = (ImageView) convertView
                    .findViewById(R.id.coash_notice_star_hui);
            holder.startImage = (ImageView) convertView
                    .findViewById(R.id.coash_notice_star);
            holder.coashName = (TextView) convertView
                    .findViewById(R.id.coash_notice_name);
            holder.starRe = (RelativeLayout) convertView
            .findViewById(R.id.coash_notice_starRe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoachDriverBean bean = list.get(position);
        String name = null;
        String time = null;
        String content = null;
        String headpath = null;
        String contentimage = null;
        String detailheadpath = null;
        String contype = null;
        String star=null;
        String beanId = null;
        String coashName = null;
        String headKey = null;
        List<KeyBean> keyBeanList = null;
        // The locals stay null when the bean is null, so every setter below is guarded by a
        // null-and-empty check.
        if (bean != null) {
            starStatus = new HashMap<String, Object>();
            coashName = bean.getName();
            name = bean.getTitle();
            beanId = bean.getId();
            time = bean.getTime();
            content = bean.getContent();
            headpath = bean.getHeadimage();
            headKey = bean.getHeadKey();
            keyBeanList = bean.getKeyList();
            star = bean.getStar();
            starStatus.put(beanId, star);
            contentimage = bean.getIamges();
            detailheadpath = bean.getDetailImage();
            contype = bean.getConType();
        }
        if (name != null && !name.equals("")) {
            holder.title.setText(name);
        } else {
            holder.title.setText("");
        }
        // A star value of "1" shows the lit star and any other non-empty value shows the gray one.
        // The star container is made visible in every case. A missing or empty value shows the
        // gray star.
        if (starStatus.get(beanId) != null && !starStatus.get(beanId).equals("")) {
            if (starStatus.get(beanId).equals("1")) {
            	holder.starRe.setVisibility(View.VISIBLE);
                holder.starImagehui.setVisibility(View.GONE);
                holder.startImage.setVisibility(View.VISIBLE);
            }else{
            	holder.starRe.setVisibility(View.VISIBLE);
                holder.startImage.setVisibility(View.GONE);
                holder.starImagehui.setVisibility(View.VISIBLE);
            }
        } else {
            holder.starRe.setVisibility(View.VISIBLE);
            holder.startImage.setVisibility(View.GONE);
            holder.starImagehui.setVisibility(View.VISIBLE);
        }
        if (coashName != null && !coashName.equals("")) {
            holder.coashName.setText(coashName);
        } else {
            holder.coashName.setText("");
        }
        // A non-empty image list shows the image row and builds its grid; otherwise the whole
        // image row is hidden.
        if (contentimage != null && !contentimage.equals("")) {
            holder.rl4.setVisibility(View.VISIBLE);
            initInfoImages(holder.iamges, contentimage, detailheadpath,keyBeanList);
        } else {
            holder.rl4.setVisibility(View.GONE);
        }

        if (time != null && !time.equals("")) {
            // Shows the characters at indexes 5 to 9 of the time string, so a time that is shown
            // must be at least 10 characters long.
            String timetx = time.substring(5, 10);
            holder.time.setText(timetx);
        } else {
            holder.time.setText("");
        }


        if (content != null && !content.equals("")) {

            if (contype.equals("1")) {
                holder.content.setEllipsize(null);
                holder.content.setSingleLine(false);
                holder.content.setMinWidth(0);
                holder.content.setMaxWidth(Integer.MAX_VALUE);
                holder.content.setText(content);
            } else {
                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                holder.content.setSingleLine(true);
                holder.content.setWidth(250);
                holder.content.setText(content);
                holder.starRe.setVisibility(View.GONE);
            }
        } else {
            holder.content.setText("");
        }
        if (headpath != null && !headpath.equals("")) {
            // Con type "1" loads the head image by key with "@70-1ci.png" as the suffix argument;
            // any other type passes an empty suffix.
            if (contype.equals("1")) {
                ShowPictureCache.ImageLoaderCache(context, headKey,
                        "@70-1ci.png", holder.headimage);
            } else {
                ShowPictureCache.ImageLoaderCache(context, headKey,
                        "", holder.headimage);
            }
            // An empty head key replaces the loaded image with a 51 by 51 bitmap that FontIcon
            // draws from the coach name.
            if (headKey.equals("")) {

                holder.headimage.setImageBitmap(
                        FontIcon.getFontIcon(context,51,51,coashName,15));
            }
        }
        holder.headimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The click handlers need a final reference to this row's holder. They also capture this
        // position's bean, and both are rebound each time the row is reused.
        final ViewHolder finalHolder = holder;
        holder.starImagehui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The gray star marks the post as collected. It shows the lit star at once, before
                // the request completes, and sends isCancel "0".
                finalHolder.starImagehui.setVisibility(View.GONE);
                finalHolder.startImage.setVisibility(View.VISIBLE);
                id = bean.getId();
                isCancel ="0";
                starStatus.put(id, "1");
                bean.setStar("1");
                postCollect();
            }
        });
        holder.startImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The lit star cancels the collection. It shows the gray star at once and sends
                // isCancel "1".
                finalHolder.startImage.setVisibility(View.GONE);
                finalHolder.starImagehui.setVisibility(View.VISIBLE);
                id = bean.getId();
                isCancel ="1";
                starStatus.put(id, "0");
                bean.setStar("0");
                postCollect();
            }
        });
        return convertView;
    }
    /**
     * Posts a collect or cancel request with busType 5, the access token stored in login
     * preferences, and the current values of isCancel and id. The call is asynchronous, and the
     * star views the handler already switched are not changed by the response.
     */
    private void postCollect(){
        String Url = URLUtils.POST_CollectAdd;
        RequestParams params = new RequestParams();
        params.put("busType", 5);
        String token =
                LoginPreferencesUtils.selectValue(context, "accessToken");
        params.put("token", token);
        params.put("isCancel", isCancel);
        params.put("busId", id);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {


            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // A response body is decoded as UTF-8 JSON and its code and message are read. An
                // empty body shows a fixed error toast instead.
                if (responseBody != null) {
                    try {
                        String result =
                                new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "网络错误",
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // On failure, a body is parsed as JSON and its message is shown as a toast.
                // Decoding or parse errors are only printed, and a missing body shows the fixed
                // error toast.
                if (responseBody != null) {
                    try {
                        String result =
                                new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        Toast.makeText(context, message,
                                Toast.LENGTH_SHORT).show();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "网络错误",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        httpClient.post(Url, params, httpResponseHandler);
    }

    /**
     * Holds the child views of one row so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView headimage;
        MyGridView iamges;
        TextView title;
        TextView time;
        TextView content;
        RelativeLayout rl4;
        RelativeLayout starRe;
        ImageView startImage;
        ImageView starImagehui;
        TextView coashName;
    }

    /**
     * Splits the comma-separated image list, picks the grid's column count and width from the
     * number of images, and sets a CoachGridViewAdapter with the paths, an image-count string and
     * the key list.
     */
    public void initInfoImages(MyGridView gv_images, String imgspath,
            String deimgpath,List<KeyBean> keyBeanList) {

        RelativeLayout.LayoutParams lp = null;
        if (imgspath != null && !imgspath.equals("")) {
            String[] imgs = imgspath.split(",");
            ArrayList<String> list = new ArrayList<String>();
            String imgNum = new String();
            int w;
            for (int i = 0; i < imgs.length; i++) {

                list.add(imgs[i]);

            }
            // One image gives a wrap-content grid and imgNum "1". Two or four give 2 columns at
            // width 2*wh + 2 dp, e.g. 2*261 + 6 = 528 px if 2 dp is 6 px. Three, five or six give
            // 3 columns at width 3*wh + 2*2 dp, e.g. 783 + 12 = 795 px. Any other count leaves lp
            // null and imgNum empty, so the grid keeps its earlier layout params and column count.
            switch (imgs.length) {
            case 1:
                imgNum = "1";
                gv_images.setNumColumns(1);
                lp = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
            case 4:
                w=wh*2+ SysUtils.Dp2Px(context, 2);
                gv_images.setNumColumns(2);
                lp = new  RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;
            case 3:
            case 5:
            case 6:
                w=wh*3+ SysUtils.Dp2Px(context, 2)*2;
                gv_images.setNumColumns(3);
                lp = new  RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;

            default:
                break;
            }
            if (lp != null) {
                gv_images.setLayoutParams(lp);
            }
            nearByInfoImgsAdapter = new CoachGridViewAdapter(context,
                    list, imgNum,keyBeanList);

            gv_images.setAdapter(nearByInfoImgsAdapter);
            // A transparent selector stops the grid from drawing a highlight on pressed cells.
            gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT));

            gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // A tapped cell opens TestGalleryActivity with the cell index as ID, position
                    // as "1", and the detail image path string passed on unchanged.
                    Intent intent = new Intent(context,
                    TestGalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    intent.putExtra("ImagePath", deimgpath);
                    context.startActivity(intent);
                }

            });
        }
    }
}
