// A small stand-in for the MacBinary library, written for this project: names the file to encode.
package glguerin.mac.io;

public class MacFilePathname {
  java.io.File file;
  public void setFrom(java.io.File f) { file = f; }
}
