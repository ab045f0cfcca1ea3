/*
 * Turns a chosen database and driver type into a JDBC driver class name and a connection URL. The
 * database and driver-type constants are display strings loaded through RB at class
 * initialization, and both compute methods match their inputs against them with equals, so callers
 * must pass exactly those strings. Null inputs become empty strings, and a database that matches
 * no constant yields an empty driver class or URL. computeURL fills MessageFormat patterns with
 * host, port, database and Informix server, then appends any vendor arguments after the separator
 * chosen by computeSeparator.
 */
package solberel.jmc.management;

import java.text.MessageFormat;

import solberel.util.RB;

/**
 * Computes JDBC driver classes and connection URLs for the supported
 * database / driver combinations.
 */
public class DataSourceSupport
{
  /**
   * Each overload looks the key up in this class's resource bundle through RB; the second and
   * third pass one or two values into the message.
   */
  public static String getString(String strId)
  {
    return RB.getString(DataSourceSupport.class, strId);
  }

  public static String getString(String strId, String arg1)
  {
    return RB.getString(DataSourceSupport.class, strId, arg1);
  }

  public static String getString(String strId, String arg1, String arg2)
  {
    return RB.getString(DataSourceSupport.class, strId, arg1, arg2);
  }

  /**
   * These values come from the bundle when the class initializes, so their text depends on it; the
   * compute methods compare arguments against these exact strings.
   */
  public static final String _NOT_LISTED                   = getString("DataSourceSupport._NOT_LISTED");

  // The strings below refer to the databases the drivers support
  // They do not refer to the driver
  public static final String _CLOUDSCAPE                   = getString("DataSourceSupport._CLOUDSCAPE");
  public static final String _DB2                          = getString("DataSourceSupport._DB2");
  public static final String _INFORMIX                     = getString("DataSourceSupport._INFORMIX");
  public static final String _INTERBASE                    = getString("DataSourceSupport._INTERBASE");
  public static final String _JDBC_ODBC_BRIDGE             = getString("DataSourceSupport._JDBC_ODBC_BRIDGE");
  public static final String _SQL_SERVER                   = getString("DataSourceSupport._SQL_SERVER");
  public static final String _MYSQL                        = getString("DataSourceSupport._MYSQL");
  public static final String _ORACLE                       = getString("DataSourceSupport._ORACLE");
  public static final String _POINTBASE                    = getString("DataSourceSupport._POINTBASE");
  public static final String _POSTGRESQL                   = getString("DataSourceSupport._POSTGRESQL");
  public static final String _SYBASE                       = getString("DataSourceSupport._SYBASE");

