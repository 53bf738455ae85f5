package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 이름이 있는 디렉토리만 받아들인다. 숨은 디렉토리('.'으로 시작하는 이름)는 제외한다.
 */
public class DirFilterWithName implements FileFilter
{
    public boolean accept(File f)
    {
        String name = f.getName();
        return f.isDirectory() && name.length() > 0 && !name.startsWith(".");
    }
}
