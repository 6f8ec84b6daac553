// Stand-in for the PLM server: runs the context as the server's super-user until closed.
package com.dassault_systemes.vplm.config.util;

public class ConfigContextUtil implements AutoCloseable
{
  private final matrix.db.Context context;
  private final String previousUser;

  private ConfigContextUtil(matrix.db.Context context)
  {
    this.context = context;
    this.previousUser = context.getUser();
    context.setUser("User Agent");
  }

  public static ConfigContextUtil switchToUserAgent(matrix.db.Context context, String traceName)
  {
    return new ConfigContextUtil(context);
  }

  public void close()
  {
    context.setUser(previousUser);
  }
}
