// Stand-in for the PLM server's configuration revision services: a configuration revision.
package com.dassault_systemes.plm.configrevision.itf;

public interface IConfigurationRevision
{
  java.util.Map<String, ConfigurationRevisionChangeDefinition> getContentChangeBased(matrix.db.Context context) throws Exception;

  boolean computeContent(matrix.db.Context context) throws Exception;
}
