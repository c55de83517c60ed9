/*
 * Binds StudentConsultResult items to rows that show a student's question and, when an item is
 * marked as replied, the reply below it. getView reads the student fields; for a replied item it
 * walks the reply list, so the last reply's name, time, content and image path are the ones shown.
 * Head images load from paths through one FinalBitmap created in the constructor. A student with
 * an empty head key gets a FontIcon bitmap instead.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
import com.alvebex.cjxc.utils.FontIcon;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("rawtypes")
public class FindCoachCoachConsultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Reply list of the most recently bound replied item; getView reassigns it and is the only
     * place that reads it.
     */
    List<StudentConsultReply> replyList = null;
    public FindCoachCoachConsultAdapter(Activity context,
            List<StudentConsultResult> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        // One FinalBitmap instance serves every row's image loads.
        finalImageLoader = FinalBitmap.create(context);
    }
    private List<StudentConsultResult> list;
    private FinalBitmap finalImageLoader;


    public List<StudentConsultResult> getList() {
        return list;
    }

    public void setList(List<StudentConsultResult> list) {
        // Swaps the backing list; the list view only redraws after the caller notifies the adapter
        // of the change.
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
        if(list.size()==0){
            return null;
        }
        ViewHolder holder;
        // New rows are inflated and their views cached in a ViewHolder tag. Recycled rows reuse
        // the holder, so views skipped below keep earlier values.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_findc_student_consult_listview, null);
            holder=new ViewHolder();

            holder.studentHeadImage=(ImageView)convertView.findViewById(R.id.coash_consult_student_headimage);
            holder.studentName=(TextView)convertView.findViewById(R.id.coash_consult_student_name);
            holder.studentTime=(TextView)convertView.findViewById(R.id.coash_consult_student_time);
            holder.studentContent=(TextView)convertView.findViewById(R.id.coash_consult_student_content);
            holder.coashHeadImage=(ImageView)convertView.findViewById(R.id.coash_consult_coash_headimg);
            holder.coashName=(TextView)convertView.findViewById(R.id.coash_consult_coash_name);
            holder.coashTime=(TextView)convertView.findViewById(R.id.coach_consult_coach_time);
            holder.coashContent=(TextView)convertView.findViewById(R.id.coash_consult_coash_content);
            holder.CoashRe=(RelativeLayout)convertView.findViewById(R.id.coash_consult_coash_re);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        StudentConsultResult bean=list.get(position);
        String sname=null;
        String cname=null;
        String spath=null;
        String cpath=null;
        String stime=null;
        String ctime=null;
        String scontent=null;
        String ccontent=null;
        String isreply=null;
        String sImgKey = null;
        if(bean!=null){
            sname=bean.getName();
            spath=bean.getImagePath();
            sImgKey = bean.getsHeadKey();
            stime=bean.getCreateTime();
            scontent=bean.getContent();
            isreply=bean.getIsReply();
            // Replies are read only when IsReply is "1". Each pass of the loop overwrites the
            // coach fields, so with three replies the row shows the third.
            if ("1".equals(isreply)) {
                replyList = bean.getReply();
                if(replyList!=null){
                    for(int q=0;q<replyList.size();q++){
                        cname = replyList.get(q).getName();
                        cpath = replyList.get(q).getImagePath();
                        ctime = replyList.get(q).getCreateTime();
                        ccontent = replyList.get(q).getContent();
                    }
                }
            }
        }
        if(sname!=null && !sname.equals("")){
            holder.studentName.setText(sname);
        }else{
            holder.studentName.setText("");
        }
        if(stime!=null && !stime.equals("")){
            holder.studentTime.setText(stime);
        }else{
            holder.studentTime.setText("");
        }
        if(scontent!=null && !scontent.equals("")){
            holder.studentContent.setText(scontent);
        }else{
            holder.studentContent.setText("");
        }
        // A non-empty head key loads the student image from its path, not from the key. An empty
        // key draws a 31 by 31 FontIcon bitmap from the student name instead.
        if(sImgKey!=null && !sImgKey.equals("")){
            finalImageLoader.display(holder.studentHeadImage,spath);
        }
        if("".equals(sImgKey)){
            holder.studentHeadImage.setImageBitmap(
                    FontIcon.getFontIcon(
                            context,31,31,sname,12));
        }
        // A replied item fills and shows the coach section; any other value hides it. The coach
        // image is loaded only when the reply path is non-empty, and there is no fallback bitmap
        // for it.
        if ("1".equals(isreply)) {
            if (cname != null && !cname.equals("")) {
                holder.coashName.setText(cname);
            } else {
                holder.coashName.setText("");
            }
            if (ctime != null && !ctime.equals("")) {
                holder.coashTime.setText(ctime);
            } else {
                holder.coashTime.setText("");
            }
            if (ccontent != null && !ccontent.equals("")) {
                holder.coashContent.setText(ccontent);
            } else {
                holder.coashContent.setText("");
            }

            if (cpath != null && !cpath.equals("")) {
                finalImageLoader.display(holder.coashHeadImage,cpath);
            } else {
                holder.coashHeadImage.setImageDrawable(null);
            }

            holder.CoashRe.setVisibility(View.VISIBLE);
        }else{
            holder.CoashRe.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Caches one row's child views for reuse across recycled rows.
     */
    public static class ViewHolder{
        ImageView studentHeadImage;
        ImageView coashHeadImage;
        TextView studentName;
        TextView studentTime;
        TextView studentContent;
        TextView coashName,isReply;
        TextView coashTime;
        TextView coashContent;
        RelativeLayout CoashRe;
    }
}
