package solberel.jmc.management;

/** A user name and password with which a server is contacted. */
public class Credentials {

    public String user;
    public String password;

    /**
     * Both values are stored as given; null is not checked.
     */
    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
