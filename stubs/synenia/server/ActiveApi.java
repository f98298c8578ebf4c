/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of swipe cards, charm ranking and vouching (划一划、魅力榜、认证).
 */
package synenia.server;

final class ActiveApi {

	static void register(AceServer s) {
	}
}
