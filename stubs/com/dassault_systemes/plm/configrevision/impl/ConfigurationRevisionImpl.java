// Stand-in for the PLM server's configuration revision services: a configuration revision kept in
// the store as ID.root, ID.state, ID.changes, ID.instances.CHANGE and ID.content.
package com.dassault_systemes.plm.configrevision.impl;

import com.dassault_systemes.plm.configrevision.itf.ConfigurationRevisionChangeDefinition;
import com.dassault_systemes.plm.configrevision.itf.IConfigurationRevision;
import com.dassault_systemes.plm.configrevision.itf.RealizedForCPID;

public class ConfigurationRevisionImpl implements IConfigurationRevision
{
  private final java.util.Properties store;
  private final String id;

  public ConfigurationRevisionImpl(matrix.db.Context context, String id) throws Exception
  {
    this.store = context.getStore();
    this.id = id;
    if (store.getProperty(id + ".root") == null)
    {
      throw new Exception("no configuration revision " + id);
    }
  }

  private java.util.List<String> list(String key)
  {
    String value = store.getProperty(key, "");
    return value.isEmpty() ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(value.split(",")));
  }

  public java.util.Map<String, ConfigurationRevisionChangeDefinition> getContentChangeBased(matrix.db.Context context)
  {
    java.util.Map<String, ConfigurationRevisionChangeDefinition> changes = new java.util.LinkedHashMap<>();
    java.util.List<String> implicitChanges = new java.util.ArrayList<>();
    for (String change : list(id + ".changes"))
    {
      java.util.List<String> implicit = list(change + ".implicit");
      changes.put(change, new ConfigurationRevisionChangeDefinition(ConfigurationRevisionChangeDefinition.ChangeStatus.Explicit, implicit));
      implicitChanges.addAll(implicit);
    }
    for (String change : implicitChanges)
    {
      changes.putIfAbsent(change, new ConfigurationRevisionChangeDefinition(ConfigurationRevisionChangeDefinition.ChangeStatus.Implicit, list(change + ".implicit")));
    }
    return changes;
  }

  public void updateImpactedInstances(matrix.db.Context context, String changeActionPID, RealizedForCPID.ImpactedElements elements)
  {
    java.util.Set<String> instances = new java.util.LinkedHashSet<>(list(id + ".instances." + changeActionPID));
    instances.addAll(elements);
    store.setProperty(id + ".instances." + changeActionPID, String.join(",", instances));
  }

  public boolean computeContent(matrix.db.Context context)
  {
    if (!"true".equals(store.getProperty(store.getProperty(id + ".root") + ".configured")))
    {
      return false;
    }
    java.util.Set<String> content = new java.util.TreeSet<>();
    for (String change : getContentChangeBased(context).keySet())
    {
      content.addAll(list(id + ".instances." + change));
    }
    store.setProperty(id + ".content", String.join(",", content));
    return true;
  }
}
