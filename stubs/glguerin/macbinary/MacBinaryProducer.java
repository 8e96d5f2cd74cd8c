package glguerin.macbinary;
/** SKELETON stand-in */
public class MacBinaryProducer {
  public MacBinaryProducer(glguerin.mac.io.MacCatalogInfo ci) {}
  public void setHeaderFormat(int f) {}
  public void setDataFork(java.io.InputStream in) {}
  public void setResourceFork(java.io.InputStream in) {}
  public java.io.InputStream getMacBinaryInputStream(boolean b) throws java.io.IOException { return null; }
  public long getMacBinaryLength() { return 0; }
}
