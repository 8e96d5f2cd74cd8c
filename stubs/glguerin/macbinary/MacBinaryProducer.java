// A small stand-in for the MacBinary library, written for this project: encodes MacBinary II
// (128-byte header, data fork, resource fork, each padded to a multiple of 128).
package glguerin.macbinary;

import glguerin.mac.io.MacCatalogInfo;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MacBinaryProducer {
  static final long MAC_EPOCH = 2082844800L; // seconds from 1904-01-01 to 1970-01-01
  MacCatalogInfo ci;
  int format = 2;
  InputStream data, resource;

  public MacBinaryProducer(MacCatalogInfo ci) { this.ci = ci; }
  public void setHeaderFormat(int f) { format = f; }
  public void setDataFork(InputStream in) { data = in; }
  public void setResourceFork(InputStream in) { resource = in; }

  static long padded(long n) { return (n + 127) / 128 * 128; }

  public long getMacBinaryLength() { return 128 + padded(ci.data_length) + padded(ci.resource_length); }

  byte[] header() {
    ByteBuffer h = ByteBuffer.allocate(128);
    byte[] name = ci.name.getBytes(StandardCharsets.ISO_8859_1);
    int len = Math.min(name.length, 63);
    h.put(1, (byte) len).put(2, name, 0, len);
    h.putInt(65, ci.type).putInt(69, ci.creator);
    h.putInt(83, (int) ci.data_length).putInt(87, (int) ci.resource_length);
    h.putInt(91, (int) (ci.created / 1000 + MAC_EPOCH)).putInt(95, (int) (ci.modified / 1000 + MAC_EPOCH));
    h.put(122, (byte) 129).put(123, (byte) 129);
    int crc = 0;
    for (int i = 0; i < 124; i++) {
      crc ^= (h.get(i) & 0xFF) << 8;
      for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
    }
    return h.putShort(124, (short) crc).array();
  }

  public InputStream getMacBinaryInputStream(boolean b) throws IOException {
    InputStream[] parts = { new ByteArrayInputStream(header()), data,
      new ByteArrayInputStream(new byte[(int) (padded(ci.data_length) - ci.data_length)]), resource,
      new ByteArrayInputStream(new byte[(int) (padded(ci.resource_length) - ci.resource_length)]) };
    // reads fill the buffer across the parts, so a skip of n bytes skips n
    return new SequenceInputStream(java.util.Collections.enumeration(Arrays.asList(parts))) {
      public int read(byte[] buf, int off, int n) throws IOException {
        int got = 0, r = 0;
        while (got < n && (r = super.read(buf, off + got, n - got)) > 0) got += r;
        return got == 0 && n > 0 ? -1 : got;
      }
    };
  }
}
