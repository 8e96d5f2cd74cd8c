// A small stand-in for the MacBinary library, written for this project. This host has no resource
// forks: a file's resource fork and Finder type/creator come from its AppleDouble companion ._<name>.
package glguerin.mac.io;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class MacFileForker {
  static String factory_name;
  File target;

  public static void SetFactoryName(String n) { factory_name = n; }
  public static MacFileForker MakeOne(Object o) { return new MacFileForker(); }
  public void useTarget(MacFilePathname p) { target = p.file; }
  public void selfResolve() throws IOException { target = target.getAbsoluteFile(); }

  public MacCatalogInfo getCatalogInfo(boolean b) throws IOException {
    BasicFileAttributes a = Files.readAttributes(target.toPath(), BasicFileAttributes.class);
    MacCatalogInfo ci = new MacCatalogInfo();
    ci.name = target.getName();
    ci.data_length = a.size();
    ci.created = a.creationTime().toMillis();
    ci.modified = a.lastModifiedTime().toMillis();
    byte[] fi = entry(9), rf = entry(2);
    if (fi != null && fi.length >= 8) { ci.type = ByteBuffer.wrap(fi).getInt(0); ci.creator = ByteBuffer.wrap(fi).getInt(4); }
    ci.resource_length = rf == null ? 0 : rf.length;
    return ci;
  }

  public InputStream makeForkRandomAccessor(boolean resource, boolean write) throws IOException {
    if (!resource) return new InputStream() { // the file is opened when first read
      InputStream in;
      InputStream in() throws IOException { if (in == null) in = new FileInputStream(target); return in; }
      public int read() throws IOException { return in().read(); }
      public int read(byte[] b, int off, int n) throws IOException { return in().read(b, off, n); }
      public void close() throws IOException { if (in != null) in.close(); }
    };
    byte[] rf = entry(2);
    return new ByteArrayInputStream(rf == null ? new byte[0] : rf);
  }

  /** an entry of the AppleDouble companion, null when there is none */
  byte[] entry(int id) throws IOException {
    File f = new File(target.getParentFile(), "._" + target.getName());
    if (!f.isFile()) return null;
    byte[] d = Files.readAllBytes(f.toPath());
    ByteBuffer b = ByteBuffer.wrap(d);
    if (d.length < 26 || b.getInt(0) != 0x00051607 || b.getInt(4) != 0x00020000) return null;
    for (int i = 0, n = b.getShort(24) & 0xFFFF; i < n; i++) {
      int p = 26 + i * 12;
      if (b.getInt(p) == id) return java.util.Arrays.copyOfRange(d, b.getInt(p + 4), b.getInt(p + 4) + b.getInt(p + 8));
    }
    return null;
  }
}
