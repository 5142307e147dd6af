/*
 * Part of the stand-in for the app's own backend server (see FriendlayServer): chat messages per
 * match or anonymous room, read marks and the /chat/recent long poll.
 */
package friendlay.server;

import friendlay.server.FriendlayServer.Fail;
import friendlay.server.Model.Member;
import friendlay.server.Model.Message;
import friendlay.server.Model.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Chats {
	/** how long /chat/recent waits for news before it answers with none */
	static final int POLL_SEC = 20;
	private final Api api;
	/** the last timestamp given, in 1/10000 s: chat_no and timestamp are this as text */
	private long lastStamp;

	Chats(Api api) {
		this.api = api;
	}

	private Room room(Member me, String no) {
		Room room = api.rooms.get(no);
		if (room == null || !room.has(me.uid)) throw new Fail("3000", "This chat no longer exists.");
		return room;
	}

	/** Latest read_count (default 20), or those after read_timestamp (operator "GT"), or those before it. */
	Map<String, Object> list(Member me, Map<String, String> p) {
		Room room = room(me, p.get("match_no"));
		String ts = p.get("read_timestamp");
		boolean after = "GT".equalsIgnoreCase(p.get("operator")) && !Api.empty(ts);
		int count = Api.empty(p.get("read_count")) ? 20 : Api.number(p.get("read_count"));
		List<Object> list = new ArrayList<>();
		for (int i = room.messages.size() - 1; i >= 0 && (after || list.size() < count); i--) {
			Message m = room.messages.get(i);
			if (Api.empty(ts) || (after ? stamp(m) > stamp(ts) : stamp(m) < stamp(ts)))
				list.add(item(room, m, me));
		}
		if (after || Api.empty(ts)) read(room, me);
		room.unopened.remove(me.uid);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "No messages yet.");
		if (room.anonymous)
			r.put("warn_str", "This chat is anonymous: " + (room.a.equals(me.uid) ? "your name stays hidden." : "the other name stays hidden."));
		r.put("list", list);
		return r;
	}

	Map<String, Object> write(Member me, Map<String, String> p) {
		Room room = room(me, p.get("match_no"));
		String body = p.get("chat_body");
		if (Api.empty(body)) throw new Fail("3000", "The message is empty.");
		lastStamp = Math.max(System.currentTimeMillis() * 10, lastStamp + 1);
		Message m = new Message(String.format("%d.%04d", lastStamp / 10000, lastStamp % 10000), me.uid, body, p.get("cli_key"));
		room.messages.add(m);
		api.notifyAll();
		return item(room, m, me);
	}

	/**
	 * Waits up to POLL_SEC for news in the room: messages from the other member I have not been
	 * given, or a new read mark on mine. Answers with the new messages (newest first) and last_read,
	 * the chat_no of my newest message the other member has read.
	 */
	Map<String, Object> recent(Member me, Map<String, String> p) {
		Room room = room(me, p.get("match_no"));
		long end = System.currentTimeMillis() + POLL_SEC * 1000L;
		List<Object> list = new ArrayList<>();
		// what is news is fixed as the poll starts: a list call meanwhile does not take it away
		int given = room.delivered(me.uid);
		String lastRead;
		while (true) {
			for (int i = room.messages.size() - 1; i >= given; i--)
				if (!room.messages.get(i).from.equals(me.uid)) list.add(item(room, room.messages.get(i), me));
			lastRead = "";
			for (int i = 0; i < room.delivered(room.other(me.uid)); i++)
				if (room.messages.get(i).from.equals(me.uid)) lastRead = room.messages.get(i).chatNo;
			long left = end - System.currentTimeMillis();
			if (!list.isEmpty() || !lastRead.equals(Objects.toString(room.toldRead.get(me.uid), "")) || left <= 0
					|| api.stopped || api.rooms.get(room.no) != room)
				break;
			try {
				api.wait(left);
			} catch (InterruptedException e) {
				break;
			}
		}
		room.toldRead.put(me.uid, lastRead);
		read(room, me);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("last_read", lastRead);
		r.put("list", list);
		return r;
	}

	/** I have now been given every message of the room; the other member's poll learns it. */
	private void read(Room room, Member me) {
		if (room.delivered(me.uid) < room.messages.size()) {
			room.delivered.put(me.uid, room.messages.size());
			api.notifyAll();
		}
	}

	private Map<String, Object> item(Room room, Message m, Member me) {
		Member from = api.members.get(m.from);
		boolean mine = m.from.equals(me.uid);
		// in an anonymous room the liker (a) stays unnamed to the other member
		boolean hidden = room.anonymous && !mine && room.a.equals(m.from);
		int index = room.messages.indexOf(m);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("chat_no", m.chatNo);
		item.put("uid", hidden ? "N" : m.from);
		item.put("is_read", !mine || index < room.delivered(room.other(me.uid)));
		item.put("mine", mine);
		item.put("mem_name", hidden ? "" : from.name);
		item.put("main_img_url", hidden ? "" : api.photo(from));
		item.put("chat_body", m.body);
		item.put("create_date", Api.date(m.created));
		item.put("timestamp", m.chatNo);
		if (m.cliKey != null) item.put("cli_key", m.cliKey);
		return item;
	}

	private static double stamp(Message m) {
		return stamp(m.chatNo);
	}

	private static double stamp(String ts) {
		try {
			return Double.parseDouble(ts);
		} catch (NumberFormatException e) {
			throw new Fail("3000", "Not a timestamp: " + ts);
		}
	}
}
