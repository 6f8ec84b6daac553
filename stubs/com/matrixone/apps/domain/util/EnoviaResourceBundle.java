// Stand-in for the PLM server: reads a key's text from a resource bundle on the class path.
package com.matrixone.apps.domain.util;

public class EnoviaResourceBundle
{
  public static String getProperty(matrix.db.Context context, String bundleName, java.util.Locale locale, String key)
  {
    return java.util.ResourceBundle.getBundle(bundleName, locale).getString(key);
  }
}
