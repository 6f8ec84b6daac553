// Stand-in for the PLM server's configuration revision services: one change action of a
// configuration revision.
package com.dassault_systemes.plm.configrevision.itf;

public class ConfigurationRevisionChangeDefinition
{
  public enum ChangeStatus
  {
    Explicit, Implicit
  }

  public ChangeStatus ChangeActionStatus;

  public java.util.List<String> listOfImplicitChangeActionPIDs;

  public ConfigurationRevisionChangeDefinition(ChangeStatus status, java.util.List<String> implicitChangeActionPIDs)
  {
    ChangeActionStatus = status;
    listOfImplicitChangeActionPIDs = implicitChangeActionPIDs;
  }
}
