package solberel.jmc.management.tags;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

/** Checks a server's directory and its read-only configuration files */
public class CheckServerTag extends TagSupport {

    // Tag attributes

    /** Name of the server to check */
    private String server;
    /** Name of scripting variable for returned list of read-only files */
    private String readOnlyFilesId;
    /** Name of scripting variable for returned boolean indicating whether the
        server JRun home directory exists */
    private String directoryExistsId;


    /** Sets checked scripting variable representing list of read-only files */
    public void setReadOnlyFilesId(String id) {
        this.readOnlyFilesId = id;
    }

    /** Sets boolean scripting variable representing whether JRun directory
        exists */
    public void setDirectoryExistsId(String id) {
        this.directoryExistsId = id;
    }

    /** Sets the server to check */
    public void setServer(String name) {
        this.server = name;
    }


    /** Requests the required server parameters */
    public int doStartTag() throws JspException {
        // Remove any scripting variables
        if (this.readOnlyFilesId != null) {
            // Both variables are cleared at the start so that a failed run leaves no stale values
            // on the page.
            this.pageContext.removeAttribute(this.readOnlyFilesId);
        }
        if (this.directoryExistsId != null) {
            this.pageContext.removeAttribute(this.directoryExistsId);
        }

        try {
            // Get the associated configuration and server
            JMCConfiguration jmcConfig = JMCConfiguration.getConfiguration
                (this.pageContext.getSession());
            Server requestedServer = jmcConfig.getServer(this.server);

            // Uses the admin service of the machine hosting the server, so the check works while
            // the server itself is stopped.
            JRunAdminServiceMBean adminService =
                requestedServer.getJRunAdminServiceOnHost();
            if (adminService == null) {
                throw new IllegalStateException(RB.getString(this,
                    "CheckServerTag.NoAdminServerAvailable"));
            }

            // If any information needs to be stored...
            if (this.readOnlyFilesId != null ||
                this.directoryExistsId != null) {
                String serverName = requestedServer.getServerName();
                // Get the location of the server's JRun directory
                String serverPath = adminService.getServerPath(serverName);

                // Default to existing directory
                boolean directoryExists = true;
                // Find list of read-only files for the server configuration
                List readOnlyFiles = new ArrayList();
                try {
                    String[] readOnlyPaths = adminService.listReadOnlyFiles
                        (serverName, serverPath);
                    if (readOnlyPaths != null) {
                        // Arrays.asList returns a fixed-size list backed by the array; when no
                        // paths are returned, the list stays empty and mutable.
                        readOnlyFiles = Arrays.asList(readOnlyPaths);
                    }
                }
                // If the directory doesn't exist, record this information
                catch (FileNotFoundException e) {
                    if (this.directoryExistsId != null) {
                        directoryExists = false;
                    }
                }

                // If specified, set scripting variable with boolean of whether
                // the server JRun home exists
                if (this.directoryExistsId != null) {
                    this.pageContext.setAttribute
                        (this.directoryExistsId, new Boolean(directoryExists));
                }
                // If specified, set scripting variable with the read-only files
                if (this.readOnlyFilesId != null) {
                    this.pageContext.setAttribute
                        (this.readOnlyFilesId, readOnlyFiles);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new JspException(e);
        }

        return SKIP_BODY;
    }
}
