/*
 * Absolute locations under the external storage root, computed once when the class loads. Most sit
 * under .xmf/xmfp100, while the server config and the cache live under .ClassMate.
 */
package com.lornero.xmf.xmfp100.common;

import android.os.Environment;

/**
 * 本地文件路径
 * 
 */
public final class StoragePaths
{
    public final static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String serverConfigPath = sdcardPath + "/.ClassMate/configs/server.ini";
    public static final String assignmentDir = sdcardPath + "/.xmf/xmfp100/assignment";//作业路径
    public static final String cropPicPath = sdcardPath + "/.xmf/xmfp100/cropPic.jpeg";//剪切过后的图片路径
    public static final String fileDir = sdcardPath + "/.xmf/xmfp100/file";//附件路径
    public static final String imgTmpDir = sdcardPath + "/.xmf/xmfp100/imgtmp";//临时图片路径
    
    public static final String publishDir = sdcardPath + "/.xmf/xmfp100/bjq/publish";//班级圈图片保存路径
    public static final String msgTmpPath = sdcardPath + "/.xmf/xmfp100/bjq/msgTmp/msgTmp.json";//班级圈本地文本保存路径
    public static final String libraryInfoPath = sdcardPath + "/.xmf/xmfp100/libraryInfo";//课文库保存路径
    
    public static final String cacheDir = sdcardPath + "/.ClassMate/xmfp100/cache"; //缓存路径
    
    public static final String updateDir = sdcardPath + "/.xmf/xmfp100/update/";//版本更新路径
    /**
     * Relies on updateDir ending with a slash, which gives .../update/xmfp100.apk.
     */
    public static final String apkPath = updateDir + "xmfp100.apk";//apk路径
    
	/**
	 * Mutable process-wide flag that stays false until some caller sets it.
	 */
	public static boolean offlineMode = false;
}
