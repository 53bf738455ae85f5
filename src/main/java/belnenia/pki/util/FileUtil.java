/*
 * Reads a whole file into a byte array, given either a File or a path string that is turned into a
 * File.
 */
package belnenia.pki.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * 파일의 전체 내용을 읽는다.
	 */
	public static byte[] getBytesFromFile(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	public static byte[] getBytesFromFile(String f) throws IOException {
		return getBytesFromFile(new File(f));
	}
}