  // The strings below refer to the supported drivers for the above databases
  public static final String _DB2_UDB_JRUN_DRIVER          = getString("DataSourceSupport._DB2_UDB_JRUN_DRIVER");
  /**
   * Driver-type strings, compared against the driverType argument to pick a driver class, URL form
   * and separator.
   */
  public static final String _DB2_OS390_JRUN_DRIVER        = getString("DataSourceSupport._DB2_OS390_JRUN_DRIVER");
  public static final String _DB2_VENDOR                   = getString("DataSourceSupport._DB2_VENDOR");
  public static final String _ORACLE_JRUN_DRIVER           = getString("DataSourceSupport._ORACLE_JRUN_DRIVER");
  public static final String _ORACLE_THIN_DRIVER           = getString("DataSourceSupport._ORACLE_THIN_DRIVER");
  public static final String _ORACLE_OCI8_DRIVER           = getString("DataSourceSupport._ORACLE_OCI8_DRIVER");
  public static final String _SYBASE_JRUN_DRIVER           = getString("DataSourceSupport._SYBASE_JRUN_DRIVER");
  public static final String _SYBASE_JCONNECT_42           = getString("DataSourceSupport._SYBASE_JCONNECT_42");
  public static final String _SYBASE_JCONNECT_52           = getString("DataSourceSupport._SYBASE_JCONNECT_52");
  /**
   * Unlike the display strings, the driver class names are fixed literals and non-static, so they
   * are read through an instance.
   */
  final String _CLOUDSCAPE_DRIVER                          = "COM.cloudscape.core.JDBCDriver";
  public static final String _POINTBASE_NETWORKED          = getString("DataSourceSupport._POINTBASE_NETWORKED");
  public static final String _POINTBASE_EMDEDDED           = getString("DataSourceSupport._POINTBASE_EMDEDDED");
  final String _POINTBASE_DRIVER                           = "com.pointbase.jdbc.jdbcUniversalDriver";
  public static final String _INFORMIX_JRUN_DRIVER         = getString("DataSourceSupport._INFORMIX_JRUN_DRIVER");
  public static final String _INFORMIX_VENDOR              = getString("DataSourceSupport._INFORMIX_VENDOR");
  final String _JRUN_DRIVER                                = "macromedia.jdbc.MacromediaDriver";
  final String _DB2_DRIVER                                 = "COM.ibm.db2.jdbc.app.DB2Driver";
  final String _INFORMIX_DRIVER                            = "com.informix.jdbc.IfxDriver";
  final String _INTERBASE_DRIVER                           = "interbase.interclient.driver";
  final String _JDBC_ODBC_BRIDGE_DRIVER                    = "sun.jdbc.odbc.JdbcOdbcDriver";
  final String _MYSQL_DRIVER                               = "org.gjt.mm.mysql.Driver";
  final String _ORACLE_DRIVER                              = "oracle.jdbc.driver.OracleDriver";
  final String _POSTGRESQL_DRIVER                          = "org.postgresql.Driver";
  final String _SYBASE_42_DRIVER                           = "com.sybase.jdbc.SybDriver";
  final String _SYBASE_52_DRIVER                           = "com.sybase.jdbc2.jdbc.SybDriver";

  private String serviceName = null;
  private Integer state = null;

  /**
   * Compute the driver class for a given driver type / database.
   */
  public String computeDriverClass(String dsDriver, String driverType)
  {
    // Nulls are replaced so that equals is never called on null.
    if (dsDriver     == null) dsDriver = "";
    if (driverType == null) driverType = "";
    // Stays empty when dsDriver matches none of the database constants.
    String driverClassName = "";
    if (dsDriver.equals(_DB2)) {
      // Only the DB2 vendor type gets the DB2 driver class; UDB, OS/390 or a blank type all get
      // the JRun driver.
      driverClassName = (driverType.equals(_DB2_VENDOR)) ? _DB2_DRIVER : _JRUN_DRIVER ;
    }
    else if (dsDriver.equals(_INFORMIX)) {
      // Only the Informix vendor type gets the Informix driver; every other type gets the JRun
      // driver.
      driverClassName = (driverType.equals(_INFORMIX_VENDOR)) ? _INFORMIX_DRIVER : _JRUN_DRIVER ;
    }
    else if (dsDriver.equals(_INTERBASE)) {
      driverClassName = _INTERBASE_DRIVER;
    }
    else if (dsDriver.equals(_JDBC_ODBC_BRIDGE)) {
      driverClassName = _JDBC_ODBC_BRIDGE_DRIVER;
    }
    else if (dsDriver.equals(_SQL_SERVER)) {
      // SQL Server always uses the JRun driver, whatever the driver type.
      driverClassName = _JRUN_DRIVER;
    }
    else if (dsDriver.equals(_MYSQL)) {
      driverClassName = _MYSQL_DRIVER;
    }
    else if (dsDriver.equals(_ORACLE)) {
      // For Oracle the test is reversed: only the JRun type gets the JRun driver, while thin, OCI8
      // or blank all get the Oracle driver class.
      driverClassName = (driverType.equals(_ORACLE_JRUN_DRIVER)) ? _JRUN_DRIVER : _ORACLE_DRIVER ;
    }
    else if (dsDriver.equals(_POSTGRESQL)) {
      driverClassName = _POSTGRESQL_DRIVER;
    }
    else if (dsDriver.equals(_SYBASE)) {
      // JRun type gives the JRun driver, jConnect 4.2 the 4.2 class, and anything else, including
      // jConnect 5.2 or blank, the 5.2 class.
      driverClassName = (driverType.equals(_SYBASE_JRUN_DRIVER)) ? _JRUN_DRIVER : ((driverType.equals(_SYBASE_JCONNECT_42)) ? _SYBASE_42_DRIVER : _SYBASE_52_DRIVER);
    }
    else if (dsDriver.equals(_CLOUDSCAPE)) {
      driverClassName = _CLOUDSCAPE_DRIVER;
    }
    else if (dsDriver.equals(_POINTBASE)) {
      // Networked and embedded PointBase share one driver class.
      driverClassName = _POINTBASE_DRIVER;
    }
    return driverClassName;
  }

