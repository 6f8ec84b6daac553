// Stand-in for the PLM server: runs an MQL command. Only `notice` is known here; it posts its
// message to the user, on standard error.
package com.matrixone.apps.domain.util;

public class MqlUtil
{
  public static String mqlCommand(matrix.db.Context context, String command, String[] args) throws Exception
  {
    for (int i = args.length; i > 0; i--)
    {
      command = command.replace("$" + i, String.valueOf(args[i - 1]));
    }
    if (!command.startsWith("notice "))
    {
      throw new Exception("MQL command not available here : " + command);
    }
    System.err.println("notice: " + command.substring("notice ".length()));
    return "";
  }
}
