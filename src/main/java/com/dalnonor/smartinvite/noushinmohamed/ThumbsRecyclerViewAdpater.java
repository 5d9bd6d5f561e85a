/*
 * Binds album items to thumbnail rows in a RecyclerView and marks the row at the position given at
 * construction. Image and video rows load a thumbnail from the app's private files directory,
 * found by a naming rule. Video rows also show an extra icon and an asset typeface. Credit items,
 * and videos with no thumbnail file, get a dark translucent fill instead.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ThumbsRecyclerViewAdpater extends RecyclerView.Adapter<ThumbsRecyclerViewAdpater.DataHolder>
{
	Context mContext;
	
	ArrayList<AlbumItem> albumItems;	
	int currentPos;

	public ThumbsRecyclerViewAdpater(Context context,int currentPos,ArrayList<AlbumItem> albumItems) {		
		
		
		mContext = context;
		this.albumItems = albumItems;
		this.currentPos = currentPos;
	}

	@Override
	public ThumbsRecyclerViewAdpater.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
		return new DataHolder(v);
	}

	@Override
	public void onBindViewHolder(DataHolder holder, int position) {
		
		AlbumItem currentItem = albumItems.get(position);		
		
		
		// Only the row at currentPos shows the indicator; every other row hides it with GONE, so
		// it takes no space.
		if(position == currentPos)
		{
			holder.indicatorImageView.setVisibility(View.VISIBLE);
		}
		
		else
		{
			holder.indicatorImageView.setVisibility(View.GONE);
		}
		
		// Credit items keep this empty name, and the check below sends them to the placeholder
		// fill.
		String fileName = "";
		holder.detailImageView.setVisibility(View.GONE);
		
		if(currentItem.getFileType().equals("video"))
		{
			// The video thumbnail name comes from the text before the first dot, e.g. "clip.mp4"
			// gives "video_ss_thumbnail_clip.jpg".
			String[] parts = currentItem.getFileName().split("\\.");
			String firstPart = parts[0];
			fileName = "video_ss_thumbnail_"+firstPart+".jpg";

			holder.detailImageView.setVisibility(View.VISIBLE);

			// The typeface is loaded from assets again each time a video row is bound.
			Typeface smallTypeFace = Typeface.createFromAsset(mContext.getAssets(), "DTLNobel-T.ttf");

			holder.textView.setTypeface(smallTypeFace);
		}

		else if(!currentItem.isCredit)
		{
			fileName = "thumbnail_"+currentItem.getFileName();
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		else
		{
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
		}
		

		// && binds tighter than ||. A non-credit, non-video item always loads "thumbnail_" plus
		// its name without checking that the file exists. A video loads only if its thumbnail file
		// exists. A credit item that is not a video never loads.
		if(!currentItem.isCredit && !currentItem.getFileType().equals("video") ||( currentItem.getFileType().equals("video")&&new File(mContext.getFilesDir().getPath() + "/" + fileName).exists()))
		{
            Uri myUri = Uri.parse(mContext.getFilesDir().getPath() + "/" + fileName);
            holder.itemImageView.setImageURI(myUri);

        }
        else
		{
			holder.itemImageView.setImageDrawable(null);
			holder.itemImageView.setBackgroundColor(Color.parseColor("#99101010"));
        }
	}

	@Override
	public int getItemCount() {
		return albumItems.size();
	}

	public static class DataHolder extends RecyclerView.ViewHolder {
		ImageView itemImageView;
		ImageView indicatorImageView;
		ImageView detailImageView;
		TextView textView;
		
	    public DataHolder(View itemView) {
	        super(itemView);
	        itemImageView = (ImageView) itemView.findViewById(R.id.item_image);
	        indicatorImageView = (ImageView) itemView.findViewById(R.id.item_indication_image);
			detailImageView = (ImageView) itemView.findViewById(R.id.bookmark_list_icon);
			textView = (TextView)itemView.findViewById(R.id.item_text);

	    }
	}

}