  /**
   * Computes the separator placed between the JDBC Connection URL
   * and the vendor arguments for a given database / driver type combination
   */
  String computeSeparator(String dsDriver, String driverType)
  {
    // Expects non-null arguments; computeURL, its caller here, replaces nulls first. The default
    // ":" applies when no rule below matches, for example Oracle thin or DB2 vendor.
    String separator = ":";
    // The JRun driver types are tested first and win over the database rules, so Sybase with the
    // JRun type gets ";" even though Sybase jConnect types get "?".
    if (driverType.equals(_DB2_UDB_JRUN_DRIVER) || driverType.equals(_DB2_OS390_JRUN_DRIVER)
        || driverType.equals(_SYBASE_JRUN_DRIVER) || (driverType.equals(_ORACLE_JRUN_DRIVER)) 
        || driverType.equals(_INFORMIX_JRUN_DRIVER)) {
      separator = ";";
    }
    else if (dsDriver.equals(_SQL_SERVER) || dsDriver.equals(_POINTBASE)) {
        // SQL Server and PointBase take ";" for any driver type.
        separator = ";";
    }
    else if (dsDriver.equals(_POSTGRESQL) || dsDriver.equals(_MYSQL) || driverType.equals(_SYBASE_JCONNECT_42) || driverType.equals(_SYBASE_JCONNECT_52) ) {
        separator = "?";
    }  
    return separator;
  }

