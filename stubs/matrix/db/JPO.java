// Stand-in for the PLM server: packs a program's arguments as Base64 text of a serialized object.
package matrix.db;

public class JPO
{
  public static String[] packArgs(Object args) throws java.io.IOException
  {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes))
    {
      out.writeObject(args);
    }
    return new String[] { java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()) };
  }

  public static Object unpackArgs(String[] args) throws Exception
  {
    byte[] bytes = java.util.Base64.getDecoder().decode(args[0]);
    try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes)))
    {
      return in.readObject();
    }
  }
}
