/*
 * Part of the stand-in for the app's own backend server (see FriendlayServer): the state and the
 * member, candy, settings and inbox paths; likes and hints are in Friends, chat in Chats.
 */
package friendlay.server;

import friendlay.server.FriendlayServer.Fail;
import friendlay.server.Model.Inbox;
import friendlay.server.Model.Like;
import friendlay.server.Model.Member;
import friendlay.server.Model.Room;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Api {
	static final int MAX_CANDY = 10;
	static final int REFILL_SEC = 600;
	static final int LIKE_CANDY = 1;

	final FriendlayServer server;
	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Like> likes = new ArrayList<>();
	final Map<String, Room> rooms = new LinkedHashMap<>();
	final List<Inbox> inbox = new ArrayList<>();
	int seq;
	boolean stopped;
	private final Friends friends = new Friends(this);
	private final Chats chats = new Chats(this);

	Api(FriendlayServer server) {
		this.server = server;
	}

	synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	synchronized Map<String, Object> call(String path, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		switch (path) {
		case "/init/domain":
			r.put("api_domain", server.baseUrl());
			r.put("web_domain", server.baseUrl());
			r.put("cdn_domain", server.baseUrl());
			return r;
		case "/init/info":
			version(r);
			r.put("update_str", System.getProperty("friendlay.server.update_str", "A new version is out: " + r.get("cur_version")));
			r.put("update_must", Boolean.getBoolean("friendlay.server.update_must"));
			// the running event, if the operator has set one: its number and its page
			String event = System.getProperty("friendlay.server.event_no", "");
			r.put("event_no", event);
			r.put("event_url", event.isEmpty() ? "" : server.baseUrl() + "/web/event?no=" + event);
			return r;
		case "/member/login":
			return login(p);
		case "/log/error":
			return r;
		}
		Member me = session(p);
		switch (path) {
		case "/member/doGender":
			me.gender = gender(p.get("gender"));
			return r;
		case "/member/info":
			return info(me, p);
		case "/member/logout":
			me.session = null;
			return r;
		case "/member/reset":
			reset(me);
			r.put("success_msg", "Your likes, matches and messages are deleted.");
			return r;
		case "/member/getCandy":
			candy(me, r);
			version(r);
			r.put("update_str", "");
			r.put("update_must", false);
			r.put("my_hint", Friends.MY_HINTS);
			return r;
		case "/member/addCandy":
			me.candy += number(p.get("add_candy_count"));
			return candy(me, r);
		case "/member/setCandy":
			candy(me, r);
			me.candy = number(p.get("candy_count"));
			return candy(me, r);
		case "/member/candyOk":
			return candyOk(me, p);
		case "/member/messageList":
			return messageList(me);
		case "/friend/list4req":
			return list4req(me, p);
		case "/friend/reqSend":
		case "/friend/reqSuccess":
			for (String uid : ids(p.get("uid_other"))) {
				Member other = members.get(uid);
				if (other != null && other != me && !other.denyCandy) {
					inbox.add(new Inbox(++seq, me.uid, uid));
					me.asked.put(uid, System.currentTimeMillis());
					// the request popup's send earns a candy per friend asked
					if (path.equals("/friend/reqSuccess")) me.candy++;
				}
			}
			return candy(me, r);
		case "/member/getSetting":
			r.put("deny_candy", me.denyCandy);
			version(r);
			r.put("email", me.email);
			return r;
		case "/member/setDenyCandy":
			me.denyCandy = "Y".equalsIgnoreCase(p.get("deny_candy"));
			// fall through: the reply is the stored flag
		case "/member/getDenyCandy":
			r.put("deny_candy", me.denyCandy);
			return r;
		case "/member/syncFB":
			r.put("success_msg", (members.size() - 1) + " friends are up to date.");
			return r;
		case "/member/setPin":
			me.pin = p.get("pin");
			return r;
		case "/member/checkPin":
			r.put("pin_match", me.pin != null && me.pin.equals(p.get("pin")));
			r.put("unmatch_str", "The PIN does not match.");
			return r;
		case "/member/doPosting":
			return posting(me, p);
		case "/chat/list":
			return chats.list(me, p);
		case "/chat/write":
			return chats.write(me, p);
		case "/chat/recent":
			return chats.recent(me, p);
		default:
			return friends.call(path, me, p);
		}
	}

	private Map<String, Object> login(Map<String, String> p) {
		String uid = p.get("uid"), token = p.get("access_token");
		if (empty(uid) || empty(token)) throw new Fail("1000", "Sign-in failed, please sign in again.");
		Member m = members.computeIfAbsent(uid, Member::new);
		m.token = token;
		m.regId = p.get("reg_id");
		m.model = p.get("model");
		if (m.email == null) m.email = uid + "@renren.com";
		m.session = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("session_key", m.session);
		r.put("uid", m.uid);
		r.put("mem_name", m.name);
		r.put("gender", m.gender);
		r.put("main_img_url", photo(m));
		r.put("uid_link", link(m));
		r.put("wait_sec", 0);
		return r;
	}

	private Member session(Map<String, String> p) {
		Member m = members.get(p.get("uid"));
		if (m == null || m.session == null || !m.session.equals(p.get("session_key")))
			throw new Fail("1000", "Your session has ended, please sign in again.");
		return m;
	}

	private static String gender(String g) {
		if ("F".equalsIgnoreCase(g) || "female".equalsIgnoreCase(g)) return "female";
		if ("M".equalsIgnoreCase(g) || "male".equalsIgnoreCase(g)) return "male";
		throw new Fail("3000", "Choose female or male.");
	}

	private static void version(Map<String, Object> r) {
		r.put("cur_version", System.getProperty("friendlay.server.version_name", "1.0"));
		r.put("cur_version_code", System.getProperty("friendlay.server.version_code", "1"));
		r.put("update_url", System.getProperty("friendlay.server.update_url", ""));
	}

	private Map<String, Object> info(Member me, Map<String, String> p) {
		if (p.get("reg_id") != null) me.regId = p.get("reg_id");
		if (p.get("model") != null) me.model = p.get("model");
		boolean matchNew = false, likeNew = false, likeChatNew = false;
		int sent = 0, matched = 0;
		for (Room room : rooms.values())
			if (room.has(me.uid) && !room.anonymous && (room.unopened.contains(me.uid) || room.unread(me.uid) > 0))
				matchNew = true;
		for (Like l : likes) {
			if (l.to.equals(me.uid) && l.status.equals("Y") && !l.seen)
				likeNew = true;
			if (l.from.equals(me.uid)) {
				sent++;
				if (l.status.equals("M")) matched++;
				if (l.room.unread(me.uid) > 0) likeChatNew = true;
			}
		}
		int messages = 0;
		boolean messageNew = false;
		for (Inbox m : inbox)
			if (m.to.equals(me.uid)) {
				messages++;
				messageNew |= !m.seen;
			}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("mem_name", me.name);
		r.put("gender", me.gender);
		r.put("main_img_url", photo(me));
		r.put("message_new", messageNew);
		r.put("match_new", matchNew);
		r.put("like_new", likeNew);
		r.put("like_chat_new", likeChatNew);
		r.put("message_count", String.valueOf(messages));
		r.put("stat_str", sent == 0 ? "0%" : (matched * 100 / sent) + "%");
		r.put("fb_link", link(me));
		return r;
	}

	/** Wipes what the member has done: likes either way, chat rooms, passes and candy requests. */
	private void reset(Member me) {
		likes.removeIf(l -> l.from.equals(me.uid) || l.to.equals(me.uid));
		rooms.values().removeIf(room -> room.has(me.uid));
		inbox.removeIf(m -> m.from.equals(me.uid) || m.to.equals(me.uid));
		me.passed.clear();
		me.asked.clear();
		notifyAll();
	}

	/** Brings the refill up to now: +1 per REFILL_SEC while below MAX_CANDY. */
	void refill(Member m) {
		long now = System.currentTimeMillis();
		if (m.candy >= MAX_CANDY) {
			m.refillStart = now;
			return;
		}
		long n = (now - m.refillStart) / (REFILL_SEC * 1000L);
		if (n > 0) {
			m.candy = (int) Math.min(MAX_CANDY, m.candy + n);
			m.refillStart = m.candy >= MAX_CANDY ? now : m.refillStart + n * REFILL_SEC * 1000L;
		}
	}

	void spend(Member m, int cost) {
		refill(m);
		if (m.candy < cost) throw new Fail("2000", "Not enough candy: " + cost + " needed, " + m.candy + " left.");
		if (m.candy >= MAX_CANDY) m.refillStart = System.currentTimeMillis();
		m.candy -= cost;
	}

	/** The candy quartet: count, seconds to the next refill (0 when full), refill period, maximum. */
	Map<String, Object> candy(Member m, Map<String, Object> r) {
		refill(m);
		long left = m.refillStart + REFILL_SEC * 1000L - System.currentTimeMillis();
		r.put("candy_count", m.candy);
		r.put("candy_timer", m.candy >= MAX_CANDY ? 0 : (int) Math.max(1, (left + 999) / 1000));
		r.put("refill_sec", REFILL_SEC);
		r.put("max_candy", MAX_CANDY);
		return r;
	}

	/** Accepting candy requests: each requester gets a candy, the requests leave the inbox. */
	private Map<String, Object> candyOk(Member me, Map<String, String> p) {
		List<String> nos = ids(p.get("message_no"));
		for (Iterator<Inbox> it = inbox.iterator(); it.hasNext();) {
			Inbox m = it.next();
			if (m.to.equals(me.uid) && nos.contains(String.valueOf(m.no))) {
				Member from = members.get(m.from);
				if (from != null) from.candy++;
				it.remove();
			}
		}
		Map<String, Object> r = candy(me, new LinkedHashMap<>());
		r.put("no_result_msg", "No messages.");
		return r;
	}

	private Map<String, Object> messageList(Member me) {
		List<Object> list = new ArrayList<>();
		for (Inbox m : inbox) {
			if (!m.to.equals(me.uid)) continue;
			Member from = members.get(m.from);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("message_no", String.valueOf(m.no));
			item.put("uid_other", from.uid);
			item.put("mem_name", from.name);
			item.put("main_img_url", photo(from));
			item.put("title", "Candy request");
			item.put("body", from.name + " asks you for a candy.");
			item.put("create_date", date(m.created));
			item.put("uid_link", link(from));
			list.add(item);
			m.seen = true;
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "No messages.");
		r.put("list", list);
		return r;
	}

	/** Members I may ask for candy: everyone else who does not refuse requests. */
	private Map<String, Object> list4req(Member me, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Member m : members.values()) {
			if (m == me || m.denyCandy) continue;
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("uid_other", m.uid);
			item.put("mem_name", m.name);
			Long asked = me.asked.get(m.uid);
			item.put("req_date", asked == null ? "" : date(asked));
			item.put("main_img_url", photo(m));
			list.add(item);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "No friends to ask.");
		r.put("list", page(list, p.get("read_start"), p.get("read_count")));
		return r;
	}

	private Map<String, Object> posting(Member me, Map<String, String> p) {
		long now = System.currentTimeMillis();
		boolean may = now - me.lastPosting >= 24 * 3600 * 1000L && !empty(p.get("posting"));
		if (may) me.lastPosting = now;
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("is_posting", may);
		r.put("last_posting_date_msg", me.lastPosting == 0 ? "" : "Last posted " + date(me.lastPosting));
		return r;
	}

	String photo(Member m) {
		return server.baseUrl() + "/photo/" + m.uid + ".png";
	}

	String link(Member m) {
		return server.baseUrl() + "/web/profile?uid=" + m.uid;
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(ms));
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			throw new Fail("3000", "Not a number: " + s);
		}
	}

	/** "a^b^" lists of ids */
	static List<String> ids(String s) {
		List<String> ids = new ArrayList<>();
		if (s != null)
			for (String id : s.split("\\^"))
				if (!id.isEmpty()) ids.add(id);
		return ids;
	}

	/** start/count paging; an empty count means all */
	static List<Object> page(List<Object> list, String start, String count) {
		int from = empty(start) ? 0 : Math.min(list.size(), number(start));
		int to = empty(count) ? list.size() : Math.min(list.size(), from + number(count));
		return new ArrayList<>(list.subList(from, to));
	}
}
