/*
 * Tests the baseline revision trigger and the realized-instances update against a temporary
 * properties store. Each test builds a fresh store from shared base records plus any overriding
 * lines, runs one program through a Context on it, then reads the store back. Helpers capture the
 * trigger's failure message, pack the update's input map and build one request.
 */
import com.dassault_systemes.plm.configrevision.itf.RealizedForCPID;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.Assert;
import org.junit.Test;

/**
 * Runs both programs as RunProgram joins them: a Context on a store, and packed args for the
 * update. Surefire sets CFG_deactivateCfgRevEffComputation, so the trigger computes the content.
 */
public class ConfigRevisionProgramsTest
{
  private static Context revisionStore(String... more) throws Exception
  {
    // Base records: open revision Rev-1 on configured Root-1 holds explicit CA-1, which implies
    // CA-2; both are Complete and already have recorded instances.
    java.util.List<String> lines = new java.util.ArrayList<>(java.util.Arrays.asList(
        "CA-1.state=Complete", "CA-1.implicit=CA-2", "CA-2.state=Complete", "Root-1.configured=true",
        "Rev-1.root=Root-1", "Rev-1.state=Open", "Rev-1.changes=CA-1",
        "Rev-1.instances.CA-1=I-2,I-1", "Rev-1.instances.CA-2=I-3"));
    // Extra lines come last so that a repeated key, such as Root-1.configured=false, takes the
    // later value when the file is loaded as properties.
    lines.addAll(java.util.Arrays.asList(more));
    java.io.File file = java.io.File.createTempFile("store", ".properties");
    file.deleteOnExit();
    java.nio.file.Files.write(file.toPath(), lines);
    return new Context(file.getPath());
  }

  /**
   * Returns the message of any exception from the trigger, or null when it returns normally,
   * whatever its return code.
   */
  private static String failure(Context context, String... ids)
  {
    try
    {
      new ConfigBaselineRevisionTrigger_mxJPO().mxMain(context, ids);
      return null;
    }
    catch (Exception e)
    {
      return e.getMessage();
    }
  }

  @Test
  public void triggerComputesContentWhenAllChangeActionsAreComplete() throws Exception
  {
    Context context = revisionStore();
    Assert.assertEquals(0, new ConfigBaselineRevisionTrigger_mxJPO().mxMain(context, new String[] { "Rev-1" }));
    // Expected content is the instances of CA-1 (I-2,I-1) and of its implied CA-2 (I-3), merged
    // and sorted.
    Assert.assertEquals("I-1,I-2,I-3", context.getStore().getProperty("Rev-1.content"));
  }

  @Test
  public void triggerRefusesIncompleteChangeActionsAndMissingId() throws Exception
  {
    // Only the implied CA-2 is incomplete here, yet the trigger is still expected to refuse.
    Assert.assertEquals("The change actions of the configuration revision are not all completed.",
                        failure(revisionStore("CA-2.state=In Work"), "Rev-1"));
    Assert.assertEquals("ConfiguredBaseline revision trigger : no objectId on input", failure(revisionStore()));
  }

  @Test
  public void triggerReturnsOneWhenRootIsNotConfigured() throws Exception
  {
    Context context = revisionStore("Root-1.configured=false");
    // An unconfigured root gives code 1 rather than an exception, and no content is written.
    Assert.assertEquals(1, new ConfigBaselineRevisionTrigger_mxJPO().mxMain(context, new String[] { "Rev-1" }));
    Assert.assertNull(context.getStore().getProperty("Rev-1.content"));
  }

  private static void update(Context context, java.util.Map<String, Object> input) throws Exception
  {
    new ConfigurationRevisionUpdateRealized_mxJPO().cfgRevUpdateRealized(context, JPO.packArgs(input));
  }

  private static RealizedForCPID request(String root, String changeAction, String... instances)
  {
    RealizedForCPID item = new RealizedForCPID(root);
    item.getImpactingChangeActionsPIDs().add(changeAction);
    RealizedForCPID.ImpactedElements elements = new RealizedForCPID.ImpactedElements();
    elements.addAll(java.util.Arrays.asList(instances));
    item.getChangePIDToImpactedElements().put(changeAction, elements);
    return item;
  }

  @Test
  public void updateRecordsInstancesOfExplicitAndImplicitChangeActionsOfOpenRevisions() throws Exception
  {
    Context context = revisionStore("Rev-2.root=Root-1", "Rev-2.state=Frozen", "Rev-2.changes=CA-1");
    java.util.Map<String, Object> input = new java.util.HashMap<>();
    // CA-1 is explicit in Rev-1, CA-2 is only implied by CA-1, and CA-9 is in no revision.
    input.put("mapOfDetails", java.util.Arrays.asList(
        request("Root-1", "CA-1", "I-1", "I-4"), request("Root-1", "CA-2", "I-5"), request("Root-1", "CA-9", "I-9")));
    update(context, input);
    java.util.Properties store = context.getStore();
    // New instances follow the existing ones in order, and I-1, already present, is not repeated.
    Assert.assertEquals("I-2,I-1,I-4", store.getProperty("Rev-1.instances.CA-1"));
    Assert.assertEquals("I-3,I-5", store.getProperty("Rev-1.instances.CA-2"));
    Assert.assertNull(store.getProperty("Rev-1.instances.CA-9"));
    // Rev-2 also holds CA-1 but is Frozen, so it is expected to stay unchanged.
    Assert.assertNull(store.getProperty("Rev-2.instances.CA-1"));
  }

  @Test(expected = NullPointerException.class)
  public void updateWithoutDetailsThrows() throws Exception
  {
    update(revisionStore(), new java.util.HashMap<>());
  }
}
