/*
 * Opens ViewPagerActivity when a picture in a post's grid is tapped. It passes the post's full URL
 * list and the tapped position as intent extras. The Context to start it from is borrowed from the
 * owning FriendCircleAdapter.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.photoview.ViewPagerActivity;

import java.io.Serializable;
import java.util.List;

final class ImageClickListener
    implements AdapterView.OnItemClickListener
{
    final FriendCircleAdapter owner;
    final List imageUrls;

    ImageClickListener(FriendCircleAdapter paramFriendCircleAdapter, List paramList)
    {
	this.owner = paramFriendCircleAdapter;
	this.imageUrls = paramList;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
	Intent localIntent = new Intent(this.owner.context, ViewPagerActivity.class);
	// The list is an ArrayList built by FriendCircleAdapter, so the cast to Serializable succeeds.
	localIntent.putExtra("image_list", (Serializable)imageUrls);
	localIntent.putExtra("current_img_position", paramInt);
	owner.context.startActivity(localIntent);
    }
}
