package glguerin.mac.io;
/** SKELETON stand-in */
public class MacFileForker {
  public static void SetFactoryName(String n) {}
  public static MacFileForker MakeOne(Object o) { return new MacFileForker(); }
  public void useTarget(MacFilePathname p) {}
  public void selfResolve() throws java.io.IOException {}
  public MacCatalogInfo getCatalogInfo(boolean b) throws java.io.IOException { return new MacCatalogInfo(); }
  public java.io.InputStream makeForkRandomAccessor(boolean resource, boolean write) throws java.io.IOException { return null; }
}
