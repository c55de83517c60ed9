/*
 * Full-screen picture gallery: one page per picture, swiped sideways, opening at the tapped one.
 * The callers pass the comma-joined image URLs as "ImagePath" and the tapped index as the int
 * "ID"; "position" ("1") is not needed. A tap on a picture closes the gallery. PhotoActivity
 * reuses it for OSS keys and local files through pictures(), first() and show().
 */
package com.alvebex.cjxc.activity.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvebex.cjxc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class TestGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_gallery);
		final List<String> pictures = pictures();
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(TestGalleryActivity.this);
				show(imageView, pictures.get(position));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(first());
	}

	/**
	 * The pictures, one per page.
	 */
	protected List<String> pictures() {
		return Arrays.asList(getIntent().getStringExtra("ImagePath").split(","));
	}

	/**
	 * The page shown first.
	 */
	protected int first() {
		return getIntent().getIntExtra("ID", 0);
	}

	/**
	 * Loads one picture into its page.
	 */
	protected void show(ImageView imageView, String picture) {
		ImageLoader.getInstance().displayImage(picture, imageView);
	}
}
