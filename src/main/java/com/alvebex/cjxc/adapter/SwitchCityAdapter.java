/*
 * Shows one section per key in list, each with the key as a heading and the children stored under
 * that key in map. The location and hot-city keys, matched against string resources, get a grid
 * with single selection; every other key gets a plain list. Any tap passes the chosen
 * DictionarySyncChild to the CityListener given through setListener, so setListener must be called
 * before the user can tap.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;
import com.alvebex.cjxc.view.NoScrollGridView;
import com.alvebex.cjxc.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SwitchCityAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<String> list;
	private HashMap<String,ArrayList<DictionarySyncChild>> map;
	private CityListener listener;
	
	public SwitchCityAdapter(Context context,ArrayList<String> list,HashMap<String,ArrayList<DictionarySyncChild>> map){
		this.context=context;
		this.list=list;
		this.map=map;
	}
	
	public void setListener(CityListener listener){
		this.listener=listener;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String key=list.get(position);
		
		final ArrayList<DictionarySyncChild> item=map.get(key);
		
		// Rows are never reused from convertView; each call inflates a fresh view, because the
		// layout depends on the key.
		View view=null;
		
		// Keys are compared with localized resource strings, so list must contain those exact
		// strings for the grid layout to be used.
		if(key.equals(context.getResources().getString(R.string.switch_city_location))||key.equals(context.getResources().getString(R.string.switch_city_hot))){
			view=LayoutInflater.from(context).inflate(R.layout.item_condition, null);
			
			TextView txtWord=(TextView) view.findViewById(R.id.txt_word);
			NoScrollGridView gvCondition=(NoScrollGridView) view.findViewById(R.id.gv_condition);
			txtWord.setText(key);
			
			ConditionFragAdapter adapter=new ConditionFragAdapter(context, item);
			gvCondition.setAdapter(adapter);
			
			gvCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped child's state is read before all children are cleared, so tapping
					// a selected child deselects it and tapping another makes it the only selected
					// one; for example, with B selected, tapping C leaves only C selected.
					boolean isSelect=item.get(position).isSelect();
					for(DictionarySyncChild i:item){
						i.setIsSelect(false);
					}
					if(isSelect){
						item.get(position).setIsSelect(false);
					}else{
						item.get(position).setIsSelect(true);
					}
					// Rebuilds every section so the grid shows the new selection.
					notifyDataSetChanged();
					// The listener is called even when the tap deselected the child, and it
					// receives that now-unselected child.
					listener.callBackCity(item.get(position));
				}
			});
			
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.item_switch_city_listview, null);
			TextView txtWord=(TextView) view.findViewById(R.id.txt_word);
			NoScrollListView lvCondition=(NoScrollListView) view.findViewById(R.id.lv_condition);
			
			txtWord.setText(key);
			
			CityAdapter adapter=new CityAdapter(context, item);
			lvCondition.setAdapter(adapter);
			
			lvCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List taps only report the child; no selection state is changed here.
					listener.callBackCity(item.get(position));
				}
			});
		}
		return view;
	}
	
	/**
	 * Implemented by the screen that owns this adapter to receive the chosen city.
	 */
	public interface CityListener{
		public void callBackCity(DictionarySyncChild model);
	}

}
