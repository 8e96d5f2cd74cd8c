package callatix;

/**
 * SKELETON: helpers shared by the windows and the sessions.
 */
class common
{
	public boolean check_ip(String list, String ip) { return false; }
	public boolean check_time(String list) { return false; }
	public String get_real_item(String path) { return path; }
	public String resolve_shortcut(String path) { return ""; }
	public int get_file_size(String path) { return 0; }
	public boolean machine_is_mac() { return false; }
	public boolean string_less_than(String a, String b) { return false; }
	public String encode_pass(String pass) { return pass; }
	public String decode_pass(String pass) { return pass; }
	public String get_comment(String path) { return path; }
}
