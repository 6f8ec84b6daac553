/*
 * Processes a job that carries a list of RealizedForCPID requests, each tied to a root reference
 * PID. It keeps the requests that have a root PID and asks the tools which of those roots are
 * configured references with open configuration revisions. Then, for each request and each open
 * revision of its root, it passes the impacted elements on to the revision for every impacting
 * Change Action. It does so only for a Change Action that one of the revision's explicit change
 * definitions covers, either directly or as one of its implicit Change Actions.
 */
import com.dassault_systemes.plm.configrevision.impl.ConfigurationRevisionImpl;
import com.dassault_systemes.plm.configrevision.impl.ConfigurationRevisionTools;
import com.dassault_systemes.plm.configrevision.itf.ConfigurationRevisionChangeDefinition;
import com.dassault_systemes.plm.configrevision.itf.RealizedForCPID;
import com.dassault_systemes.vplm.config.appservices.interfaces.ConfigTrace;

import matrix.db.JPO;

/**
 * Updates the impacted instances of the open configuration revisions of the given root references
 * for the Change Actions they are defined with.
 */

public class ConfigurationRevisionUpdateRealized_mxJPO
{
  /**
   * input packed args is a java.util.Map whose "mapOfDetails" entry is a java.util.List<RealizedForCPID>
   * 
   * @param context
   * @param args
   * @throws Exception
   */
  public void cfgRevUpdateRealized(matrix.db.Context context, String args[]) throws Exception
  {
    try (ConfigTrace traceTool = ConfigTrace.getInstance("ConfigRevisionModeler"))
    {
      try {
        // args must hold a packed Map. The list cast is unchecked, so elements of another type
        // fail only when they are first read as RealizedForCPID.
        java.util.Map inputMap = (java.util.Map) JPO.unpackArgs(args);
        java.util.List<RealizedForCPID> requests = (java.util.List<RealizedForCPID>) inputMap.get("mapOfDetails");

        cfgRevUpdateRealizedInternal(context, requests);
      }
      catch (Exception e)
      {
        // Pairs with the TraceIn at the start of cfgRevUpdateRealizedInternal, whose own TraceOut
        // is skipped when it throws; the original exception is then rethrown unchanged.
        ConfigTrace.Trace("ConfigRevisionModeler", "error during the process of the job : " + e);

        ConfigTrace.TraceOut("ConfigRevisionModeler");
        throw e;
      }
    }
  }

  /**
   * 
   * 
   * @param context
   * @param requests
   * @throws Exception
   */
  private void cfgRevUpdateRealizedInternal(matrix.db.Context context, java.util.List<RealizedForCPID> requests) throws Exception
  {
    ConfigTrace.TraceIn("ConfigRevisionModeler", "cfgRevUpdateRealizedInternal");


    ConfigTrace.Trace("ConfigRevisionModeler", "context user : " + context.getUser());

    // A null list fails here with a NullPointerException, which the caller traces and rethrows.
    int nbOfRoots = requests.size();

    ConfigTrace.Trace("ConfigRevisionModeler", "number of root references : " + nbOfRoots);

    java.util.ArrayList<String> listOfRootPIDs = new java.util.ArrayList<>();

    for (int i = 0; i < nbOfRoots; i++)
    {
      RealizedForCPID item = requests.get(i);

      // Null items and items without a root PID are skipped, and updateConfigurationRevisions
      // applies the same filter, so both passes see the same requests.
      if (item == null || item.getRootPID() == null)
      {
        continue;
      }

      listOfRootPIDs.add(item.getRootPID());
    }

    ConfigurationRevisionTools cfgRevTools = new ConfigurationRevisionTools();

    // The returned set is used here only for its size and is passed on to
    // findOpenedConfigurationRevision.
    java.util.HashSet listOfRootsDS =
        cfgRevTools.retrieveReferenceData(context, listOfRootPIDs);

    if (listOfRootsDS.size() > 0)
    {
      ConfigTrace.Trace("ConfigRevisionModeler", "number of root configured references : " + listOfRootsDS.size());

      java.util.HashMap<String, matrix.util.StringList> mapRootToCfgRevisions =
          cfgRevTools.findOpenedConfigurationRevision(context, listOfRootsDS);


      // A null or empty map means no revision is touched; the case is only traced.
      if (mapRootToCfgRevisions != null && mapRootToCfgRevisions.size() > 0)
      {
        updateConfigurationRevisions(context, requests, mapRootToCfgRevisions);
      }
      else
      {
        ConfigTrace.Trace("ConfigRevisionModeler", "there are no open configuration revisions for those references");
      }
    }
    else
    {
      ConfigTrace.Trace("ConfigRevisionModeler", "there are no root configured references");
    }

    ConfigTrace.TraceOut("ConfigRevisionModeler");

  }

