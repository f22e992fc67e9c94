/*
 * File helpers around one storage root from StoragePaths: existence checks, folder deletion and
 * recreation, saving a Bitmap as a compressed file, reading it back, and shrinking a Bitmap's JPEG
 * size. Methods that take only a name build the path as root, separator, name and ".png", so
 * isFileExists, the two-argument saveBitmap and getBitmap all refer to the same file. The checkers
 * swallow I/O errors and return false, while the save methods throw IOException to their callers.
 */
package cn.gallemex.mcs.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import storage.StoragePaths;

/**
 * 工具包
 */
public class FileUtil {

	/**
	 * 获取存储路径
	 */
	public static String getStorageDirectory() {
		return StoragePaths.rootDir;
	}

	/**
	 * 判断指定图片是否存在
	 */
	public static boolean isFileExists(String fileName) {
		// Logs the full candidate path even before the empty-name check.
		Log.v("FileUtil", getStorageDirectory() + File.separator + fileName + ".png");
		if (fileName.equals("")) {
			return false;
		}
		File file = new File(getStorageDirectory() + File.separator + fileName
				+ ".png");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 删除文件夹下找到的第一个文件，删除时返回true
	 */
	public static boolean isExistFileInFolder2(File file, String str) {

		boolean retureValue = false; 
		try { 
			// Deletes the first regular file that listFiles yields, in no defined order, and
			// returns true. A directory with no regular file, a non-directory or any exception
			// gives false.
			if(file.isDirectory()) 
			{ 
				File[] files = file.listFiles(); 
				for(int i=0;i<files.length;i++) 
				{ 
					if (files[i].isFile()) { 
						files[i].delete();
						retureValue = true;
						return retureValue;
					} 
				} 
				return retureValue; 
			} 
		} 
		catch (Exception e) {
		} 
		return retureValue; 

	}
	/**
	 *判断文件夹下是否存在指定文件
	 */
	public static boolean isExistFileInFolder(File file, String str) {

		boolean retureValue = false; 
		try { 
			if(file.isDirectory()) 
			{ 
				File[] files = file.listFiles(); 
				for(int i=0;i<files.length;i++) 
				{ 
					if (files[i].isFile()) { 
						// Matches the exact file name, extension included, and skips
						// subdirectories. A null from listFiles throws inside the try and yields
						// false.
						if (str.equals(files[i].getName())) { 
							retureValue = true;
							break; 
						} 
					} 
				} 
				return retureValue; 
			} 
		} 
		catch (Exception e) { 
		} 
		return retureValue; 

	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return true;
		} else {
			// Removes only direct children, so a non-empty subdirectory survives and then keeps
			// the folder itself from being deleted; the return value is true in every path.
			if (file.isDirectory()) {
				String[] fileNames = file.list();
				for (int i = 0; i < fileNames.length; i++) {
					new File(file, fileNames[i]).delete();
				}
			}
			file.delete();

			return true;
		}
	}

	/**
	 * 清空文件夹
	 */
	public static String clearedFiles(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			deleteFile(filePath);
			// Recreates the folder only when deleting it actually removed it, and returns the
			// absolute path either way.
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 存储图片到文件夹中去
	 */
	public static String saveBitmap(String bitName, Bitmap mbitmap)
			throws IOException {
		if (mbitmap == null) {
			return null;
		}
		String filePath = null;
		File f = new File(getStorageDirectory());
		if (!f.exists()) {
			f.mkdirs();
		}
		if (isExistFileInFolder(f, bitName + ".png")) {
			deleteFile(getStorageDirectory() + File.separator + bitName + ".png");
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		// The bytes are JPEG at quality 100 despite the .png name; BitmapFactory in getBitmap
		// decodes by content, so saving and reading back still work together.
		filePath = f + "/" + bitName + ".png";
		File fil = new File(filePath);
		fil.createNewFile();
		FileOutputStream fOut = new FileOutputStream(fil);
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		fOut.flush();
		fOut.close();
		return filePath;
	}
	/**
	 * 将Bitmap保存为指定路径的图片文件
	 */
	public static String saveBitmap(String bitName, Bitmap mbitmap,String path)
			throws IOException {
		if (mbitmap == null) {
			return null;
		}
		String filePath = null;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		// This call only checks whether a file with the same name exists in path, before the new image
		// is written.
		if (isExistFileInFolder(f, bitName + ".jpg")) {
			Log.i("kds", "图片存在");
		}
		filePath = f + "/" + bitName + ".jpg";
		File fil = new File(filePath);
		// createNewFile does nothing for an existing file and FileOutputStream truncates it, so a
		// .jpg of the same name is overwritten, here at quality 70.
		fil.createNewFile();
		FileOutputStream fOut = new FileOutputStream(fil);
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);

		fOut.flush();
		fOut.close();
		return filePath;
	}
	/**
	 * 将Bitmap保存为指定路径的图片文件(拍照专用)
	 */
	public static String saveShopIDBitmap(String bitName, Bitmap mbitmap,String path)
			throws IOException {
		if (mbitmap == null) {
			return null;
		}
		String filePath = null;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		filePath = f + "/" + bitName + ".jpg";
		File fil = new File(filePath);
		fil.createNewFile();
		FileOutputStream fOut = new FileOutputStream(fil);
		// Quality 75 with no existence check; an existing file is overwritten the same way.
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);

		fOut.flush();
		fOut.close();
		return filePath;
	}

	/***
	 * 读取图片文件
	 * 
	 */
	public static Bitmap getBitmap(String bitName) {
		// decodeFile returns null when the file is missing or can't be decoded.
		Bitmap mbitmap = BitmapFactory.decodeFile(getStorageDirectory()
				+ File.separator + bitName + ".png");
		return mbitmap;
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(String bitName) {
		// Unlike the other name-based helpers, no ".png" is appended, so bitName must include its
		// extension; a missing file reports length 0.
		File f = new File(getStorageDirectory() + File.separator + bitName);
		return f.length();
	}

	/**
	 * 根据文件大小来压缩Bitmap
	 */
	public static Bitmap compressImage(Bitmap image) {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Integer KB, so the loop stops below 103424 bytes (101 × 1024) or once quality 0 has been
		// tried. The first pass repeats quality 100, and each later pass lowers it by 10.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decodes a new Bitmap from the last compressed bytes, which may still exceed 100 KB if
		// quality 0 wasn't enough; the input bitmap is left as it is.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

}
