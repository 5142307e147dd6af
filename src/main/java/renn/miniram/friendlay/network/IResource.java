package renn.miniram.friendlay.network;

import java.util.List;

/**
 * The result of a server call as the screens read it: success flag, the server's error code and
 * message, and the parsed list of the call (null where the call has none).
 */
public interface IResource {
	public boolean isSuccessed();
	public String getErrorCode();
	public String getErrorMsg();
	public List getList();
}
