/*
 * Feeds one post's LinkItem list into a grid of fc_image_item cells and loads each picture with
 * Universal Image Loader. The constructor makes sure the loader singleton is initialised before
 * any cell calls displayImage.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LinkItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends BaseAdapter
{
    /**
     * Shared by every grid. Resetting before loading clears a recycled cell's old picture. The
     * memory and disk caches avoid reloading, and EXIF parameters are taken into account when
     * decoding.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private List items;
    private boolean loaded;

    public ImageGridAdapter(Context paramContext, List paramList)
    {
	context = paramContext;
	items = new ArrayList();
	items.addAll(paramList);
	loaded = false;
	// Initialises the singleton with the default configuration only once, because displayImage
	// needs an initialised loader.
	if (!ImageLoader.getInstance().isInited())
	    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(paramContext));
    }

    public final int getCount()
    {
	if (items == null)
	    return 0;
	return items.size();
    }

    public final Object getItem(int paramInt)
    {
	if (items == null)
	    return null;
	return (LinkItem)items.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
	return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
	// A new holder is made on every call, but on the recycled path it is replaced by the one
	// stored in the tag.
	ImageHolder localImageHolder = new ImageHolder((byte) 0);
	if (paramView == null)
	{
	    paramView = LayoutInflater.from(context).inflate(R.layout.fc_image_item, null);
	    localImageHolder.image = ((ImageView)paramView.findViewById(R.id.image));
	    paramView.setTag(localImageHolder);
	}
	else
	{
	    localImageHolder = (ImageHolder)paramView.getTag();
	}
	LinkItem localLinkItem = (LinkItem)items.get(paramInt);
	// The grid loads from getText, while the viewer launched on tap receives the getUrl values.
	imageLoader.displayImage(localLinkItem.getText(), localImageHolder.image, displayOptions);
	return paramView;
    }

    private final class ImageHolder
    {
	public ImageView image;

	private ImageHolder()
	{
	}

	ImageHolder(byte paramByte)
	{
	    this();
	}
    }
}
