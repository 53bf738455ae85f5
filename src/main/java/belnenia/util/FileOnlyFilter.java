/*
 * Accepts only regular files, so a listing filtered by it skips directories.
 */
package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 일반 파일만 받아들인다.
 */
public class FileOnlyFilter implements FileFilter
{
    public boolean accept(File f)
    {
        return f.isFile();
    }
}
