/*
 * Tests the helpers in common and the server's address filter: a live server on a free port,
 * first-match address and time lists, shortcut files built in a temp folder, and password
 * encoding.
 */
package callatix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class CommonTest {
	common c = new common();

	/** true when the server keeps the connection open (a banner, or nothing before the timeout) */
	static boolean accepted(int port) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(1500);
			try {
				// A byte means a banner and -1 means the server closed the connection after
				// accepting it, which the tests read as refused.
				return s.getInputStream().read() != -1;
			} catch (SocketTimeoutException e) {
				return true;
			}
		}
	}

	@Test
	@Timeout(30)
	void server_applies_ip_restrictions_on_accept() throws Exception {
		server_status ss = new server_status();
		// Port 0 lets the OS choose a free port; the probe socket is closed at once so the server
		// can bind that port.
		try (ServerSocket free = new ServerSocket(0)) { ss.port = free.getLocalPort(); }
		ss.ip_restriction_str = "D127.0.0.1,127.0.0.1\r\nA0.0.0.0,255.255.255.255\r\n\r\n";
		new Thread(new FTP_Server(ss)).start();
		while (ss.server_sock == null) Thread.sleep(20);
		try {
			assertFalse(accepted(ss.port));
			ss.ip_restriction_str = "A10.0.0.0,10.255.255.255";
			assertFalse(accepted(ss.port));
			ss.ip_restriction_str = "A127.0.0.0,127.0.0.255";
			assertTrue(accepted(ss.port));
		} finally {
			ss.server_sock.close();
		}
	}

	@Test
	void ip_and_time_rules_first_matching_line_decides() {
		String list = "\r\nA192.168.1.2,192.168.1.10\r\n\r\nD192.168.1.0,192.168.1.255\r\nA0.0.0.0,255.255.255.255\r\n";
		assertTrue(c.check_ip(list, "192.168.1.9")); // numeric, not text, comparison
		assertFalse(c.check_ip(list, "192.168.1.11"));
		assertTrue(c.check_ip(list, "10.1.1.1"));
		assertFalse(c.check_ip("A10.0.0.0,10.0.0.255\r\n", "10.0.1.0"));
		assertFalse(c.check_ip("", "10.0.1.0"));
		// Times are minutes after midnight: 12:30 is 750, inside the deny line, and 17:30 is 1050,
		// the inclusive end of the allow line.
		String times = "\r\nD12:00,12:59\r\n\r\nA9:00,17:30\r\n";
		assertTrue(c.check_time(times, 9 * 60));
		assertFalse(c.check_time(times, 12 * 60 + 30));
		assertTrue(c.check_time(times, 17 * 60 + 30));
		assertFalse(c.check_time(times, 17 * 60 + 31));
		assertTrue(c.check_time("A0:00,23:59"));
	}

	/** a minimal shell link: header, an empty LinkTargetIDList, LinkInfo with LocalBasePath */
	static void write_lnk(Path lnk, String target) throws Exception {
		byte[] p = target.getBytes();
		// The buffer holds a 76-byte header, 4 bytes of ID list, a 28-byte LinkInfo header, the
		// path and two zero bytes.
		ByteBuffer b = ByteBuffer.allocate(76 + 4 + 28 + p.length + 2).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x4C).put(new byte[] {1, 20, 2, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46}).putInt(3);
		b.position(76);
		b.putShort((short) 2).putShort((short) 0);
		b.putInt(28 + p.length + 2).putInt(28).putInt(1).putInt(0).putInt(28).putInt(0).putInt(28 + p.length + 1).put(p);
		Files.write(lnk, b.array());
	}

	@Test
	void shortcuts_resolve_to_existing_targets(@TempDir Path tmp) throws Exception {
		File dir = Files.createDirectory(tmp.resolve("target dir")).toFile(), file = Files.createFile(tmp.resolve("f.txt")).toFile();
		String base = tmp.toString() + "/";
		write_lnk(tmp.resolve("docs.lnk"), dir.getPath());
		write_lnk(tmp.resolve("file.lnk"), file.getPath());
		write_lnk(tmp.resolve("gone.lnk"), base + "missing");
		Files.write(tmp.resolve("bad.lnk"), "not a link".getBytes());
		// A shortcut to a directory resolves with a trailing slash, while a missing target or a
		// file that is not a link gives an empty string.
		assertEquals(dir.getPath() + "/", c.resolve_shortcut(base + "docs.lnk"));
		assertEquals(file.getPath(), c.resolve_shortcut(base + "file.lnk"));
		assertEquals("", c.resolve_shortcut(base + "gone.lnk"));
		assertEquals("", c.resolve_shortcut(base + "bad.lnk"));
		// A path part matching a shortcut name without .lnk is replaced by its target, even when
		// the rest does not exist; other paths come back as given.
		assertEquals(dir.getPath() + "/sub/a.txt", c.get_real_item(base + "docs/sub/a.txt"));
		assertEquals(dir.getPath() + "/", c.get_real_item(base + "docs/"));
		assertEquals(file.getPath(), c.get_real_item(base + "file"));
		assertEquals(base + "gone/", c.get_real_item(base + "gone/"));
		assertEquals(base + "f.txt", c.get_real_item(base + "f.txt"));
	}

	@Test
	void encoded_password_round_trips_without_separators() {
		String pass = "p:a\r\ns\u00e9 w";
		String enc = c.encode_pass(pass);
		// The encoded form must hold no ':' and no line breaks, though the input has all three.
		assertFalse(enc.contains(":") || enc.contains("\r") || enc.contains("\n"));
		assertEquals(pass, c.decode_pass(enc));
		assertEquals("", c.decode_pass(c.encode_pass("")));
	}
}
