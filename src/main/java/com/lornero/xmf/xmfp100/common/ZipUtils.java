/*
 * Packs a directory's contents into one zip file and unpacks a zip into a folder. zipDirectory
 * lists the folder's top-level entries and hands them to writeZip, which opens one output stream
 * and lets addToZip recurse through subfolders. unzipFile works entry by entry from a ZipFile,
 * using 1 MB buffers like the zip side.
 */
package com.lornero.xmf.xmfp100.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	
	private static List collectFiles(File path) {
		List list = new ArrayList();
		// listFiles returns null when the path is not a readable directory, and the loop then
		// throws NullPointerException.
		File tmpList[] = path.listFiles();
		for (int ii = 0; ii < tmpList.length; ii++) {
			list.add(tmpList[ii]);
		}
		return list;
	}

	public static void zipDirectory(String inFilePath, String zipFilePath)
			throws Exception {
		List filelist = collectFiles(new File(inFilePath));
		writeZip(filelist, new File(zipFilePath));
	}

	private static void writeZip(Collection fileList, File outZip)
			throws IOException {
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(outZip), 1024 * 1024));
		// An empty base means entry names are relative to the given folder and do not include the
		// folder's own name.
		final String baseDir = "";
		Iterator itor = fileList.iterator();
		File tmp;
		while (itor.hasNext()) {
			tmp = (File) itor.next();
			addToZip(tmp, out, baseDir);
		}
		out.close();
	}

	private static void addToZip(File in, ZipOutputStream out, String baseDir)
			throws FileNotFoundException, IOException {
		// Builds the entry name from the parent path, so file b.txt inside child folder a becomes
		// a/b.txt with the platform separator. An empty subfolder adds no entry at all.
		String tmpBase = baseDir + (baseDir.trim().length() == 0 ? "" : File.separator)
				+ in.getName();
		if (in.isDirectory()) {
			File tmp[] = in.listFiles();
			for (int ii = 0; ii < tmp.length; ii++) {
				addToZip(tmp[ii], out, tmpBase);
			}
		} else {
			byte[] buf = new byte[1024 * 1024];
			InputStream baIn = new BufferedInputStream(new FileInputStream(in),
					1024 * 1024);
			ZipEntry tmpEntry = new ZipEntry(tmpBase);
			out.putNextEntry(tmpEntry);
			int actual;
			while (true) {
				actual = baIn.read(buf);
				if (actual != -1) {
					out.write(buf, 0, actual);
				} else {
					break;
				}
			}
			baIn.close();
			out.flush();
			out.closeEntry();
		}
	}

	public static void unzipFile(File zipFile, String savePath)
			throws ZipException, IOException {
		File path = new File(savePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		// The canonical base with a trailing separator lets the check below reject an entry such
		// as ../x. It also rejects a sibling folder whose name merely starts with the target's
		// name.
		String basePath = path.getCanonicalPath() + File.separator;
		ZipFile zp = new ZipFile(zipFile);
		Enumeration em = zp.entries();
		while (em.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) em.nextElement();
			File aFile = new File(savePath + File.separator
					+ entry.getName());
			if (!aFile.getCanonicalPath().startsWith(basePath)) {
				zp.close();
				throw new ZipException("Entry is outside of the target dir: "
						+ entry.getName());
			}
			if (entry.isDirectory()) {
				aFile.mkdirs();
				continue;
			}
			InputStream is = zp.getInputStream(entry);
			
			if (!aFile.exists()) {
				File filePath = aFile.getParentFile();
				if (!filePath.exists()) {
					filePath.mkdirs();

				}
				aFile.createNewFile();
			}

			// Existing files are not skipped: FileOutputStream truncates and rewrites them.
			OutputStream os = new FileOutputStream(aFile);
			int bs;
			byte[] buf = new byte[1024 * 1024];
			
			while ((bs = is.read(buf)) > 0) {
				os.write(buf, 0, bs);
			}
			is.close();
			os.close();
		}
		zp.close();
	}
}
