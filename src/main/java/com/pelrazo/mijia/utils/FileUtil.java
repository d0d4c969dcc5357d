/*
 * Returns the text after the last dot in a file name.
 */
package com.pelrazo.mijia.utils;

/**
 * 文件名工具
 */
public class FileUtil {

	/** 文件扩展名（不含点），没有时返回"" */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// "a.tar.gz" gives "gz", "name." gives "", and a name with no dot gives "".
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
