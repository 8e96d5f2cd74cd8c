package callatix;

/**
 * Runs one remote admin login attempt of a remote_admin_frame on its own thread.
 */
class do_remote_login implements Runnable
{
    remote_admin_frame remote_admin_frame_window = null;

    public do_remote_login(remote_admin_frame remote_admin_frame_window)
    {
        this.remote_admin_frame_window = remote_admin_frame_window;
    }

    public void run()
    {
        remote_admin_frame_window.perform_login();
    }
}
