/*
 * Lists device videos from the media store in a grid, newest first, with each cell showing a frame
 * loaded in the background. Checking a cell records it in the adapter's SparseBooleanArray. While
 * the static isOpened flag is true, the video is then either returned to the caller as a result or
 * passed to a new ThoughtFullUploadActivity, and the screen finishes. The intent extras
 * isBroadcastVideo and isSameActivity, read in onCreate, pick which path runs and whether
 * broadcast extras are added. btnChoosePhotosClick is a separate path that forwards every checked
 * path at once.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallerex.android.R;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;

public class MultiVideoSelectActivity extends MultiPhotoSelect {

	
	private ArrayList<String> imageUrls,imageUrlsTemp;
	private ImageAdapter imageAdapter;
	private DisplayImageOptions options;
	private boolean isBroadcast = false;
	private boolean isSameActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);

		// Only DATA, the file path, is read below. Rows are sorted by DATE_TAKEN descending so the
		// newest video comes first.
		String[] proj = { MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID,MediaStore.Video.Media.MINI_THUMB_MAGIC };
		Cursor imagecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				proj, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		
		Vitamio.isInitialized(this);
		
		// isOpened is static and is set back to true each time the screen opens. It is cleared
		// before leaving so a later check event does not send another result or start another
		// screen.
		isOpened = true;
		Intent intent = getIntent();
		isBroadcast = intent.getBooleanExtra("isBroadcastVideo", false);
		isSameActivity =  intent.getBooleanExtra("isSameActivity", false);

		imageUrls = new ArrayList<String>();
		imageUrlsTemp = new ArrayList<String>();

		// Copies every path by cursor position, so grid position i maps to cursor row i and to
		// imageUrls index i.
		for(int i = 0; i < imagecursor.getCount(); i++){
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
			imageUrls.add(imagecursor.getString(dataColumnIndex));
		}
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();

		imageAdapter = new ImageAdapter(this, imageUrls);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(imageAdapter);


	}
	
	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}
	
	/**
	 * Adapter positions are the indices of imageUrls. Check state is kept per position in
	 * mSparseBooleanArray rather than on recycled views.
	 */
	public class ImageAdapter extends BaseAdapter {

		Context mContext; LayoutInflater mInflater;
		ArrayList<String> mList;
		SparseBooleanArray mSparseBooleanArray;

		public ImageAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			this.mList = imageList;

		}

		/**
		 * One listener instance is shared by all checkboxes, and it relies on the tag set in
		 * getView being the row position.
		 */
		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the new state first, so the position is marked before the screen may
				// close.
				mSparseBooleanArray.put((Integer)buttonView.getTag(), isChecked);

				try
				{
					imageAdapter.getCheckedItems();
					// only the first checked video is taken; the screen closes right after
					if(isOpened)
					{
						// With isSameActivity the path goes back to the launching screen through
						// setResult; otherwise a new upload screen is started with it. In both
						// cases broadcast extras are added only when isBroadcastVideo was passed.
						if(isSameActivity)
						{
							Intent data = new Intent();
							if (isBroadcast) {
								data.putExtra("isBroadcastPost", true);
								data.putExtra("broadcastType", "V");
							}
							isOpened = false;
							data.putExtra("isVideoUpload", true);
							data.putExtra("path", imageUrls.get((Integer)buttonView.getTag()));
							setResult(RESULT_OK, data);
							((Activity) mContext).finish();

						}else
						{
							final Intent intent = new Intent(mContext,ThoughtFullUploadActivity.class);
							if (isBroadcast) {
								intent.putExtra("isBroadcastPost", true);
								intent.putExtra("broadcastType", "V");
							}
							isOpened = false;
							intent.putExtra("isVideoUpload", true);
							intent.putExtra("path", imageUrls.get((Integer)buttonView.getTag()));
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}

					}
				}catch(Exception e)
    			{
    				// Any exception while building or sending the selection, such as a missing
    				// tag, shows a toast instead of crashing.
    				Toast.makeText(getApplicationContext(),"error in video selecting...",Toast.LENGTH_LONG).show();
    			}
			}
		};

		/**
		 * Checks every position and collects the paths whose flag is true; positions never touched
		 * read as false. With positions 0 and 4 checked in a list of 6, it returns [path0, path4].
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTempArry = new ArrayList<String>();

			for(int i=0;i<mList.size();i++) {
				if(mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A reused view gets a new thumbnail task, and its checkbox state
			// is reset from mSparseBooleanArray below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
			}

			final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
					
			// A new task runs on every bind, including recycled views, and writes into this
			// ImageView when it finishes.
			tempAsync thumb = new tempAsync(MultiVideoSelectActivity.this,Uri.parse("file://" + imageUrls.get(position)),imageView);
			thumb.execute();
					
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mCheckBox.isChecked()) 
						mCheckBox.setChecked(false);

					else
						mCheckBox.setChecked(true);
				}
			});

			// The tag is set before setChecked, so when a recycled view already carries the shared
			// listener, a state change caused by binding is recorded under the new position.
			mCheckBox.setTag(position);
			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

			return convertView;
		}		
	}
	/**
	 * Static, so it is shared across instances of this screen; onCreate resets it to true.
	 */
	public static boolean isOpened = true;

	/** Loads a video thumbnail frame off the UI thread. */
	public class tempAsync extends AsyncTask<Void, Void, Bitmap> {

		ImageView imageView;
		Uri uri;
		Context context;

		tempAsync(Context context,Uri uri,ImageView imageView) 
		{
			this.context = context;
			this.uri = uri;
			this.imageView = imageView;
			
		}
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap frame = null;
						     try {
						          MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						          try {
						               retriever.setDataSource(context, uri);
						               retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
						               retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
						               // getFrameAtTime takes microseconds, so 1000 asks for a
						               // frame near the first millisecond. Any failure leaves
						               // frame null, and setImageBitmap(null) clears the cell.
						               frame = retriever.getFrameAtTime(1000);
						          } finally {
						               // Released in finally so the retriever is freed even when
						               // setDataSource or frame extraction throws.
						               retriever.release();
						          }
						          }
						          catch (Exception ex) {
						        	  Log.e("sam===", "errorrrr");
						        	  ex.printStackTrace();
						          }
				return frame;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				imageView.setImageBitmap(result);
				
			}
	}
	
	/**
	 * Forwards all checked paths when fewer than six are checked, and zero checked still forwards
	 * an empty list. Six or more shows a toast and keeps the screen open.
	 */
	public void btnChoosePhotosClick(View v){
		ArrayList<String> selectedItems = imageAdapter.getCheckedItems();
		if(selectedItems.size()>=6){
			Toast.makeText(getApplicationContext(), "Please select only 5 photos",
					Toast.LENGTH_LONG).show();
		}
		else {
			Intent data = new Intent(this,ThoughtFullUploadActivity.class);	
			data.putStringArrayListExtra("selectedImages",selectedItems );
			data.putExtra("isImageSelected", true);
			if (isBroadcast){
				data.putExtra("isBroadcastPost", true);
			}
			startActivity(data);
			finish();
		}
	}
}
