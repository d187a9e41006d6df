/*
 * Serializable record for one local image, so instances can be put into an Intent or a Bundle.
 */
package com.lornero.xmf.xmfp100.bjq.bean;

import java.io.Serializable;

/**
 * One local image: its MediaStore id, file path and thumbnail path (either may be empty), and
 * whether it is picked in the chooser.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;
}
