/*
 * Part of the stand-in for the app's own backend server (see FriendlayServer): the in-memory records.
 */
package friendlay.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {
	private Model() {
	}

	static final class Member {
		final String uid;
		final long created = System.currentTimeMillis();
		String token, session, name, gender = "", email, regId, model, pin;
		int candy = Api.MAX_CANDY;
		/** when the running refill period began */
		long refillStart = System.currentTimeMillis();
		boolean denyCandy;
		long lastPosting;
		/** members I passed ("never"), with the time */
		final Map<String, Long> passed = new LinkedHashMap<>();
		/** when I last asked each member for candy */
		final Map<String, Long> asked = new HashMap<>();

		Member(String uid) {
			this.uid = uid;
			name = "Member " + uid;
		}
	}

	/** A like from one member to another: "Y" standing, "C" cancelled, "M" matched. */
	static final class Like {
		final int seq;
		final String from, to, msg, myHint;
		final long created = System.currentTimeMillis();
		String status = "Y";
		/** the hint codes the liked member has bought */
		int revealed;
		/** the liked member has had it in its like-me list */
		boolean seen;
		/** anonymous chat room between the liker and the liked member */
		final Room room;

		Like(int seq, String from, String to, String msg, String myHint, Room room) {
			this.seq = seq;
			this.from = from;
			this.to = to;
			this.msg = msg;
			this.myHint = myHint;
			this.room = room;
		}
	}

	/** A chat room: a match (both named) or an anonymous room where a is the hidden liker. */
	static final class Room {
		final String no, a, b;
		final boolean anonymous;
		final long created = System.currentTimeMillis();
		final List<Message> messages = new ArrayList<>();
		/** per member: how many messages of the room it has been given (so has read) */
		final Map<String, Integer> delivered = new HashMap<>();
		/** per member: the last_read it was last told by /chat/recent */
		final Map<String, String> toldRead = new HashMap<>();
		/** members that have not opened this match yet */
		final List<String> unopened = new ArrayList<>();

		Room(String no, String a, String b, boolean anonymous) {
			this.no = no;
			this.a = a;
			this.b = b;
			this.anonymous = anonymous;
		}

		boolean has(String uid) {
			return a.equals(uid) || b.equals(uid);
		}

		String other(String uid) {
			return a.equals(uid) ? b : a;
		}

		int delivered(String uid) {
			return delivered.getOrDefault(uid, 0);
		}

		int unread(String uid) {
			int n = 0;
			for (int i = delivered(uid); i < messages.size(); i++)
				if (!messages.get(i).from.equals(uid)) n++;
			return n;
		}
	}

	static final class Message {
		final String chatNo, from, body, cliKey;
		final long created = System.currentTimeMillis();

		Message(String chatNo, String from, String body, String cliKey) {
			this.chatNo = chatNo;
			this.from = from;
			this.body = body;
			this.cliKey = cliKey;
		}
	}

	/** A candy request in a member's inbox. */
	static final class Inbox {
		final int no;
		final String from, to;
		final long created = System.currentTimeMillis();
		boolean seen;

		Inbox(int no, String from, String to) {
			this.no = no;
			this.from = from;
			this.to = to;
		}
	}
}
