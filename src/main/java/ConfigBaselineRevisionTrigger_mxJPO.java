/*
 * Runs as a trigger on one configuration revision, whose object id is args[0], inside a user-agent
 * context switch. It gathers every explicit Change Action recorded in the revision's change-based
 * content, together with each one's implicit Change Actions, and has them checked as completed. It
 * then computes the revision content only when a given environment variable is set. Any failure,
 * including an uncompleted Change Action, is posted as an MQL notice and rethrown as a plain
 * Exception carrying the same message.
 */
import com.dassault_systemes.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.dassault_systemes.plm.configrevision.impl.ConfigurationRevisionTools;
import com.dassault_systemes.plm.configrevision.itf.ConfigurationRevisionChangeDefinition;
import com.dassault_systemes.plm.configrevision.itf.IConfigurationRevision;
import com.dassault_systemes.vplm.config.appservices.interfaces.ConfigTrace;
import com.dassault_systemes.vplm.config.util.ConfigContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.Iterator;
import java.util.Map;

public class ConfigBaselineRevisionTrigger_mxJPO
{
  /**
   * Names the environment variable that enables content computation; only its presence matters,
   * because mxMain compares the lookup against null and ignores the value.
   */
  public static final String CFG_activateCfgRevEffComputation = "CFG_deactivateCfgRevEffComputation";


  /**
   * Checks that the explicit Change Actions of the configuration revision (and their implicit ones)
   * are completed, then computes the revision content unless the environment variable is not set.
   * 
   * @param context
   * @param args args[0] is the configuration revision object id
   * @return 0 on success, 1 if the content computation failed
   * @throws Exception
   */
  public int mxMain(matrix.db.Context context, String[] args) throws Exception
  {
    // Both resources are closed whenever mxMain leaves, by return or by exception: the trace tool
    // first, then the user-agent switch.
    try (ConfigContextUtil currentUserAgent =
        ConfigContextUtil.switchToUserAgent(context, "ConfigRevisionModeler");
         ConfigTrace traceTool = ConfigTrace.getInstance("ConfigRevisionModeler"))
    {
      // Logged after the switch, so the user shown is the one in effect for every later call.
      ConfigTrace.Trace("ConfigRevisionModeler", "context user : " + context.getUser());

      try
      {
        traceTool.trace("Input args : " + java.util.Arrays.asList(args));

        // This exception reaches the outer catch below, so an empty argument array also ends as a
        // notice and a rethrow.
        if (args.length == 0)
        {
          throw new Exception("ConfiguredBaseline revision trigger : no objectId on input");
        }

        String cfgBaselineOid = args[0];

        ConfigurationRevisionFactory cfgRevisionFactory =
            ConfigurationRevisionFactory.getConfigurationRevisionFactory(context);

        IConfigurationRevision cfgRevision = cfgRevisionFactory.getConfigurationRevision(context, cfgBaselineOid);


        // Being a set, an implicit Change Action shared by two explicit ones, or one that is also
        // explicit itself, is checked only once.
        java.util.HashSet<String> activeChangeActionsOfInterest = new java.util.HashSet<>();


        Map<String, ConfigurationRevisionChangeDefinition> mChanges = cfgRevision.getContentChangeBased(context);

        Iterator<String> iterChanges = mChanges.keySet().iterator();

        while (iterChanges.hasNext())
        {
          String cA = iterChanges.next();

          traceTool.trace("current Change Action : " + cA);

          ConfigurationRevisionChangeDefinition cAData = mChanges.get(cA);

          // Only explicit entries are collected, and implicit ones come in only through an
          // explicit entry's list. For example, {A explicit with implicit [B, C], D not explicit}
          // yields {A, B, C}.
          if (cAData.ChangeActionStatus == ConfigurationRevisionChangeDefinition.ChangeStatus.Explicit)
          {

            traceTool.trace("   this Change Action is explicit");

            activeChangeActionsOfInterest.add(cA);

            for (int j = 0; j < cAData.listOfImplicitChangeActionPIDs.size(); j++)
            {
              traceTool.trace("      adding also the implicit Change Action : "
                                  + cAData.listOfImplicitChangeActionPIDs.get(j));

              activeChangeActionsOfInterest.add(cAData.listOfImplicitChangeActionPIDs.get(j));
            }
          }
        }

        // With no explicit Change Action, the completion check is skipped and flow goes straight
        // to the environment-variable test.
        if (activeChangeActionsOfInterest.size() > 0)
        {

          ConfigurationRevisionTools cfgRevTools = new ConfigurationRevisionTools();

          java.util.List<String> listOfchangeActionsToCheckAsCompleted = new java.util.ArrayList<>();
          for (String cA : activeChangeActionsOfInterest)
          {
            listOfchangeActionsToCheckAsCompleted.add(cA);
          }

          traceTool.trace("checking if all of the Change Actions are completed");

          // Any exception from the check is replaced by a localized message, so only that text
          // travels on, not the original cause.
          try
          {
            cfgRevTools.loadAndCheckChangeActionsAreCompleted(context,
                                                              listOfchangeActionsToCheckAsCompleted);

          }
          catch (Exception e)
          {
            traceTool.trace("error during the loadAndCheckChangeActionsAreCompleted check");

            String errorChangeNotCompleted =
                EnoviaResourceBundle.getProperty(context,
                                                 "ConfigurationRevisionStringResource",
                                                 context.getLocale(),
                                                 "ConfigRevision.Error.ChangesNotCompleted");

            // Caught by the outer catch, so the localized message is also posted as a notice.
            throw new Exception(errorChangeNotCompleted);
          }

        }

        boolean unactivate = System.getenv(CFG_activateCfgRevEffComputation) == null;

        if (unactivate)
        {
          traceTool.trace("unactivate is true, we skip the computeContext");
          return 0;
        }

        // A false result is not an exception: it posts a notice and maps to return code 1.
        boolean runSuccessfull = cfgRevision.computeContent(context);

        traceTool.trace("computeContent returns : " + runSuccessfull);


        if (!runSuccessfull)
        {
          MqlUtil.mqlCommand(context, "notice $1", new String[] { "CFG : computation failed" });
        }


        return runSuccessfull ? 0 : 1;

      }
      catch (Exception e)
      {
        // Every failure goes through here: its message is posted as an MQL notice, then rethrown
        // as a new Exception with that message.
        traceTool.trace("ConfiguredBaseline revision trigger crash", e);

        String errorMsg = e.getMessage();

        MqlUtil.mqlCommand(context, "notice $1", new String[] { errorMsg });

        throw new Exception(errorMsg);
      }
    }
  }


}
