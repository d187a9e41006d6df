/*
 * Picks a camera preview size for a wanted aspect ratio from a list of candidates, using one
 * lazily created shared instance that holds a width comparator.
 */
package com.lornero.xmf.xmfp100.common;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class PreviewSizeChooser
{
	private static PreviewSizeChooser	instance;
	private SizeComparator				sizeComparator;

	private PreviewSizeChooser()
	{
		sizeComparator = new SizeComparator();
	}

	public static PreviewSizeChooser getInstance()
	{
		if (instance == null) instance = new PreviewSizeChooser();
		return instance;
	}

	/**
	 * 根据输入的宽，高比选择最合适的Size
	 * 
	 * @param list 候选的预览尺寸
	 * @param aspectRatio 目标宽高比
	 * @return 选中的预览尺寸
	 */
	public final Camera.Size chooseBestPreviewSize(List list, float aspectRatio)
	{
		// Sorts the caller's list in place by width, ascending, then takes the first size at least
		// 800 wide whose width/height is within 0.03 of aspectRatio. For 1.777 and sizes 640x480,
		// 1280x720, 1920x1080, the 640 size is skipped and 1280x720 (1.778) wins.
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			Camera.Size size = (Camera.Size) iterator.next();
			
			if ((size.width < 800))
			{
				i++;
			}
			else
			{
				float currentRatio = (float) (size.width) / size.height;
				if (Math.abs(currentRatio - aspectRatio) <= 0.03)
				{
					// Found best match.
					Log.i("yanzi", "PreviewSize:w = " + size.width + "h = " + size.height);
					break;
				}
				i++;
			}
		}

		// With no match, i equals the list size, so the widest size is returned. An empty list
		// still reaches list.get(0) and throws IndexOutOfBoundsException.
		if (i == list.size())
		{
			i = list.size() - 1;
			if (i < 0) i = 0;
		}

		return (Camera.Size) list.get(i);
	}

	public final class SizeComparator implements Comparator
	{
		@Override
		public final int compare(Object obj, Object obj1)
		{
			Camera.Size objSize = (Camera.Size) obj;
			Camera.Size obj1Size = (Camera.Size) obj1;

			// Only width is compared, so sizes of equal width keep their input order under the
			// stable Collections.sort.
			if (objSize.width == obj1Size.width) return 0;
			if (objSize.width > obj1Size.width) return 1;
			return -1;
		}
	}
}
