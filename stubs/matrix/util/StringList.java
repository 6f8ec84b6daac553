// Stand-in for the PLM server: a list of strings.
package matrix.util;

public class StringList extends java.util.ArrayList<String>
{
}
