// A small stand-in for the MacBinary library, written for this project: a file's catalog values.
package glguerin.mac.io;

public class MacCatalogInfo {
  public String name = "";
  public int type, creator;
  public long data_length, resource_length, created, modified; // dates in ms since 1970
  public long getResourceForkLength() { return resource_length; }
}