  /**
   * The database picks the branch and the driver type picks the URL form within it. In every
   * pattern, {0} is the protocol prefix, {1} the host and {2} the port.
   */
  public String computeURL(String dsDriver, String driverType,            String hostname,
     String serverPort,            String database,            String vendorArguments, String informixServer)
   {
     // Stays empty when dsDriver matches no database constant.
     String url = "";
     // The port is passed as a String, so MessageFormat inserts it unchanged and adds no number
     // grouping such as "50,000".
     final String hostPortPattern = "{0}{1}:{2}";                                           // e.g. jdbc:macromedia:db2://dbhost:50000
     final String databaseNamePattern = "{0}{1}:{2};databaseName={3}";                      // e.g. jdbc:macromedia:db2://dbhost:50000;databaseName=sample
     final String databasePathPattern = "{0}{1}:{2}/{3}";                                   // e.g. jdbc:db2://dbhost:50000/sample
     final String informixSqliPattern = "{0}{1}:{2}/{3}:INFORMIXSERVER={4}";                // e.g. jdbc:informix-sqli://dbhost:1526/ids_mt:INFORMIXSERVER=ids_mt_tcp
     final String oracleThinPattern = "{0}{1}:{2}:{3}";                                     // e.g. jdbc:oracle:thin:@dbhost:1521:orcl
     final String informixServerPattern = "{0}{1}:{2};informixServer={3};DatabaseName={4}"; // e.g. jdbc:macromedia:informix://dbhost:1533;informixServer=ids_mt_tcp;DatabaseName=sysmaster
     final String oracleSidPattern = "{0}{1}:{2};SID={3}";                                  // e.g. jdbc:macromedia:oracle://dbhost:1590;SID=orcl
     // MessageFormat writes a null argument as the text "null", so blanks are substituted to leave
     // such fields empty instead.
     if (dsDriver == null)      dsDriver = "";
     if (driverType == null)  driverType = "";
     if (hostname == null)    hostname   = "";
     if (serverPort == null)  serverPort  = "";
     if (database == null)    database   = "";
     if (vendorArguments == null)  vendorArguments  = "";
     if (informixServer == null)   informixServer  = "";
     if (dsDriver.equals(_DB2)) {
       // Any DB2 type other than vendor or UDB, such as OS/390, uses hostPortPattern and leaves
       // the database out of the URL.
       url = (driverType.equals(_DB2_VENDOR))    ? MessageFormat.format(databasePathPattern, "jdbc:db2://", hostname    , serverPort, database) :
             (driverType.equals(_DB2_UDB_JRUN_DRIVER))   ? MessageFormat.format(databaseNamePattern, "jdbc:macromedia:db2://", hostname    , serverPort, database) : MessageFormat.format(hostPortPattern, "jdbc:macromedia:db2://", hostname    , serverPort);
     }
     else if (dsDriver.equals(_INFORMIX)) {
       // informixServerPattern takes informixServer before database, the reverse of
       // informixSqliPattern, so the argument order differs between the two calls.
       url = (driverType.equals(_INFORMIX_VENDOR)) ? MessageFormat.format(informixSqliPattern, "jdbc:informix-sqli://", hostname, serverPort, database, informixServer)
             : MessageFormat.format(informixServerPattern, "jdbc:macromedia:informix://", hostname, serverPort, informixServer, database);
     }
     else if (dsDriver.equals(_INTERBASE)) {
       // Interbase uses the host:port/database form for every driver type.
       url = MessageFormat.format(databasePathPattern, "jdbc:interbase://", hostname, serverPort, database);
     }
     else if (dsDriver.equals(_JDBC_ODBC_BRIDGE)) {
       // Only the database value is used; host and port are ignored.
       url = "jdbc:odbc:" + database;
     }
     else if (dsDriver.equals(_SQL_SERVER)) {
       // SQL Server always uses the databaseName form, whatever the driver type.
       url = MessageFormat.format(databaseNamePattern, "jdbc:macromedia:sqlserver://", hostname, serverPort, database);
     }
     else if (dsDriver.equals(_MYSQL)) {
       url = MessageFormat.format(databasePathPattern, "jdbc:mysql://", hostname, serverPort, database);
     }
     else if (dsDriver.equals(_ORACLE)) {
       // The JRun type gives the SID form, the thin type gives host:port:database, for example
       // "jdbc:oracle:thin:@dbhost:1521:orcl", and any other type, OCI8 or blank, gives an oci8
       // URL built from the database alone.
       url = (driverType.equals(_ORACLE_JRUN_DRIVER)) ? MessageFormat.format(oracleSidPattern, "jdbc:macromedia:oracle://", hostname, serverPort, database) :
         (driverType.equals(_ORACLE_THIN_DRIVER)) ? MessageFormat.format(oracleThinPattern, "jdbc:oracle:thin:@", hostname, serverPort, database) : "jdbc:oracle:oci8:@" + database;
     }
     else if (dsDriver.equals(_POSTGRESQL)) {
       url = MessageFormat.format(databasePathPattern, "jdbc:postgresql://", hostname, serverPort, database);
     }
     else if (dsDriver.equals(_SYBASE)) {
       // Any type other than JRun gets the Tds form; for example, host dbhost, port 5000 and
       // database pubs give "jdbc:sybase:Tds:dbhost:5000/pubs".
       url = (driverType.equals(_SYBASE_JRUN_DRIVER)) ? MessageFormat.format(databaseNamePattern, "jdbc:macromedia:sybase://", hostname, serverPort, database)
           : MessageFormat.format(databasePathPattern, "jdbc:sybase:Tds:", hostname, serverPort, database);
     }
     else if (dsDriver.equals(_CLOUDSCAPE)) {
       // Host and port are ignored and only the database name is used.
       url = "jdbc:cloudscape:" + database + ";" + "create=true"; // when creating the DS, it makes sure the db exists
     }
     else if (dsDriver.equals(_POINTBASE)) {
       // Embedded PointBase uses only the database; every other type uses the networked server URL
       // with host and port.
       url = (driverType.equals(_POINTBASE_EMDEDDED)) ? "jdbc:pointbase:embedded:" + database :
       MessageFormat.format(databasePathPattern, "jdbc:pointbase:server://", hostname, serverPort, database);
     }

     // Vendor arguments go last, after the separator for this database and driver pair; an empty
     // argument string adds nothing, not even a separator.
     if (vendorArguments.length() > 0) url += computeSeparator(dsDriver, driverType) + vendorArguments;
     return url;
   }
}
