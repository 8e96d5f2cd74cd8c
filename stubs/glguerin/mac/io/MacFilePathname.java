package glguerin.mac.io;
/** SKELETON stand-in */
public class MacFilePathname { public void setFrom(java.io.File f) {} }
