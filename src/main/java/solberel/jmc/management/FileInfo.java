package solberel.jmc.management;

/**
 * This class is a value object containing information about a file.
 */

public class FileInfo implements Comparable
{
    public String name;
    public String absolutePath;
    public boolean isDirectory;

    /**
     * This method compares the file info object with the passed in object.
     * Directories sort before files; otherwise the objects are ordered
     * by their names, ignoring case.
     * @param o   object to be compared
     * @return LT, GT, EQ
     */
    public int compareTo(Object o)
    {
        FileInfo fileInfo = (FileInfo)o;

        // Directories sort before files. Two directories, or two files, are ordered by lower-cased
        // name.
        if ((isDirectory == true) && (!fileInfo.isDirectory))
            return -1;
        else if ((isDirectory != true) && (fileInfo.isDirectory))
            return 1;

        return name.toLowerCase().compareTo(fileInfo.name.toLowerCase());
    }

    /**
     * This method compares the file name of the passed
     * in object to the file name of this object, ignoring case.
     * @return boolean   true if the file names are equal, false otherwise
     */
    public boolean equals(Object o)
    {
        // Only the name decides equality, ignoring case; isDirectory and absolutePath are not
        // compared.
        FileInfo fileInfo = (FileInfo)o;
        return name.toLowerCase().equals(fileInfo.name.toLowerCase());
    }

    /**
     * The hash code of the lower-cased file name, so that equal objects
     * have equal hash codes.
     */
    public int hashCode()
    {
        return name.toLowerCase().hashCode();
    }
}
