/*
 * Shows one user case's images as a grid, loading each cell asynchronously through the inherited
 * imageLoader with a progress bar and a retry button. onCreate picks the case by the "rid" index
 * in the "ABSPref" preferences and copies its URLs into imageUrls, which both the adapter and the
 * pager launch read. Tapping a cell saves its index as "pos" and opens GalleryUrlActivity. The
 * back icon may drop the last entry of UserInfo.listUserCases before finishing. The toastCheck
 * flag is shared by all cells, so a burst of failures raises one toast until a retry.
 */
package com.renvovik.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageGridActivity extends AbsListViewBaseActivity {

	String[] imageUrls;
	DisplayImageOptions options;
	private boolean toastCheck = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_grid_image);
		
		SharedPreferences settings = getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
		// "rid" must hold a decimal row index into cases(). The "no" default is not a number, so
		// parseInt throws NumberFormatException when the key was never stored, and an index past
		// the end makes get throw.
		String rid = settings.getString("rid", "no");
		int r = Integer.parseInt(rid);
		int arraySize = cases().get(r).images.size();
		int captionCount = cases().get(r).caption.size();
		// URLs are copied into an array so the adapter count and the pager extra no longer depend
		// on the shared list.
		imageUrls = new String[arraySize];
		String[] descriptions = new String[arraySize];
		for (int i = 0; i < arraySize; i++)
			imageUrls[i] = cases().get(r).images.get(i);
		// A caption past the last image describes no image and is left out.
		for (int i = 0; i < captionCount && i < arraySize; i++)
			descriptions[i] = cases().get(r).caption.get(i);
		
		// Loading, empty-URI and failure states each show their own drawable. Results are cached
		// in memory and on disk, EXIF orientation is applied, and RGB_565 decoding takes 2 bytes
		// per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_placeholder_tooth)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		
		
		listView = (GridView) findViewById(R.id.gridview);
		listView.setAdapter(new ImageAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePagerActivity(position);
			}
		});

		ImageView iv=(ImageView)findViewById(R.id.iv_back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				String iid = settings.getString("iid", "no");
			
                // When "iid" holds anything but "no", the last entry of listUserCases is removed
                // and "iid" is reset to "no", so a later exit removes nothing unless it is set
                // again; the list must not be empty then.
                if(iid.equals("no")){
				    
			    }else{
	                UserInfo.listUserCases.remove(UserInfo.listUserCases.size()-1);
	                SharedPreferences.Editor editor = settings.edit();
	                try
	                
	                {
	                    editor.putString("iid", "no");
	                    
	                }
	                catch(Exception e)
	                {
	                    
	                }

	                editor.commit();
			    }
			
                finish();
				
			}
		});
		
		
	}

	/** The list whose row "rid" names; the check-in grid gives its own. */
	ArrayList<UserCasesOnSteps> cases() {
		return UserInfo.listUserCases;
	}

	/**
	 * Stores the tapped index as the "pos" preference because GalleryUrlActivity opens on that
	 * preference, not on the extra. Commit writes synchronously, so the value is in place before
	 * the new activity starts; tapping cell 4 opens the fifth image.
	 */
	private void startImagePagerActivity(int position) {
		
		Intent intent = new Intent(this, GalleryUrlActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("imageUrls", imageUrls);
		SharedPreferences settings = getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try
		
		{
			editor.putString("pos", Integer.toString(position));
			  
			
		}
		catch(Exception e)
		{
			
		}

		editor.commit(); 
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A recycled cell reuses the ViewHolder kept in its tag, so its child views are looked
			// up only once.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid_image,
						parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				holder.layoutLoading = (RelativeLayout) view.findViewById(R.id.layoutLoading);
				holder.layoutRetry = (RelativeLayout) view.findViewById(R.id.layoutRetry);
				holder.buttonRetry = (ImageButton) view.findViewById(R.id.buttonRetry);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// The retry listener is replaced on every bind because a recycled cell may now show
			// another position; otherwise a tap would reload the wrong image.
			holder.buttonRetry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-arming toastCheck lets a failure of this retry show a toast again.
					toastCheck = true;
					loadImages(holder,position);
					
				}
			});
			
			imageLoader.displayImage(imageUrls[position], holder.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							System.out.println("failReason  "+failReason.getType());
							// IO_ERROR is reported as a network problem and any other failure type
							// as a missing image. Only the first failure since toastCheck was last
							// set shows a toast; later ones are only logged.
							if(failReason.getType().toString().trim().equalsIgnoreCase("IO_ERROR")){
								System.out.println("failReason  "+failReason.getType());
								if (toastCheck) {
									toastCheck = false;
									Toast.makeText(ImageGridActivity.this, "No Network Access", Toast.LENGTH_SHORT).show();
								}
							}else{
								if(toastCheck){
									toastCheck =false;
									Toast.makeText(ImageGridActivity.this, "Image not found", Toast.LENGTH_SHORT).show();
								}
							}
							holder.progressBar.setVisibility(View.GONE);
							changeLayout("fail", holder.layoutLoading, holder.layoutRetry);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
							changeLayout("success", holder.layoutLoading, holder.layoutRetry);

						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// The float factor keeps the fraction before rounding, so 2 of 3 bytes
							// gives 66.67 and shows 67 percent, where integer arithmetic would
							// give 66.
							holder.progressBar.setProgress(Math.round(100.0f
									* current / total));
						}
					});
			return view;
		}
		
		/**
		 * Retries one cell by returning it to its loading layout and repeating getView's
		 * displayImage call, so success or failure ends in the same layouts.
		 */
		private void loadImages(final ViewHolder holder,int position){
			changeLayout("success", holder.layoutLoading, holder.layoutRetry);
			imageLoader.displayImage(imageUrls[position], holder.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							System.out.println("failReason  "+failReason.getType());
							if(failReason.getType().toString().trim().equalsIgnoreCase("IO_ERROR")){
								System.out.println("failReason  "+failReason.getType());
								if (toastCheck) {
									toastCheck = false;
									Toast.makeText(ImageGridActivity.this, "No Network Access", Toast.LENGTH_SHORT).show();
								}
							}else{
								if(toastCheck){
									toastCheck =false;
									Toast.makeText(ImageGridActivity.this, "Image not found", Toast.LENGTH_SHORT).show();
								}
							}
							holder.progressBar.setVisibility(View.GONE);
							changeLayout("fail", holder.layoutLoading, holder.layoutRetry);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
							changeLayout("success", holder.layoutLoading, holder.layoutRetry);

						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							holder.progressBar.setProgress(Math.round(100.0f
									* current / total));
						}
					});
		}
		
		/**
		 * Matches value ignoring case: "fail" hides the loading layout and shows the retry one,
		 * "success" does the reverse, and any other string leaves both untouched.
		 */
		private void changeLayout(String value,RelativeLayout layoutLoad,RelativeLayout layoutRetry){
			if(value.equalsIgnoreCase("fail")){
				layoutLoad.setVisibility(View.GONE);
				layoutRetry.setVisibility(View.VISIBLE);
			}else if(value.equalsIgnoreCase("success")){
				layoutLoad.setVisibility(View.VISIBLE);
				layoutRetry.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			ImageView imageView;
			ProgressBar progressBar;
			RelativeLayout layoutLoading,layoutRetry;
			ImageButton buttonRetry;
		}
	}
}
