/*
 * Lists a directory on a server's host through the host's admin service. It stores the listing
 * under id as a FileInfo array and the escaped parent path under parentDirId. An empty or missing
 * path lists the file system roots with an empty parent. Otherwise a path that names a file is
 * replaced by its parent directory before listing. Each entry's name and directory flag come from
 * separate admin service calls.
 */
package solberel.jmc.management.tags;

import java.util.Arrays;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.FileInfo;
import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.jmc.toolkit.FilePickerTag;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

/**
 * Tag for getting the list of files in a directory on the server.
 */
public class ListFilesTag extends TagSupport
{
    private String server;
    private String path;
    private String parentDirId;

    public void setId(String id)
    {
        super.setId(id);
    }

    public void setParentDirId(String id)
    {
        this.parentDirId = id;
    }

    /**
     * Sets the JMC server from which to get the file list.
     */
    public void setServer(String server)
    {
        this.server = server;
    }

    /**
     * Sets the path of the directory to list.
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    public int doStartTag() throws JspException
    {
        // Old results are removed first, so a failure leaves neither attribute set.
        if (id != null)
        {
            pageContext.removeAttribute(id);
        }
        
        if (parentDirId != null)
        {
            pageContext.removeAttribute(parentDirId);
        }
        
        try
        {
            Server serverObj = JMCConfiguration.getConfiguration(
                                                   pageContext.getSession())
                                               .getServer(server);
            String serverName = serverObj.getServerName();
            JRunAdminServiceMBean adminService =
                serverObj.getJRunAdminServiceOnHost();
            if (adminService == null)
            {
                throw new JspException(
                    RB.getString(this, "ListFilesTag.NoAdminServerAvailable"));
            }
            
            FileInfo[] directoryListing = null;
            boolean isDriveDirectory = false;
            String parentDir = "";
            String currentDir = path;
            // Roots are listed in the order the admin service returns them and are not sorted, and
            // parentDir stays the empty string.
            if (currentDir == null || currentDir.length() == 0)
            {
                isDriveDirectory = true;
                String[] files = adminService.listRoots();
                directoryListing = new FileInfo[files.length];
                for (int i = 0; i < files.length; ++i)
                {
                    directoryListing[i] = new FileInfo();
                    directoryListing[i].absolutePath = files[i];
                    directoryListing[i].name = adminService.getFileName(serverName, files[i]);
                    directoryListing[i].isDirectory = adminService.isDirectory(serverName, files[i]);
                }
            }
            else
            {
                // For example, if the path /logs/server.log is not a directory, currentDir becomes
                // its parent as the admin service reports it, and that directory is listed
                // instead.
                if (!adminService.isDirectory(serverName, currentDir))
                {
                    String parentOfFile;
                    parentOfFile = adminService.getParentFile(serverName, currentDir);
                    currentDir = parentOfFile;
                }
    
                String[] files = adminService.listFiles(serverName, currentDir);
    
                // A null listing skips building entries, and the array is replaced by an empty one
                // further down.
                if(files != null)
                {
                    directoryListing = new FileInfo[files.length];
                    for(int i=0; i<files.length; ++i)
                    {
                        directoryListing[i] = new FileInfo();
                        directoryListing[i].absolutePath = files[i];
                        directoryListing[i].name = adminService.getFileName(serverName, files[i]);
                        directoryListing[i].isDirectory = adminService.isDirectory(serverName, files[i]);
                    }
                    // Arrays.sort uses FileInfo's natural ordering, so FileInfo must implement
                    // Comparable or sorting more than one entry throws ClassCastException.
                    Arrays.sort(directoryListing);
                }
                
                // The parent is taken from the directory actually listed, not from the original
                // path. A null parent is stored as the empty string.
                parentDir = adminService.getParentFile(serverName, currentDir);
                if (parentDir != null)
                {
                    parentDir = FilePickerTag.escapePath(parentDir);
                }
                else
                {
                    parentDir = "";
                }
            }

            // On success the id attribute therefore holds an array and never null, even when
            // listFiles returned null.
            if (directoryListing == null)
            {
                directoryListing = new FileInfo[0];
            }

            pageContext.setAttribute(id, directoryListing);
            if (parentDirId != null)
            {
                pageContext.setAttribute(parentDirId, parentDir);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new JspException(ex);
        }

        return SKIP_BODY;
    }

    public void release()
    {
        // release resets the attribute fields, so a reused instance starts with no server, path or
        // parentDirId.
        super.release();
        server = null;
        path = null;
        parentDirId = null;
    }
}
