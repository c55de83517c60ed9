/*
 * Fills home list rows from maps holding "title", "content", "createTime" and "key": two texts, a
 * short time label and an image loaded via ShowPictureCache from the key plus a fixed suffix in
 * the "supercar" bucket. Rows follow the holder pattern: a holder is created and tagged when a row
 * is first inflated, then read back from the tag when the ListView recycles that row. The static
 * ossService and OSSKey are shared by all instances and rewritten on each bind.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.model.HomeListModel.HomeListChlid;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListViewAdapt extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> list;

    private Context mContext;
    private LayoutInflater mInflater;

    private List<HomeListChlid> homeListChlids;
    static final String accessKey = "YOUR_OSS_ACCESS_KEY";
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public static OSSService ossService = OSSServiceProvider.getService();
    public static String OSSKey = "";

    /**
     * Builds the image display options once: memory and disk caching, EXIF orientation honoured,
     * dl_logo on failure, integer in-sample downscaling and RGB_565 bitmaps, which use 2 bytes per
     * pixel instead of 4.
     */
    public HomeListViewAdapt(Context context, ArrayList<HashMap<String, Object>> list) {

        this.mContext = context;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.dl_logo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which reads list without a check, is only
        // reached with a non-null list.
        return list == null ? 0 : list.size();

    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHoler viewHoler;

        if (convertView == null) {
            viewHoler = new ViewHoler();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.home_list_view_item, null);

            viewHoler.nameTv = (TextView) convertView.findViewById(R.id.item_title);
            viewHoler.contentTv = (TextView) convertView.findViewById(R.id.item_content);
            viewHoler.timeTv = (TextView) convertView.findViewById(R.id.item_time);
            viewHoler.headImage = (ImageView) convertView.findViewById(R.id.item_tx);
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) convertView.getTag();
        }

        // Both texts and the time label are set on every call, so a recycled row never keeps text
        // from the item it showed before.
        viewHoler.nameTv.setText((String) list.get(position).get("title"));
        viewHoler.contentTv.setText((String) list.get(position).get("content"));

        String time = (String) list.get(position).get("createTime");

        OSSKey = (String) list.get(position).get("key")+"@102w_75h_2e.png";
        String bucketName = "supercar";
        OSSBucket sampleBucket = ossService.getOssBucket(bucketName);

        if (!StringUtils.isEmpty((String) list.get(position).get("key"))) {
            ossService.getOssData(sampleBucket, OSSKey).getResourceURL(accessKey, 3600);
            Log.i("oss/" + position, OSSKey);
            ShowPictureCache.ImageLoaderCache(mContext, (String) list.get(position).get("key"),"@102w_75h_2e.png", viewHoler.headImage);
        }else {
            viewHoler.headImage.setImageResource(R.drawable.dl_logo);
        }

        // Takes the characters at indices 5 to 9 of createTime; the value must be non-null and at
        // least 10 characters long, otherwise substring throws.
        viewHoler.timeTv.setText(time.substring(5,10));

        return convertView;
    }

    public class ViewHoler {
        TextView nameTv;
        TextView contentTv;
        ImageView headImage;
        TextView timeTv;
    }
}
