// Stand-in for the PLM server's part of starting a program: runs one program on a store file and
// writes the store back when the program returns normally (a trigger: returns 0).
//   RunProgram STORE ConfigBaselineRevisionTrigger ID...
//   RunProgram STORE ConfigurationRevisionUpdateRealized ROOT:CA=INSTANCE+INSTANCE:CA...
import com.dassault_systemes.plm.configrevision.itf.RealizedForCPID;

public class RunProgram
{
  public static void main(String[] args) throws Exception
  {
    matrix.db.Context context = new matrix.db.Context(args[0]);
    String[] programArgs = java.util.Arrays.copyOfRange(args, 2, args.length);
    try
    {
      if (args[1].equals("ConfigBaselineRevisionTrigger"))
      {
        int result = new ConfigBaselineRevisionTrigger_mxJPO().mxMain(context, programArgs);
        System.out.println(result);
        if (result != 0)
        {
          return;
        }
      }
      else if (args[1].equals("ConfigurationRevisionUpdateRealized"))
      {
        java.util.List<RealizedForCPID> requests = new java.util.ArrayList<>();
        for (String request : programArgs)
        {
          String[] parts = request.split(":");
          RealizedForCPID item = new RealizedForCPID(parts[0]);
          for (int i = 1; i < parts.length; i++)
          {
            String[] change = parts[i].split("=", 2);
            item.getImpactingChangeActionsPIDs().add(change[0]);
            if (change.length == 2)
            {
              RealizedForCPID.ImpactedElements elements = new RealizedForCPID.ImpactedElements();
              elements.addAll(java.util.Arrays.asList(change[1].split("\\+")));
              item.getChangePIDToImpactedElements().put(change[0], elements);
            }
          }
          requests.add(item);
        }
        java.util.Map<String, Object> packed = new java.util.HashMap<>();
        packed.put("mapOfDetails", requests);
        new ConfigurationRevisionUpdateRealized_mxJPO().cfgRevUpdateRealized(context, matrix.db.JPO.packArgs(packed));
      }
      else
      {
        throw new Exception("unknown program " + args[1]);
      }
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
      System.exit(1);
    }
    context.save();
  }
}
