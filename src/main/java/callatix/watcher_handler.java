package callatix;

/**
 * SKELETON: feeds one user activity window.
 */
class watcher_handler implements Runnable
{
	public watcher_handler(ServerSession session, user_activity frame, server_status server_status_frame, boolean remote_admin, String entry) {}
	public void run() {}
}
