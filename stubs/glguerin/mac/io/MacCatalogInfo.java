package glguerin.mac.io;
/** SKELETON stand-in */
public class MacCatalogInfo { public long getResourceForkLength() { return 0; } }
