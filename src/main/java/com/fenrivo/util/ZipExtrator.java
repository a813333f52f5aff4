package com.fenrivo.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtrator {
	/**
	 * 파일을 압축을 해제 한다. (안에 있는 ZIP파일도 해제한다.)
	 * 
	 * @param inputZip
	 *            , destinationDirectory
	 */
	public static void doUnzip(String inputZip, String destinationDirectory)
			throws IOException {
		int BUFFER = 2048;
		List<String> zipFiles = new ArrayList<String>();
		File sourceZipFile = new File(inputZip);
		File unzipDestinationDirectory = new File(destinationDirectory);
		unzipDestinationDirectory.mkdir();

		ZipFile zipFile;
		// Open Zip file for reading
		zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
		try {
			// Create an enumeration of the entries in the zip file
			Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

			// Process each entry
			while (zipFileEntries.hasMoreElements()) {
				// grab a zip file entry
				ZipEntry entry = zipFileEntries.nextElement();
				String currentEntry = entry.getName();
				File destFile = new File(unzipDestinationDirectory, currentEntry);

				// extract file if not a directory (entries are flattened into the destination directory)
				destFile = new File(unzipDestinationDirectory, destFile.getName());
				// Nested archives are queued and unpacked only after the outer ZipFile is closed.
				if (currentEntry.endsWith(".zip")) {
					zipFiles.add(destFile.getAbsolutePath());
				}
				// Since names are flattened, the parent is always the destination directory. Entries
				// with the same file name in different folders overwrite each other in enumeration
				// order.
				destFile.getParentFile().mkdirs();
				if (!entry.isDirectory()) {
					BufferedInputStream is = new BufferedInputStream(zipFile
							.getInputStream(entry));
					int currentByte;
					// establish buffer for writing file
					byte data[] = new byte[BUFFER];

					// write the current file to disk
					FileOutputStream fos = new FileOutputStream(destFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							BUFFER);

					// read and write until last byte is encountered
					try {
						while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, currentByte);
						}
						dest.flush();
					} finally {
						dest.close();
						is.close();
					}
				}
			}
		} finally {
			zipFile.close();
		}

		Iterator<String> iter = zipFiles.iterator();

		while (iter.hasNext()) {

			String zipName = iter.next();
			// Each queued archive is unpacked next to itself, into a folder named after it without
			// ".zip". For example, ".../Dinosaurs/ImgCache.zip" goes to ".../Dinosaurs/ImgCache",
			// and archives nested deeper recurse again.
			doUnzip(zipName, zipName.substring(0, zipName.lastIndexOf(".zip")));
			Log.d("DOWN", "destinationDirectory = "
					+ zipName.substring(0, zipName.lastIndexOf(".zip")));
		}

	}

	/**
	 * 파일을 압축해제한후 ZIP파일은 다시 삭제한다 굳이 모든 zip파일을 넣을필요가 없어서 하드코딩함.
	 * 
	 * @param 없음
	 */
	public static void zipFileDel() {
		String mainFile = Environment.getExternalStorageDirectory()
				+ "/fenrivo/";

		// File.delete returns false for a missing file instead of throwing, so any of these may
		// already be gone.
		File fstFile = new File(mainFile + "/Dinosaurs.zip");
		fstFile.delete();
		File fstFile1 = new File(mainFile + "/Dinosaurs/ImgCache.zip");
		fstFile1.delete();
		File fstFile2 = new File(mainFile + "/Dinosaurs/ImgCache/big.zip");
		fstFile2.delete();
		File fstFile3 = new File(mainFile + "/Dinosaurs/ImgCache/thum.zip");
		fstFile3.delete();
		Log.d("DOWN", "zipFileDel success ");

	}

	/**
	 * 파일을 압축해제한후 ZIP파일은 다시 삭제한다
	 * 
	 * @param dir
	 */
	public static void zipFileDel(String dir) {
		try {

			File fstFile = new File(dir);
			fstFile.delete();

			// Replaces every ".zip" in the path, not only the extension.
			String s = dir.replace(".zip", ".down");
			// Keeps everything up to the last "zip/" plus the 7 characters after it, since "zip/"
			// itself is 4 of the 11. If "zip/" is absent, lastIndexOf gives -1 and only the first
			// 10 characters are kept.
			String dirName = s.substring(0, s.lastIndexOf("zip/")+11);
			String fileName = s.substring(s.lastIndexOf("/")+1, s.length());
			String delFileName = dirName+fileName;

			// Removes the file without ".down", then leaves a ".down" marker in its place.
			File fstDirFile = new File(delFileName.replace(".down", ""));
			fstDirFile.delete();

			File okDown = new File(delFileName);
			if (!okDown.exists()) {
				okDown.createNewFile();
				Util.Log("zipFileDel success newfile ");
			}else{
				
				Util.Log("zipFileDel success exist ");
			}
		} catch (Exception e) {
			e.toString();
			Util.Log("zipFileDel err "+e.toString());
		}

	}

	public void readLicenseFromRawResource(Context ctx, Resources resources)
			throws Resources.NotFoundException, IOException, FileNotFoundException {
		/* Look up the id of the raw "content" resource */
		int resId = ctx.getResources().getIdentifier("content", "raw",
				ctx.getPackageName());

		Copy2Phone(resources, resId, Environment.getExternalStorageDirectory()
				+ "/fenrivo/Dinosaurs.zip");

	}

	/**
	 * copy a raw resource to fileDir
	 * 
	 * @param fileDir
	 * @throws IOException
	 */
	public void Copy2Phone(Resources resources, int resId, String fileDir)
			throws IOException {

		byte[] buffer = new byte[8192];
		int length;

		InputStream in = resources.openRawResource(resId);
		BufferedInputStream bufferReader = new BufferedInputStream(in);

		FileOutputStream out = new FileOutputStream(fileDir);
		try {
			// read returns -1 only at end of stream, so a 0-byte read keeps looping.
			while ((length = bufferReader.read(buffer)) >= 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			out.close();
			bufferReader.close();
		}
	}

	private void _dirChecker(String dir) {
		File f = new File(Environment.getExternalStorageDirectory() + "/fenrivo/");

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

}
