// Stand-in for the PLM server: trace lines on standard error, indented one step for each TraceIn
// not yet closed by a TraceOut.
package com.dassault_systemes.vplm.config.appservices.interfaces;

public class ConfigTrace implements AutoCloseable
{
  private static int depth = 0;

  private final String name;

  private ConfigTrace(String name)
  {
    this.name = name;
  }

  public static ConfigTrace getInstance(String name)
  {
    return new ConfigTrace(name);
  }

  public static void Trace(String name, String message)
  {
    System.err.println("  ".repeat(depth) + name + " : " + message);
  }

  public static void TraceIn(String name, String method)
  {
    Trace(name, "> " + method);
    depth++;
  }

  public static void TraceOut(String name)
  {
    depth = Math.max(0, depth - 1);
  }

  public void trace(String message)
  {
    Trace(name, message);
  }

  public void trace(String message, Exception e)
  {
    Trace(name, message + " : " + e);
  }

  public void close()
  {
  }
}
