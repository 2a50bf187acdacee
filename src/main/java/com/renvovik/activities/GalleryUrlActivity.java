/*
 * Shows the URLs from the "imageUrls" extra as swipeable pages. It opens on the index stored as a
 * string under "pos" in the "ABSPref" preferences, or on page 0 when that key is absent. The
 * caller must store that preference before starting this activity, because the intent's "pos"
 * extra is not read here. Page changes reach an empty listener.
 */
package com.renvovik.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryUrlActivity extends Activity {
private GalleryViewPager mViewPager;
@Override
 public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 setContentView(R.layout.gallery_main);
 Intent i=getIntent();
 String[] imagesUrl = i.getStringArrayExtra("imageUrls");
 
	SharedPreferences settings = getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
	String pos = settings.getString("pos", "0");
	int position=Integer.parseInt(pos);

	List<String> items = new ArrayList<String>();
	for(int index=0;index<imagesUrl.length;index++)
	{
		items.add(imagesUrl[index]);
	}

	UrlPagerAdapter pagerAdapter=new UrlPagerAdapter(this,items);
	pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
		@Override
		public void onItemChange(int currentPosition) 
		{
			
			
		}
	});

	mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
	// Keeps three pages on each side of the current one alive, so nearby images are ready before a
	// swipe.
	mViewPager.setOffscreenPageLimit(3);
	mViewPager.setAdapter(pagerAdapter);
	mViewPager.setCurrentItem(position);

}

}
