/*
 * Fetches the contact list from "contact/list" with the token and an optional search text, sorts
 * it by pinYin, and shows it in a SlideListView with a header row before each new pinYin group.
 * The list and map fields are shared by the response handler, the letter sidebar and the item
 * click handler. The list is the adapter's data and is rebuilt on each response. The map gives,
 * for each pinYin key, the row index of its header, so the sidebar can jump there. Rows with id
 * "-1" (a top placeholder) and "-2" (group headers) are not contacts, and tapping them does
 * nothing.
 */
package com.alvebex.cjxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.ChatActivity;
import com.alvebex.cjxc.adapter.MailListContactAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Contact;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.LetterListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment {

    private SlideListView lvContact;
    private EditText edtSearch;
    private CustomProgressDialog dialog = null;
    private MailListContactAdapter adapter;
    private ArrayList<Contact> list;
    /**
     * Maps a sidebar key to a row position in list, with "#" always at 0 and each pinYin at its
     * header row.
     */
    private HashMap<String, Integer> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mBaseView = inflater.inflate(R.layout.fragment_mail_list_contact, null);
        lvContact = (SlideListView) mBaseView.findViewById(R.id.lv_contact);
        edtSearch = (EditText) mBaseView.findViewById(R.id.edt_search);
        Button btnSearch = (Button) mBaseView.findViewById(R.id.btn_search);
        ImageView imgClear = (ImageView) mBaseView.findViewById(R.id.img_clear);
        LetterListView lvLetter = (LetterListView) mBaseView.findViewById(R.id.lv_letter);

        btnSearch.setOnClickListener(onClickListener);
        imgClear.setOnClickListener(onClickListener);
        lvLetter.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);

        // The list is given to the adapter once, and later updates clear and refill it in place,
        // then call notifyDataSetChanged.
        list = new ArrayList<Contact>();
        map = new HashMap<String, Integer>();
        adapter = new MailListContactAdapter(getActivity(), this,list);
        lvContact.setAdapter(adapter);
        lvContact.setOnItemClickListener(onItemClickListener);

        dialog = new CustomProgressDialog(getActivity(), getString(R.string.progress_dialog_message_01));
        // The first load runs with an empty search box, so searchPara is left out and the
        // unfiltered list is requested.
        getFromNetwork();

        return mBaseView;
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_search:
                    getFromNetwork();
                    break;
                case R.id.img_clear:
                    // Clearing the text does not reload; the list changes only on the next search.
                    edtSearch.setText("");
                    break;
                default:
                    break;
            }
        }

    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

           Contact contact = list.get(position);
            // Placeholder (-1) and header (-2) rows are skipped, so only real contacts open a chat
            // with their id, name and type.
            if (!contact.getId().equals("-1") && !contact.getId().equals("-2")) {
            	Intent intent = new Intent(getActivity(), ChatActivity.class);
            	intent.putExtra("id", contact.getId());
            	intent.putExtra("name", contact.getName());
            	intent.putExtra("type", contact.getType());
                startActivity(intent);
           }
        }

    };
    
    /**
     * Shows the progress dialog, which both handler callbacks dismiss. searchPara is sent only
     * when the trimmed text is non-empty, so "  " counts as no search.
     */
    public void getFromNetwork() {

    	dialog.show();
    	String txt = edtSearch.getText().toString().trim();
    	RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        if (!txt.equals(""))
        	params.put("searchPara",txt);
		HttpUtils.post("contact/list", params, handler);
    }

    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            dialog.dismiss();
            String result = HttpUtils.parseString(responseBody);
            updateContactList(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {

            dialog.dismiss();
        }

    };

    private LetterListView.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new LetterListView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s, float y, float x) {
			// Letters without a group are absent from the map, so touching them leaves the list
			// where it is.
			if(map.get(s) != null) {
                if (map.get(s) >= 0)
                    lvContact.setSelection(map.get(s));
            }
		}

		@Override
		public void onTouchingLetterEnd() {
		}
      
    };

    private void updateContactList(String result) {

        // The map is reset and "#" points at row 0, where the placeholder row is added next.
        map.clear();
        map.put("#", 0);

        list.clear();
        // The placeholder is added before parsing, so it is the first row whatever the response
        // holds.
        Contact contact = new Contact();
        contact.setId("-1");
       list.add(contact);
        try {
        	JSONObject resultObj = new JSONObject(result);
			// Only code 1 adds contacts; any other code leaves just the placeholder row.
			if (resultObj.getInt("code") == 1) {
				Gson gson = new Gson();
				Item item = gson.fromJson(resultObj.getString("items"), Item.class);
                // Sorting puts equal pinYin values next to each other, so the loop below emits one
                // header per distinct value.
                Collections.sort(item.getRows(), new SortByWord());
                String word = "";
                for (int i = 0; i < item.getRows().size(); i++) {
                    // Sorted pinYins A, A, B give rows: placeholder 0, header A 1, two A contacts,
                    // header B 4, B contact; so the map gets A→1 and B→4.
                    if (!word.equals(item.getRows().get(i).getPinYin())) {
                        word = item.getRows().get(i).getPinYin();
                        Contact w = new Contact();
                        w.setId("-2");
                        w.setPinYin(word);
                        list.add(w);
                        map.put(word, list.size() - 1);
                    }
                    list.add(item.getRows().get(i));
                }
            }
           adapter.notifyDataSetChanged();
            if (list.size() == 1) {
                Utils.showToast(getResources().getString(R.string.search_friend_empty));
            }
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Orders contacts by the natural String order of their pinYin values; its raw Comparator casts
     * both arguments to Contact.
     */
    class SortByWord implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
        	Contact contact1 = (Contact) lhs;
        	Contact contact2 = (Contact) rhs;
            return contact1.getPinYin().compareTo(contact2.getPinYin());
        }
    }

    /**
     * Gson target for the response's "items" string: a total count and the contact rows to be
     * sorted and grouped.
     */
    public class Item{
    	/**总数*/
    	private int total;
    	/**列表*/
    	private ArrayList<Contact> rows;
    	public int getTotal() {
    		return total;
    	}
    	public void setTotal(int total) {
    		this.total = total;
    	}
    	public ArrayList<Contact> getRows() {
    		return rows;
    	}
    	public void setRows(ArrayList<Contact> rows) {
    		this.rows = rows;
    	}
    }
}