  /**
   * Walks requests, then the open revisions of each request's root, then the request's impacting
   * Change Actions, then each revision's change definitions, and calls updateImpactedInstances for
   * every Change Action found in scope.
   */
  private void updateConfigurationRevisions(matrix.db.Context context,
                                            java.util.List<RealizedForCPID> requests,
                                            java.util.HashMap<String, matrix.util.StringList> mapRootToCfgRevisions) throws Exception
  {
    ConfigTrace.TraceIn("ConfigRevisionModeler", "updateConfigurationRevisions");

    int nbOfRoots = requests.size();

    ConfigTrace.Trace("ConfigRevisionModeler", "number of root references to process : " + nbOfRoots);


    for (int i = 0; i < nbOfRoots; i++)
    {
      RealizedForCPID item = requests.get(i);

      if (item == null || item.getRootPID() == null)
      {
        continue;
      }

      String oneRootPID = item.getRootPID();

      ConfigTrace.Trace("ConfigRevisionModeler", "root references PID : " + oneRootPID);


      // Roots missing from the map, such as those with no open revision, are skipped.
      matrix.util.StringList listOfCfgRevisions = mapRootToCfgRevisions.get(oneRootPID);

      if (listOfCfgRevisions == null || listOfCfgRevisions.size() == 0)
      {
        ConfigTrace.Trace("ConfigRevisionModeler", "no open configuration revision on this reference");
        continue;
      }

      int nbOfCfgRev = listOfCfgRevisions.size();

      ConfigTrace.Trace("ConfigRevisionModeler",
                        "this references has " + nbOfCfgRev + " open configuration revisions");

      for (int j = 0; j < nbOfCfgRev; j++)
      {
        String oneCfgRevOID = listOfCfgRevisions.get(j);

        ConfigTrace.Trace("ConfigRevisionModeler",
                          "  reading the open configuration revision : " + oneCfgRevOID);

        // Each revision is loaded anew for each request, so two requests on the same root read the
        // same revision twice.
        ConfigurationRevisionImpl openCfgRevision = new ConfigurationRevisionImpl(context, oneCfgRevOID);


        java.util.Map<String, ConfigurationRevisionChangeDefinition> changeDefs =
            openCfgRevision.getContentChangeBased(context);

        // This set depends only on the request, not on the revision; it is fetched again for each
        // revision.
        java.util.Set<String> listOfChangeActionWeAreImpactedByOfOnlyOnePID =
            item.getImpactingChangeActionsPIDs();

        // Nothing can match when the revision has no change definitions or the request lists no
        // impacting Change Action.
        if (changeDefs == null
            || changeDefs.size() == 0
            || listOfChangeActionWeAreImpactedByOfOnlyOnePID == null
            || listOfChangeActionWeAreImpactedByOfOnlyOnePID.size() == 0)
        {
          continue;
        }


        java.util.Iterator<String> iterImpactedCAs = listOfChangeActionWeAreImpactedByOfOnlyOnePID.iterator();

        while (iterImpactedCAs.hasNext())
        {
          // Starts as out of scope and is cleared by any matching explicit definition. The scan
          // over definitions does not stop at a match, but the outcome depends only on whether one
          // matched.
          boolean currentCAisOutOfAnalysisScope = true;

          String newChangePID = iterImpactedCAs.next();

          java.util.Iterator<String> iterChangeActionPIDAnalysed = changeDefs.keySet().iterator();

          while (iterChangeActionPIDAnalysed.hasNext())
          {
            String cfgRevCAPID = iterChangeActionPIDAnalysed.next();

            ConfigTrace.Trace("ConfigRevisionModeler",
                              "  checking input CA : "
                                  + newChangePID
                                  + "  with cfgrev definition CA : "
                                  + cfgRevCAPID);

            ConfigurationRevisionChangeDefinition changeDefToBeUpdated = changeDefs.get(cfgRevCAPID);


            // Definitions that are not explicit never match, not even by their own key. For
            // example, {A explicit with implicit [B], C implicit}: input B is in scope through A,
            // while input C is out of scope.
            if (changeDefToBeUpdated.ChangeActionStatus == ConfigurationRevisionChangeDefinition.ChangeStatus.Explicit)
            {

              ConfigTrace.Trace("ConfigRevisionModeler", "    cfgrev definition CA is explicit");

              if (cfgRevCAPID.equals(newChangePID))
              {
                ConfigTrace.Trace("ConfigRevisionModeler",
                                  "    cfgrev definition CA is explicit and is equal to the input CA");

                currentCAisOutOfAnalysisScope = false;// nominal case, the CA is one we need to handle
              }
              else if (changeDefToBeUpdated.listOfImplicitChangeActionPIDs.contains(newChangePID))
              {
                ConfigTrace.Trace("ConfigRevisionModeler",
                                  "    cfgrev definition CA has one implicit CA equal to the input CA");

                currentCAisOutOfAnalysisScope = false;// the CA is implied by an explicit CA of the revision
              }
            }
          }

          // The update runs once per in-scope Change Action and revision, however many definitions
          // matched it.
          if (!currentCAisOutOfAnalysisScope)
          {
            java.util.Map<String, RealizedForCPID.ImpactedElements> changePIDToImpactedElements = item.getChangePIDToImpactedElements();

            if (changePIDToImpactedElements != null)
            {
              // A Change Action with no impacted-elements entry is skipped without any trace.
              RealizedForCPID.ImpactedElements listOfElementsImpactedByOneChange = changePIDToImpactedElements.get(newChangePID);

              if (listOfElementsImpactedByOneChange != null)
              {
                openCfgRevision.updateImpactedInstances(context, newChangePID, listOfElementsImpactedByOneChange);
              }
            }
          }
        }
      }
    }

    ConfigTrace.TraceOut("ConfigRevisionModeler");
  }


}
