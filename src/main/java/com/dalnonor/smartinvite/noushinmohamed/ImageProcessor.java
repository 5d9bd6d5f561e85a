/*
 * Decodes image files into downsampled bitmaps, either on the calling thread or on AsyncTasks.
 * loadBitmap and loadBitmapWithCallback put a placeholder AsyncDrawable into the view that points
 * weakly at its BitmapWorkerTask. cancelPotentialWork uses that link to cancel or skip stale work,
 * and the task checks it again before showing its result. getBitmap hands a smaller bitmap to a
 * listener instead of a view. All file decoding uses a bounds-then-sample two-pass scheme sized by
 * calculateInSampleSize.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageProcessor 
{
	/**
	 * Does nothing when the view is already loading this same path; otherwise any older task on
	 * the view is cancelled, the placeholder goes in, and decoding starts off the main thread.
	 */
	public static void loadBitmap(String path, ImageView imageView, Context context) 
	{
		Bitmap bitmap;
		if (cancelPotentialWork(path, imageView)) 
		{
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,context,null);
			bitmap = getPlaceHolderBitmap(context);			
			final AsyncDrawable asyncDrawable =
					new AsyncDrawable(context.getResources(), bitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(path);
		}		
	}	
	
	/**
	 * Same as loadBitmap, except that the listener's bitmapLoadingFinished is called once the
	 * decoded bitmap is on the view.
	 */
	public static void loadBitmapWithCallback(String path, ImageView imageView, Context context,BitmapLoadedListener callBack) 
	{
		Bitmap bitmap;
		if (cancelPotentialWork(path, imageView)) 
		{
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,context,callBack);
			bitmap = getPlaceHolderBitmap(context);			
			final AsyncDrawable asyncDrawable =
					new AsyncDrawable(context.getResources(), bitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(path);
		}		
	}		
	
	/**
	 * Decodes at a 250 by 200 target with no view involved; bitmapLoaded runs only when decoding
	 * yields a bitmap, so a failed decode produces no call.
	 */
	public static void getBitmap(String path,Context context,BitmapLoadedListener callBack)
	{
		BitmapProviderTask providerTask = new BitmapProviderTask(context,callBack);
		providerTask.execute(path);
	}

	
	public interface BitmapLoadedListener
	{
		void bitmapLoaded(Bitmap bitmap);
		
		void bitmapLoadingFinished();
	}
	
	public static Bitmap getBitmapRightaway(String path,Context context)
	{
		return decodeSampledBitmapFromResource(context.getResources(), path, 250, 200);		
	}	

	/**
	 * True means new work should start: either the view has no task, or its task has a different
	 * or not yet recorded path and has just been cancelled. The path is set only when
	 * doInBackground runs, so a task that has not started yet is always cancelled.
	 */
	public static boolean cancelPotentialWork(String path, ImageView imageView) {

		boolean cancelWork = false;
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) 
		{
			String bitmapWorkerPath = bitmapWorkerTask.path;

			if (bitmapWorkerPath == null || !bitmapWorkerPath.equals(path))
			{
				bitmapWorkerTask.cancel(true);
				cancelWork = true;
			}
			else 
			{
				cancelWork = false;
			}
		}
		else 
		{
			cancelWork = true;
		}

		return cancelWork;
	}
	
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}


	private static Bitmap getPlaceHolderBitmap(Context context)
	{
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
	}

	public static Bitmap decodeSampledBitmapFromResource( Resources res, String path,
			int reqWidth, int reqHeight) {


		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options, and the second decodes pixels at
		// the chosen sample size.
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, options);

		int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		if(sampleSize!=1)
		{
			options.inSampleSize = sampleSize;
		}

		options.inJustDecodeBounds = false;

		
		return BitmapFactory.decodeFile(path, options);
	}

	public static int calculateInSampleSize( BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The sample doubles while both halved sides still exceed the request. E.g. for a 2400 by
		// 1600 image and a 600 by 500 request, the halves are 1200 and 800, which gives 2; then
		// 400 is not above 500, so 2 is returned and the bitmap is 1200 by 800.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapUsingName(Context context,String fileName, int width,int height)
	{
		
	    // Any exception, including a missing asset, returns null; the finally block closes
	    // whichever stream is open.
	    InputStream ims = null;
	    try {
	        // get input stream
	        ims = context.getAssets().open(fileName);
	        
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			BitmapFactory.decodeStream(ims, null, options);
	
			int sampleSize = ImageProcessor.calculateInSampleSize(options, width, height);
	
			if(sampleSize!=1)
			{
				options.inSampleSize = sampleSize;
			}
	
			options.inJustDecodeBounds = false;

			// the bounds pass consumed the stream, so open it again for the real decode
			ims.close();
			ims = context.getAssets().open(fileName);
	
			Bitmap bitmap =  BitmapFactory.decodeStream(ims, null, options);
	        
	        if(bitmap!=null)
	        {
	        	Log.e("bitmap fileName","not null");	
	        }
	        
	        else
	        {
	        	Log.e("bitmap fileName","null");
	        }
	        return bitmap;
	    }
	    catch(Exception ex) 
	    {
	    	ex.printStackTrace();
	        return null;
	    }
	    finally
	    {
	        try
	        {
	            if(ims!=null)
	                ims.close();
	        }
	        catch(IOException ignored)
	        {
	        }
	    }
		
	}



	/**
	 * Holds the view only weakly, so a pending decode does not keep a discarded view alive.
	 */
	static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> 
	{
		private final WeakReference<ImageView> imageViewReference;
		private String path = null;
		Context context;
		BitmapLoadedListener loadedListener;

		public BitmapWorkerTask(ImageView imageView,Context context,BitmapLoadedListener listener) 
		{
			this.context = context;
			imageViewReference = new WeakReference<ImageView>(imageView);
			loadedListener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) 
		{
			path = params[0];
			return decodeSampledBitmapFromResource(context.getResources(),
					path, 600, 500);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) 
		{
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask =
						getBitmapWorkerTask(imageView);
				// The result is shown only if the view still carries this task's placeholder; a
				// view reused for another path is left alone. The bitmap becomes the background
				// and the image is cleared, which also drops the placeholder and its task link.
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(null);
					BitmapDrawable d =new BitmapDrawable(context.getResources(),bitmap);
					imageView.setBackground(d);
					if (loadedListener != null) {
						loadedListener.bitmapLoadingFinished();
					}
				}
			}
		}
	}

	static class BitmapProviderTask extends AsyncTask<String, Void, Bitmap> 
	{
		private String path = null;
		Context context;
		BitmapLoadedListener loadedListener;

		public BitmapProviderTask(Context context,BitmapLoadedListener listener) 
		{
			this.context = context;
			loadedListener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) 
		{
			path = params[0];
			return decodeSampledBitmapFromResource(context.getResources(),
					path, 250, 200);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) 
		{
			if (isCancelled()) {
				bitmap = null;
			}
			if (bitmap != null) 
			{
				loadedListener.bitmapLoaded(bitmap);
			}
		}
	}

	/**
	 * A placeholder that lets a view find the task loading into it; the task is held weakly, so
	 * getBitmapWorkerTask can return null once the task is collected.
	 */
	static class AsyncDrawable extends BitmapDrawable
	{
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference =
					new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

}
