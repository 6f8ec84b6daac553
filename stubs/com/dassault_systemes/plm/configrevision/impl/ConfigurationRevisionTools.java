// Stand-in for the PLM server's configuration revision services: look-ups of change actions, root
// references and configuration revisions in the store.
package com.dassault_systemes.plm.configrevision.impl;

public class ConfigurationRevisionTools
{
  public void loadAndCheckChangeActionsAreCompleted(matrix.db.Context context, java.util.List<String> changeActionPIDs) throws Exception
  {
    for (String changeAction : changeActionPIDs)
    {
      String state = context.getStore().getProperty(changeAction + ".state");
      if (!"Complete".equals(state))
      {
        throw new Exception("change action " + changeAction + (state == null ? " not found" : " is in state " + state));
      }
    }
  }

  public java.util.HashSet<String> retrieveReferenceData(matrix.db.Context context, java.util.List<String> rootPIDs)
  {
    java.util.HashSet<String> configured = new java.util.HashSet<>();
    for (String root : rootPIDs)
    {
      if ("true".equals(context.getStore().getProperty(root + ".configured")))
      {
        configured.add(root);
      }
    }
    return configured;
  }

  public java.util.HashMap<String, matrix.util.StringList> findOpenedConfigurationRevision(matrix.db.Context context, java.util.HashSet<String> rootPIDs)
  {
    java.util.Properties store = context.getStore();
    java.util.HashMap<String, matrix.util.StringList> revisions = new java.util.HashMap<>();
    for (String key : new java.util.TreeSet<>(store.stringPropertyNames()))
    {
      String root = store.getProperty(key);
      if (key.endsWith(".root") && rootPIDs.contains(root))
      {
        String revision = key.substring(0, key.length() - ".root".length());
        if ("Open".equals(store.getProperty(revision + ".state")))
        {
          revisions.computeIfAbsent(root, r -> new matrix.util.StringList()).add(revision);
        }
      }
    }
    return revisions;
  }
}
