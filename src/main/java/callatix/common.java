/*
 * Helpers shared by the whole server, holding no state: range-list checks for IP addresses and
 * times of day, path mapping that follows .lnk shortcuts, Base64 password coding and small per-OS
 * file queries. check_ip and check_time both go through check_list, which converts each line's
 * bounds with ip_num or time_num and lets the first matching line decide. get_real_item calls
 * resolve_shortcut for any path segment that is missing on disk but has a .lnk file beside it.
 */
package callatix;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;

/**
 * Helpers shared by the windows and the sessions.
 */
class common
{
	/** lines A<from>,<to> / D<from>,<to>: the first range holding ip decides, none: false */
	public boolean check_ip(String list, String ip) {
		try {
			// An address that won't parse, such as one without four dotted parts, gives false.
			return check_list(list, ip_num(ip), true);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean check_time(String list) {
		Calendar cal = Calendar.getInstance();
		// Minutes since midnight; 14:05 gives 845.
		return check_time(list, cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
	}

	boolean check_time(String list, int minutes) {
		return check_list(list, minutes, false);
	}

	boolean check_list(String list, long value, boolean ip) {
		String[] lines = list.split("[\r\n]+");
		for (int i = 0; i < lines.length; i++) {
			try {
				String line = lines[i].trim();
				if (line.length() == 0) continue;
				String from = line.substring(1, line.indexOf(",")), to = line.substring(line.indexOf(",") + 1);
				long f = ip ? ip_num(from) : time_num(from), t = ip ? ip_num(to) : time_num(to);
				if (f <= value && value <= t) return line.charAt(0) == 'A';
			} catch (Exception e) {}
		}
		return false;
	}

	long ip_num(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) throw new NumberFormatException(ip);
		long n = 0;
		for (int i = 0; i < 4; i++) n = n * 256 + Integer.parseInt(parts[i].trim());
		return n;
	}

	long time_num(String time) {
		// "9:30" gives 570.
		return Integer.parseInt(time.substring(0, time.indexOf(":")).trim()) * 60 + Integer.parseInt(time.substring(time.indexOf(":") + 1).trim());
	}

	/** the path with shortcut (.lnk) segments replaced by their targets */
	public String get_real_item(String path) {
		// On Windows, "/C:/x" drops its leading "/".
		if (System.getProperty("os.name").startsWith("Windows") && path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') path = path.substring(1);
		String real = "";
		int start = 0;
		while (start < path.length()) {
			int end = path.indexOf("/", start);
			if (end < 0) end = path.length();
			String seg = path.substring(start, end), sep = end < path.length() ? "/" : "";
			// A segment is swapped only when it doesn't exist but "<segment>.lnk" does. The target
			// restarts the path: "/pub/docs/a.txt" with docs.lnk pointing to "D:/x/" gives
			// "D:/x/a.txt". An unreadable link leaves the segment as it is.
			if (seg.length() > 0 && !new File(real + seg).exists() && new File(real + seg + ".lnk").isFile()) {
				String target = resolve_shortcut(real + seg + ".lnk");
				if (target.length() > 0) {
					real = "";
					seg = target.endsWith("/") ? target.substring(0, target.length() - 1) : target;
				}
			}
			real += seg + sep;
			start = end + 1;
		}
		return real;
	}

	/** the LocalBasePath of a shell link (.lnk), ending in / for a folder; "" when unreadable or missing */
	public String resolve_shortcut(String path) {
		try {
			// The whole file is read little-endian. It is rejected unless its first int is 0x4C
			// and bit 2 of the int at offset 20 is set.
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
			int flags = b.getInt(20), i = 0x4C;
			if (b.getInt(0) != 0x4C || (flags & 2) == 0) return "";
			// With bit 1 set, a block is skipped whose size is the short at 0x4C plus those 2
			// bytes.
			if ((flags & 1) != 0) i += 2 + (b.getShort(i) & 0xFFFF);
			if ((b.getInt(i + 8) & 1) == 0) return "";
			// The target is the zero-terminated string at the offset stored 16 bytes into the
			// block found above.
			int s = i + b.getInt(i + 16), e = s;
			while (b.get(e) != 0) e++;
			String target = new String(b.array(), s, e - s);
			// Backslashes become "/" only when the path as written doesn't exist; a target that
			// still isn't found gives "".
			if (!new File(target).exists()) target = target.replace('\\', '/');
			File f = new File(target);
			if (target.length() == 0 || !f.exists()) return "";
			return f.isDirectory() && !target.endsWith("/") ? target + "/" : target;
		} catch (Exception e) {
			return "";
		}
	}

	public int get_file_size(String path) {
		return (int) new File(path).length();
	}

	/** every machine but Windows counts as a Mac: its files hang from one root "/" */
	public boolean machine_is_mac() {
		return !System.getProperty("os.name").startsWith("Windows");
	}

	public boolean string_less_than(String a, String b) {
		// Case-insensitive ordering.
		return a.compareToIgnoreCase(b) < 0;
	}

	public String encode_pass(String pass) {
		return Base64.getEncoder().encodeToString(pass.getBytes(StandardCharsets.UTF_8));
	}

	public String decode_pass(String pass) {
		try {
			return new String(Base64.getDecoder().decode(pass), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A value that isn't valid Base64 is returned as it is.
			return pass;
		}
	}

	/** on a Mac the Finder comment of the file, else (or when it has none) the path */
	public String get_comment(String path) {
		if (!machine_is_mac()) return path;
		try {
			// mdls prints "(null)" when there is no comment, so that case also falls back to the
			// path.
			Process p = new ProcessBuilder("mdls", "-raw", "-name", "kMDItemFinderComment", path).start();
			String comment = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			p.waitFor();
			if (comment.length() > 0 && !comment.equals("(null)")) return comment;
		} catch (Exception e) {}
		return path;
	}
}
