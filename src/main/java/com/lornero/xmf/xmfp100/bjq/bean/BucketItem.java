/*
 * Serializable holder for one album: its name, a count field and its image list, which starts
 * empty rather than null.
 */
package com.lornero.xmf.xmfp100.bjq.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album (MediaStore bucket) with its images.
 */
public class BucketItem implements Serializable {
    public String bucketName;
    public int count;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
