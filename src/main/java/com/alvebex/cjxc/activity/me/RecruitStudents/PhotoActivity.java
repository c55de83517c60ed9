/*
 * Full-screen pictures of a recruitment package, opening at the int "position": with "type" 1 the
 * OSS keys of "keyList" (a saved package), with type 2 the local files of "imgList" (a package
 * being previewed). The gallery of TestGalleryActivity shows them.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.widget.ImageView;

import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.List;

public class PhotoActivity extends TestGalleryActivity {

	@Override
	protected List<String> pictures() {
		return getIntent().getStringArrayListExtra(isKeys() ? "keyList" : "imgList");
	}

	@Override
	protected int first() {
		return getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void show(ImageView imageView, String picture) {
		if (isKeys()) {
			ShowPictureCache.ImageLoaderCache(this, picture, "", imageView);
		} else {
			super.show(imageView, "file://" + picture);
		}
	}

	private boolean isKeys() {
		return getIntent().getIntExtra("type", 1) == 1;
	}
}
