// Stand-in for the PLM server's configuration revision services: gives the revisions of the store.
package com.dassault_systemes.plm.configrevision.factory;

import com.dassault_systemes.plm.configrevision.impl.ConfigurationRevisionImpl;
import com.dassault_systemes.plm.configrevision.itf.IConfigurationRevision;

public class ConfigurationRevisionFactory
{
  public static ConfigurationRevisionFactory getConfigurationRevisionFactory(matrix.db.Context context)
  {
    return new ConfigurationRevisionFactory();
  }

  public IConfigurationRevision getConfigurationRevision(matrix.db.Context context, String id) throws Exception
  {
    return new ConfigurationRevisionImpl(context, id);
  }
}
