/*
 * Accepts only directories, so a listing filtered by it skips plain files.
 */
package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 디렉토리만 받아들인다.
 */
public class DirFilter implements FileFilter
{
    public boolean accept(File f)
    {
        return f.isDirectory();
    }
}
