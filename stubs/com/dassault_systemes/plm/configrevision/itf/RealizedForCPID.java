// Stand-in for the PLM server's configuration revision services: a root reference with the change
// actions that impact it and the instances that each impacts.
package com.dassault_systemes.plm.configrevision.itf;

public class RealizedForCPID implements java.io.Serializable
{
  public static class ImpactedElements extends java.util.ArrayList<String>
  {
  }

  private final String rootPID;
  private final java.util.Set<String> impactingChangeActionsPIDs = new java.util.LinkedHashSet<>();
  private final java.util.Map<String, ImpactedElements> changePIDToImpactedElements = new java.util.HashMap<>();

  public RealizedForCPID(String rootPID)
  {
    this.rootPID = rootPID;
  }

  public String getRootPID()
  {
    return rootPID;
  }

  public java.util.Set<String> getImpactingChangeActionsPIDs()
  {
    return impactingChangeActionsPIDs;
  }

  public java.util.Map<String, ImpactedElements> getChangePIDToImpactedElements()
  {
    return changePIDToImpactedElements;
  }
}
