/*
 * Binds StudentConsultResult items to rows that show a student's question and, for replied items,
 * a reply section. Both head images are loaded by key through ShowPictureCache rather than from
 * paths. getView reads the student fields and walks the reply list when IsReply is "1", so the
 * last reply wins; it then sets each view, clearing text whose value is empty. An empty key on
 * either side falls back to a 31 by 31 FontIcon bitmap drawn from that person's name.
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
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.List;

@SuppressWarnings("rawtypes")
public class FindCoachStudentConsultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Reply list of the most recently bound replied item, reassigned for each row.
     */
    List<StudentConsultReply> replyList = null;
    public FindCoachStudentConsultAdapter(Activity context,
            List<StudentConsultResult> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }
    private List<StudentConsultResult> list;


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
        // Views are inflated and cached only for new rows; recycled rows get the same holder back
        // from the tag.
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
        String stime=null;
        String ctime=null;
        String scontent=null;
        String ccontent=null;
        String isreply=null;
        String skey = null;
        String ckey = null;
        if(bean!=null){
            bean.getId();
            sname=bean.getName();
            bean.getImagePath();
            stime=bean.getCreateTime();
            scontent=bean.getContent();
            isreply=bean.getIsReply();
            skey = bean.getsHeadKey();
            // Replies are read only when IsReply is "1". The loop overwrites name, time, content
            // and key on each pass, so the last reply is the one displayed, e.g. the second of
            // two.
            if ("1".equals(isreply)) {
                replyList = bean.getReply();
                if(replyList!=null){
                    for(int q=0;q<replyList.size();q++){
                        cname = replyList.get(q).getName();
                        replyList.get(q).getImagePath();
                        ctime = replyList.get(q).getCreateTime();
                        ccontent = replyList.get(q).getContent();
                        
                        ckey = replyList.get(q).getImgKey();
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
        // A non-empty student key loads the image through ShowPictureCache with an empty suffix.
        // An empty key draws a FontIcon bitmap from the student name with size argument 10.
        if(skey!=null && !skey.equals("")){
            ShowPictureCache.ImageLoaderCache(context, skey,"", holder.studentHeadImage);
        }
        if(skey==null || skey.equals("")){
            holder.studentHeadImage.setImageBitmap(
                    FontIcon.getFontIcon(
                            context,31,31,sname,10));
        }
        // A replied item fills the coach views, loading the coach image by key or drawing a
        // FontIcon bitmap from the coach name when the key is empty, and then shows the coach
        // section. Other items hide the section.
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
            if (ckey != null && !ckey.equals("")) {
                ShowPictureCache.ImageLoaderCache(context, ckey,"", holder.coashHeadImage);
            }
            if(ckey==null || ckey.equals("")){
                holder.coashHeadImage.setImageBitmap(
                        FontIcon.getFontIcon(
                                context,31,31,cname,10));
            }
            holder.CoashRe.setVisibility(View.VISIBLE);
        }else{
            holder.CoashRe.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        ImageView studentHeadImage;
        ImageView coashHeadImage;
        TextView studentName;
        TextView studentTime;
        TextView studentContent;
        TextView coashName;
        TextView coashTime;
        TextView coashContent;
        RelativeLayout CoashRe;
    }
}
