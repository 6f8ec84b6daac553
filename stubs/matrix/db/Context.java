// Stand-in for the PLM server: the connection, here holding the server's object store, a
// java.util.Properties file.
package matrix.db;

public class Context
{
  private final String storeFile;
  private final java.util.Properties store = new java.util.Properties();
  private String user = System.getProperty("user.name");

  public Context(String storeFile) throws java.io.IOException
  {
    this.storeFile = storeFile;
    try (java.io.Reader in = new java.io.FileReader(storeFile))
    {
      store.load(in);
    }
  }

  public java.util.Properties getStore()
  {
    return store;
  }

  public String getUser()
  {
    return user;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public java.util.Locale getLocale()
  {
    return java.util.Locale.getDefault();
  }

  public void save() throws java.io.IOException
  {
    try (java.io.Writer out = new java.io.FileWriter(storeFile))
    {
      store.store(out, null);
    }
  }
}
