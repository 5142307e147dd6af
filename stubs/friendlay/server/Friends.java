/*
 * Part of the stand-in for the app's own backend server (see FriendlayServer): candidates, likes,
 * passes, matches and the hints bought about an admirer.
 */
package friendlay.server;

import friendlay.server.FriendlayServer.Fail;
import friendlay.server.Model.Like;
import friendlay.server.Model.Member;
import friendlay.server.Model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Friends {
	/** the phrases a liker can attach to a like (doLike my_hint) */
	static final Map<String, String> MY_HINTS = new LinkedHashMap<>();
	static {
		MY_HINTS.put("1", "We have met before.");
		MY_HINTS.put("2", "We have friends in common.");
		MY_HINTS.put("99", "Guess who I am.");
	}
	static final int HINT_CANDY = 1, FF_CANDY = 2, CHAT_CANDY = 2;
	/** Seconds before a like can be cancelled: 60, or the system property friendlay.server.cancel_deny_sec. */
	static int cancelDenySec() {
		return Integer.getInteger("friendlay.server.cancel_deny_sec", 60);
	}
	static final int HINT_GENDER = 2, HINT_YEAR = 4, HINT_AREA = 8, HINT_RELATION = 32, HINT_FRIEND = 64,
			HINT_MESSAGE = 128, HINT_MY_HINT = 256, HINT_CHAT = 512;

	private final Api api;

	Friends(Api api) {
		this.api = api;
	}

	Map<String, Object> call(String path, Member me, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		switch (path) {
		case "/friend/canList":
			r.put("no_result_msg", "No more friends to show.");
			r.put("need_candy", Api.LIKE_CANDY);
			r.put("list", Api.page(candidates(me, true), p.get("offset"), p.get("limit")));
			return r;
		case "/friend/photoList": {
			Member other = api.members.get(p.get("uid_other"));
			r.put("no_result_msg", "No photos.");
			r.put("photo_url", other == null ? new ArrayList<>() : Collections.singletonList(api.photo(other)));
			return r;
		}
		case "/friend/doLike":
			return doLike(me, p);
		case "/member/resetDeny":
			me.passed.clear();
			return r;
		case "/friend/likeList":
			return likeList(me, p);
		case "/friend/likeMeList":
			return likeMeList(me);
		case "/friend/likeMeCount": {
			int n = 0;
			for (Like l : api.likes)
				if (l.to.equals(me.uid) && !l.status.equals("C")) n++;
			r.put("result_msg", n + " friends like you.");
			r.put("like_me_count", String.valueOf(n));
			r.put("posting_message", n + " friends like me. Who are they?");
			r.put("posting_name", me.name);
			r.put("posting_caption", "Find out who likes you");
			r.put("posting_description", "Like your friends in secret; when it is mutual, you can chat.");
			r.put("posting_link", api.server.baseUrl() + "/web/faq");
			r.put("posting_picture", api.photo(me));
			return r;
		}
		case "/friend/doHint":
			return doHint(me, p);
		case "/friend/matchList":
			return matchList(me, p);
		default:
			throw new Fail("3000", "Unknown path " + path);
		}
	}

	/** Other members I have not liked, passed or matched. */
	private List<Object> candidates(Member me, boolean listName) {
		List<Object> list = new ArrayList<>();
		for (Member m : api.members.values()) {
			if (m == me || me.passed.containsKey(m.uid) || like(me.uid, m.uid) != null) continue;
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("uid_other", m.uid);
			item.put("mem_name", m.name);
			if (listName) item.put("list_mem_name", m.name);
			item.put("location", "");
			item.put("birthday_year", "");
			item.put("main_img_url", api.photo(m));
			item.put("uid_link", api.link(m));
			item.put("uid_str", "");
			list.add(item);
		}
		return list;
	}

	/** My standing or matched like of a member, or null. */
	private Like like(String from, String to) {
		for (Like l : api.likes)
			if (l.from.equals(from) && l.to.equals(to) && !l.status.equals("C")) return l;
		return null;
	}

	private Member member(String uid) {
		Member m = api.members.get(uid);
		if (m == null) throw new Fail("3000", "No such member.");
		return m;
	}

	private Map<String, Object> doLike(Member me, Map<String, String> p) {
		String what = String.valueOf(p.get("do_result"));
		Member other = member(p.get("uid_other"));
		if (other == me) throw new Fail("3000", "That is you.");
		switch (what) {
		case "like":
			if (like(me.uid, other.uid) == null) {
				api.spend(me, Api.LIKE_CANDY);
				Room room = new Room(String.valueOf(++api.seq), me.uid, other.uid, true);
				api.rooms.put(room.no, room);
				Like l = new Like(++api.seq, me.uid, other.uid, Api.empty(p.get("like_msg")) ? "" : p.get("like_msg"),
						String.valueOf(p.get("my_hint")), room);
				api.likes.add(l);
				Like back = like(other.uid, me.uid);
				if (back != null) {
					Room match = new Room(String.valueOf(++api.seq), me.uid, other.uid, false);
					match.unopened.add(me.uid);
					match.unopened.add(other.uid);
					api.rooms.put(match.no, match);
					l.status = "M";
					back.status = "M";
				}
			}
			break;
		case "never":
			me.passed.put(other.uid, System.currentTimeMillis());
			break;
		case "cancel": {
			Like l = like(me.uid, other.uid);
			if (l == null || !l.status.equals("Y")) throw new Fail("3000", "There is no like to cancel.");
			if (System.currentTimeMillis() - l.created < cancelDenySec() * 1000L)
				throw new Fail("3000", cancelDenyMsg());
			l.status = "C";
			break;
		}
		case "none":
			me.passed.remove(other.uid);
			break;
		default:
			throw new Fail("3000", "Unknown do_result " + what);
		}
		Map<String, Object> r = api.candy(me, new LinkedHashMap<>());
		r.put("no_result_msg", "No more friends to show.");
		r.put("need_candy", Api.LIKE_CANDY);
		r.put("list", "1".equals(p.get("need_next")) ? Api.page(candidates(me, false), "0", "1") : new ArrayList<>());
		return r;
	}

	private static String cancelDenyMsg() {
		return "A like can be cancelled " + cancelDenySec() + " seconds after it was sent.";
	}

	/** Type "" = my standing likes, "D" = the members I passed. */
	private Map<String, Object> likeList(Member me, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		if ("D".equalsIgnoreCase(p.get("type"))) {
			int i = 0;
			for (Map.Entry<String, Long> e : me.passed.entrySet()) {
				Member m = api.members.get(e.getKey());
				if (m == null) continue;
				Map<String, Object> item = person(m);
				item.put("seq_no", String.valueOf(++i));
				item.put("create_date", Api.date(e.getValue()));
				item.put("has_chat", "");
				item.put("anony_match_no", "");
				list.add(item);
			}
		} else {
			for (Like l : api.likes) {
				if (!l.from.equals(me.uid) || !l.status.equals("Y")) continue;
				Map<String, Object> item = person(api.members.get(l.to));
				item.put("seq_no", String.valueOf(l.seq));
				item.put("create_date", Api.date(l.created));
				item.put("has_chat", hasChat(l.room, me.uid));
				item.put("anony_match_no", l.room.no);
				item.put("message", last(l.room, l.msg));
				list.add(item);
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "The list is empty.");
		r.put("cancel_deny_msg", cancelDenyMsg());
		r.put("cancel_deny_sec", cancelDenySec());
		r.put("list", Api.page(list, p.get("read_start"), p.get("read_count")));
		return r;
	}

	private Map<String, Object> person(Member m) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("uid_other", m.uid);
		item.put("mem_name", m.name);
		item.put("main_img_url", api.photo(m));
		item.put("uid_link", api.link(m));
		item.put("photo_list", Collections.singletonList(api.photo(m)));
		return item;
	}

	/** "n" unread messages for me, "a" a chat exists, "" no chat */
	private static String hasChat(Room room, String uid) {
		if (room.unread(uid) > 0) return "n";
		return room.messages.isEmpty() ? "" : "a";
	}

	private static String last(Room room, String otherwise) {
		return room.messages.isEmpty() ? otherwise : room.messages.get(room.messages.size() - 1).body;
	}

	/** Who likes me; the liker stays anonymous until we match. */
	private Map<String, Object> likeMeList(Member me) {
		List<Object> list = new ArrayList<>();
		for (Like l : api.likes) {
			if (!l.to.equals(me.uid)) continue;
			Member from = api.members.get(l.from);
			boolean matched = l.status.equals("M");
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("seq_no", String.valueOf(l.seq));
			item.put("create_date", Api.date(l.created));
			item.put("result_code", l.status);
			item.put("photo_url", matched ? api.photo(from) : "");
			item.put("uid_other", matched ? from.uid : "N");
			item.put("has_chat", hasChat(l.room, me.uid));
			item.put("anony_match_no", l.room.no);
			item.put("Mem_Name", matched ? from.name : "");
			if (!l.room.messages.isEmpty()) item.put("message", last(l.room, ""));
			list.add(item);
			l.seen = true;
		}
		Collections.reverse(list);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "Nobody likes you yet.");
		r.put("list", list);
		return r;
	}

	/** Reads the hints about an admirer (hint_code "") or buys one. */
	private Map<String, Object> doHint(Member me, Map<String, String> p) {
		Like l = null;
		for (Like x : api.likes)
			if (String.valueOf(x.seq).equals(p.get("seq_no")) && x.to.equals(me.uid)) l = x;
		if (l == null) throw new Fail("3000", "This like no longer exists.");
		Member from = api.members.get(l.from);
		// every member is every other's friend: any third member is a friend in common
		List<Member> mids = new ArrayList<>();
		for (Member m : api.members.values())
			if (m != me && m != from) mids.add(m);
		Member mid = mids.isEmpty() ? null : mids.get(0);
		String code = p.get("hint_code");
		if (!Api.empty(code)) {
			int c = Api.number(code);
			if (c == HINT_FRIEND && mid == null) throw new Fail("3000", "You have no friend in common.");
			if ((l.revealed & c) == 0) {
				api.spend(me, c == HINT_FRIEND ? FF_CANDY : c == HINT_CHAT ? CHAT_CANDY : HINT_CANDY);
				l.revealed |= c;
			}
		}
		boolean matched = l.status.equals("M");
		Map<String, Object> h = new LinkedHashMap<>();
		h.put("seq_no", String.valueOf(l.seq));
		h.put("gender", from.gender.isEmpty() ? "U" : shown(l, HINT_GENDER, from.gender.equals("male") ? "M" : "F"));
		h.put("birthday_year", "U");
		h.put("area", "U");
		h.put("mem_name", matched ? from.name : "N");
		h.put("relation", shown(l, HINT_RELATION, "F"));
		h.put("mid_friend_name", mid == null ? "U" : shown(l, HINT_FRIEND, mid.name));
		h.put("mid_friend_uid", mid == null ? "U" : shown(l, HINT_FRIEND, mid.uid));
		h.put("mid_friend_uid_link", mid == null ? "U" : shown(l, HINT_FRIEND, api.link(mid)));
		h.put("mid_friend_photo_url", mid == null ? "U" : shown(l, HINT_FRIEND, api.photo(mid)));
		h.put("mid_friend_count", String.valueOf(mids.size()));
		h.put("has_chat", hasChat(l.room, me.uid));
		h.put("uid", me.uid);
		h.put("uid_other", matched ? from.uid : "N");
		h.put("msg", l.msg.isEmpty() ? "U" : shown(l, HINT_MESSAGE, l.msg));
		h.put("create_date", Api.date(l.created));
		h.put("result_code", l.status);
		h.put("photo_url", matched ? api.photo(from) : "");
		h.put("my_hint", MY_HINTS.containsKey(l.myHint) ? shown(l, HINT_MY_HINT, MY_HINTS.get(l.myHint)) : "U");
		h.put("anony_chat", (l.revealed & HINT_CHAT) != 0 ? "y" : "n");
		h.put("anony_match_no", l.room.no);
		Map<String, Object> r = api.candy(me, new LinkedHashMap<>());
		r.put("hint_candy", HINT_CANDY);
		r.put("chat_candy", CHAT_CANDY);
		r.put("ff_candy", FF_CANDY);
		r.put("hint_msg", "Show this hint for " + HINT_CANDY + " candy?");
		r.put("chat_msg", "Open an anonymous chat for " + CHAT_CANDY + " candy?");
		r.put("ff_msg", "Show a friend in common for " + FF_CANDY + " candy?");
		r.put("main_img_url", api.photo(me));
		r.put("hint", Collections.singletonList(h));
		return r;
	}

	/** A hint's value once bought, "N" (hidden, can be bought) before. */
	private static String shown(Like l, int code, String value) {
		return (l.revealed & code) != 0 ? value : "N";
	}

	private Map<String, Object> matchList(Member me, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Room room : api.rooms.values()) {
			if (room.anonymous || !room.has(me.uid)) continue;
			Map<String, Object> item = person(api.members.get(room.other(me.uid)));
			item.put("match_no", room.no);
			item.put("create_date", Api.date(room.created));
			item.put("message", last(room, ""));
			item.put("is_new", room.unopened.contains(me.uid));
			item.put("is_new_chat", room.unread(me.uid) > 0);
			list.add(0, item);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("no_result_msg", "No matches yet.");
		r.put("list", Api.page(list, p.get("read_start"), p.get("read_count")));
		return r;
	}
}
